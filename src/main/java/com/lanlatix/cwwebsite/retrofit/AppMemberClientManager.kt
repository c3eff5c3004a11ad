/*
 * Holds a second shared Retrofit set up like AppClientManager, with the same host choice from
 * dailyApiEnv and the same ServerSetting client. Its updateBaseUrl replaces the instance for later
 * reads of client. Its converter uses a default, non-lenient Gson, both at construction and after
 * updateBaseUrl.
 */
package com.lanlatix.cwwebsite.retrofit

import com.lanlatix.cwwebsite.MyApplication
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import timber.log.Timber

class AppMemberClientManager private constructor() {
    private val okHttpClient = ServerSetting.okHttpClient()

    companion object {
        private val manager = AppMemberClientManager()
        val client: Retrofit
            get() = manager.retrofit

        // The callers' form client as a function.
        @JvmName("getClientFunction")
        fun getClient(): Retrofit = client

        // Proxies created from the previous instance keep the old host; only later calls through
        // client see the new one.
        fun updateBaseUrl(apiEnv: String) {
            val baseUrl = ServerSetting.baseUrl(when (apiEnv) {
                "develop" -> "https://dev-api.daily-news.example/"
                else -> "https://api.daily-news.example/"
            })
            manager.retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(ServerSetting.okHttpClient())
                .build()
        }
    }

    /**
     * Relies on okHttpClient above being initialized first, since property initializers run in
     * declaration order.
     */
    private var retrofit = run {
        val apiEnv = MyApplication.instance.dailyApiEnv
        val baseUrl = ServerSetting.baseUrl(when (apiEnv) {
            "develop" -> "https://dev-api.daily-news.example/"
            else -> "https://api.daily-news.example/"
        })
        Timber.d("baseUrl: $baseUrl")
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build()
    }
}
