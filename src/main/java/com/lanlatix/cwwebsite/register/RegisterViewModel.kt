/*
 * Backs a registration screen. It holds the form fields and per-field error flags as LiveData,
 * checks them in checkFormat, and then runs chains of asynchronous Retrofit calls. Email
 * registration goes doMemberRegister, then getUuidToken, then getMemberInfo. Facebook goes
 * getFacebookToken, then memberFBLogin, then getMemberInfo, and Google goes getAppGoogleToken,
 * then memberGoogleLogin, then getMemberInfo. Each step writes what it received into
 * LocalDataManger and reports through the single OnApiResponseListener, usually before the next
 * step has answered. getMemberInfo is the shared last step and stores profile and subscription
 * data only after checking a response signature.
 */
package com.lanlatix.cwwebsite.register

import android.content.Context
import android.util.Base64
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.lanlatix.cwwebsite.MinevelEventHelper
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

class RegisterViewModel : ViewModel() {
    /**
     * The form fields start as empty strings rather than null, so checkFormat's null-or-empty
     * tests and the non-null reads in doMemberRegister hold unless something posts null into them.
     */
    val account = MutableLiveData("")
    val name = MutableLiveData("")
    val phone = MutableLiveData("")
    val password = MutableLiveData("")
    val confirmPassword = MutableLiveData("")

    /**
     * Starts with no value. init fills it with the generic email error text, and doMemberRegister
     * replaces that with the repeat-email text on code "0096". Nothing in this class sets it back.
     */
    val registerEditAccountWarning = MutableLiveData<String>()

    /**
     * checkFormat only ever sets these flags to true. The one exception is the password frame
     * flag, which a matching password pair sets to false.
     */
    val isRegisterTermsPrivacyError = MutableLiveData(false)
    val isRegisterEditAccountError = MutableLiveData(false)
    val isRegisterNameError = MutableLiveData(false)
    val isRegisterEditPasswordError = MutableLiveData(false)
    /**
     * Shared by the password format check and the mismatch check, so this frame flag marks either
     * problem.
     */
    val isRegisterEditPasswordErrorFrame = MutableLiveData(false)
    val isRegisterEditPasswordAgainError = MutableLiveData(false)
    val isShowPhoneSample = MutableLiveData(false)
    val isRegisterEditPhoneError = MutableLiveData(false)
    val isShowPassword = MutableLiveData(false)
    val isShowPasswordAgain = MutableLiveData(false)
    val isPrivacyChecked = MutableLiveData(false)

    val TAG = "RegisterViewModel"

    /**
     * Renaming the generated setter on the JVM avoids a signature clash with the explicit
     * setOnApiResponseListener below, since both would otherwise compile to
     * setOnApiResponseListener(OnApiResponseListener).
     */
    @set:JvmName("onApiResponseListenerProperty")
    var onApiResponseListener: OnApiResponseListener? = null

    fun setOnApiResponseListener(onApiResponseListener: OnApiResponseListener?) {
        this.onApiResponseListener = onApiResponseListener
    }

    /**
     * Must run before the account warning is read, because registerEditAccountWarning has no
     * initial value.
     */
    fun init(context: Context) {
        registerEditAccountWarning.value = context.getString(R.string.text_error_email)
    }

