package com.lanlatix.cwwebsite.article.data

import com.google.gson.annotations.SerializedName
import com.lanlatix.cwwebsite.retrofit.BaseResponses

/**
 * Answer of cw-daily/article/{id}; items stays null when the key is absent.
 */
class ArticleResponses : BaseResponses() {
    /**
     * Callers take the first item, so an empty list and null both mean no article.
     */
    @SerializedName("items")
    var items: List<ArticleItem>? = null

    override fun toString(): String {
        return "ArticleResponses(items=$items)"
    }
}
