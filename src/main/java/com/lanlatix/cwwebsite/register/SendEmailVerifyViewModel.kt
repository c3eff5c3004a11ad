/*
 * Submits a verification code entered by the user and sorts the backend's reply into four
 * outcomes. sendEmailVerifyCode reads the token and uuid from LocalDataManger and enqueues an
 * asynchronous Retrofit call. A body code of "0000" stores emailVerifyStatus "3" locally, then
 * calls onSuccess. Code "0002" calls onVerifyCodeError and "0102" calls onVerifyCodeExpired. Other
 * codes, a missing body or a transport failure call onFail. The message LiveData starts empty, and
 * this class never writes to it.
 */
package com.lanlatix.cwwebsite.register

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.lanlatix.cwwebsite.retrofit.ApiService
import com.lanlatix.cwwebsite.retrofit.AppMemberClientManager
import com.lanlatix.cwwebsite.retrofit.BaseResponses
import com.lanlatix.cwwebsite.util.LocalDataManger

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SendEmailVerifyViewModel : ViewModel() {

    /**
     * The JvmName avoids a JVM signature clash with the explicit setter method below.
     */
    @set:JvmName("onSendEmailVerifyCodeCallbackProperty")
    var onSendEmailVerifyCodeCallback: OnSendEmailVerifyCodeCallback? = null

    fun setOnSendEmailVerifyCodeCallback(onSendEmailVerifyCodeCallback: OnSendEmailVerifyCodeCallback?) {
        this.onSendEmailVerifyCodeCallback = onSendEmailVerifyCodeCallback
    }

    val message = MutableLiveData("")

    fun sendEmailVerifyCode(code: String, context: Context) {
        val apiService = AppMemberClientManager.client.create(ApiService::class.java)
        if (apiService != null) {

            val token = "Bearer ${LocalDataManger.getInstance(context)?.apiAccessToken}"
            // The !! throws before the call is enqueued if the instance or the uuid is null.
            val uuid = LocalDataManger.getInstance(context)?.uuid!!

            val call = apiService.appSendEmailVerifyCode("application/json", token, uuid, code)
            call?.enqueue(object : Callback<BaseResponses> {
                override fun onResponse(
                    call: Call<BaseResponses>,
                    response: Response<BaseResponses>
                ) {
                    if (response.body() != null) {
                        if (response.body()!!.code == "0000") {
                            // The status is stored before the listener runs, so code inside
                            // onSuccess already reads "3".
                            LocalDataManger.getInstance(context)?.emailVerifyStatus = "3"
                            onSendEmailVerifyCodeCallback?.onSuccess()
                        } else if (response.body()!!.code == "0002") {
                            onSendEmailVerifyCodeCallback?.onVerifyCodeError()
                        } else if (response.body()!!.code == "0102") {
                            // A body with any code other than "0000", "0002" or "0102" is reported
                            // through onFail.
                            onSendEmailVerifyCodeCallback?.onVerifyCodeExpired()
                        } else {
                            onSendEmailVerifyCodeCallback?.onFail()
                        }
                    } else {
                        // Retrofit returns a null body for non-2xx replies, so those replies end
                        // here.
                        onSendEmailVerifyCodeCallback?.onFail()
                    }
                }

                // Network and conversion exceptions arrive here and are reported without detail.
                override fun onFailure(call: Call<BaseResponses>, t: Throwable) {
                    onSendEmailVerifyCodeCallback?.onFail()
                }
            })
        }
    }
}
