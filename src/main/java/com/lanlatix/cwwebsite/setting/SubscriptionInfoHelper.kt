/*
 * Turns the subscription values stored in LocalDataManger into display text for a settings screen:
 * an expiry date, a renewal-mode label, the platform the subscription came from and a note for
 * that platform. Each public method fetches the LocalDataManger instance and falls back to an
 * empty string, or false, when the instance is missing or the stored code is not recognised. The
 * three platform-based methods all go through getPlatform, so they always agree on which platform
 * is meant. Dates are read with one pattern and written back with another.
 */
package com.lanlatix.cwwebsite.setting

import android.content.Context
import com.lanlatix.cwwebsite.R
import com.lanlatix.cwwebsite.util.LocalDataManger
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object SubscriptionInfoHelper {
    /**
     * Incoming end dates must match yyyy/MM/dd; they are re-emitted as yyyy年MM月dd日 followed by the
     * expiry suffix string.
     */
    private val apiDateFormat = SimpleDateFormat("yyyy/MM/dd", Locale.TAIWAN)
    private val displayDateFormat = SimpleDateFormat("yyyy年MM月dd日", Locale.TAIWAN)
    private const val PLATFORM_APP_STORE = "1"
    private const val PLATFORM_GOOGLE_PLAY = "2"
    private const val PLATFORM_WEB = "3"
    private const val PLATFORM_UNKNOWN = "4"
    private const val PLATFORM_OUTER_WEB = "5"
    private const val PLATFORM_TAIWAN_MOBILE = "6"
    private const val PLATFORM_CHUNGHWA = "7"

    fun getExpiryText(context: Context): String {
        val manger = LocalDataManger.getInstance(context) ?: return ""
        // A missing or unparseable end date yields an empty string rather than the suffix alone.
        val endDate = parseDate(manger.dEndDtae) ?: return ""
        return displayDateFormat.format(endDate) + context.getString(R.string.text_subscription_expiry_append)
    }

    fun getRenewText(context: Context): String {
        val manger = LocalDataManger.getInstance(context) ?: return ""
        // Codes "1" and "3" give the not-auto label and "2" and "4" the auto label; null or any
        // other value gives an empty string.
        return when (manger.dailySubscribe) {
            "1", "3" -> context.getString(R.string.text_subscription_renew_not_auto)
            "2", "4" -> context.getString(R.string.text_subscription_renew_auto)
            else -> ""
        }
    }

    fun getSubscribeFromText(context: Context): String {
        return when (getPlatform(context)) {
            // Unknown is labelled as web here; outer web keeps its own label, which getPlatform
            // only passes through when it comes from the daily platform.
            PLATFORM_WEB, PLATFORM_UNKNOWN -> context.getString(R.string.text_subscription_from_web)
            PLATFORM_APP_STORE -> context.getString(R.string.text_subscription_from_app_store)
            PLATFORM_GOOGLE_PLAY -> context.getString(R.string.text_subscription_from_google_play)
            PLATFORM_TAIWAN_MOBILE -> context.getString(R.string.text_subscription_from_taiwan_mobile)
            PLATFORM_CHUNGHWA -> context.getString(R.string.text_subscription_from_chunghwa)
            PLATFORM_OUTER_WEB -> context.getString(R.string.text_subscription_from_outer_web)
            else -> ""
        }
    }

    fun getSubscribeNoteText(context: Context): CharSequence {
        return when (getPlatform(context)) {
            // Unlike the label above, outer web shares the web note.
            PLATFORM_WEB, PLATFORM_UNKNOWN, PLATFORM_OUTER_WEB ->
                context.getText(R.string.text_subscription_note_web)
            PLATFORM_APP_STORE ->
                context.getText(R.string.text_subscription_note_app_store)
            PLATFORM_GOOGLE_PLAY ->
                context.getText(R.string.text_subscription_note_google_play)
            PLATFORM_TAIWAN_MOBILE ->
                context.getText(R.string.text_subscription_note_taiwan_mobile)
            PLATFORM_CHUNGHWA ->
                context.getText(R.string.text_subscription_note_chunghwa)
            else -> ""
        }
    }

    fun isChunghwaPlatform(context: Context): Boolean {
        return getPlatform(context) == PLATFORM_CHUNGHWA
    }

    // A known daily platform wins; otherwise the member platform is used, with unknown and outer web mapped to web.
    private fun getPlatform(context: Context): String {
        val manger = LocalDataManger.getInstance(context) ?: return ""
        val daily = manger.dailyMemberPlatform ?: ""
        // Example: daily "4" with member "5" falls through and returns "3"; daily "" with member
        // "" returns ""; daily "4" with member "" returns "4", which callers then treat as web.
        if (daily != PLATFORM_UNKNOWN && daily.isNotEmpty()) return daily
        return when (val member = manger.memberPlatform ?: "") {
            "" -> daily
            PLATFORM_UNKNOWN, PLATFORM_OUTER_WEB -> PLATFORM_WEB
            else -> member
        }
    }

    private fun parseDate(date: String?): Date? {
        if (date.isNullOrEmpty()) return null
        // runCatching turns a parse exception into null, so callers only have to handle null.
        return runCatching { apiDateFormat.parse(date) }.getOrNull()
    }
}
