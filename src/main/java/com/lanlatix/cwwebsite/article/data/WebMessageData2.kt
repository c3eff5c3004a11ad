/*
 * Non-generic message form that fixes the event payload to a list of Payload.
 */
package com.lanlatix.cwwebsite.article.data

data class WebMessageData2(
    val event: Event,
    val source: String
)
