/*
 * Drives the login screen: it checks the typed account and password, then runs a chain of
 * asynchronous Retrofit calls that get an API access token, then a member uuid, then the member's
 * profile, saving each result in LocalDataManger as it arrives. Password, Google and Facebook
 * sign-in each follow the same token, login, getMemberInfo path, and getUuidToken re-enters that
 * path with a uuid that is already known. Outcomes go to the optional OnLoginFunctionCallback
 * listener, and form errors are published through MutableLiveData. The order matters because
 * getMemberInfo authorizes itself with the access token saved by an earlier token step.
 */
package com.lanlatix.cwwebsite.login

import android.annotation.SuppressLint
import android.content.Context
import android.util.Base64
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.lanlatix.cwwebsite.MyApplication
import com.lanlatix.cwwebsite.R
import com.lanlatix.cwwebsite.login.data.AccessTokenData
import com.lanlatix.cwwebsite.login.data.LoginData
import com.lanlatix.cwwebsite.login.data.UserDataResponses
import com.lanlatix.cwwebsite.retrofit.ApiService
import com.lanlatix.cwwebsite.retrofit.AppMemberClientManager
import com.lanlatix.cwwebsite.util.HeaderHashForAPI
import com.lanlatix.cwwebsite.util.LocalDataManger
import com.lanlatix.cwwebsite.util.Utility
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * Holds no login state beyond the LiveData fields and the listener, so each call chain carries its
 * context, tokens and uuid along as parameters.
 */
class LoginViewModel : ViewModel() {

    companion object {
        val TAG: String = "LoginViewModel"
    }

    /**
     * The JVM name is changed because the property's generated setter would otherwise clash with
     * the explicit setOnLoginFunctionCallback function of the same signature.
     */
    @set:JvmName("onLoginFunctionCallbackProperty")
    var onLoginFunctionCallback: OnLoginFunctionCallback? = null

    fun setOnLoginFunctionCallback(onLoginFunctionCallback: OnLoginFunctionCallback?) {
        this.onLoginFunctionCallback = onLoginFunctionCallback
    }

    /**
     * Read by onSubmitClick as the account text; it starts as an empty string, so an untouched
     * field is checked as "".
     */
    val account = MutableLiveData("")

    val password = MutableLiveData("")

    /**
     * Set together with hasShowErrorMsg, so the message text is already in place when the flag
     * asks for it to be shown.
     */
    val errorMsg = MutableLiveData("")

    val hasShowErrorMsg = MutableLiveData(false)

    /**
     * Renamed for the JVM because the getter of a property called isAccountError would clash with
     * the isAccountError() function below.
     */
    @get:JvmName("isAccountErrorProperty")
    val isAccountError = MutableLiveData(false)

    fun isAccountError(): MutableLiveData<Boolean> = isAccountError

    /**
     * Renamed for the JVM for the same getter clash as isAccountError, here with
     * isPasswordError().
     */
    @get:JvmName("isPasswordErrorProperty")
    val isPasswordError = MutableLiveData(false)

    fun isPasswordError(): MutableLiveData<Boolean> = isPasswordError

    val isShowPassword = MutableLiveData(false)


    /**
     * The listener hears onLoginClick before any checking, so it is told about every press,
     * including one that then fails the format check.
     */
    fun onSubmitClick(v: View) {
        onLoginFunctionCallback?.onLoginClick()

        // If either value fails its format check, the form is rejected and no request is sent.
        // Values are turned into text with toString(), so a null value would be checked as the
        // text "null".
        if (!Utility.isLoginAccountFormatCorrect(account.value.toString()) || !Utility.isLoginPasswordFormatCorrect(
                password.value.toString()
            )
        ) {

            // Both fields are marked as wrong even when only one failed its check, and the same
            // empty_msg text is shown in both cases.
            isAccountError.value = true
            isPasswordError.value = true
            errorMsg.value = v.context.getString(R.string.empty_msg)
            hasShowErrorMsg.value = true
        } else {
            // Only a form that passes both checks starts the network chain, using the text of the
            // View's context for later messages.
            getUserToken(v.context, account.value.toString(), password.value.toString())
        }
    }

