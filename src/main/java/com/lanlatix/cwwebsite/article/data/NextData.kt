package com.lanlatix.cwwebsite.article.data

import com.google.gson.annotations.SerializedName

/**
 * The next article linked from a CW article; null at the last one.
 */
class NextData {
    @SerializedName("id")
    var id: String? = null
    @SerializedName("title")
    var title: String? = null
    @SerializedName("url")
    var url: String? = null
    /**
     * Null when the JSON has no image_url key, as Gson leaves the default.
     */
    @SerializedName("image_url")
    var imageUrl: String? = null
}
