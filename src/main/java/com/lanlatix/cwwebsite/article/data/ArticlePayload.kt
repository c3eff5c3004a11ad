/*
 * Groups an article with its font size and theme, both held as strings.
 */
package com.lanlatix.cwwebsite.article.data

data class ArticlePayload(
    val article: ArticleItem,
    val fontSize: String,
    val theme: String
)
