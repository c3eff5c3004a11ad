/*
 * Describes one week of reading activity: calendar year and week number, start and end date
 * strings, reading count, a level and a processing flag.
 */
package com.lanlatix.cwwebsite.main.data

import com.google.gson.annotations.SerializedName

data class WeeklyReadingItem(
    @SerializedName(value = "year")
    val year: Int,
    @SerializedName(value = "week_of_year")
    val weekOfYear: Int,
    @SerializedName(value = "start_date")
    val startDate: String,
    @SerializedName(value = "end_date")
    val endDate: String,
    @SerializedName(value = "reading_count")
    val readingCount: Int,
    @SerializedName(value = "level")
    val level: Int,
    @SerializedName(value = "processing")
    val processing: Boolean
)