    /**
     * Runs every check instead of stopping at the first failure, so one pass flags all bad fields.
     * It returns true only when no check failed. Example: with privacy unchecked and the name
     * empty, both flags become true and the result is false.
     */
    fun checkFormat(): Boolean {
        var isVerify = true

        // The non-null assertion throws if isPrivacyChecked was ever set to null. It starts as
        // false.
        if (!isPrivacyChecked.value!!) {
            this.isRegisterTermsPrivacyError.value = true
            isVerify = false
        }

        // An empty address and a malformed one raise the same flag.
        if (account.value.isNullOrEmpty()) {
            this.isRegisterEditAccountError.value = true
            isVerify = false
        } else if (!Utility.isEmailFormatCorrect(account.value!!)) {
            this.isRegisterEditAccountError.value = true
            isVerify = false
        }

        if (name.value.isNullOrEmpty()) {
            this.isRegisterNameError.value = true
            isVerify = false
        }

        if (phone.value.isNullOrEmpty()) {
            this.isRegisterEditPhoneError.value = true
            isVerify = false
        } else if (!Utility.isPhoneFormatCorrect(phone.value!!)) {
            this.isRegisterEditPhoneError.value = true
            isVerify = false
        }

        if (password.value.isNullOrEmpty()) {
            this.isRegisterEditPasswordError.value = true
            this.isRegisterEditPasswordErrorFrame.value = true
            isVerify = false
        } else if (!Utility.isPasswordFormatCorrect(password.value!!)) {
            this.isRegisterEditPasswordError.value = true
            this.isRegisterEditPasswordErrorFrame.value = true
            isVerify = false
        }

        // An empty confirmation is flagged here. The mismatch check below needs both fields
        // non-empty, so an empty confirmation is never also counted as a mismatch.
        if (confirmPassword.value.isNullOrEmpty()) {
            this.isRegisterEditPasswordAgainError.value = true
            isVerify = false
        }

        if (!password.value.isNullOrEmpty() && !confirmPassword.value.isNullOrEmpty()) {
            // Example: password "abc12345" with confirmation "abc1234" sets both the frame and the
            // again flags and makes the result false.
            if (!password.value.equals(confirmPassword.value)) {
                this.isRegisterEditPasswordErrorFrame.value = true
                this.isRegisterEditPasswordAgainError.value = true
                isVerify = false
            } else {
                // A matching pair sets the frame flag to false whatever the format check above
                // set. isRegisterEditPasswordError keeps its value.
                this.isRegisterEditPasswordErrorFrame.value = false
            }
        }

        return isVerify
    }

    /**
     * Reads the four form fields with non-null assertions, so they must hold strings when this is
     * called. The two trailing literal arguments are the same for every request.
     */
    fun doMemberRegister(context: Context) {
        val service =
            AppMemberClientManager.client.create(ApiService::class.java)
        val manager =
            LocalDataManger.getInstance(context)

        service.memberRegister(
            account.value!!,
            name.value!!,
            phone.value!!,
            password.value!!,
            "C_daily_android",
            "1"
        )
            .enqueue(object : Callback<LoginData> {
                override fun onFailure(call: Call<LoginData>, t: Throwable) {
                    onApiResponseListener?.onMemberRegisterFail()
                }

                override fun onResponse(
                    call: Call<LoginData>,
                    response: Response<LoginData>
                ) {
                    // Only code "0000" counts as success. The first item's uuid, the typed email
                    // and the phone (or "" when null) are stored, and then the token request
                    // starts with that uuid.
                    if (response.body()?.code == "0000") {
                        manager?.uuid = response.body()!!.items!![0].uuid

                        manager?.email = account.value

                        manager?.phone = phone.value ?: ""

                        getUuidToken(context, response.body()?.items!![0].uuid!!)

                        // Fires right after getUuidToken is queued, so the listener hears of
                        // registration success before the token answer arrives.
                        onApiResponseListener?.onMemberRegisterSuccess()
                    } else {
                        // Parsed as (code ?: null) == "0096", so a null body or code never
                        // matches.
                        if (response.body()?.code ?: null == "0096") {
                            // Setting .value directly relies on Retrofit delivering callbacks on
                            // the Android main thread.
                            registerEditAccountWarning.value =
                                context.getString(R.string.text_error_email_repeat)
                            isRegisterEditAccountError.value = true
                        }
                        // Reported for every answer other than "0000", including "0096". A null
                        // body or code becomes the string "null".
                        onApiResponseListener?.onMemberRegisterError(response.body()?.code.toString())
                    }
                }
            })
    }

