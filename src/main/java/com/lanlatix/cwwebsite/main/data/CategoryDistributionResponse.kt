/*
 * Response carrying a non-null list of categories with their distribution rates, and extending
 * BaseResponses.
 */
package com.lanlatix.cwwebsite.main.data

import com.google.gson.annotations.SerializedName
import com.lanlatix.cwwebsite.retrofit.BaseResponses

data class CategoryDistributionResponse(
    @SerializedName("items")
    val items: List<CategoryItem>
) : BaseResponses()
