package com.lanlatix.cwwebsite.article.data

import com.google.gson.annotations.SerializedName

/**
 * One item of the favourite check; status "1" means the article is a favourite.
 */
class ArticleId {
    @SerializedName("id")
    var id: String? = null
    /**
     * Kept as the raw string; only "1" counts as a favourite.
     */
    @SerializedName("status")
    var status: String? = null

    override fun toString(): String {
        return "ArticleId(id=$id, status=$status)"
    }
}
