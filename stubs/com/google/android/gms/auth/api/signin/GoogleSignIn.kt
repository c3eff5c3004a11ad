// Stand-in for Google Sign-In (play-services-auth's GoogleSignIn and GoogleSignInClient): there are no Play services
// or Google accounts here, so a sign-in returns the account a run or test has set, as
//   GoogleSignIn.testAccount = GoogleSignIn.Account(email = "amy@example.com", displayName = "Amy")
// with an id token issued from that account (its claims name it), as Google issues one.
// With none set, every sign-in fails with ApiException(Status(12501)), "sign-in cancelled" (the user backed out).
// GoogleSignInOptions and GoogleSignInAccount stay the served ones (play-services-base).
package com.google.android.gms.auth.api.signin

import android.app.Activity
import android.content.Intent
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.gson.JsonObject
import java.util.Base64

object GoogleSignIn {
    const val ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN"
    const val EXTRA_SERVER_CLIENT_ID = "server_client_id"

    /** Status code of a sign-in the user cancelled. */
    const val SIGN_IN_CANCELLED = 12501

    /** The Google account the next sign-in picks. */
    class Account(
        val email: String? = null,
        val displayName: String? = null,
        val id: String = "100000000000000000001",
        val givenName: String? = null,
        val familyName: String? = null,
    ) {
        /** The id token of the account: a JWT whose claims are the account's subject, e-mail and name (unsigned here). */
        val idToken: String
            get() {
                // Carries no aud, iat or exp claims, unlike a token Google issues.
                val claims = JsonObject().apply {
                    addProperty("iss", "https://accounts.google.com"); addProperty("sub", id)
                    email?.let { addProperty("email", it) }; displayName?.let { addProperty("name", it) }
                }
                val encoder = Base64.getUrlEncoder().withoutPadding()
                return listOf("""{"alg":"none","typ":"JWT"}""", claims.toString()).joinToString(".", postfix = ".") { encoder.encodeToString(it.toByteArray()) }
            }
    }

    @JvmStatic
    var testAccount: Account? = null

    @JvmStatic
    fun getClient(activity: Activity, options: GoogleSignInOptions) = GoogleSignInClient(activity, options)

    /** The result of the sign-in screen: the account set, or the cancel status when none is. */
    @JvmStatic
    fun getSignedInAccountFromIntent(data: Intent?): Task<GoogleSignInAccount> {
        // Ignores [data] and always fills the id token, unlike Google, which reads the intent and
        // gives one only when requested.
        val account = testAccount ?: return Tasks.forException(ApiException(Status(SIGN_IN_CANCELLED)))
        return Tasks.forResult(
            // The served class's own constructor: version, id, idToken, email, displayName, photoUrl,
            // serverAuthCode, expiration (s), obfuscated id, granted scopes, given name, family name.
            GoogleSignInAccount(
                3, account.id, account.idToken, account.email, account.displayName, null, null,
                System.currentTimeMillis() / 1000 + 3600, account.id, emptyList<Any>(),
                account.givenName, account.familyName,
            )
        )
    }
}

class GoogleSignInClient internal constructor(private val activity: Activity, private val options: GoogleSignInOptions) {
    /** An intent naming the web client id asked for; no activity in this build answers it. */
    val signInIntent: Intent
        get() = Intent(GoogleSignIn.ACTION_SIGN_IN).setPackage(activity.packageName).apply {
            if (options.isIdTokenRequested) putExtra(GoogleSignIn.EXTRA_SERVER_CLIENT_ID, options.serverClientId)
        }

    /** Nothing is kept signed in here, so signing out completes at once. */
    fun signOut(): Task<Void> = Tasks.forResult(null)
}
