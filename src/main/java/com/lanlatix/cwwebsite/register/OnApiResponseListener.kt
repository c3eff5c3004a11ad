/*
 * Every callback has an empty default body, so an implementer overrides only the outcomes it
 * handles. The callbacks are grouped by request into success, error and fail variants.
 */
package com.lanlatix.cwwebsite.register

interface OnApiResponseListener {

    fun onMemberFbLoginSuccess() {}
    fun onMemberFbLoginError(errorCode: String, errorMsg: String){}
    fun onMemberFbLoginFail() {}

    fun onMemberGoogleLoginSuccess() {}
    fun onMemberGoogleLoginError(){}
    fun onMemberGoogleLoginFail() {}

    fun onMemberRegisterSuccess(){}
    fun onMemberRegisterError(errorCode: String){}
    fun onMemberRegisterFail(){}



    fun onGetUserInfoSuccess(verifyStatus: String){}
    fun onGetUserInfoError(errorCode: String){}
    fun onGetUserInfoFail(){}

    //GET_APP_GOOGLE_TOKEN
    fun onGetAppGoogleTokenSuccess(){}
    /**
     * The id token is handed back so the implementer can continue with it.
     */
    fun onGetAppGoogleTokenErrorGoGetPhone(idToken : String){}
    fun onGetAppGoogleTokenFail(){}

    //GET_FACEBOOK_TOKEN
    fun onGetFacebookTokenSuccess(){}

    fun onGetFacebookTokenError(errorCode : String,errorMsg : String){}

    /**
     * The access token is handed back in the same way as the Google variant.
     */
    fun onGetFacebookTokenErrorGoGetPhone(accessToken : String){}

    fun onGetFacebookTokenFail(){}

    //GET_UUID_TOKEN
    fun onGetUuidTokenSuccess(){}

    fun onGetUuidTokenError(errorCode : String){}

    fun onGetUuidTokenFail(){}

}