    /**
     * Exchanges the newly registered uuid for an API access token and, on success, goes on to
     * fetch the member profile with it.
     */
    private fun getUuidToken(context: Context, uuid: String) {
        val service =
            AppMemberClientManager.client.create(ApiService::class.java)
        val manager =
            LocalDataManger.getInstance(context)

        service.getUuidToken(uuid).enqueue(object : Callback<AccessTokenData> {
            override fun onFailure(call: Call<AccessTokenData>, t: Throwable) {
                onApiResponseListener?.onGetUuidTokenFail()
            }

            override fun onResponse(
                call: Call<AccessTokenData>,
                response: Response<AccessTokenData>
            ) {
                // Compared with true, so a null body or a null flag falls into the error branch.
                // There, code.toString() may give "null".
                if (response.body()?.isSuccess == true) {
                    manager?.apiAccessToken = response.body()!!.items!![0].access_token
                    // The authorization header is token_type, a space, then access_token. For
                    // example, "Bearer" and "abc" give "Bearer abc". The same field list string is
                    // passed by every caller in this class.
                    getMemberInfo(
                        context,
                        "application/json",
                        response.body()!!.items!![0].token_type + " " + response.body()!!.items!![0].access_token,
                        uuid,
                        "FNAME,EMAIL,USERID,wEndDate,cEndDate,dEndDate,SUBNO"
                    )
                    // Reported as soon as getMemberInfo is queued, not after the profile arrives.
                    onApiResponseListener?.onGetUuidTokenSuccess()
                } else {
                    onApiResponseListener?.onGetUuidTokenError(response.body()?.code.toString())
                }
            }

        })
    }

