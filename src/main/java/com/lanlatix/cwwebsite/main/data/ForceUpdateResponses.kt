package com.lanlatix.cwwebsite.main.data

import com.google.gson.annotations.SerializedName
import com.lanlatix.cwwebsite.retrofit.BaseResponses

/**
 * Answer of cw-daily/force_update; items stays null when the key is absent.
 */
class ForceUpdateResponses : BaseResponses() {
    @SerializedName("items")
    var items: List<ForceUpdateData>? = null

    /**
     * Prints only items, not the fields inherited from BaseResponses.
     */
    override fun toString(): String {
        return "ForceUpdateResponses(items=$items)"
    }
}
