package com.lanlatix.cwwebsite.login.data

import com.google.gson.annotations.SerializedName

/**
 * Login and register answer; items[0].uuid is the member's uuid. isSuccess defaults to false when
 * the key is missing.
 */
class LoginData {
    @SerializedName("success")
    var isSuccess: Boolean = false
    @SerializedName("code")
    var code: String? = null
    @SerializedName("msg")
    var msg: String? = null
    /**
     * Null when the key is absent. Check for null and a non-empty list before reading
     * items[0].uuid.
     */
    @SerializedName("items")
    var items: List<LineRegistItem>? = null

    override fun toString(): String {
        return "LoginData(isSuccess=$isSuccess, code=$code, msg=$msg, items=$items)"
    }
}
