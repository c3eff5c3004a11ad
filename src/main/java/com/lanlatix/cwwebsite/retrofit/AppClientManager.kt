/*
 * Keeps one shared Retrofit for the daily-news API, built when the companion is first used, with
 * the host chosen from MyApplication.instance.dailyApiEnv: "develop" or anything else. Callers
 * should read client each time. updateBaseUrl swaps the instance, but ApiService proxies already
 * created from the old one keep its host.
 */
package com.lanlatix.cwwebsite.retrofit

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.lanlatix.cwwebsite.MyApplication
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import timber.log.Timber

class AppClientManager private constructor() {
    private val okHttpClient = ServerSetting.okHttpClient()

    companion object {
        private val manager = AppClientManager()
        val client: Retrofit
            get() = manager.retrofit

        // The callers' form client as a function.
        @JvmName("getClientFunction")
        fun getClient(): Retrofit = client

        // The rebuilt Retrofit uses a default Gson converter instead of the lenient one, plus a
        // fresh OkHttp client from ServerSetting.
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
     * Declared after okHttpClient, whose initializer must run first because this one reads it.
     */
    private var retrofit = run {
        val apiEnv = MyApplication.instance.dailyApiEnv
        val baseUrl = ServerSetting.baseUrl(when (apiEnv) {
            "develop" -> "https://dev-api.daily-news.example/"
            else -> "https://api.daily-news.example/"
        })
        Timber.d("baseUrl: $baseUrl")
        val gson: Gson = GsonBuilder().setLenient().create()
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(okHttpClient)
            .build()
    }
}
