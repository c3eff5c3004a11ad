/*
 * Event whose payload type T is set by the enclosing WebMessageData.
 */
package com.lanlatix.cwwebsite.article.data

data class WebMessageDataEvent<T>(
    val payload: T,
    val type: String
)
