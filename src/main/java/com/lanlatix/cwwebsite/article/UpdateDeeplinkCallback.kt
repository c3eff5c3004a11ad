package com.lanlatix.cwwebsite.article

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * Logs the answer of the Branch link update (the short link's data set to the shared article).
 */
class UpdateDeeplinkCallback : Callback<ResponseBody?> {

    override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
        // Only the status code is logged; a failed update is neither retried nor shown.
        Timber.d("--> updateDeeplink code = ${response.code()}")
    }

    override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
        Timber.e(t)
    }
}