    /**
     * First step of password login. A token response with isSuccess set saves the token and goes
     * on to memberLogin; any other reply ends the chain here with a report to the listener.
     */
    private fun getUserToken(
        context: Context,
        account: String,
        password: String
    ) {
        // A fresh ApiService is created from the shared client on each call, so no service object
        // is kept between requests.
        val apiService = AppMemberClientManager.client.create(ApiService::class.java)
        val localDataManger = LocalDataManger.getInstance(context)

        apiService.getUserToken(
            account, password
        ).enqueue(object : Callback<AccessTokenData?> {
            override fun onFailure(call: Call<AccessTokenData?>, t: Throwable) {
                onLoginFunctionCallback?.onGetUserTokenFailure()
            }

            override fun onResponse(
                call: Call<AccessTokenData?>,
                response: Response<AccessTokenData?>
            ) {
                // A reply with no parsed body, such as one with an error HTTP status, is reported
                // the same way as a network failure.
                if (response.body() == null) {
                    onLoginFunctionCallback?.onGetUserTokenFailure()
                } else {
                    if (response.body()?.isSuccess!!) {
                        // The token is saved before memberLogin runs because getMemberInfo later
                        // reads it back as its Bearer token.
                        localDataManger!!.apiAccessToken = response.body()!!.items!![0].access_token

                        // The authorization value joins token_type and access_token with one
                        // space; for example "Bearer" and "abc" give "Bearer abc".
                        memberLogin(
                            context,
                            "application/json",
                            response.body()!!.items!![0].token_type + " " + response.body()!!.items!![0].access_token,
                            account,
                            password
                        )

                    } else {
                        // Code "0006" is shown as wrong credentials on the form itself, while
                        // every other failing code opens a dialog instead.
                        if (response.body()?.code == "0006") {
                            isAccountError.value = true
                            isPasswordError.value = true
                            hasShowErrorMsg.value = true
                            errorMsg.value = context.getString(R.string.error_msg)

                        } else {
                            onLoginFunctionCallback?.onGetUserTokenErrorShowDialog()
                        }

                        // Runs for every failing code, "0006" included, after the form or dialog
                        // reaction; a null code arrives as the text "null".
                        onLoginFunctionCallback?.onGetUserTokenError(response.body()!!.code.toString())
                    }
                }
            }
        })

    }

