package com.lanlatix.cwwebsite.login.data

import com.google.gson.annotations.SerializedName

/**
 * Serialized as {"access_token", "name", "email", "mobile"} for the LINE registration.
 */
class LineRegistRequest(
    @SerializedName("access_token") var accessToken: String?,
    @SerializedName("name") var name: String?,
    @SerializedName("email") var email: String?,
    @SerializedName("mobile") var phone: String?
)
