/*
 * Gson model holding one uuid; toString prints it as LineRegistItem(uuid=...).
 */
package com.lanlatix.cwwebsite.login.data

import com.google.gson.annotations.SerializedName

class LineRegistItem(

    @SerializedName("uuid")
    var uuid: String? = null
) {

    override fun toString(): String {
        return "LineRegistItem(uuid=$uuid)"
    }
}
