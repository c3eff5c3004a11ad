/*
 * Bundles one article with its font size and theme strings.
 */
package com.lanlatix.cwwebsite.article.data

data class CwArticlePayload(
    val article: CwArticleContentItemData,
    val fontSize: String,
    val theme: String
)
