/*
 * Immutable article response holding a code string, a message, a success flag and the item list.
 */
package com.lanlatix.cwwebsite.main.data

data class CwArticleResponse(
    val code: String,
    val items: List<CwArticleResponseItem>,
    val msg: String,
    val success: Boolean
)
