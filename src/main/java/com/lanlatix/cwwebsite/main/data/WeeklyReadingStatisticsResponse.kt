/*
 * The items key maps to one WeeklyReadingItem object rather than a list, alongside the
 * BaseResponses fields.
 */
package com.lanlatix.cwwebsite.main.data

import com.google.gson.annotations.SerializedName
import com.lanlatix.cwwebsite.retrofit.BaseResponses

data class WeeklyReadingStatisticsResponse(
    @SerializedName(value = "items")
    val items: WeeklyReadingItem
): BaseResponses()
