package com.lanlatix.cwwebsite.retrofit

import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient

/**
 * The one address setting of the API clients: the system property cwwebsite.server, a base address
 * such as "http://127.0.0.1:8080/". Unset, the code's addresses stand (the production or develop
 * base, the Google Form addresses). Set, the base addresses are that value, and requests to
 * absolute addresses (the two forms, Branch) go to the same host with their paths kept; tests and
 * the start command set it to the local API server of stubs/server.
 */
object ServerSetting {
    const val PROPERTY = "cwwebsite.server"

    /**
     * Read on every call, so the property must be set before the Retrofit client is built.
     */
    fun baseUrl(codeBaseUrl: String): String = System.getProperty(PROPERTY) ?: codeBaseUrl

    fun okHttpClient(): OkHttpClient {
        // When the property is unset, the client is plain and no request is rewritten.
        val server = System.getProperty(PROPERTY)?.toHttpUrl() ?: return OkHttpClient()
        return OkHttpClient.Builder().addInterceptor { chain ->
            val request = chain.request()
            val url = request.url.newBuilder().scheme(server.scheme).host(server.host).port(server.port).build()
            chain.proceed(request.newBuilder().url(url).build())
        }.build()
    }
}
