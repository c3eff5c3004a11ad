package com.lanlatix.cwwebsite.retrofit

import com.google.gson.annotations.SerializedName

/**
 * The common envelope of the API answers: {success, code, msg, items}. Open with a no-arg
 * constructor, so each response class adds its own items; success defaults to false when the key
 * is missing.
 */
open class BaseResponses {
    @SerializedName("success")
    var success: Boolean = false

    /**
     * "0000" when the call went through; the other codes name the error.
     */
    @SerializedName("code")
    var code: String? = null

    /**
     * This stays null when the key is absent.
     */
    @SerializedName("msg")
    var msg: String? = null

    /**
     * Subclass items are left out of this text.
     */
    override fun toString(): String {
        return "BaseResponses(success=$success, code=$code, msg=$msg)"
    }
}
