/*
 * Only logs the outcome of the read report: the HTTP code with the body's success flag, or the
 * failure's throwable; nothing is retried or passed on.
 */
package com.lanlatix.cwwebsite.article

import com.lanlatix.cwwebsite.retrofit.BaseResponses
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * Logs the answer of the read report (members/content-viewed).
 */
class SentArticleReadCallback : Callback<BaseResponses> {

    override fun onResponse(call: Call<BaseResponses>, response: Response<BaseResponses>) {
        Timber.d("--> sentArticleRead code = ${response.code()}, success = ${response.body()?.success}")
    }

    override fun onFailure(call: Call<BaseResponses>, t: Throwable) {
        Timber.e(t)
    }
}
