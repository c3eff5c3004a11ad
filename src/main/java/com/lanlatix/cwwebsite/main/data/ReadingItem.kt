/*
 * Groups a date's reading record: count and total integers plus its ReadingArticle entries, all
 * mapped by Gson.
 */
package com.lanlatix.cwwebsite.main.data

import com.google.gson.annotations.SerializedName

data class ReadingItem(
    @SerializedName("date") var date: String,
    @SerializedName("count") var count: Int,
    @SerializedName("total") var total: Int,
    @SerializedName("articles") var articles: List<ReadingArticle>
)