    /**
     * Second step of password login: it turns the token into a member uuid, and on success saves
     * the uuid and asks getMemberInfo for the profile.
     */
    fun memberLogin(
        context: Context,
        contentType: String,
        authorization: String,
        account: String,
        password: String
    ) {
        val apiService = AppMemberClientManager.client.create(ApiService::class.java)
        val localDataManger = LocalDataManger.getInstance(context)
        // A local flag captured by both request callbacks below. Because it lives only for this
        // call, each submit starts with a fresh flag that the other submit cannot see.
        var handled = false
        apiService.memberLogin(
            contentType, authorization, account, password
        ).enqueue(object : Callback<LoginData?> {
            override fun onFailure(call: Call<LoginData?>, t: Throwable) {
                if (handled) return
                onLoginFunctionCallback?.onMemberLoginFailure()
            }

            override fun onResponse(
                call: Call<LoginData?>,
                response: Response<LoginData?>
            ) {
                if (handled) return
                // No body means a failure report, and handled stays false, so the parallel request
                // may still finish the login.
                if (response.body() == null) {
                    onLoginFunctionCallback?.onMemberLoginFailure()
                } else {
                    if (response.body()!!.isSuccess) {
                        // Here the signature header and the body hash are only computed and
                        // logged; acceptance rests on isSuccess alone.
                        val digitalSignature = response.headers()["X-Digital-Signature"]
                        val encoded =
                            Utility.fullWidthToUnicode(response.body().toString())
                        val hash = HeaderHashForAPI.generateHashWithHmac256(
                            encoded!!
                        )

                        @SuppressLint("NewApi") val base64 =
                            Base64.encodeToString(hash.toByteArray(), Base64.DEFAULT)
                        Timber.d(MyApplication.TAG + " -----> encode digitalSignature = " + digitalSignature)
                        Timber.d(MyApplication.TAG + " -----> encode encoded = $encoded")
                        Timber.d(MyApplication.TAG + " -----> encode has = $hash")
                        Timber.d(MyApplication.TAG + " -----> encode base = $base64")
                        Timber.d(MyApplication.TAG + " -----> encode step 2")

                        // Set before getMemberInfo is started, so a later answer from the parallel
                        // request returns at its own handled check.
                        handled = true
                        localDataManger!!.uuid = response.body()!!.items!![0].uuid

                        // The uuid is stored first and then passed on directly, so the profile
                        // request does not depend on reading it back from storage.
                        getMemberInfo(
                            context, contentType, authorization, response.body()!!.items!![0].uuid!!,
                            "FNAME,EMAIL,USERID,wEndDate,cEndDate,dEndDate,SUBNO"
                        )
                    } else {
                        // An unsuccessful answer also claims the flag, so a later success from the
                        // parallel request is ignored.
                        handled = true
                        onLoginFunctionCallback?.onMemberLoginError(response.body()!!.code.toString())
                    }
                }
            }
        })

        // A second login request is sent alongside the one above, and neither waits for the other.
        // Only the first answer from either request is acted on, so member info is fetched and
        // saved at most once for one submit. A failure of one request is reported only while
        // neither has answered, and leaves the other free to answer.
        apiService.memberLogin2(
            contentType, authorization, account, password
        ).enqueue(object : Callback<String?> {
            override fun onFailure(call: Call<String?>, t: Throwable) {
                if (handled) return
                onLoginFunctionCallback?.onMemberLoginFailure()
            }

            override fun onResponse(
                call: Call<String?>,
                response: Response<String?>
            ) {
                if (handled) return
                // Unlike the first request, this answer is taken as raw text so that the exact
                // body can be hashed before it is parsed.
                if (response.body() != null) {
                    val digitalSignature = response.headers()["X-Digital-Signature"]
                    // Every "/" becomes "\/" before hashing, so the hashed text matches a form in
                    // which slashes are escaped, and the result is then passed through
                    // Utility.fullWidthToUnicode.
                    val encoded =
                        Utility.fullWidthToUnicode(response.body().toString().replace("/", "\\/"))
                    val hash = HeaderHashForAPI.generateHashWithHmac256(
                        encoded!!
                    )

                    @SuppressLint("NewApi") val base64 =
                        Base64.encodeToString(hash.toByteArray(), Base64.DEFAULT)
                    Timber.d(MyApplication.TAG + " -----> encode2 response = ${response.body()}")
                    Timber.d(MyApplication.TAG + " -----> encode2 digitalSignature = $digitalSignature")
                    Timber.d(MyApplication.TAG + " -----> encode2 encoded = $encoded")
                    Timber.d(MyApplication.TAG + " -----> encode2 has = $hash")
                    Timber.d(MyApplication.TAG + " -----> encode2 base = $base64")

                    // A missing header or a mismatch does nothing at all: handled stays false and
                    // no listener call is made, so the other request may still win.
                    if (digitalSignature != null && digitalSignature == base64.replace("\n", "")) {
                        handled = true
                        Timber.d(MyApplication.TAG + " -----> encode2 step 2")
                        // The body is parsed with Gson only after the signature matched, into the
                        // same LoginData type that the first request receives.
                        val loginData: LoginData =
                            Gson().fromJson(response.body(), LoginData::class.java)
                        // The flag is already claimed at this point, so a failure code in a signed
                        // body also blocks the other request.
                        if (loginData.isSuccess) {

                            localDataManger!!.uuid = loginData.items!![0].uuid

                            getMemberInfo(
                                context,
                                contentType,
                                authorization,
                                loginData.items!![0].uuid!!,
                                "FNAME,EMAIL,USERID,wEndDate,cEndDate,dEndDate,SUBNO"
                            )

                        } else {
                            onLoginFunctionCallback?.onMemberLoginError(loginData.code.toString())

                        }
                    }
                }
            }
        })

    }

