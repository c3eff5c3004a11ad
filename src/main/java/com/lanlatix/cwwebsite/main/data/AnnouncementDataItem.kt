/*
 * Splits one announcement response into two nullable lists, under the JSON keys date and version.
 * Either list stays null when its key is missing.
 */
package com.lanlatix.cwwebsite.main.data

import com.google.gson.annotations.SerializedName

class AnnouncementDataItem {

    @SerializedName("date")
    val date: List<AnnouncementData>? = null

    @SerializedName("version")
    val version: List<AnnouncementData>? = null

    override fun toString(): String {
        return "AnnouncementDataItem(date=$date, version=$version)"
    }
}
