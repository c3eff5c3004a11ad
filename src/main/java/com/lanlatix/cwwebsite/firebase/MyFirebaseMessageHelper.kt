/*
 * Stores and reads push-message values through the LocalDataManger singleton: article id, share
 * url, web url, push type, the TTS and purchase open flags, and the stored token. Each method
 * fetches LocalDataManger.getInstance(context) afresh and asserts it non-null with !!, so any call
 * throws if that returns null, and nothing is cached here. Setting a share url also overwrites the
 * article id with the url's last path segment, so an id given alongside a share url must be set
 * after it. clearFcmArticleInfo resets the four string values to empty, which the has* checks
 * treat as absent.
 */
package com.lanlatix.cwwebsite.firebase

import android.content.Context
import android.net.Uri

import com.lanlatix.cwwebsite.util.LocalDataManger

import timber.log.Timber

object MyFirebaseMessageHelper {
    const val FCM_ARTICLE_ID = "cwdaily_article_id"
    const val FCM_TTS_OPEN = "cwdaily_tts_open"
    const val FCM_PURCHASE_OPEN = "cwdaily_purchase_open"
    const val FCM_SHARE_URL = "share_url"
    const val FCM_ARTICLE_PUSH_TYPE = "article_push_type"


    fun getFcmToken(context: Context): String? {
        return LocalDataManger.getInstance(context)!!.fcmToken
    }

    /**
     * Returns true when at least one of article id, share url, web url or push type is stored
     * non-null and non-empty; the chain stops at the first hit.
     */
    fun hasFirebaseCloudMessage(context: Context): Boolean {
        var isHas = false
        if (LocalDataManger.getInstance(context)!!
                .fcmArticalId?.isEmpty() == false
        ) {
            isHas = true
        } else if (LocalDataManger.getInstance(context)!!
                .fcmShareUrl?.isEmpty() == false
        ) {
            isHas = true
        } else if (LocalDataManger.getInstance(context)!!
                .fcmWebUrl?.isEmpty() == false
        ) {
            isHas = true
        } else if (LocalDataManger.getInstance(context)!!
                .fcmArticlePushType?.isEmpty() == false
        ) {
            isHas = true
        }
        return isHas
    }

    fun hasWebUrl(context: Context): Boolean {
        var isHas = false
        // A null url counts as absent.
        if (LocalDataManger.getInstance(context)!!.fcmWebUrl?.isEmpty() == false) isHas = true
        return isHas
    }

    fun isArticleFromCw(context: Context): Boolean {
        var isArticleFromCw = false
        // Same as hasWebUrl: a null share url counts as absent.
        if (LocalDataManger.getInstance(context)!!.fcmShareUrl?.isEmpty() == false) isArticleFromCw = true
        return isArticleFromCw
    }

    fun setFcmArticleId(context: Context, value: String) {
        LocalDataManger.getInstance(context)!!.fcmArticalId = value
    }

    fun setArticlePushType(context: Context, value: String) {
        LocalDataManger.getInstance(context)!!.fcmArticlePushType = value
    }

    /**
     * Kotlin's toString on a null yields the text "null", so a stored null comes back as that
     * four-letter string, not as null or empty; getFcmShareUrl, getFcmWebUrl and
     * getArticlePushType behave the same.
     */
    fun getFcmArticleId(context: Context): String {
        return LocalDataManger.getInstance(context)!!.fcmArticalId.toString()
    }

    fun setFcmOpenTts(context: Context, value: Boolean) {
        LocalDataManger.getInstance(context)!!.setFcmOpenTts(value)
    }

    /**
     * The !! throws NullPointerException when the stored flag is null; getFcmOpenPurchase does the
     * same.
     */
    fun getFcmOpenTts(context: Context): Boolean {
        return LocalDataManger.getInstance(context)!!.fcmOpenTts!!
    }

    fun setFcmOpenPurchase(context: Context, value: Boolean) {
        LocalDataManger.getInstance(context)!!.setFcmOpenPurchase(value)
    }

    fun getFcmOpenPurchase(context: Context): Boolean {
        return LocalDataManger.getInstance(context)!!.fcmOpenPurchase!!
    }

    fun setFcmShareUrl(context: Context, value: String) {
        LocalDataManger.getInstance(context)!!.fcmShareUrl = value
        // The article id is the last path segment of the share url
        val url = Uri.parse(value).toString()
        // Splitting "a/b/123" on "/" gives [a, b, 123], so the id is 123; a url ending in "/"
        // gives an empty id, and an empty url gives [""] and so an empty id.
        val split = url.split("/")
        val cwId = split.last()
        Timber.d("--> url = $value, id = $cwId")
        // Runs after the url is stored, so it replaces any article id set earlier through
        // setFcmArticleId.
        setFcmArticleId(context, cwId)
    }

    fun getFcmShareUrl(context: Context): String {
        return LocalDataManger.getInstance(context)!!.fcmShareUrl.toString()
    }

    fun setFcmWebUrl(context: Context, value: String) {
        LocalDataManger.getInstance(context)!!.fcmWebUrl = value
    }

    fun getFcmWebUrl(context: Context): String {
        return LocalDataManger.getInstance(context)!!.fcmWebUrl.toString()
    }

    fun getArticlePushType(context: Context): String {
        return LocalDataManger.getInstance(context)!!.fcmArticlePushType.toString()
    }

    fun clearFcmArticleInfo(context: Context) {
        setFcmArticleId(context, "")
        // This step clears the article id a second time, since splitting "" yields one empty
        // segment; once all four are empty, hasFirebaseCloudMessage returns false.
        setFcmShareUrl(context, "")
        setFcmWebUrl(context, "")
        setArticlePushType(context, "")
    }
}
