/*
 * Gson model for one dated group of articles: an optional banner list and the article entries read
 * from the JSON key objects. Only articleGroupId is a var, so it alone can be reassigned after
 * parsing.
 */
package com.lanlatix.cwwebsite.main.data

import com.google.gson.annotations.SerializedName

class ArticleListItem {

    @SerializedName("article_group_id")
    var articleGroupId: String? = null

    @SerializedName("date")
    val date: String? = null

    @SerializedName("banner")
    val banner: List<BannerData>? = null

    @SerializedName("objects")
    val articleData: List<ArticleListData>? = null

    override fun toString(): String {
        return "ArticleListItem(articleGroupId=$articleGroupId, date=$date, banner=$banner, articleData=$articleData)"
    }
}
