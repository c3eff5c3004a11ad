// Stand-in for Facebook Login's LoginResult (facebook-common, not in this build): the token of a login and the permissions granted and denied in it.
package com.facebook.login

import com.facebook.AccessToken

class LoginResult(
    val accessToken: AccessToken,
    val recentlyGrantedPermissions: Set<String>,
    val recentlyDeniedPermissions: Set<String>,
) {
    override fun toString() =
        "LoginResult(userId=${accessToken.userId}, granted=$recentlyGrantedPermissions, denied=$recentlyDeniedPermissions)"
}
