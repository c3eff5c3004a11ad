/*
 * Immutable title and content pair; equality compares both strings.
 */
package com.lanlatix.cwwebsite.article.data

data class Summary(
    val content: String,
    val title: String
)
