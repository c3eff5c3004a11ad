package com.lanlatix.cwwebsite.login.data

import com.google.gson.annotations.SerializedName

/**
 * The Facebook Graph "me" answer, with the fields the app asks for
 * (id,name,link,token_for_business,email); email stays null when the user shares none.
 */
class FaceBookData {
    @SerializedName("id")
    var id: String? = null
    @SerializedName("name")
    var name: String? = null
    @SerializedName("link")
    var link: String? = null
    /**
     * Kept in snake case like the Graph field. Every field stays null when its key is missing.
     */
    @SerializedName("token_for_business")
    var token_for_business: String? = null
    @SerializedName("email")
    var email: String? = null
}
