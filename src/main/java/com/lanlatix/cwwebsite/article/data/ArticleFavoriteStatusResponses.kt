/*
 * Gson model that adds an "items" list of ArticleId to BaseResponses; the list stays null when the
 * response omits that key.
 */
package com.lanlatix.cwwebsite.article.data

import com.google.gson.annotations.SerializedName
import com.lanlatix.cwwebsite.retrofit.BaseResponses

class ArticleFavoriteStatusResponses : BaseResponses() {
    @SerializedName("items")
    public var items:List<ArticleId>? = null

    override fun toString(): String {
        return "ArticleFavoriteStatusResponses(items=$items)"
    }
}
