/*
 * Gson model of a reply holding msg, code, a nullable success flag and a list of LineRegistItem;
 * toString prints all four fields, each item through its own toString.
 */
package com.lanlatix.cwwebsite.login.data

import com.google.gson.annotations.SerializedName

class LineRegistResponse(
    @SerializedName("msg")
    var msg: String?,

    @SerializedName("code")
    var code: String?,

    @SerializedName("success")
    var isSuccess: Boolean?,

    @SerializedName("items")
    var items: List<LineRegistItem>?
) {


    override fun toString(): String {
        return "LineRegistResponse(msg=$msg, code=$code, isSuccess=$isSuccess, items=$items)"
    }
}
