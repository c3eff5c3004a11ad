/*
 * Models the reply that lists TTS voices: a success flag, a code, a message and an optional
 * TtsVoiceItem list.
 */
package com.lanlatix.cwwebsite.main.data

import com.google.gson.annotations.SerializedName

class TtsVoicesResponses {
    @SerializedName("success")
    var success = false

    @SerializedName("code")
    var code: String? = null
        /**
         * The private setters on code, msg and items mean outside code can only read them, while
         * success stays writable.
         */
        private set

    @SerializedName("msg")
    var msg: String? = null
        private set

    @SerializedName("items")
    var items: List<TtsVoiceItem>? = null
        private set

    override fun toString(): String {
        return "TtsVoicesResponses(success=$success, code=$code, msg=$msg, items=$items)"
    }
}
