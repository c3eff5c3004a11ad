/*
 * Wraps a recommendation reply as a list of mode groups, each carrying its own articles, alongside
 * the BaseResponses fields.
 */
package com.lanlatix.cwwebsite.main.data

import com.google.gson.annotations.SerializedName
import com.lanlatix.cwwebsite.retrofit.BaseResponses

data class RecommendArticleResponse(
    @SerializedName(value = "items")
    val items: List<RecommendItemMode>
): BaseResponses()
