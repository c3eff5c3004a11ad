/*
 * A listener with four outcomes: each sendEmailVerifyCode request triggers exactly one of these
 * methods.
 */
package com.lanlatix.cwwebsite.register

interface OnSendEmailVerifyCodeCallback {

    fun onSuccess()

    fun onVerifyCodeError()

    fun onVerifyCodeExpired()

    fun onFail()
}
