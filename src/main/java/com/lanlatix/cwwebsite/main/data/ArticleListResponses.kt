package com.lanlatix.cwwebsite.main.data

import com.google.gson.annotations.SerializedName
import com.lanlatix.cwwebsite.retrofit.BaseResponses

/**
 * Answer of cw-daily/v2/article-group/{date}; items stays null when the key is absent.
 */
class ArticleListResponses : BaseResponses() {
    @SerializedName("items")
    var items: List<ArticleListItem>? = null

    /**
     * Prints only items, not the fields inherited from BaseResponses, such as success.
     */
    override fun toString(): String {
        return "ArticleListResponses(items=$items)"
    }
}
