/*
 * Describes one recommended article read from JSON keys id, product, title and channel, all
 * declared non-nullable.
 */
package com.lanlatix.cwwebsite.main.data

import com.google.gson.annotations.SerializedName

data class RecommendArticle(
    @SerializedName(value = "id")
    val id: Int,
    @SerializedName(value = "product")
    val product: String,
    @SerializedName(value = "title")
    val title: String,
    @SerializedName(value = "channel")
    val channel: String,
)
