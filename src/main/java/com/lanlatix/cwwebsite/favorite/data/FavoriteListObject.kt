package com.lanlatix.cwwebsite.favorite.data

import com.google.gson.annotations.SerializedName

/**
 * One favourite article row; editShow and select are the list's edit state, not from JSON, and
 * keep their false defaults on parse.
 */
class FavoriteListObject {
    @SerializedName("id")
    var id: String? = null
    @SerializedName("title")
    var title: String? = null
    @SerializedName("channel")
    var channel: String? = null
    var editShow: Boolean? = false
    var select: Boolean? = false

    /**
     * Leaves out editShow and select, so logs show only the parsed fields.
     */
    override fun toString(): String {
        return "FavoriteListObject(id=$id, title=$title, channel=$channel)"
    }
}