    /**
     * Fetches the profile for uuid with the given header. It stores the first item's fields and
     * analytics properties only when the X-Digital-Signature header matches a hash computed here
     * from the body.
     */
    fun getMemberInfo(
        context: Context,
        contentType: String,
        authorization: String,
        uuid: String,
        query_data: String
    ) {
        val service =
            AppMemberClientManager.client.create(ApiService::class.java)
        val manager =
            LocalDataManger.getInstance(context)

        service.memberInfo2(
            contentType,
            authorization,
            uuid,
            "cw",
            query_data
        ).enqueue(object : Callback<JsonObject> {
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                onApiResponseListener?.onGetUserInfoFail()
            }

            override fun onResponse(
                call: Call<JsonObject>,
                response: Response<JsonObject>
            ) {
                var responses: UserDataResponses?

                if (response.isSuccessful && response.body() != null) {
                    // Gson maps the raw JsonObject onto UserDataResponses. The raw object is kept
                    // for the signature input below.
                    responses = Gson().fromJson(response.body(), UserDataResponses::class.java)

                    if (responses.success) {
                        val digitalSignature: String? =
                            response.headers().get("X-Digital-Signature")

                        // The hash input is the body as re-serialized by Gson's toString, with
                        // each "/" turned into "\/" (for example "a/b" becomes "a\/b"), then
                        // passed through Utility.fullWidthToUnicode.
                        var encoded =
                            Utility.fullWidthToUnicode(response.body().toString().replace("/", "\\/"))

                        val hash = HeaderHashForAPI.generateHashWithHmac256(encoded!!)

                        // Base64.DEFAULT wraps its output with newline characters, which is why
                        // the comparison strips "\n" before matching the header. On a mismatch
                        // nothing is stored and no listener method runs.
                        var base = Base64.encodeToString(hash.toByteArray(charset("UTF-8")), Base64.DEFAULT)

                        Timber.d("${MyApplication.TAG} -----> encode2 response = ${response.body().toString()}")
                        Timber.d("${MyApplication.TAG} -----> encode2 digitalSignature = $digitalSignature")
                        Timber.d("${MyApplication.TAG} -----> encode2 encoded = $encoded")
                        Timber.d("${MyApplication.TAG} -----> encode2 has = $hash")
                        Timber.d("${MyApplication.TAG} -----> encode2 base = $base")

                        // The user data is only stored when the signature header matches the body's HMAC
                        if (digitalSignature == base.replace("\n", "")) {
                            Timber.d("${MyApplication.TAG} -----> encode2 step 2")
                            manager?.login = true
                            // Every stored value comes from the first item. The non-null
                            // assertions require items, and for most fields subscribes, to be
                            // present.
                            manager?.name = responses!!.items!![0].FNAME
                            manager?.userId = responses!!.items!![0].USERID
                            manager?.cEndDtae = responses!!.items!![0].cEndDate
                            manager?.dEndDtae = responses!!.items!![0].dEndDate
                            manager?.wEndDtae = responses!!.items!![0].wEndDate
                            manager?.dailyNewMember =
                                responses!!.items!![0].subscribes!!.daily_news
                            manager?.magazineMember =
                                responses!!.items!![0].subscribes!!.magazine
                            manager?.memberPlatform =
                                responses!!.items!![0].subscribes!!.platform
                            manager?.dailyMemberPlatform =
                                responses!!.items!![0].subscribes!!.daily_platform
                            manager?.dailySubscribe =
                                responses!!.items!![0].subscribes!!.daily_subscribe
                            manager?.subno =
                                responses!!.items!![0].SUBNO
                            manager?.webMember =
                                responses!!.items!![0].subscribes!!.web_access
                            manager?.wValidDtae =
                                responses!!.items!![0].wValidDate
                            manager?.emailVerifyStatus=responses!!.items!![0].verification_status
                            // social_id is stored as "" when absent, so the stored value is never
                            // null.
                            if(responses!!.items!![0].social_id!=null) {
                                manager?.social_id=responses!!.items!![0].social_id
                            }else{
                                manager?.social_id = ""
                            }
                            FirebaseAnalytics.getInstance(context)
                                .setUserProperty(
                                    "member",
                                    MinevelEventHelper.getInstance(context).dailyMemberType
                                )
                            // Reflects the system notification setting at the moment this response
                            // arrives.
                            if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                                FirebaseAnalytics.getInstance(context)
                                    .setUserProperty("notification", "on")
                            } else {
                                FirebaseAnalytics.getInstance(context)
                                    .setUserProperty("notification", "off")
                            }

                            // Reads the uuid that each calling chain in this class stores before
                            // calling getMemberInfo.
                            FirebaseAnalytics.getInstance(context).setUserId(manager!!.uuid)

                            // verification_status must be non-null here, or the assertion throws.
                            onApiResponseListener?.onGetUserInfoSuccess(responses!!.items!![0].verification_status!!)
                        }
                    } else {
                        // Reached when the body parsed but success is false. The listener gets the
                        // response code as text.
                        onApiResponseListener?.onGetUserInfoError(responses!!.code.toString())
                    }
                } else {
                    // An HTTP error or an empty body uses the same callback as a network failure.
                    onApiResponseListener?.onGetUserInfoFail()
                }
            }
        })
    }

    /**
     * Exchanges a Facebook access token for an API access token, then logs in with both.
     */
    fun getFacebookToken(context: Context, accessToken: String) {
        val service =
            AppMemberClientManager.client.create(ApiService::class.java)
        val manager =
            LocalDataManger.getInstance(context)

        service.getFacebookToken(accessToken).enqueue(object : Callback<AccessTokenData> {
            override fun onFailure(call: Call<AccessTokenData>, t: Throwable) {
                onApiResponseListener?.onGetFacebookTokenFail()
            }

            override fun onResponse(
                call: Call<AccessTokenData>,
                response: Response<AccessTokenData>
            ) {
                // A null body, such as an HTTP error's, is reported like a network failure.
                if (response.body() == null) {
                    onApiResponseListener?.onGetFacebookTokenFail()
                    return
                }
                if (response.body()?.isSuccess!!) {
                    // The API token is stored before memberFBLogin runs. The original Facebook
                    // token is passed along as the login payload.
                    manager?.apiAccessToken = response.body()!!.items!![0].access_token
                    memberFBLogin(
                        context,
                        "application/json",
                        response.body()!!.items!![0].token_type + " " + response.body()!!.items!![0].access_token,
                        accessToken
                    )
                    // Reported through onGetUuidTokenSuccess, the same callback the email chain
                    // uses, so a listener cannot tell the two apart by this call.
                    onApiResponseListener?.onGetUuidTokenSuccess()
                } else {
                    // Code "0002" hands the original Facebook token to
                    // onGetFacebookTokenErrorGoGetPhone. Any other code passes code and msg, both
                    // of which must be non-null.
                    if (response.body()!!.code == "0002") {
                        onApiResponseListener?.onGetFacebookTokenErrorGoGetPhone(accessToken)
                    } else {
                        onApiResponseListener?.onGetFacebookTokenError(
                            response.body()!!.code!!,
                            response.body()!!.msg!!
                        )
                    }

                }
            }

        })
    }

    /**
     * Logs in with the header built by getFacebookToken. On success it stores the uuid and reuses
     * the same content type and header to fetch the profile.
     */
    fun memberFBLogin(
        context: Context,
        contentType: String,
        authorization: String,
        accessTokenData: String
    ) {
        val service =
            AppMemberClientManager.client.create(ApiService::class.java)
        val manager =
            LocalDataManger.getInstance(context)

        service.memberFBLogin(
            contentType,
            authorization,
            accessTokenData
        ).enqueue(object : Callback<LoginData> {
            override fun onFailure(call: Call<LoginData>, t: Throwable) {
                onApiResponseListener?.onMemberFbLoginFail()
            }

            override fun onResponse(
                call: Call<LoginData>,
                response: Response<LoginData>
            ) {
                if (response.body() == null) {
                    onApiResponseListener?.onMemberFbLoginFail()
                    return
                }
                if (response.body()?.isSuccess!!) {
                    manager?.uuid = response.body()!!.items!![0].uuid
                    getMemberInfo(
                        context,
                        contentType,
                        authorization,
                        response.body()!!.items!![0].uuid!!,
                        "FNAME,EMAIL,USERID,wEndDate,cEndDate,dEndDate,SUBNO"
                    )

                    // Fires once getMemberInfo is queued, before the profile answer arrives.
                    onApiResponseListener?.onMemberFbLoginSuccess()
                } else {
                    onApiResponseListener?.onMemberFbLoginError(
                        response.body()!!.code!!,
                        response.body()!!.msg!!
                    )
                }
            }

        })
    }

    /**
     * Exchanges a Google id_token for an API access token, then logs in through memberGoogleLogin
     * with the same id_token.
     */
    fun getAppGoogleToken(context: Context, id_token: String) {
        val service =
            AppMemberClientManager.client.create(ApiService::class.java)
        val manager =
            LocalDataManger.getInstance(context)

        service.getAppGoogleToken(id_token).enqueue(object : Callback<AccessTokenData> {
            override fun onFailure(call: Call<AccessTokenData>, t: Throwable) {
                onApiResponseListener?.onGetAppGoogleTokenFail()
            }

            override fun onResponse(
                call: Call<AccessTokenData>,
                response: Response<AccessTokenData>
            ) {
                if (response.body() == null) {
                    onApiResponseListener?.onGetAppGoogleTokenFail()
                    return
                }
                if (response.body()?.isSuccess!!) {
                    manager?.apiAccessToken=response.body()!!.items!![0].access_token
                    memberGoogleLogin(
                        context,
                        "application/json",
                        response.body()!!.items!![0].token_type + " " + response.body()!!.items!![0].access_token,
                        id_token
                    )
                    // Reported right after memberGoogleLogin is queued.
                    onApiResponseListener?.onGetAppGoogleTokenSuccess()
                } else {
                    // Parsed as (code ?: "") == "0002". Only that code produces a listener call in
                    // this branch, passing the original id_token back.
                    if (response.body()?.code ?: "" == "0002"){
                        onApiResponseListener?.onGetAppGoogleTokenErrorGoGetPhone(id_token)
                    }
                }
            }

        })
    }

    /**
     * Logs in with the Google id_token and the header from getAppGoogleToken, then fetches the
     * profile with the same header. Any answer with a body is treated as success.
     */
    fun memberGoogleLogin(
        context: Context,
        contentType: String,
        authorization: String,
        id_token: String
    ) {
        val service =
            AppMemberClientManager.client.create(ApiService::class.java)
        val manager =
            LocalDataManger.getInstance(context)

        service.memberGoogleLogin(
            contentType,
            authorization,
            id_token
        ).enqueue(object : Callback<LoginData> {
            override fun onFailure(call: Call<LoginData>, t: Throwable) {
                onApiResponseListener?.onMemberGoogleLoginFail()
            }
            override fun onResponse(
                call: Call<LoginData>,
                response: Response<LoginData>
            ) {
                if (response.body() == null) {
                    onApiResponseListener?.onMemberGoogleLoginFail()
                    return
                }
                // The success callback runs for every answer with a body, before the uuid is read.
                onApiResponseListener?.onMemberGoogleLoginSuccess()

                // Stored before getMemberInfo starts, because getMemberInfo later reads this uuid
                // as the analytics user id.
                manager?.uuid=response.body()!!.items!![0].uuid

                getMemberInfo(
                    context,
                    contentType,
                    authorization,
                    response.body()!!.items!![0].uuid!!,
                    "FNAME,EMAIL,USERID,wEndDate,cEndDate,dEndDate,SUBNO"
                )
            }
        })
    }
}
