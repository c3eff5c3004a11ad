/*
 * One category with an id, a title and a distribution rate. Gson bypasses the constructor here, so
 * a missing title is still null despite its non-null type.
 */
package com.lanlatix.cwwebsite.main.data

import com.google.gson.annotations.SerializedName

data class CategoryItem(
    @SerializedName("id")
    val id: Int,
    @SerializedName("title")
    val title: String,
    @SerializedName("distribution_rate")
    val distributionRate: Double
)
