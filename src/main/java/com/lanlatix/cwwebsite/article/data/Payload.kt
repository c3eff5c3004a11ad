/*
 * Immutable url and description pair, carried in an Event's payload list.
 */
package com.lanlatix.cwwebsite.article.data

data class Payload(
    val url: String,
    val desc: String
)
