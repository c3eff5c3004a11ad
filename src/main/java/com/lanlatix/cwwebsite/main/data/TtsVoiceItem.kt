/*
 * Holds one text-to-speech voice option from JSON: provider, voice name and preview URL, all
 * nullable and publicly writable.
 */
package com.lanlatix.cwwebsite.main.data

import com.google.gson.annotations.SerializedName

class TtsVoiceItem {
    @SerializedName("preview_url")
    var previewUrl: String? = null

    @SerializedName("provider")
    var provider: String? = null

    @SerializedName("voice")
    var voice: String? = null

    /**
     * Prints every field for logging, with previewUrl last.
     */
    override fun toString(): String {
        return "TtsVoiceItem(provider=$provider, voice=$voice, previewUrl=$previewUrl)"
    }
}
