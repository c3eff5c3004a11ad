package com.lanlatix.cwwebsite.main.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One TTS rendition of an article: the provider and voice that read it, its audio url and
 * duration. Serializable, as ArticleListData that holds it travels in Intents.
 */
class AudioData : Serializable {
    @SerializedName("provider")
    var provider: String? = null
    @SerializedName("voice")
    var voice: String? = null
    @SerializedName("url")
    var url: String? = null
    /**
     * The duration arrives as a string from JSON and must be parsed before use as a number.
     */
    @SerializedName("duration")
    var duration: String? = null

    override fun toString(): String {
        return "AudioData(provider=$provider, voice=$voice, url=$url, duration=$duration)"
    }
}
