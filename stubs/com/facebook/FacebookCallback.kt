// Stand-in for Facebook's FacebookCallback (facebook-common, not in this build): the result, cancel or error of a Facebook step.
package com.facebook

interface FacebookCallback<RESULT> {
    fun onSuccess(result: RESULT)
    fun onCancel()
    fun onError(error: FacebookException)
}
