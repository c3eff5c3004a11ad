/*
 * A listener with two outcomes: each sendEmailVerify request triggers exactly one of these
 * methods.
 */
package com.lanlatix.cwwebsite.register

interface OnSendEmailVerifyCallback {

    fun onSuccess()

    fun onFail()
}
