/*
 * Callback that receives a UserDataResponses once an API call finishes.
 */
package com.lanlatix.cwwebsite.login

import com.lanlatix.cwwebsite.login.data.UserDataResponses

interface OnApiCallBack {
    fun onFinish(data: UserDataResponses)
}
