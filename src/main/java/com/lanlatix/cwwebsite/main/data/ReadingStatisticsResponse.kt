/*
 * Holds a reading-statistics reply parsed by Gson: optional start and end date strings, a total
 * count and the ReadingItem entries, plus the BaseResponses fields.
 */
package com.lanlatix.cwwebsite.main.data

import com.google.gson.annotations.SerializedName
import com.lanlatix.cwwebsite.retrofit.BaseResponses

data class ReadingStatisticsResponse(
    @SerializedName(value = "start_date")
    val startDate: String?,
    @SerializedName(value = "end_date")
    val endDate: String?,
    @SerializedName(value = "total")
    val total: Int,
    @SerializedName(value = "items")
    val items: List<ReadingItem>
): BaseResponses()
