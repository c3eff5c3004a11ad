/*
 * Fetches in-app message JSON for a user from the configured user server and caches each response
 * under a key derived from the full request URL. fetchInAppMessages builds the query URL and then,
 * while holding one mutex, either returns a cached object or runs the HTTP call on the executor,
 * writes the result back to the cache and reports the elapsed time. getCachedInAppMessages uses
 * the same URL and key scheme for a synchronous lookup that only reads the cache. Any exception
 * from reading, fetching or caching inside fetchInAppMessages is returned as FetchResult.Failure
 * rather than thrown.
 */
package com.minevel.aiqua.sdk.repo

import android.net.Uri
import com.minevel.aiqua.sdk.HttpClient
import com.minevel.aiqua.sdk.JsonResponseParser
import com.minevel.aiqua.sdk.SdkUtils
import com.minevel.aiqua.sdk.model.FetchResult
import com.minevel.common.CacheStorage
import java.net.URL
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import kotlin.coroutines.Continuation
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal class InAppRepository(
    private val userServerUrl: String,
    private val cacheStorage: CacheStorage,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val httpClient: HttpClient = HttpClient(),
    private val executor: Executor = Executors.newSingleThreadExecutor(),
) {
    /**
     * Makes the cache check, network fetch and cache write run one caller at a time, so concurrent
     * callers wait for one another. The lock stays held while the fetch is suspended on the
     * executor.
     */
    private val mutex = Mutex()

    suspend fun fetchInAppMessages(
        appId: String,
        userId: String,
        isNotificationEnabled: Boolean,
        isExit: Boolean,
        isFirstInAppTime: Boolean,
        isCacheMiss: Boolean,
    ): FetchResult<JSONObject> {
        return withContext(dispatcher) {
            val url = buildUrl(appId, userId, isNotificationEnabled, isExit, isFirstInAppTime)

            mutex.withLock {
                try {
                    // When isCacheMiss is true the cache is skipped and a fresh fetch always
                    // happens. A cache hit returns Success without an elapsed time.
                    if (!isCacheMiss) {
                        val cached = readCache(url)
                        if (cached != null) return@withContext FetchResult.Success(cached)
                    }

                    val startTime = System.currentTimeMillis()

                    // Suspends until FetchTask resumes the continuation; a failure there is
                    // rethrown here and turned into Failure by the catch below. The measured time
                    // includes any wait in the executor queue.
                    val json = fetchJsonInBackground(url)
                    val elapsedTime = System.currentTimeMillis() - startTime

                    writeCache(url, json)
                    FetchResult.Success(json, elapsedTime)
                } catch (e: Exception) {
                    FetchResult.Failure(e)
                }
            }
        }
    }

    fun getCachedInAppMessages(
        appId: String,
        userId: String,
        isNotificationEnabled: Boolean,
        isExit: Boolean,
        isFirstInAppTime: Boolean,
    ): FetchResult<JSONObject>? {
        val url = buildUrl(appId, userId, isNotificationEnabled, isExit, isFirstInAppTime)
        // Passes isCacheMiss = true to the storage, unlike the false used by fetchInAppMessages. A
        // null from storage gives a null result, not a Failure.
        val cached = readCache(url, isCacheMiss = true)
            ?: return null
        return FetchResult.Success(cached)
    }

    private fun buildUrl(
        appId: String,
        userId: String,
        isNotificationEnabled: Boolean,
        isExit: Boolean,
        isFirstInAppTime: Boolean,
    ): URL {

        val baseUri = Uri.parse(userServerUrl).buildUpon()
            .appendQueryParameter("device", "android")
            .appendQueryParameter("appId", appId)
            .appendQueryParameter("userId", userId)
            .appendQueryParameter("inapp", "1")
            .appendQueryParameter("pushNotifications", if (isNotificationEnabled) "1" else "0")

        // exitPush is left out rather than sent as 0 when false, so exit and non-exit requests
        // have different URLs and therefore different cache keys.
        if (isExit) {
            baseUri.appendQueryParameter("exitPush", "1")
        }

        baseUri.appendQueryParameter("firstTime", if (isFirstInAppTime) "1" else "0")

        return URL(baseUri.toString())
    }

    private suspend fun fetchJsonInBackground(url: URL): JSONObject {
        return suspendCoroutine { continuation ->
            executor.execute(FetchTask(continuation, this, url))
        }
    }

    /**
     * Holds the repository only to reach its private httpClient. Each run creates a new parser and
     * resumes the continuation with either the JSON or the caught exception.
     */
    private class FetchTask(
        private val continuation: Continuation<JSONObject>,
        private val repository: InAppRepository,
        private val url: URL
    ) : Runnable {
        override fun run() {
            try {
                val parser = JsonResponseParser()
                val json = repository.httpClient.fetch(url, parser)
                continuation.resumeWith(Result.success(json))
            } catch (e: Exception) {
                continuation.resumeWith(Result.failure(e))
            }
        }
    }

    /**
     * Keeps only the first 8 characters of the SHA-256 hash of the whole URL. Different parameter
     * combinations give different URLs and, unless those prefixes collide, different keys.
     */
    private fun cacheKey(url: URL): String {
        val hash = SdkUtils.sha256hash(url.toString())
        return "in_app_" + hash.take(8)
    }

    private fun readCache(url: URL, isCacheMiss: Boolean = false): JSONObject? {
        return cacheStorage.getJSONObject(cacheKey(url), null, isCacheMiss)
    }

    private fun writeCache(url: URL, json: JSONObject) {
        cacheStorage.putJSONObject(cacheKey(url), json, 300)
    }

}
