/*
 * Listener for login outcomes: a login click, member login, the Google and Facebook token steps,
 * and the user-token and member-info fetches, each split into failure, error-code and
 * not-registered cases. Not-registered callbacks carry a token string, error callbacks an error
 * code, and onGetUserInfoSuccess a verify status.
 */
package com.lanlatix.cwwebsite.login

interface OnLoginFunctionCallback {
    fun onLoginClick()
    fun onMemberLogin()
    fun onGetAppGoogleTokenFailure()
    fun onGetAppGoogleTokenNotRegister(id_token : String)
    fun onMemberGoogleLoginError(errorCode : String)
    fun onMemberGoogleLoginFailure()
    fun onGetFacebookTokenFailure()
    fun onGetFacebookTokenNotRegister(accessToken : String)
    fun onGetFacebookTokenError(errorCode : String, errorMsg : String)
    fun onMemberFBLoginError(errorCode : String)
    fun onMemberFBLoginFailure()
    fun onGetUserTokenError(errorCode : String)
    fun onGetUserTokenFailure()
    fun onGetMemberInfoFailure()
    fun onGetMemberInfoError(errorCode : String)
    fun onGetUserInfoSuccess(verifyStatus : String)
    fun onMemberLoginError(errorCode : String)
    fun onMemberLoginFailure()
    fun onGetUserTokenErrorShowDialog()
}
