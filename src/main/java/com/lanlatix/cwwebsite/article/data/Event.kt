/*
 * A typed event: a type string plus a list of url/desc payloads.
 */
package com.lanlatix.cwwebsite.article.data

data class Event(
    val payload: List<Payload>,
    val type: String
)
