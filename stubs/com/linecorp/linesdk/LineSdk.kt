// Stand-in for the LINE SDK's shared types (com.linecorp.linesdk): the scopes a login asks for,
// result codes, and the credential and ID token a successful login carries.
package com.linecorp.linesdk

enum class Scope(val code: String) {
    PROFILE("profile"),
    OPENID_CONNECT("openid"),
    OC_EMAIL("email"),
    OC_PHONE_NUMBER("phone"),
}

/**
 * Fewer values than LINE's own enum.
 */
enum class LineApiResponseCode { SUCCESS, CANCEL, NETWORK_ERROR, SERVER_ERROR, INTERNAL_ERROR }

class LineAccessToken(val tokenString: String)

class LineCredential(val accessToken: LineAccessToken)

class LineIdToken(val name: String?, val email: String?, val phoneNumber: String?)
