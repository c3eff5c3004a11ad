/*
 * Base activity that styles the status bar, checks for a forced app update and decides which
 * promotional screen to launch each time a page resumes. onCreate stores a LocalDataManger in a
 * shared companion field and sets status bar colour and icon contrast from the DarkModeManager
 * mode. onResume then starts an asynchronous version check and reads the full-screen ad settings,
 * dates and counters from that field. It launches either FullScreenAdActivity or
 * SubscriptionCoverActivity, and records the date so the same screen is held back for a number of
 * days. The rest of the class offers Firebase Analytics helpers and window-inset padding that
 * subclasses can switch on or off.
 */
package com.lanlatix.cwwebsite.base

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.afollestad.materialdialogs.MaterialDialog
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson
import com.lanlatix.cwwebsite.R
import com.lanlatix.cwwebsite.main.data.ForceUpdateData
import com.lanlatix.cwwebsite.main.data.ForceUpdateResponses
import com.lanlatix.cwwebsite.main.data.FullScreenAdData
import com.lanlatix.cwwebsite.purchases.SubscriptionCoverActivity
import com.lanlatix.cwwebsite.retrofit.ApiService
import com.lanlatix.cwwebsite.retrofit.AppClientManager
import com.lanlatix.cwwebsite.ui.FullScreenAdActivity
import com.lanlatix.cwwebsite.util.LocalDataManger
import com.lanlatix.cwwebsite.util.Utility
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * Subclasses choose their behaviour by overriding getIsFullScreenAdPageNeedShow, getIsOnboarding,
 * shouldApplySystemInsets and the HashMap overload of sendFirebaseEvent.
 */
open class BaseActivity : AppCompatActivity() {

