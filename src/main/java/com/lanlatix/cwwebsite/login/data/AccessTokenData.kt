/*
 * Gson model of a reply with a success flag (false when absent), code, message and a nullable list
 * of LoginItemData.
 */
package com.lanlatix.cwwebsite.login.data

import com.google.gson.annotations.SerializedName

class AccessTokenData {

    @SerializedName("success")
    var isSuccess: Boolean = false

    @SerializedName("code")
    var code: String? = null

    @SerializedName("msg")
    var msg: String? = null

    @SerializedName("items")
    var items: List<LoginItemData>? = null

}
