package com.lanlatix.cwwebsite.main.data

import com.google.gson.annotations.SerializedName
import com.lanlatix.cwwebsite.retrofit.BaseResponses

/**
 * Answer of cw-daily/breaking_news; items stays null when the key is absent.
 */
class BreakingNewsResponses : BaseResponses() {
    @SerializedName("items")
    var items: List<BreakingNewsData>? = null

    /**
     * Prints only items, not the fields inherited from BaseResponses.
     */
    override fun toString(): String {
        return "BreakingNewsResponses(items=$items)"
    }
}
