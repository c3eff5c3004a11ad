/*
 * Groups recommended articles under one mode string, so a reply can carry several separately
 * labelled lists.
 */
package com.lanlatix.cwwebsite.main.data

import com.google.gson.annotations.SerializedName

data class RecommendItemMode(
    @SerializedName(value = "mode")
    val mode: String,
    @SerializedName(value = "articles")
    val articles: List<RecommendArticle>
)
