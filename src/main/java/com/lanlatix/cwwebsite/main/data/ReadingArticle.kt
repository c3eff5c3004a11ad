/*
 * Records one read article; Gson maps logged_at onto loggedAt, which stays a raw string.
 */
package com.lanlatix.cwwebsite.main.data

import com.google.gson.annotations.SerializedName

data class ReadingArticle(
    @SerializedName("id") val id: Int,
    @SerializedName("type") val type: Int,
    @SerializedName("logged_at") val loggedAt: String
)
