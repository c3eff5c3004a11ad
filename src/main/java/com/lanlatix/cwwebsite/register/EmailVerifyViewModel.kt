/*
 * Asks the backend to send a verification email to the stored member and reports the result
 * through one optional listener. sendEmailVerify reads the access token and uuid from
 * LocalDataManger and builds a Bearer header. It then enqueues an asynchronous Retrofit call. The
 * reply is mapped to exactly one callback: a body code of "0000" calls onSuccess, and any other
 * code, a missing body or a transport failure calls onFail. A listener set after the reply arrives
 * never sees that result.
 */
package com.lanlatix.cwwebsite.register

import android.content.Context

import androidx.lifecycle.ViewModel

import com.lanlatix.cwwebsite.retrofit.ApiService
import com.lanlatix.cwwebsite.retrofit.AppMemberClientManager
import com.lanlatix.cwwebsite.retrofit.BaseResponses
import com.lanlatix.cwwebsite.util.LocalDataManger

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EmailVerifyViewModel : ViewModel() {

    /**
     * The JvmName keeps the generated setter from clashing with the explicit
     * setOnSendEmailVerifyCallback method, which has the same JVM signature.
     */
    @set:JvmName("onSendEmailVerifyCallbackProperty")
    var onSendEmailVerifyCallback: OnSendEmailVerifyCallback? = null

    fun setOnSendEmailVerifyCallback(onSendEmailVerifyCallback: OnSendEmailVerifyCallback?) {
        this.onSendEmailVerifyCallback = onSendEmailVerifyCallback
    }

    fun sendEmailVerify(context: Context) {
        val apiService = AppMemberClientManager.client.create(ApiService::class.java)
        val token = "Bearer ${LocalDataManger.getInstance(context)?.apiAccessToken}"
        // The !! throws NullPointerException before any request is sent if the instance or the
        // uuid is null.
        val uuid = LocalDataManger.getInstance(context)?.uuid!!

        apiService.appSendEmailVerify("application/json", token, uuid).enqueue(object :
            Callback<BaseResponses> {
            override fun onResponse(
                call: Call<BaseResponses>,
                response: Response<BaseResponses>
            ) {
                // Retrofit leaves body() null for non-2xx replies, so HTTP errors go to onFail.
                if (response.body() != null && response.body()!!.code == "0000") {
                    onSendEmailVerifyCallback?.onSuccess()
                } else {
                    onSendEmailVerifyCallback?.onFail()
                }
            }

            override fun onFailure(call: Call<BaseResponses>, t: Throwable) {
                onSendEmailVerifyCallback?.onFail()
            }
        })
    }
}