    companion object {
        private const val TAG = "BaseActivity"

        /**
         * One field shared by every instance, reassigned by each onCreate; onResume dereferences
         * it with !!, so it depends on onCreate having run first.
         */
        private var localDataManger: LocalDataManger? = null

        /**
         * Calls the instance method, so any subclass override is what gets returned.
         */
        fun getIsOnboarding(instance: BaseActivity): Boolean {
            return instance.getIsOnboarding()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must be set before onResume, which reads ad and subscription state through this field.
        localDataManger = LocalDataManger.getInstance(this)

        val className = javaClass.simpleName

        Timber.d(" --> $className")

        // The colour is resolved against the current theme, so a night-qualified resource can
        // apply.
        window.statusBarColor = this.resources.getColor(R.color.article_toolbar_color, this.theme)

        val decorView = window.decorView

        // Modes 0 and 1 use dark status bar icons, mode 2 clears that flag
        DarkModeManager.getInstance(this).apply {
            checkModeState {
                // Any mode value other than 0, 1 or 2 leaves the system UI flags as they were.
                when (it) {
                    0, 1 -> {
                        decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    }
                    2 -> {
                        decorView.systemUiVisibility = decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        Timber.d(" --> ${javaClass.simpleName}")

        // Used only for the log line below.
        val today = SimpleDateFormat("yyyyMMdd").format(Date())
        Timber.d("BaseActivity today=$today")

        // The request is asynchronous, so the ad and subscription checks below run without waiting
        // for it; the check repeats on every resume.
        getAppVersion()

        // The stored value must not be null, because !! throws; an empty string means no ad is
        // configured, and fullScreenAdData becomes null.
        val fullScreenAdDataStr = localDataManger!!.getFullScreenAdData()!!
        val fullScreenAdData: FullScreenAdData? = if (fullScreenAdDataStr.isEmpty()) {
            null
        } else {
            Gson().fromJson(localDataManger!!.getFullScreenAdData(), FullScreenAdData::class.java)
        }

        val lastShowFullScreenAdDate = localDataManger!!.getFullScreenAdDate()
        Timber.d("fullScreenAd lastShowFullScreenAdDate = $lastShowFullScreenAdDate")

        // No stored date means the ad has never been shown, so it is eligible; with a date but no
        // ad data, or a date that fails to parse, it is not. Example: shown on day D with
        // frequency 3, parse gives midnight of D, plus 3 days is midnight of D+3, and now is after
        // that from D+3 onward.
        val isShowFullScreenAd = if (lastShowFullScreenAdDate!!.isNotEmpty()) {
            if (fullScreenAdData != null) {
                val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                try {
                    val lastShowDate = sdf.parse(lastShowFullScreenAdDate)
                    val calendar = Calendar.getInstance()
                    calendar.time = lastShowDate
                    calendar.add(Calendar.DAY_OF_MONTH, fullScreenAdData.frequency)
                    val nextShowDate = calendar.time

                    // 比較上次顯示日期是否已超過天數
                    Calendar.getInstance().time.after(nextShowDate)
                } catch (e: ParseException) {
                    e.printStackTrace()
                    false
                }
            } else {
                false
            }
        } else {
            true
        }

        // The count rises by one per display: null→1→2→3→4, and only 4 exceeds 3, so at most four
        // displays pass this check; nothing here resets the count.
        val isOverCountLimit = if (localDataManger!!.getFullScreenAdCount() != null) {
            val fullScreenAdCount = localDataManger!!.getFullScreenAdCount()
            if (fullScreenAdCount!! > 3) {
                true
            } else {
                false
            }
        } else {
            false
        }

        Timber.d("fullScreenAd IsFullScreenAdPage = ${getIsFullScreenAdPageNeedShow()}, isShowFullScreenAd = $isShowFullScreenAd, " +
                "fullScreenAdData = $fullScreenAdData, isOverCountLimit = $isOverCountLimit")

        // All five conditions must hold; when the ad is launched, the subscription cover is not
        // considered on the same resume.
        if (getIsFullScreenAdPageNeedShow() && fullScreenAdData != null && fullScreenAdData.isActive && isShowFullScreenAd && !isOverCountLimit) {
            Timber.d("This is FullScreenAdPage, skip subscription cover check.")

            val i = Intent(this, FullScreenAdActivity::class.java)
            val bundle = Bundle()
            // putSerializable requires FullScreenAdData to be Serializable; FullScreenAdActivity
            // reads it under the same key.
            bundle.putSerializable("fullScreenAdData", fullScreenAdData)
            i.putExtras(bundle)
            startActivity(i)

            // Written in the same yyyy-MM-dd pattern that the frequency check parses, so the next
            // resume can compare against it.
            val todayDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
            localDataManger!!.setFullScreenAdDate(todayDate)

            if (localDataManger!!.getFullScreenAdCount() != null) {
                val fullScreenAdCount = localDataManger!!.getFullScreenAdCount()
                localDataManger!!.setFullScreenAdCount(fullScreenAdCount!! + 1)
            } else {
                localDataManger!!.setFullScreenAdCount(1)
            }

        } else if (!getIsOnboarding()) {
            // Paying members never see the cover; a null stored flag throws because of !!.
            val isPayMember = localDataManger!!.isPayMember()!!
            if (!isPayMember) {
                val subscribeCoverDate = localDataManger!!.getSubscribeCoverDate().toString()
                // An empty date means the cover was never shown, so it is shown now and today is
                // recorded.
                if (subscribeCoverDate.isEmpty()) {
                    startActivity(Intent(this, SubscriptionCoverActivity::class.java))
                    val todayDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
                    localDataManger!!.setSubscribeCoverDate(todayDate)
                } else {
                    val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                    try {
                        val lastShowDate = sdf.parse(subscribeCoverDate)

                        val calendar = Calendar.getInstance()
                        calendar.time = lastShowDate
                        // Fixed 7-day gap: shown on day D, it becomes due again from D+7 onward,
                        // by the same midnight arithmetic as the ad frequency.
                        calendar.add(Calendar.DAY_OF_MONTH, 7)

                        val nextShowDate = calendar.time

                        if (Calendar.getInstance().time.after(nextShowDate)) {
                            startActivity(Intent(this, SubscriptionCoverActivity::class.java))
                            val todayDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
                            localDataManger!!.setSubscribeCoverDate(todayDate)
                        }
                    } catch (e: ParseException) {
                        // An unparseable date is only printed, so no cover is shown and the stored
                        // date stays as it is.
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Asks the server for the minimum Android version. Network failures go to Utility.apiError,
     * and a successful body is compared with the installed version; a mismatch opens the blocking
     * update dialog.
     */
    fun getAppVersion() {
        Timber.d("${javaClass.simpleName} getAppVersion+")
        AppClientManager.getClient().create(ApiService::class.java).getAppVersionForUpdate().enqueue(object: Callback<ForceUpdateResponses> {

            override fun onFailure(call: Call<ForceUpdateResponses>, t: Throwable) {
                Utility.apiError(t, this@BaseActivity)
            }

            override fun onResponse(call: Call<ForceUpdateResponses>, response: Response<ForceUpdateResponses>) {
                if (response.body() != null && response.body()!!.success) {
                    // Requires a non-null items list with at least one entry and a non-null
                    // android field, since !! and index 0 are used.
                    val items: List<ForceUpdateData> = response.body()!!.items!!
                    val forceUpdateVersion = items[0].android
                    Timber.d("${javaClass.simpleName} apiVersion=$forceUpdateVersion")

                    if (isNeedForceUpdate(forceUpdateVersion!!)) {
                        Timber.d("${javaClass.simpleName} isNeedForceUpdate = true")
                        showForceUpdateDialog()
                    }
                }
            }
        })

    }

    /**
     * Same update check, with the required version read from the Firebase Remote Config key
     * appVersion instead of the REST API.
     */
    fun getRemoteConfigAppVersion() {
        val mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

        mFirebaseRemoteConfig.apply {
            val configSettings = FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(0)
                .build()
            setConfigSettingsAsync(configSettings)
            fetchAndActivate()
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        Timber.d("${this@BaseActivity.javaClass.simpleName} Config params updated: ${task.result}")
                        val forceUpdateVersion = getString("appVersion")
                        Timber.d("${this@BaseActivity.javaClass.simpleName} forceUpdateVersion: $forceUpdateVersion")

                        if (isNeedForceUpdate(forceUpdateVersion)) {
                            Timber.d("${this@BaseActivity.javaClass.simpleName} isNeedForceUpdate = true")
                            showForceUpdateDialog()
                        }
                    }
                }
        }
    }

    /**
     * Compares major, minor and patch numbers in order. Both strings need at least three
     * dot-separated integer parts, or toInt/indexing throws; any fourth part is ignored. Example:
     * app 2.3.9 against remote 2.4.0 has equal majors and minor 4 > 3, so the result is true;
     * remote 2.3.9 gives false.
     */
    fun isNeedForceUpdate(remoteVersion: String): Boolean {
        val appVersion = Utility.getVersion(this@BaseActivity)!!
        val appVer: List<String> = appVersion.split("\\.".toRegex())
        val appVerMain = appVer[0].toInt()
        val appVerMinor = appVer[1].toInt()
        val appVerFine = appVer[2].toInt()

        val forceUpdateVer: List<String> = remoteVersion.split("\\.".toRegex())
        val forceUpdateMain = forceUpdateVer[0].toInt()
        val forceUpdateMinor = forceUpdateVer[1].toInt()
        val forceUpdateFine = forceUpdateVer[2].toInt()

        return if (forceUpdateMain > appVerMain) {
            // && binds tighter than ||, so each alternative is a complete "equal so far, then
            // greater" test.
            true
        } else forceUpdateMain == appVerMain && forceUpdateMinor > appVerMinor || forceUpdateMain == appVerMain && forceUpdateMinor == appVerMinor && forceUpdateFine > appVerFine
    }

    /**
     * Exceptions from building or showing the dialog are logged and dropped, so the network or
     * Remote Config callback does not crash.
     */
    fun showForceUpdateDialog() {
        try {
            showUpdateDialog()
        } catch (e: Exception) {
            Timber.d("${javaClass.simpleName} e=${e.message}")
        }
    }

    /**
     * Not cancelable, and its only button opens the store page. Dismissing it does not change any
     * stored state, so the next onResume version check shows it again while the app is still
     * older.
     */
    fun showUpdateDialog() {
        val dialog = MaterialDialog(this).apply {
            title(R.string.updateVersion)
            message(R.string.goGooglePlay)
            negativeButton(R.string.confirm) {
                val webpage: Uri = Uri.parse("https://play.google.com/store/apps/details?id=com.lanlatix.cwwebsite")
                val intent = Intent(Intent.ACTION_VIEW, webpage)
                this@BaseActivity.startActivity(intent)
                this.dismiss()
            }
            cancelable(false)
        }

        dialog.show()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Paired with the " --> " log in onCreate to trace each activity's lifecycle.
        val className = javaClass.simpleName

        Timber.d("<-- $className")
    }

    /**
     * Default false; a page overrides this to become the place where the full-screen ad can be
     * launched.
     */
    open fun getIsFullScreenAdPageNeedShow(): Boolean {
        return false
    }

    /**
     * Default true, which skips the subscription cover; pages where the cover may appear override
     * this to return false.
     */
    open fun getIsOnboarding(): Boolean {
        return true
    }

    protected fun sendFirebaseEvent(eventName: String) {
        val bundle = Bundle()
        // Logs the event with an empty parameter bundle.
        FirebaseAnalytics.getInstance(this).logEvent(eventName, bundle)
    }

    protected fun sendFirebaseEvent(eventName: String, key1: String, value1: String, key2: String, value2: String, key3: String, value3: String) {
        // If two keys are equal, the later putString replaces the earlier value, so fewer
        // parameters are sent.
        val bundle = Bundle()
        bundle.putString(key1, value1)
        bundle.putString(key2, value2)
        bundle.putString(key3, value3)
        FirebaseAnalytics.getInstance(this).logEvent(eventName, bundle)
    }

    protected fun sendFirebaseEvent(eventName: String, key1: String, value1: String, key2: String, value2: String, key3: String, value3: String, key4: String, value4: String) {
        val bundle = Bundle()
        bundle.putString(key1, value1)
        bundle.putString(key2, value2)
        bundle.putString(key3, value3)
        bundle.putString(key4, value4)
        FirebaseAnalytics.getInstance(this).logEvent(eventName, bundle)
    }

    protected fun sendFirebaseEvent(eventName: String, key1: String, value1: String, key2: String, value2: String,
                                    key3: String, value3: String, key4: String, value4: String,
                                    key5: String, value5: String, key6: String, value6: String,
                                    key7: String, value7: String) {
        // Same as the smaller overloads; each key becomes one string parameter, and duplicate keys
        // keep only the last value.
        val bundle = Bundle()
        bundle.putString(key1, value1)
        bundle.putString(key2, value2)
        bundle.putString(key3, value3)
        bundle.putString(key4, value4)
        bundle.putString(key5, value5)
        bundle.putString(key6, value6)
        bundle.putString(key7, value7)
        FirebaseAnalytics.getInstance(this).logEvent(eventName, bundle)
    }

    // Override this function to prohibit sending event
    open fun sendFirebaseEvent(eventName: String, hashMap: HashMap<String, String>) {
        Timber.d("BaseActivity, sendFirebaseEvent------------------------------------")
        Timber.d("BaseActivity, sendFirebaseEvent, eventName = $eventName")
        val bundle = Bundle()
        // Bundle is keyed, so the HashMap's undefined iteration order does not affect the logged
        // parameters, only the order of the debug lines.
        for (item in hashMap) {
            val key = item.key
            val value = item.value
            bundle.putString(key, value)
            Timber.d("BaseActivity, sendFirebaseEvent, key = $key, value = $value")
        }
        Timber.d("BaseActivity, sendFirebaseEvent------------------------------------")
        FirebaseAnalytics.getInstance(this).logEvent(eventName, bundle)
    }

    /**
     * Not open, so this overload cannot be suppressed by overriding the HashMap version.
     */
    protected fun sendFirebaseEvent(eventName: String, map: Map<String, String>) {
        Timber.d("BaseActivity, sendFirebaseEvent------------------------------------")
        Timber.d("BaseActivity, sendFirebaseEvent, eventName = $eventName")
        val bundle = Bundle()
        for (i in map) {
            bundle.putString(i.key, i.value)
            Timber.d("BaseActivity, sendFirebaseEvent, key = ${i.key}, value = ${i.value}")
        }
        Timber.d("BaseActivity, sendFirebaseEvent------------------------------------")
        FirebaseAnalytics.getInstance(this).logEvent(eventName, bundle)
    }

    protected fun sendFirebaseEvent(eventName: String, method: String, value: String) {
        val bundle = Bundle()
        // Sends a single parameter, using the method argument as its key.
        bundle.putString(method, value)
        FirebaseAnalytics.getInstance(this).logEvent(eventName, bundle)
    }

    protected fun sendFirebaseErrorEvent(eventName: String, method: String, value: String, errorCode: String, error: String) {
        val bundle = Bundle()
        // Two parameters: the method/value pair and the error code/error pair.
        bundle.putString(method, value)
        bundle.putString(errorCode, error)
        FirebaseAnalytics.getInstance(this).logEvent(eventName, bundle)
    }

    protected fun sendListViewEvent(id: String, date: String) {
        val params = HashMap<String, String>()
        params["id"] = id
        params["date"] = date
        // A java.util.HashMap argument resolves to the more specific HashMap overload, so a
        // subclass override of it also controls list_view events.
        sendFirebaseEvent("list_view", params)
    }

    /**
     * 設置系統窗口，適應全螢幕模式
     */
    private fun setupSystemWindowInsets() {
        // 設置窗口為全螢幕模式
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // 獲取 WindowInsetsController
        val windowInsetsController = WindowCompat.getInsetsController(window, window.decorView)

        // 設置系統欄樣式
        windowInsetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

        // 根據當前主題設置狀態列圖標顏色
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            // 深色模式
            windowInsetsController.isAppearanceLightStatusBars = false
        } else {
            // 淺色模式
            windowInsetsController.isAppearanceLightStatusBars = true
        }

        // 設置根視圖的窗口插圖處理
        setupRootViewPadding()
    }

    /**
     * 設置根視圖的填充，避免內容被系統欄遮擋
     */
    private fun setupRootViewPadding() {
        // When a subclass returns false, no listener is installed and the root view keeps its own
        // padding.
        if (shouldApplySystemInsets()) {
            ViewCompat.setOnApplyWindowInsetsListener(window.decorView.rootView) { view, insets ->
                // 設置頂部內邊距為狀態列高度，底部為導航列高度
                view.setPadding(0, getStatusBarHeightFromInsets(insets), 0, getNavigationBarHeightFromInsets(insets))
                // The insets are returned unconsumed, so dispatch can continue to child views.
                insets
            }
        }
    }

    /**
     * 從 WindowInsets 中獲取狀態列高度
     * @return 狀態列高度，單位為像素
     */
    private fun getStatusBarHeight(): Int {
        val rootInsets = ViewCompat.getRootWindowInsets(window.decorView)

        // Root insets are null before the decor view is attached to a window, in which case the
        // height is reported as 0.
        return if (rootInsets != null) {
            getStatusBarHeightFromInsets(rootInsets)
        } else {
            0
        }
    }

    /**
     * 從 WindowInsets 中獲取狀態列高度
     * @param insets WindowInsets 對象
     * @return 狀態列高度，單位為像素
     */
    private fun getStatusBarHeightFromInsets(insets: WindowInsetsCompat): Int {
        // 在 Android 11 及以上版本中使用新 API
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
        } else {
            // 向後相容舊版 Android
            insets.getInsets(WindowInsetsCompat.Type.systemBars()).top
        }
    }

    /**
     * 從 WindowInsets 中獲取導航列高度
     * @param insets WindowInsets 對象
     * @return 導航列高度，單位為像素
     */
    private fun getNavigationBarHeightFromInsets(insets: WindowInsetsCompat): Int {
        // 在 Android 11 及以上版本中使用新 API
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        } else {
            // 向後相容舊版 Android
            insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
        }
    }

    /**
     * 指定是否應該為此Activity設置系統窗口內邊距
     * 子類可以重寫此方法來控制是否應用系統窗口內邊距
     * @return 是否應用系統窗口內邊距，默認為 true
     */
    open fun shouldApplySystemInsets(): Boolean {
        // Default true, so padding is applied unless a subclass opts out.
        return true
    }
}
