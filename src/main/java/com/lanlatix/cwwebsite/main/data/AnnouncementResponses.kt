package com.lanlatix.cwwebsite.main.data

import com.google.gson.annotations.SerializedName
import com.lanlatix.cwwebsite.retrofit.BaseResponses

/**
 * Answer of cw-daily/announcement; items stays null when the key is absent.
 */
class AnnouncementResponses : BaseResponses() {
    @SerializedName("items")
    var items: List<AnnouncementDataItem>? = null

    /**
     * Prints only items, not the fields inherited from BaseResponses.
     */
    override fun toString(): String {
        return "AnnouncementResponses(items=$items)"
    }
}
