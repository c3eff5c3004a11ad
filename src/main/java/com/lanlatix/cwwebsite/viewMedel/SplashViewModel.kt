/*
 * Gathers launch hints from three sources: notification extras on the intent, a Branch deep-link
 * session, and a query-string deep link. Each source stores its data through a helper object and
 * then raises its own ready flag. startInit reads all three sources; startLaunch must run after
 * it, because it creates the main-thread handler that waits 2 s and then polls every 100 ms for
 * the three flags. proceedToLaunch then picks one route in priority order and reports it through
 * OnLaunchRequestListener. stopLaunch drops any check still pending.
 */
package com.lanlatix.cwwebsite.viewMedel

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.ViewModel
import com.google.firebase.analytics.FirebaseAnalytics
import com.lanlatix.cwwebsite.minevel.MyMinevelHelper
import com.lanlatix.cwwebsite.branch.MyBranchHelper
import com.lanlatix.cwwebsite.firebase.MyFirebaseMessageHelper
import com.lanlatix.cwwebsite.util.LocalDataManger
import com.lanlatix.cwwebsite.util.Utility
import io.branch.referral.Branch
import org.json.JSONException
import timber.log.Timber

class SplashViewModel : ViewModel() {

    /**
     * Receives every navigation decision made here. Calls made while it is null are dropped, so
     * set it before startInit and startLaunch.
     */
    var onLaunchRequestListenr: OnLaunchRequestListener? = null

    /**
     * Gives Java callers an explicit setter under a distinct JVM name, because the public property
     * already generates a setter with the same name and signature.
     */
    @JvmName("setOnLaunchRequestListenrFunction")
    fun setOnLaunchRequestListenr(listener: OnLaunchRequestListener?) {
        onLaunchRequestListenr = listener
    }

    /**
     * Created only in startLaunch, so stopLaunch and checkAndLaunch depend on startLaunch having
     * run first; an unset lateinit throws.
     */
    private lateinit var handler: Handler

    private var localDataManger: LocalDataManger? = null
    private var branch: Branch? = null

    /**
     * Set only from the deep link's page parameter. proceedToLaunch forwards it and uses it to
     * decide which stored Minevel data to clear.
     */
    private var page: String = ""
    /**
     * Stays "1" unless the deep link carries an article_push_type parameter.
     */
    private var article_push_type: String = "1"

    /**
     * Each flag turns true once its source has been read; checkAndLaunch waits for all three
     * before choosing a screen.
     */
    var isBranchDataReady: Boolean = false
    var isMinevelDataReady: Boolean = false
    var isFCMDataReady: Boolean = false

    /**
     * Caps polling: 100 retries at 100 ms after the 2000 ms start gives about 12 s before
     * launching anyway.
     */
    private var retryCount = 0
    private val maxRetryCount = 100

    companion object {
        /**
         * Minimum time the splash stays up before the first readiness check.
         */
        const val UI_SUSPAEND_MIN_MS: Long = 2000L

        const val FIREBASE_EVENT_KEY_link = "link"
        const val FIREBASE_EVENT_NAME_OUTBOUND_LINK = "outbound_link"
    }

    /**
     * Notification extras are stored first, so getMinevelMessage can already see them and skip the
     * deep link when a push message is present.
     */
    fun startInit(activity: Activity, context: Context, intent: Intent) {

        getFcmMessage(context, intent)
        getBranchMessage(activity, context, intent)
        getMinevelMessage(context, intent)
    }

    /**
     * Posts the first readiness check after the minimum splash time; later checks reuse this
     * handler.
     */
    fun startLaunch(context: Context) {
        handler = Handler(Looper.getMainLooper())
        handler.postDelayed({ checkAndLaunch(context) }, UI_SUSPAEND_MIN_MS)
    }

