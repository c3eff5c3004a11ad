/*
 * Immutable payload of article id and type, with tts defaulting to 0 and logged_at to null.
 */
package com.lanlatix.cwwebsite.main.data

data class ArticleReadRequest(
    val id: Int,
    val type: Int,
    val tts: Int? = 0,
    val logged_at: String? = null
)
