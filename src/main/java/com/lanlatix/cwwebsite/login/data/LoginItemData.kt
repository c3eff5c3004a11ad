package com.lanlatix.cwwebsite.login.data

import com.google.gson.annotations.SerializedName

/**
 * OAuth token item; callers send it as "<token_type> <access_token>".
 */
class LoginItemData {
    /**
     * Both fields are null when their keys are absent. Check them before building "<token_type>
     * <access_token>".
     */
    @SerializedName("access_token")
    var access_token: String? = null
    @SerializedName("token_type")
    var token_type: String? = null

    override fun toString(): String {
        return "LoginItemData(access_token=$access_token, token_type=$token_type)"
    }
}
