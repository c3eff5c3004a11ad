// Stand-in for Facebook Login's LoginManager (facebook-common/facebook-login, not in this build): there is no Facebook
// app or login page here, so a login returns the account a run or test has set, as
//   LoginManager.testAccount = LoginManager.Account("fb-access-token", userId = "10000001", name = "Amy")
// With none set, every login ends in onCancel (the user backed out). A set account becomes the served core's current
// AccessToken and Profile and reaches onSuccess; the app then asks the Graph API for /me through the served core's
// GraphRequest, which the host routes to the local server (its Facebook users by token; see README).
package com.facebook.login

import android.app.Activity
import android.content.Intent
import com.facebook.AccessToken
import com.facebook.AccessTokenSource
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.Profile
import com.facebook.internal.CallbackManagerImpl

class LoginManager private constructor() {

    /** The Facebook account the next login signs in to; permissions in declinedPermissions are refused. */
    class Account(
        val accessToken: String,
        val userId: String = "10000000000000001",
        val name: String? = null,
        val declinedPermissions: Set<String> = emptySet(),
    )

    companion object {
        const val ACTION_LOGIN = "com.facebook.login.LOGIN"
        const val EXTRA_PERMISSIONS = "permissions"

        @JvmStatic
        var testAccount: Account? = null

        private val instance = LoginManager()

        @JvmStatic
        fun getInstance() = instance

        private fun requestCode() = CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()
    }

    private var askedPermissions: Set<String>? = null

    /** The result of the login screen comes back through the activity's callbackManager.onActivityResult. */
    fun registerCallback(callbackManager: CallbackManager?, callback: FacebookCallback<LoginResult>?) {
        if (callbackManager !is CallbackManagerImpl) {
            throw FacebookException("Unexpected CallbackManager, please use the provided Factory.")
        }
        callbackManager.registerCallback(requestCode(), object : CallbackManagerImpl.Callback {
            // Ignores resultCode: the outcome rests on testAccount alone, unlike Facebook, which
            // reads what the login screen returned.
            override fun onActivityResult(resultCode: Int, data: Intent?) = finishLogin(data, callback)
        })
    }

    /** Opens the login screen: an intent naming the permissions asked for; no activity in this build answers it. */
    fun logInWithReadPermissions(activity: Activity, permissions: Collection<String>?) {
        val asked = permissions.orEmpty().toSet()
        askedPermissions = asked
        val intent = Intent(ACTION_LOGIN).setPackage(activity.packageName)
            .putExtra(EXTRA_PERMISSIONS, asked.toTypedArray())
        activity.startActivityForResult(intent, requestCode())
    }

    fun logOut() {
        AccessToken.setCurrentAccessToken(null)
        Profile.setCurrentProfile(null)
    }

    private fun finishLogin(data: Intent?, callback: FacebookCallback<LoginResult>?): Boolean {
        val asked = askedPermissions ?: data?.getStringArrayExtra(EXTRA_PERMISSIONS)?.toSet().orEmpty()
        askedPermissions = null
        val account = testAccount
        if (account == null) {
            callback?.onCancel()
            return true
        }
        val denied = asked.intersect(account.declinedPermissions)
        val granted = asked - denied
        val token = AccessToken(
            account.accessToken, FacebookSdk.getApplicationId(), account.userId,
            granted, denied, emptyList(), AccessTokenSource.WEB_VIEW, null, null, null,
        )
        AccessToken.setCurrentAccessToken(token)
        Profile.setCurrentProfile(Profile(account.userId, null, null, null, account.name, null, null))
        callback?.onSuccess(LoginResult(token, granted, denied))
        return true
    }
}
