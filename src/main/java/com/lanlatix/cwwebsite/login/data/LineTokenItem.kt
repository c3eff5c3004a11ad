package com.lanlatix.cwwebsite.login.data

import com.google.gson.annotations.SerializedName

/**
 * Token item of the LINE token exchange.
 */
class LineTokenItem(
    @SerializedName("access_token")
    var accessToken: String? = null
) {
    /**
     * accessToken is null when the key is absent, as the constructor default applies.
     */
    override fun toString(): String {
        return "LineTokenItem(accessToken=$accessToken)"
    }
}
