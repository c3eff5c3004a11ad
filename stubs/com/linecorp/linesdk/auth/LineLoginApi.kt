// Stand-in for LINE Login (com.linecorp.linesdk.auth): there is no LINE app or server here, so a
// login returns the account a run or test has set, as
//   LineLoginApi.testAccount = LineLoginApi.Account("token", name = "Amy", email = "amy@example.com")
// With none set, every login ends as CANCEL (the user backed out).
package com.linecorp.linesdk.auth

import android.content.Context
import android.content.Intent
import com.linecorp.linesdk.LineAccessToken
import com.linecorp.linesdk.LineApiResponseCode
import com.linecorp.linesdk.LineCredential
import com.linecorp.linesdk.LineIdToken
import com.linecorp.linesdk.Scope

object LineLoginApi {
    const val ACTION_LOGIN = "com.linecorp.linesdk.auth.LOGIN"
    const val EXTRA_CHANNEL_ID = "channel_id"
    const val EXTRA_SCOPES = "scopes"

    /** The LINE account the next login signs in to. */
    class Account(
        val accessToken: String,
        val name: String? = null,
        val email: String? = null,
        val phoneNumber: String? = null,
    )

    @JvmStatic
    var testAccount: Account? = null

    /** An intent naming the channel and the scopes asked for; no activity in this build answers it. */
    @JvmStatic
    fun getLoginIntent(context: Context, channelId: String, params: LineAuthenticationParams): Intent =
        Intent(ACTION_LOGIN)
            .setPackage(context.packageName)
            .putExtra(EXTRA_CHANNEL_ID, channelId)
            .putExtra(EXTRA_SCOPES, params.scopes.map { it.code }.toTypedArray())

    @JvmStatic
    fun getLoginResultFromIntent(intent: Intent?): LineLoginResult {
        // Ignores [intent] and the scopes: the ID token is always filled, unlike LINE, which gives
        // one only for openid.
        val account = testAccount ?: return LineLoginResult(LineApiResponseCode.CANCEL, null, null)
        return LineLoginResult(
            LineApiResponseCode.SUCCESS,
            LineCredential(LineAccessToken(account.accessToken)),
            LineIdToken(account.name, account.email, account.phoneNumber),
        )
    }
}

class LineAuthenticationParams private constructor(val scopes: List<Scope>) {
    class Builder {
        private var scopes: List<Scope> = emptyList()

        fun scopes(scopes: List<Scope>) = apply { this.scopes = scopes.toList() }
        fun build() = LineAuthenticationParams(scopes)
    }
}

class LineLoginResult internal constructor(
    val responseCode: LineApiResponseCode,
    val lineCredential: LineCredential?,
    val lineIdToken: LineIdToken?,
) {
    override fun toString() = "LineLoginResult(responseCode=$responseCode, name=${lineIdToken?.name})"
}
