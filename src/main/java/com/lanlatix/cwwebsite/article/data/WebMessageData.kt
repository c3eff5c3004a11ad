/*
 * Generic message holding a source and an event, read from the JSON key "event".
 */
package com.lanlatix.cwwebsite.article.data

import com.google.gson.annotations.SerializedName

data class WebMessageData<T>(
    @SerializedName("event")
    val webMessageDataEvent: WebMessageDataEvent<T>,
    val source: String
)