    private fun getFcmMessage(context: Context, intent: Intent) {

        // With no extras the block is skipped, but the ready flag below is still set.
        intent.extras?.apply {

            Timber.d("SplashViewModel getFcmMessage -->")

            getString("share_url")?.apply {
                if (isNotEmpty()) {
                    Timber.d("---> getFcmMessage share_url = $this")

                    // Article links are stored as share URLs; anything else is stored as a web
                    // URL, which proceedToLaunch opens in the web view.
                    if (this.contains("magazine.example/article")) {
                        MyFirebaseMessageHelper.setFcmShareUrl(context, this)
                    } else {
                        MyFirebaseMessageHelper.setFcmWebUrl(context, this)
                    }

                    // Each non-empty share_url is also logged as an outbound_link analytics event,
                    // with the URL under the link key.
                    val bundleShareUrl = Bundle()
                    bundleShareUrl.putString(FIREBASE_EVENT_KEY_link, this)
                    FirebaseAnalytics.getInstance(context).logEvent(FIREBASE_EVENT_NAME_OUTBOUND_LINK, bundleShareUrl)
                }
            }

            getString("cwdaily_article_id")?.apply {
                if (isNotEmpty()) {
                    Timber.d("---> getFcmMessage cwdaily_article_id = $this")

                    MyFirebaseMessageHelper.setFcmArticleId(context, this)
                }
            }

            getString("article_push_type")?.apply {
                if (isNotEmpty()) {
                    Timber.d("---> getFcmMessage article_push_type = $this")

                    MyFirebaseMessageHelper.setArticlePushType(context, this)
                }
            }

            // Only the presence of the key matters here: even an empty value turns the flag on,
            // and the same holds for the purchase key below.
            getString("cwdaily_tts_open")?.apply {
                MyFirebaseMessageHelper.setFcmOpenTts(context, true)
            }

            getString("cwdaily_purchase_open")?.apply {
                MyFirebaseMessageHelper.setFcmOpenPurchase(context, true)
            }
        }

        isFCMDataReady = true
    }

    private fun getMinevelMessage(context: Context, intent: Intent) {

        localDataManger = LocalDataManger.getInstance(context)

        // The deep link is read only when no push or Branch message is already stored, so those
        // two sources take precedence.
        if (!MyFirebaseMessageHelper.hasFirebaseCloudMessage(context)
            && !MyBranchHelper.hasBranchMessage(context)
            && intent.data != null
        ) {


            val uri: Uri = intent.data!!
            // Without a page parameter nothing is stored, page stays empty and the ready flag is
            // still set.
            if (uri.getQueryParameter("page") != null) {

                page = uri.getQueryParameter("page")!!

                if (uri.getQueryParameter("article_push_type") != null) {
                    article_push_type = uri.getQueryParameter("article_push_type")!!
                    MyMinevelHelper.setMinevelPushType(context, article_push_type)
                }


                // Only links to the expected host go further; for other hosts only the push type
                // above may have been stored.
                if (uri.host != null && uri.host!! == "magazine.example") {
                    // Example: page=dailyarticle&article_id=42 stores article 42 with
                    // setMinevelFromCw(false), while page=cwarticle stores it with true.
                    if (page == "cwarticle") {

                        val article_id = uri.getQueryParameter("article_id")
                        if (article_id != null) MyMinevelHelper.setMinevelArticleId(context, article_id)
                        MyMinevelHelper.setMinevelFromCw(context, true)

                    } else if (page == "dailyarticle") {

                        val article_id = uri.getQueryParameter("article_id")
                        if (article_id != null) MyMinevelHelper.setMinevelArticleId(context, article_id)
                        MyMinevelHelper.setMinevelFromCw(context, false)
                    } else if (page == "ttslist") {

                        // The TTS page sets the push-notification TTS flag rather than a Minevel
                        // value.
                        MyFirebaseMessageHelper.setFcmOpenTts(context, true)

                    } else if (page == "internationalnews") {

                        MyMinevelHelper.setMinevelInterNationalNews(context, true)

                    } else if (page != "") {
                        // Any other non-empty page name is stored through setAppierrToActivity;
                        // proceedToLaunch keeps it, because it clears it only for article and
                        // international pages.
                        MyMinevelHelper.setAppierrToActivity(context, page)
                    } else {
                        onLaunchRequestListenr?.onLaunchMainRequest()
                    }
                }
            }


        }

        isMinevelDataReady = true
    }

    private fun getBranchMessage(activity: Activity, context: Context, intent: Intent) {
        // The session is re-initialised with the intent's URI. In the callback, the ready flag is
        // set first, so the splash stops waiting even when the link object is null or an error is
        // passed.
        Branch.sessionBuilder(activity).withCallback { universalObject, properties, e ->

            isBranchDataReady = true

            if (universalObject != null) {
                try {

                    // Fetched only so that a missing article_id throws JSONException, which skips
                    // all storage below.
                    universalObject.convertToJson().getString("article_id")

                    // optString returns an empty string for a missing key, so this default remains
                    // only if a JSONException is thrown.
                    var deeplinkFree: String = "false"

                    try {
                        deeplinkFree = universalObject.convertToJson().optString("deeplink_free")
                    } catch (je: JSONException) {

                        Timber.d("SplashViewModel getBranchMessage BRANCH_DEEPLINK_FREE JSONException e=${je.message}")
                    }

                    // Same pattern as above: an absent deeplink_campaign gives an empty string,
                    // not this default.
                    var campaign: String = "無"
                    try {
                        campaign = universalObject.convertToJson().optString("deeplink_campaign")
                    } catch (je: JSONException) {
                        Timber.d("SplashViewModel getBranchMessage BRANCH_CAMPAIGN JSONException e=${je.message}")
                    }
                    Timber.d("SplashViewModel getBranchMessage campaign=${campaign}")

                    // share_url and is_from_cwdb use getString, so if either is missing the outer
                    // catch is reached and nothing is stored.
                    MyBranchHelper.obtainBranchMessage(context,
                        universalObject.convertToJson().getString("article_id"),
                        universalObject.convertToJson().getString("share_url"),
                        universalObject.convertToJson().getString("is_from_cwdb"),
                        deeplinkFree,
                        campaign
                    )

                    Timber.d("---> getBranchMessage referringParams = $universalObject")

                    Timber.d("---> getBranchMessage article_id   = " + universalObject.convertToJson().getString("article_id"))
                    Timber.d("--->                  share_url    = " + universalObject.convertToJson().getString("share_url"))
                    Timber.d("--->                  is_from_cwdb = " + universalObject.convertToJson().getString("is_from_cwdb"))
                } catch (e: JSONException) {
                    // ignore
                }
            }

        }.withData(intent.data).reInit()
    }

