/*
 * Gson model of a reply with msg, code, a nullable success flag and a list of LineTokenItem;
 * toString prints all four fields in that order.
 */
package com.lanlatix.cwwebsite.login.data

import com.google.gson.annotations.SerializedName

class LineTokenResponse (
    @SerializedName("msg")
    var msg: String?,

    @SerializedName("code")
    var code: String?,

    @SerializedName("success")
    var success: Boolean?,

    @SerializedName("items")
    var items: List<LineTokenItem>?
) {

    override fun toString(): String {
        return "LineTokenResponse(msg=$msg, code=$code, success=$success, items=$items)"
    }
}
