package com.lanlatix.cwwebsite.login.data

import com.google.gson.annotations.SerializedName
import com.lanlatix.cwwebsite.retrofit.BaseResponses

/**
 * Answer of /oauth/member/related-info; items stays null when the key is absent.
 */
class UserDataResponses : BaseResponses() {
    @SerializedName("items")
    var items: List<UserDataItem>? = null

    /**
     * Prints only items, not the fields inherited from BaseResponses.
     */
    override fun toString(): String {
        return "UserDataResponses(items=$items)"
    }
}