    /**
     * Cancels the pending first check or any queued retry, so no navigation fires after the splash
     * is left.
     */
    fun stopLaunch() {
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Reads the login status from the CW_OPINION preferences, or 0 if unset; proceedToLaunch
     * treats 11 and 12 as an account to copy.
     */
    fun getLoginStatus(context: Context): Int {
        val user = context.getSharedPreferences("CW_OPINION", Context.MODE_PRIVATE)
        try {
            return user.getInt("LOGIN_STATUS", 0)
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }

    /**
     * commit writes synchronously, so the stored status is updated before the next step reads
     * anything.
     */
    fun setLoginStatus(context: Context, loginStatus: Int) {
        val user = context.getSharedPreferences("CW_OPINION", Context.MODE_PRIVATE)
        val userLocalData = user.edit()
        try {
            userLocalData.putInt("LOGIN_STATUS", loginStatus)
            userLocalData.commit()
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }

    /**
     * This reader and the three below return an empty string when the key is absent and wrap any
     * read failure in RuntimeException.
     */
    fun getUserUUid(context: Context): String? {
        val user = context.getSharedPreferences("CW_OPINION", Context.MODE_PRIVATE)
        return try {
            user.getString("KEY_USERMEMBER_UUID", "")
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }

    fun getFbUserName(context: Context): String? {
        val user = context.getSharedPreferences("CW_OPINION", Context.MODE_PRIVATE)
        return try {
            user.getString("FB_USER_NAME", "")
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }

    fun getUserAccessToken(context: Context): String? {
        val user = context.getSharedPreferences("CW_OPINION", Context.MODE_PRIVATE)
        return try {
            user.getString("KEY_USER_ACCESSTOKEN", "")
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }

    fun getExpiresDate(context: Context): String? {
        val user = context.getSharedPreferences("CW_OPINION", Context.MODE_PRIVATE)
        return try {
            user.getString("EXPIRES_DATE", "")
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }

    /**
     * The upgrade state is computed before the member check because computing it also records the
     * current version. Example: on first install a non-member gets initial and is sent to the
     * welcome screen, while a paying member goes to main.
     */
    fun doNeedToGoWelcomePageCheck(context: Context) {

        val appUpgradeState = getAppUpgradeState(context)

        if (!isNeedToGoWelcomePage(context)) {

            onLaunchRequestListenr?.onLaunchMainRequest()

        } else if (appUpgradeState === AppUpgradeState.default) {

            onLaunchRequestListenr?.onLaunchMainRequest()

        } else if (appUpgradeState === AppUpgradeState.initial) {

            onLaunchRequestListenr?.onLaunchWelcomeRequest()

        } else {
            onLaunchRequestListenr?.onLaunchWelcomeRequestAppUpgraded()
        }
    }

    /**
     * Only a confirmed paying member skips the welcome page; a null manager or a null flag counts
     * as not paying.
     */
    fun isNeedToGoWelcomePage(context: Context): Boolean {
        val localDataManger = LocalDataManger.getInstance(context)
        return !(localDataManger?.isPayMember ?: false)
    }

    /**
     * Compares the stored version with the one written below and overwrites it. As a result,
     * initial or upgraded is returned only on the first launch after an install or version change.
     */
    fun getAppUpgradeState(context: Context): AppUpgradeState {
        val localDataManger = LocalDataManger.getInstance(context)!!
        val localVersion = localDataManger.appVersion
        val isOldMember = localDataManger.isPayMember
        Timber.d("SplashViewModel localVersion=$localVersion")

        // 初次安裝則紀錄版號
        if (localVersion == "") {
            localDataManger.appVersion = "5.9.5"
            return AppUpgradeState.initial
        }

        // 升級後第一次登入
        if (localVersion != "5.9.5") {
            localDataManger.appVersion = "5.9.5"
            // A paying member who upgrades gets default, which leads straight to the main screen.
            return if (isOldMember == true) {
                AppUpgradeState.default
            } else {
                AppUpgradeState.upgraded
            }
        }

        // 版號未變更
        return AppUpgradeState.default
    }

    /**
     * Re-posts itself every 100 ms until all three flags are set or the retry cap is reached; both
     * outcomes end in proceedToLaunch.
     */
    private fun checkAndLaunch(context: Context) {
        if (isBranchDataReady && isMinevelDataReady && isFCMDataReady) {
            proceedToLaunch(context)
        } else if (retryCount < maxRetryCount) {
            retryCount++
            handler.postDelayed({ checkAndLaunch(context) }, 100)
        } else {
            // Timeout after waiting for completion
            Timber.e("Initialization timeout. Proceeding with default launch.")
            proceedToLaunch(context)
        }
    }

    /**
     * Takes the first matching route: copied login, push message for a returning user, Branch
     * message, Minevel data, and otherwise the welcome check.
     */
    private fun proceedToLaunch(context: Context) {

        val localDataManger = LocalDataManger.getInstance(context)

        // Status 11 or 12 copies the stored account into LocalDataManger and resets the status to
        // 0, so the copy happens on only one launch.
        if (getLoginStatus(context).toString() == "11" || getLoginStatus(context).toString() == "12") {

            try {
                localDataManger!!.isNotNewInstallUser = true
                localDataManger.isLogin = true
                localDataManger.setUuid(getUserUUid(context))
                setLoginStatus(context, 0)
                localDataManger.setName(getFbUserName(context))
                localDataManger.setApiAccessToken(getUserAccessToken(context))
                // If any step here throws, the catch replaces the copied fields with a logged-out,
                // non-paying state before running the same welcome check.
                val expires = getExpiresDate(context)!!
                // Membership comes from the stored expiry string, passed to
                // Utility.oldailyIsBiggerToday.
                val isMember = Utility.oldailyIsBiggerToday(expires)
                localDataManger.isPayMember = isMember
                doNeedToGoWelcomePageCheck(context)
            } catch (e: Exception) {
                localDataManger!!.isNotNewInstallUser = true
                localDataManger.isLogin = false
                localDataManger.setUuid("")
                localDataManger.setName("")
                localDataManger.setApiAccessToken("")
                localDataManger.isPayMember = false
                doNeedToGoWelcomePageCheck(context)
            }

        } else if (localDataManger!!.isNotNewInstallUser!! && MyFirebaseMessageHelper.hasFirebaseCloudMessage(context)) {

            // Push routes apply only to returning users. A web URL opens the web view and then
            // clears the stored push article info, TTS goes to main, and anything else opens the
            // article.
            if (MyFirebaseMessageHelper.hasWebUrl(context)) {

                onLaunchRequestListenr?.onLaunchWebViewRequest(MyFirebaseMessageHelper.getFcmWebUrl(context))

                MyFirebaseMessageHelper.clearFcmArticleInfo(context)

            } else if (MyFirebaseMessageHelper.getFcmOpenTts(context)) {

                onLaunchRequestListenr?.onLaunchMainRequest()

            } else {
                onLaunchRequestListenr?.onLaunchArticleRequest()
            }
        } else if (MyBranchHelper.hasBranchMessage(context)) {

            // A Branch link still goes through the welcome check first.
            doNeedToGoWelcomePageCheck(context)

        } else if (MyMinevelHelper.getMinevelInterNationalNews(context) ||
            MyMinevelHelper.hasMinevelMessage(context) ||
            MyMinevelHelper.getMinevelToActivity(context)
        ) {

            // Article and international pages clear the stored page name, and other pages clear
            // the stored article info; for example, page=ttslist does not contain "article", so
            // its article info is cleared.
            if (page.contains("article") || page == "internationalnews") {
                MyMinevelHelper.setAppierrToActivity(context, "")
            } else {
                // main
                MyMinevelHelper.clearMinevelArticleInfo(context)
            }

            // The listener receives the raw page and the push type, which is "1" unless the link
            // supplied one.
            onLaunchRequestListenr?.onLaunchMinevelRequest(page, article_push_type)

        } else if (localDataManger.isNotNewInstallUser!!) {
            // Both remaining cases end in the welcome check, which chooses between the main and
            // welcome screens.
            doNeedToGoWelcomePageCheck(context)
        } else {
            doNeedToGoWelcomePageCheck(context)
        }
    }
}