    /**
     * Last step of every login path: it fetches the member's profile and, if the signed reply is
     * successful, saves it and reports the login.
     */
    fun getMemberInfo(
        context: Context, contentType: String, authorization: String,
        uuid: String,
        query_data: String
    ) {
        val apiService = AppMemberClientManager.client.create(ApiService::class.java)
        val localDataManger = LocalDataManger.getInstance(context)

        apiService.memberInfo2(
            "application/json",
            "Bearer " + localDataManger?.apiAccessToken,
            uuid,
            "cw",
            "FNAME,EMAIL,USERID,wEndDate,cEndDate,dEndDate,SUBNO"
        ).enqueue(object : Callback<JsonObject?> {
            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                val data: MutableMap<String, String> = HashMap()
                data["code"] = ""
                // A network failure here is reported to the listener as a member info failure.
                data["api_url"] = "https://api-app.example/oauth/member/related-info"
                data["message"] = t.toString()
                // The listener gets no details of the error, only the fact that the request
                // failed.
                onLoginFunctionCallback?.onGetMemberInfoFailure()
            }

            override fun onResponse(
                call: Call<JsonObject?>,
                response: Response<JsonObject?>
            ) {
                // Ends silently when the body is null, with no listener call, unlike the other
                // steps, which report a failure.
                if (response.body() != null) {
                    val digitalSignature =
                        response.headers()["X-Digital-Signature"]
                    // The same slash escaping and hash as in the second login request are used for
                    // this profile reply.
                    val encoded =
                        Utility.fullWidthToUnicode(
                            response.body().toString().replace("/", "\\/")
                        )
                    val hash = HeaderHashForAPI.generateHashWithHmac256(
                        encoded!!
                    )

                    @SuppressLint("NewApi") val base64 =
                        Base64.encodeToString(hash.toByteArray(), Base64.DEFAULT)
                    Timber.d(MyApplication.TAG + " -----> encode2 response = ${response.body()}")
                    Timber.d(MyApplication.TAG + " -----> encode2 digitalSignature = $digitalSignature")
                    Timber.d(MyApplication.TAG + " -----> encode2 encoded = $encoded")
                    Timber.d(MyApplication.TAG + " -----> encode2 has = $hash")
                    Timber.d(MyApplication.TAG + " -----> encode2 base = $base64")

                    // Only a reply whose header equals the Base64 of the hash, with newlines
                    // removed, is parsed; otherwise the listener hears nothing.
                    if (digitalSignature != null && digitalSignature == base64.replace("\n", "")) {
                        Timber.d(MyApplication.TAG + " -----> encode2 step 2")

                        val userDataResponses: UserDataResponses =
                            Gson().fromJson(response.body(), UserDataResponses::class.java)

                        // Only the first item of the reply is used for every stored field.
                        if (userDataResponses.success) {
                            localDataManger!!.login = true
                            localDataManger?.name = userDataResponses.items!![0].FNAME
                            localDataManger?.userId = userDataResponses.items!![0].USERID
                            localDataManger?.cEndDtae = userDataResponses.items!![0].cEndDate
                            localDataManger?.dEndDtae = userDataResponses.items!![0].dEndDate
                            localDataManger?.wEndDtae = userDataResponses.items!![0].wEndDate
                            localDataManger?.email = userDataResponses.items!![0].EMAIL
                            localDataManger?.dailyNewMember =
                                userDataResponses.items!![0].subscribes!!.daily_news
                            localDataManger?.magazineMember =
                                userDataResponses.items!![0].subscribes!!.magazine
                            localDataManger?.memberPlatform =
                                userDataResponses.items!![0].subscribes!!.platform
                            localDataManger?.dailyMemberPlatform =
                                userDataResponses.items!![0].subscribes!!.daily_platform
                            localDataManger?.dailySubscribe =
                                userDataResponses.items!![0].subscribes!!.daily_subscribe
                            localDataManger?.subno = userDataResponses.items!![0].SUBNO
                            localDataManger?.webMember =
                                userDataResponses.items!![0].subscribes!!.web_access
                            localDataManger?.wValidDtae = userDataResponses.items!![0].wValidDate
                            localDataManger?.emailVerifyStatus =
                                userDataResponses.items!![0].verification_status

                            // A missing social_id is stored as an empty string, so the stored
                            // value is never null after a successful profile fetch.
                            if (userDataResponses.items!![0].social_id != null) {
                                localDataManger?.social_id = userDataResponses.items!![0].social_id
                            } else {
                                localDataManger?.social_id = ""
                            }
                            // onMemberLogin is called before payMember is updated and before
                            // onGetUserInfoSuccess, so a listener reacting here sees the old
                            // payMember value.
                            onLoginFunctionCallback?.onMemberLogin()

                            // payMember is only ever set to true here; for any value other than
                            // "Y", such as "N", it keeps whatever was stored before.
                            if (userDataResponses.items!![0].subscribes!!.daily_news == "Y") {
                                localDataManger?.payMember = true

                            }


                            // Hands the verification status to the listener after all profile
                            // fields have been saved.
                            onLoginFunctionCallback?.onGetUserInfoSuccess(userDataResponses.items!![0].verification_status!!)


                        } else {
                            // The failure code is passed as text; a null code arrives as "null".
                            onLoginFunctionCallback?.onGetMemberInfoError(userDataResponses.code.toString())
                        }

                    }
                }
            }
        })

    }

    /**
     * Google sign-in entry: it trades the Google id_token for an API token, then continues to
     * memberGoogleLogin with the same id_token.
     */
    fun getAppGoogleToken(context: Context, id_token: String) {
        val apiService = AppMemberClientManager.client.create(ApiService::class.java)
        val localDataManger = LocalDataManger.getInstance(context)
        apiService.getAppGoogleToken(
            id_token
        ).enqueue(object : Callback<AccessTokenData?> {
            override fun onFailure(call: Call<AccessTokenData?>, t: Throwable) {
                onLoginFunctionCallback?.onGetAppGoogleTokenFailure()
            }

            override fun onResponse(
                call: Call<AccessTokenData?>,
                response: Response<AccessTokenData?>
            ) {
                if (response.body() == null) {
                    onLoginFunctionCallback?.onGetAppGoogleTokenFailure()
                } else {
                    // Only code "0002" is treated as not registered. Any other code without items
                    // is reported as a failure; otherwise items[0] is used as a token without
                    // checking isSuccess.
                    if (response.body()?.code == "0002") {
                        //Not register
                        onLoginFunctionCallback?.onGetAppGoogleTokenNotRegister(id_token)

                    } else if (response.body()!!.items.isNullOrEmpty()) {
                        onLoginFunctionCallback?.onGetAppGoogleTokenFailure()
                    } else {

                        // The token is saved only when LocalDataManger is available; the login
                        // step still goes ahead even if it is not.
                        if (localDataManger != null) {
                            localDataManger.apiAccessToken = response.body()!!.items!![0].access_token
                        }

                        // Passes the same id_token on, together with the "token_type access_token"
                        // value built from the first item.
                        memberGoogleLogin(
                            context,
                            "application/json",
                            response.body()!!.items!![0].token_type + " " + response.body()!!.items!![0].access_token,
                            id_token
                        )

                    }
                }
            }
        })


    }

    /**
     * Turns a Google id_token into a member uuid, then fetches the profile, as memberLogin does
     * for passwords but with one request and no signature check.
     */
    fun memberGoogleLogin(
        context: Context,
        contentType: String,
        authorization: String,
        id_token: String
    ) {
        val apiService = AppMemberClientManager.client.create(ApiService::class.java)
        val localDataManger = LocalDataManger.getInstance(context)
        apiService.memberGoogleLogin(
            contentType, authorization, id_token
        ).enqueue(object : Callback<LoginData?> {
            override fun onFailure(call: Call<LoginData?>, t: Throwable) {
                onLoginFunctionCallback?.onMemberGoogleLoginFailure()
            }

            override fun onResponse(
                call: Call<LoginData?>,
                response: Response<LoginData?>
            ) {

                if (response.body() == null) {
                    onLoginFunctionCallback?.onMemberGoogleLoginFailure()
                } else {
                    // On success the uuid is saved when storage is available and is also passed
                    // straight to getMemberInfo.
                    if (response.body()?.isSuccess!!) {
                        if (localDataManger != null) {
                            localDataManger.uuid = response.body()!!.items!![0].uuid
                        }

                        getMemberInfo(
                            context, contentType, authorization, response.body()!!.items!![0].uuid!!,
                            "FNAME,EMAIL,USERID,wEndDate,cEndDate,dEndDate,SUBNO"
                        )

                    } else {
                        // A null code is passed as the text "null".
                        onLoginFunctionCallback?.onMemberGoogleLoginError(response.body()!!.code.toString())

                    }

                }
            }
        })

    }

    /**
     * Facebook sign-in entry: it trades a Facebook access token for an API token, then continues
     * to memberFBLogin with the same Facebook token.
     */
    fun getFacebookToken(context: Context, accessToken: String) {
        val apiService = AppMemberClientManager.client.create(
            ApiService::class.java
        )

        val localDataManger = LocalDataManger.getInstance(context)

        apiService.getFacebookToken(
            accessToken
        ).enqueue(object : Callback<AccessTokenData?> {
            override fun onFailure(call: Call<AccessTokenData?>, t: Throwable) {
                onLoginFunctionCallback?.onGetFacebookTokenFailure()
            }

            override fun onResponse(
                call: Call<AccessTokenData?>,
                response: Response<AccessTokenData?>
            ) {
                if (response.body() == null) {
                    onLoginFunctionCallback?.onGetFacebookTokenFailure()
                } else {
                    // Unlike the Google flow, isSuccess is checked first, and code "0002" is
                    // tested only when isSuccess is false.
                    if (response.body()?.isSuccess!!) {
                        if (localDataManger != null) {
                            localDataManger.apiAccessToken = response.body()!!.items!![0].access_token
                        }

                        memberFBLogin(
                            context,
                            "application/json",
                            response.body()!!.items!![0].token_type + " " + response.body()!!.items!![0].access_token,
                            accessToken
                        )

                    } else {
                        if (response.body()?.code == "0002") {
                            //Not register
                            onLoginFunctionCallback?.onGetFacebookTokenNotRegister(accessToken)
                        } else {
                            // Both code and msg are passed on as they are, so this path expects
                            // the server to fill in both.
                            onLoginFunctionCallback?.onGetFacebookTokenError(
                                response.body()!!.code!!,
                                response.body()!!.msg!!
                            )
                        }
                    }
                }
            }
        })

    }

    /**
     * Turns the Facebook token into a member uuid, saves it when storage is available and
     * continues to getMemberInfo.
     */
    fun memberFBLogin(
        context: Context,
        contentType: String,
        authorization: String,
        accessTokenData: String
    ) {
        val apiService = AppMemberClientManager.client.create(ApiService::class.java)
        val localDataManger = LocalDataManger.getInstance(context)
        apiService.memberFBLogin(
            contentType, authorization, accessTokenData
        ).enqueue(object : Callback<LoginData?> {
            override fun onFailure(call: Call<LoginData?>, t: Throwable) {
                onLoginFunctionCallback?.onMemberFBLoginFailure()
            }

            override fun onResponse(
                call: Call<LoginData?>,
                response: Response<LoginData?>
            ) {

                if (response.body() == null) {
                    onLoginFunctionCallback?.onMemberFBLoginFailure()
                } else {
                    // Success saves the uuid and fetches the profile; any other reply only reports
                    // the code, for example "null" when it is missing.
                    if (response.body()?.isSuccess!!) {
                        if (localDataManger != null) {
                            localDataManger.uuid = response.body()!!.items!![0].uuid
                        }

                        getMemberInfo(
                            context, contentType, authorization, response.body()!!.items!![0].uuid!!,
                            "FNAME,EMAIL,USERID,wEndDate,cEndDate,dEndDate,SUBNO"
                        )

                    } else {

                        onLoginFunctionCallback?.onMemberFBLoginError(response.body()!!.code.toString())

                    }

                }
            }
        })

    }

    /**
     * Refreshes the API token for a uuid that is already known and then fetches that member's
     * profile, skipping the login step that would otherwise supply the uuid.
     */
    fun getUuidToken(
        uuid: String,
        context: Context,
        contentType: String,
        authorization: String
    ) {

        val apiService = AppMemberClientManager.client.create(ApiService::class.java)
        val localDataManger = LocalDataManger.getInstance(context)

        // The uuid itself is sent as the uuid query parameter. Network failures and unsuccessful
        // responses end silently without any callback.
        apiService?.getUuidToken(uuid)?.enqueue(object : Callback<AccessTokenData?> {
            override fun onFailure(call: Call<AccessTokenData?>, t: Throwable) {
            }

            override fun onResponse(
                call: Call<AccessTokenData?>,
                response: Response<AccessTokenData?>
            ) {

                if (response.body() != null) {
                    if (response.body()?.isSuccess!!) {

                        if (localDataManger != null) {
                            localDataManger.apiAccessToken = response.body()!!.items!![0].access_token
                        }

                        // The uuid given by the caller goes straight to getMemberInfo, and the
                        // access token just saved above becomes its Bearer token.
                        getMemberInfo(
                            context, contentType, authorization, uuid,
                            "FNAME,EMAIL,USERID,wEndDate,cEndDate,dEndDate,SUBNO"
                        )
                    }
                }

            }
        })

    }

}
