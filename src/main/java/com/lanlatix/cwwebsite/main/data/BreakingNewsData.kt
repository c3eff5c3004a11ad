/*
 * Gson model of one breaking-news item, with five nullable strings bound to JSON keys of the same
 * names. The annotations pin those names, so renaming a Kotlin property does not change the key it
 * maps to.
 */
package com.lanlatix.cwwebsite.main.data

import com.google.gson.annotations.SerializedName

class BreakingNewsData {
    @SerializedName("id")
    val id: String? = null

    @SerializedName("tag")
    val tag: String? = null

    @SerializedName("title")
    val title: String? = null

    @SerializedName("url")
    val url: String? = null

    @SerializedName("status")
    val status: String? = null

    override fun toString(): String {
        return "BreakingNewsData(id=$id, tag=$tag, title=$title, url=$url, status=$status)"
    }
}
