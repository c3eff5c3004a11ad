/*
 * Runs app-wide startup and foreground work: it starts the analytics, deep-link, messaging,
 * database and dark-mode setup, and counts started activities to tell when the app comes to the
 * foreground. Three environment fields choose production or develop for the API layer. They start
 * from stored codes in onCreate, are refreshed from Firebase Remote Config on each foreground
 * entry, and are then pushed into AppClientManager, HeaderHashForAPI and AppMemberClientManager.
 * On each foreground entry with a stored uuid, member data is reloaded through a signature-checked
 * request, which can fetch a new token and retry. A pending subscription acknowledgement may also
 * be retried through Play Billing within a time window.
 */
package com.lanlatix.cwwebsite

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Base64
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.comscore.Analytics
import com.comscore.PublisherConfiguration
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.google.common.collect.ImmutableList
import com.google.firebase.Firebase
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.messaging
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.lanlatix.cwwebsite.audio.TtsVoice
import com.lanlatix.cwwebsite.base.DarkModeManager
import com.lanlatix.cwwebsite.login.data.AccessTokenData
import com.lanlatix.cwwebsite.login.data.UserDataResponses
import com.lanlatix.cwwebsite.main.data.FullScreenAdData
import com.lanlatix.cwwebsite.retrofit.ApiService
import com.lanlatix.cwwebsite.retrofit.AppClientManager
import com.lanlatix.cwwebsite.retrofit.AppMemberClientManager
import com.lanlatix.cwwebsite.util.HeaderHashForAPI
import com.lanlatix.cwwebsite.util.LocalDataManger
import com.lanlatix.cwwebsite.util.Utility
import com.quantumgraph.sdk.QG
import io.branch.referral.Branch
import io.realm.Realm
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber
import java.util.Date
import java.util.HashMap

/**
 * Registers itself as its own activity lifecycle observer, so the start and stop callbacks below
 * see every activity in the process.
 */
class MyApplication : Application(), Application.ActivityLifecycleCallbacks {

    /**
     * Number of activities currently between onStart and onStop; a change from 0 to 1 marks a
     * foreground entry.
     */
    private var activityReferences = 0
    /**
     * Set only in onActivityStopped from the activity being stopped, so a stop caused by rotation
     * keeps the following restart from counting as a new foreground entry.
     */
    private var isActivityChangingConfigurations = false

    // in-app purchase
    private var purchasesUpdatedListener: PurchasesUpdatedListener? = null
    /**
     * Null until needAcknowledge calls initPurchases; the billing calls below use ?. or !!, so
     * they must run after it.
     */
    private var billingClient: BillingClient? = null
    /**
     * Built by initAcknowledgeListener; queryUserPurchasesDetail dereferences it with !!, so it
     * must be created before purchases are queried.
     */
    private var acknowledgePurchaseResponseListener: AcknowledgePurchaseResponseListener? = null

    /**
     * Last purchase sent for acknowledgement in this billing session; it is compared by orderId so
     * the same order is not sent twice in a row, and needAcknowledge clears it before each new
     * session.
     */
    private var oldPurchase: Purchase? = null

    // api
    var dailyApiEnv="production"  // 判斷是正式環境或測試環境用 cwdaily api
    /**
     * Like dailyApiEnv, only ever holds "production" or "develop"; any stored code other than
     * "dev" maps to "production".
     */
    var memApiEnv="production"    // 判斷是正式環境或測試環境用 mem api
    /**
     * Set by the same rules as the other two fields.
     */
    var cssEnv="production"       // 判斷是正似環境或測試環境用 css api

    /**
     * Its constant names match the two strings the environment fields hold.
     */
    enum class Environment() {
        production, develop
    }

    companion object {
        /**
         * Prefix for the signature-check log lines in getMemberInfo.
         */
        val TAG = "MyApplication"
        /**
         * Assigned in onCreate after the lifecycle callbacks are registered; reading it earlier
         * throws UninitializedPropertyAccessException because it is lateinit.
         */
        lateinit var instance: MyApplication

        /**
         * The property getter of instance already has the JVM name getInstance, so this function
         * is renamed for Java callers to avoid a clashing signature.
         */
        @JvmName("getInstanceFunction")
        fun getInstance(): MyApplication = instance
    }

    override fun onCreate() {
        val context = this
        // Runs before super.onCreate, so the dark-mode setting is applied before the rest of
        // startup.
        DarkModeManager.getInstance(context).setDarkMode()
        super.onCreate()

        if (BuildConfig.VERSION_NAME.split(".").size > 3) {
            // Maps the stored code "prod" or "dev" to a field value; an empty, null or unknown
            // code falls to else and gives production.
            when (LocalDataManger.getInstance(context)!!.cwDailyApiEnv) {
                "prod" -> {
                    dailyApiEnv="production"
                }
                "dev" -> {
                    dailyApiEnv="develop"
                }
                else ->{
                    dailyApiEnv="production"
                }
            }
            when(LocalDataManger.getInstance(context)!!.memberApiEnv){
                "prod" -> {
                    memApiEnv="production"
                }
                "dev" -> {
                    memApiEnv="develop"
                }
                else -> {
                    memApiEnv="production"
                }
            }
            when(LocalDataManger.getInstance(context)!!.cssEnv){
                "prod" -> {
                    cssEnv="production"
                }
                "dev" -> {
                    cssEnv="develop"
                }
                else -> {
                    cssEnv="production"
                }
            }
        }

        // In onCreate the environment fields are only set; the API clients receive them later, in
        // the foreground handler after a successful Remote Config fetch.
        registerActivityLifecycleCallbacks(this)
        instance = this
        FacebookSdk.sdkInitialize(applicationContext)
        AppEventsLogger.activateApp(this)
        Realm.init(context)

        Firebase.messaging.isAutoInitEnabled = true
        FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(true)

        QG.initializeSdk(this, "YOUR_QG_APP_ID", "YOUR_FCM_SENDER_ID")

        // Branch object initialization
        Branch.getAutoInstance(context)
        // Throws if the stored login flag is null.
        val isLogin = LocalDataManger.getInstance(context)!!.isLogin!!

        val publisherConfiguration = PublisherConfiguration.Builder()
            .publisherId("YOUR_COMSCORE_PUBLISHER_ID")
            .build()
        // The publisher configuration is added before Analytics.start so the tracker starts with
        // it in place.
        Analytics.getConfiguration().addClient(publisherConfiguration)
        Analytics.getConfiguration().setUsagePropertiesAutoUpdateMode(20501)
        Analytics.start(applicationContext)

    }


    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}


    /**
     * Pre-increment means only the first started activity (count 0 to 1) runs the foreground work;
     * later activities only raise the count.
     */
    override fun onActivityStarted(activity: Activity) {
        if (++activityReferences == 1 && !isActivityChangingConfigurations) {
            // App enters foreground
            Timber.d("-------> App enters foreground")
            val localDataManger = LocalDataManger.getInstance(this)
            Timber.d("-------> uuid=" + localDataManger?.uuid)
            Timber.d("-------> BuildConfig.VERSION_NAME=${BuildConfig.VERSION_NAME}")
            Timber.d("-------> BuildConfig.VERSION_NAME.split(.)=" + BuildConfig.VERSION_NAME.split(".").size)

                // 抓取firebase remote config 參數
                val remoteConfig = FirebaseRemoteConfig.getInstance()
                // A minimum fetch interval of 0 lets every foreground entry fetch from the server
                // instead of reusing cached values.
                val configSettings = FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(0)
                    .build()
                remoteConfig.setConfigSettingsAsync(configSettings)
                // The listener runs asynchronously, so the member lookup below may start before
                // the environments are refreshed and uses the clients' current base URLs.
                remoteConfig.fetchAndActivate().addOnCompleteListener {
                    if (it.isSuccessful) {
                        val oldFullScreenAdData = remoteConfig.getString("full_screen_ad")
                        val oldFullScreenAdObject =
                            Gson().fromJson(oldFullScreenAdData, FullScreenAdData::class.java)
                        // The view count is reset only when both the remote and stored ad JSON are
                        // non-empty and their no fields differ, e.g. stored no 5, remote no 6
                        // gives count 0; the isNotEmpty check comes first because Gson yields null
                        // for an empty string, and reading no from null would throw.
                        if (oldFullScreenAdData.isNotEmpty() && !localDataManger!!.fullScreenAdData.isNullOrEmpty()) {
                            val localFullScreenAdObject = Gson().fromJson(
                                localDataManger.fullScreenAdData, FullScreenAdData::class.java
                            )
                            if (oldFullScreenAdObject.no != localFullScreenAdObject.no) {
                                localDataManger.fullScreenAdData = oldFullScreenAdData
                                localDataManger.fullScreenAdCount = 0
                            }
                        }
                        // 插頁全版廣告給預設值
                        localDataManger!!.fullScreenAdData = oldFullScreenAdData
                        Timber.d("fullScreenAdData = ${localDataManger.fullScreenAdData}")


                        // Same version-part rule as onCreate: versions with more than three parts
                        // take their environments from the remote android_setting JSON, others
                        // reuse the stored codes.
                        if (BuildConfig.VERSION_NAME.split(".").size > 3) {
                            val androidSetting = remoteConfig.getString("android_setting")

                            Timber.d(javaClass.simpleName + " androidSetting=" + androidSetting)
                            Timber.d(javaClass.simpleName + " BuildConfig.VERSION_NAME=${BuildConfig.VERSION_NAME}")

                            val localData = LocalDataManger.getInstance(this)

                            // Each getString throws if its key is missing, so a partial JSON such
                            // as {"cwdaily_api_env":"dev"} fails at member_api_env and lands in
                            // the catch, which also wipes the code already written.
                            try {
                                val json = JSONObject(androidSetting)
                                localData!!.cwDailyApiEnv = json.getString("cwdaily_api_env")
                                localData.memberApiEnv = json.getString("member_api_env")
                                localData.cssEnv = json.getString("css_env")
                                when (localData.cwDailyApiEnv) {
                                    "prod" -> {
                                        dailyApiEnv="production"
                                    }
                                    "dev" -> {
                                        dailyApiEnv="develop"
                                    }
                                    else ->{
                                        dailyApiEnv="production"
                                    }
                                }
                                when(localData.memberApiEnv){
                                    "prod" -> {
                                        memApiEnv="production"
                                    }
                                    "dev" -> {
                                        memApiEnv="develop"
                                    }
                                    else -> {
                                        memApiEnv="production"
                                    }
                                }
                                when(localData.cssEnv){
                                    "prod" -> {
                                        cssEnv="production"
                                    }
                                    "dev" -> {
                                        cssEnv="develop"
                                    }
                                    else -> {
                                        cssEnv="production"
                                    }
                                }
                            } catch (e: Exception) {
                                // On malformed or incomplete settings all stored codes become
                                // empty, so later launches also resolve to production until a
                                // valid setting arrives.
                                localData!!.cwDailyApiEnv = ""
                                localData.memberApiEnv = ""
                                localData.cssEnv = ""

                                dailyApiEnv="production"
                                memApiEnv="production"
                                cssEnv="production"
                            }
                        } else {

                            // For versions with three or fewer parts the stored codes are still
                            // mapped here, so a code saved earlier can switch the environment on
                            // such builds.
                            when(localDataManger.cwDailyApiEnv){
                                "prod" -> {
                                    dailyApiEnv="production"
                                }
                                "dev" -> {
                                    dailyApiEnv="develop"
                                }
                                else ->{
                                    dailyApiEnv="production"
                                }
                            }
                            when(localDataManger.memberApiEnv){
                                "prod" -> {
                                    memApiEnv="production"
                                }
                                "dev" -> {
                                    memApiEnv="develop"
                                }
                                else -> {
                                    memApiEnv="production"
                                }
                            }
                            when(localDataManger.cssEnv){
                                "prod" -> {
                                    cssEnv="production"
                                }
                                "dev" -> {
                                    cssEnv="develop"
                                }
                                else -> {
                                    cssEnv="production"
                                }
                            }
                        }

                        Timber.d(javaClass.simpleName + " apiEnv=" + dailyApiEnv)

                        // Pushes the chosen environments into the client managers and the header
                        // hash key, done only after a successful fetch; the cssEnv value is not
                        // passed on here.
                        AppClientManager.updateBaseUrl(this.dailyApiEnv)
                        HeaderHashForAPI.updateKey(this.dailyApiEnv)
                        AppMemberClientManager.updateBaseUrl(this.memApiEnv)
                    }
                }
            // Throws if uuid is null; an empty uuid, meaning no member, skips both the member
            // lookup and the acknowledgement retry.
            if (localDataManger!!.uuid!!.isNotEmpty()) {
                // 會員資訊查詢
                getMemberInfo(localDataManger.uuid.toString())
                needAcknowledge()
            }
        }
    }

    /**
     * Retries acknowledging a subscription only while the stored retry flag is set and fewer than
     * 259200000 ms (72 hours) have passed since subscribeTime; after that the flag and time are
     * cleared and no retry happens again.
     */
    fun needAcknowledge() {
        val localDataManger = LocalDataManger.getInstance(this)
        // Both the retry flag and subscribeTime use !!, so a null stored value throws here.
        if (localDataManger!!.needRetryAcknowledge!!) {
            val currentTime = Date().time
            val subscribeTime = localDataManger.subscribeTime!!
            val diff = currentTime - subscribeTime
            // Example: subscribeTime 1000 and now 1000 + 259199999 is still inside the window; at
            // 1000 + 259200000 the else branch clears the state.
            if (diff < 259200000) {
                oldPurchase = null
                // Order matters: the client must exist and the acknowledge listener must be set
                // before the connection callback goes on to query and acknowledge purchases.
                initPurchases()
                initAcknowledgeListener()
                startBillingConnection()
            } else {
                localDataManger.needRetryAcknowledge = false
                localDataManger.subscribeTime = 0L
            }
        }
    }

    /**
     * Requests the member's profile for the given uuid using the stored bearer token, checks the
     * response signature, and on success copies the first item's fields into LocalDataManger and
     * sets Firebase user properties.
     */
    fun getMemberInfo(uuid: String) {
        Timber.d("-------> getMemberInfo +")
        val localDataManger = LocalDataManger.getInstance(this)
        AppMemberClientManager.getClient().create(ApiService::class.java)
            .memberInfo2(
                "application/json",
                "Bearer " + localDataManger?.apiAccessToken,
                uuid,
                "cw",
                "FNAME,EMAIL,USERID,wEndDate,cEndDate,dEndDate,SUBNO"
            )
            .enqueue(object : Callback<JsonObject?> {
                override fun onResponse(
                    call: Call<JsonObject?>,
                    response: Response<JsonObject?>
                ) {
                    // 新會員資訊
                    if (response.body() != null) {
                        // 抓取 signature header
                        val signature = response.headers()["X-Digital-Signature"]
                        // The signature is computed over the body's JSON text with each "/"
                        // escaped as "\/" and passed through Utility.fullWidthToUnicode, so the
                        // hashed string must match the form the server signs byte for byte.
                        val body = response.body().toString()
                        val escapedBody = body.replace("/", "\\/")
                        val encoded = Utility.fullWidthToUnicode(escapedBody)
                        val hash = HeaderHashForAPI.generateHashWithHmac256(encoded!!)
                        val bytes = hash.toByteArray()
                        // The HMAC hex string's bytes, not raw digest bytes, are Base64-encoded;
                        // Base64.DEFAULT adds line breaks, which are removed before comparing.
                        val base64Hash = Base64.encodeToString(bytes, Base64.DEFAULT)
                        Timber.d(TAG + " -----> encode2 response = " + response.body().toString())
                        Timber.d(TAG + " -----> encode2 digitalSignature = " + signature)
                        Timber.d(TAG + " -----> encode2 encoded = " + encoded)
                        Timber.d(TAG + " -----> encode2 has = " + hash)
                        Timber.d(TAG + " -----> encode2 base = " + base64Hash)
                        // A missing signature header stops processing, and a header that does not
                        // match also leaves stored member data unchanged.
                        if (signature == null) {
                            return
                        }
                        val hashBase64 = base64Hash.replace("\n", "")
                        if (signature == hashBase64) {
                            Timber.d("$TAG -----> encode2 step 2")
                            val userDataResponses = Gson().fromJson(
                                response.body(), UserDataResponses::class.java
                            )
                            // The success branch requires items to have at least one entry and
                            // non-null wEndDate, wValidDate, dEndDate and subscribes; otherwise an
                            // index or !! throws inside the callback.
                            if (userDataResponses.success) {
                                val params = HashMap<String, String>()
                                params["uuid"] = localDataManger!!.uuid.toString()
                                params["wEndDate"] = userDataResponses.items!![0].wEndDate!!
                                params["wValidDate"] = userDataResponses.items!![0].wValidDate!!
                                params["dEndDate"] = userDataResponses.items!![0].dEndDate!!
                                // This status uses the isPayMember value stored before this
                                // response is applied.
                                if (localDataManger.isPayMember == true) {
                                    if (localDataManger.dailyNewMember!!.equals("Y")) {
                                        params["status"] = "dailyapp_member"
                                    } else {
                                        params["status"] = "cwapp_member"
                                    }
                                } else {
                                    // 訪客
                                    params["status"] = "general_member"
                                }
                                // Each profile field below overwrites its stored counterpart from
                                // the first item.
                                localDataManger.name = userDataResponses.items!![0].FNAME
                                localDataManger.userId = userDataResponses.items!![0].USERID
                                localDataManger.cEndDtae = userDataResponses.items!![0].cEndDate
                                localDataManger.dEndDtae = userDataResponses.items!![0].dEndDate
                                localDataManger.wEndDtae = userDataResponses.items!![0].wEndDate
                                localDataManger.dailyNewMember =
                                    userDataResponses.items!![0].subscribes!!
                                        .daily_news
                                localDataManger.magazineMember =
                                    userDataResponses.items!![0].subscribes!!
                                        .magazine
                                localDataManger.memberPlatform =
                                    userDataResponses.items!![0].subscribes!!
                                        .platform
                                localDataManger.dailyMemberPlatform =
                                    userDataResponses.items!![0].subscribes!!
                                        .daily_platform
                                localDataManger.dailySubscribe =
                                    userDataResponses.items!![0].subscribes!!
                                        .daily_subscribe
                                localDataManger.subno = userDataResponses.items!![0].SUBNO
                                localDataManger.webMember =
                                    userDataResponses.items!![0].subscribes!!
                                        .web_access
                                localDataManger.wValidDtae = userDataResponses.items!![0].wValidDate
                                localDataManger.emailVerifyStatus =
                                    userDataResponses.items!![0].verification_status
                                localDataManger.email = userDataResponses.items!![0].EMAIL
                                // A null social_id is stored as an empty string.
                                if (userDataResponses.items!![0].social_id != null) {
                                    localDataManger.social_id = userDataResponses.items!![0].social_id
                                } else {
                                    localDataManger.social_id = ""
                                }
                                // isPayMember follows daily_news: "Y" turns it on, anything else off.
                                localDataManger.isPayMember =
                                    userDataResponses.items!![0].subscribes!!.daily_news == "Y"
                                // Sets the "member" user property from MinevelEventHelper's
                                // dailyMemberType, read after the stored member fields above have
                                // been updated.
                                FirebaseAnalytics.getInstance(this@MyApplication).setUserProperty(
                                    "member",
                                    MinevelEventHelper.getInstance(
                                        this@MyApplication.applicationContext
                                    ).dailyMemberType
                                )
                                //語音設定
                                FirebaseAnalytics.getInstance(this@MyApplication)
                                    .setUserProperty("tts_voice", TtsVoice.current().eventValue)
                                if (NotificationManagerCompat.from(this@MyApplication)
                                        .areNotificationsEnabled()
                                ) {
                                    //推播開啟
                                    FirebaseAnalytics.getInstance(this@MyApplication)
                                        .setUserProperty("notification", "on")
                                } else {
                                    FirebaseAnalytics.getInstance(this@MyApplication)
                                        .setUserProperty("notification", "off")
                                }
                                //uuid
                                FirebaseAnalytics.getInstance(this@MyApplication)
                                    .setUserId(localDataManger.uuid)
                                // Same status rules as params, but evaluated after isPayMember was
                                // refreshed, e.g. a stored true with dailyNewMember "Y" gave
                                // "dailyapp_member" above, yet a new daily_news of "N" gives
                                // "general_member" here.
                                val params2 = HashMap<String, String>()
                                params2["uuid"] = localDataManger.uuid.toString()
                                params2["wEndDate"] = userDataResponses.items!![0].wEndDate!!
                                params2["wValidDate"] = userDataResponses.items!![0].wValidDate!!
                                params2["dEndDate"] = userDataResponses.items!![0].dEndDate!!
                                if (localDataManger.isPayMember == true) {
                                    if (localDataManger.dailyNewMember.equals("Y")) {
                                        params2["status"] = "dailyapp_member"
                                    } else {
                                        params2["status"] = "cwapp_member"
                                    }
                                } else {
                                    // 訪客
                                    params2["status"] = "general_member"
                                }
                            } else if (userDataResponses.code.equals("0097")) {
                                // 拿uuid取得api token
                                getUuidToken(localDataManger?.uuid!!)

                                val params = HashMap<String, String>()
                                params["code"] = userDataResponses.code!!
                                params["api_url"] =
                                    "https://api-app.publisher.example/oauth/member/related-info"
                                params["message"] = userDataResponses.msg!!
                            } else {
                                val params = HashMap<String, String>()
                                params["code"] = userDataResponses.code!!
                                params["api_url"] =
                                    "https://api-app.publisher.example/oauth/member/related-info"
                                params["message"] = userDataResponses.msg!!
                            }
                        }
                    }
                }

                // A network failure only builds a local map; stored member data is left as it was.
                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    val params = HashMap<String, String>()
                    params["code"] = ""
                    params["api_url"] = "https://api-app.publisher.example/oauth/member/related-info"
                    params["message"] = t.toString()
                }
            })
    }

    /**
     * Requests an access token for the uuid; on a reply with isSuccess true it stores the first
     * item's access_token and repeats the member lookup, while a null body, false result or
     * failure ends the chain.
     */
    private fun getUuidToken(uuid: String) {
        val localDataManger = LocalDataManger.getInstance(this)
        AppMemberClientManager.getClient().create(ApiService::class.java)
            .getUuidToken(uuid)
            .enqueue(object : Callback<AccessTokenData?> {
                override fun onResponse(
                    call: Call<AccessTokenData?>,
                    response: Response<AccessTokenData?>
                ) {
                    val responses = response.body()
                    val success = responses?.isSuccess
                    if (success == true) {
                        val params = HashMap<String, String>()
                        params["success"] = "true"
                        // Requires the successful body to contain at least one item.
                        localDataManger?.apiAccessToken = response.body()!!.items!![0].access_token
                        getMemberInfo(localDataManger?.uuid!!)
                    }
                }

                override fun onFailure(call: Call<AccessTokenData?>, t: Throwable) {
                    val params = HashMap<String, String>()
                    params["success"] = "false"
                }
            })
    }

    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {
        // Recorded before the decrement so the next onActivityStarted knows whether this stop was
        // part of a configuration change.
        isActivityChangingConfigurations = activity.isChangingConfigurations
        // The count reaching 0 outside a configuration change marks the move to the background.
        if (--activityReferences == 0 && !isActivityChangingConfigurations) {
            // App enters background
            Timber.d("-------> App enters background")
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}

    //region google應用程式內購
    /**
     * initialize Purchase
     */
    private fun initPurchases() {

        /**
         * 應用程式內購，並監聽是否購買成功
         */
        purchasesUpdatedListener =
            PurchasesUpdatedListener { billingResult, list ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && list != null) {
                    for (purchase in list) {
                    }
                }
            }

        // Built with the listener above and with pending purchases enabled for one-time products.
        billingClient = BillingClient.newBuilder(this)
            .setListener(purchasesUpdatedListener!!)
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .build()
    }

    private fun initAcknowledgeListener() {
        // A successful acknowledgement clears the retry flag and subscribeTime, so later
        // foreground entries no longer reconnect billing.
        acknowledgePurchaseResponseListener = AcknowledgePurchaseResponseListener {
            if (it.responseCode == BillingClient.BillingResponseCode.OK) {
                val localData = LocalDataManger.getInstance(this)
                localData!!.needRetryAcknowledge = false
                localData.subscribeTime = 0L
            }
        }
    }

    private fun startBillingConnection() {
        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                val responseCode = billingResult.responseCode
                // 0 is BillingResponseCode.OK; on any other code, or after a disconnect, nothing
                // more happens until a later needAcknowledge call.
                if (responseCode == 0) {
                    querySkuDetails()
                }
            }
            override fun onBillingServiceDisconnected() {}
        })
    }

    private fun querySkuDetails() {
        // Queries details for the single monthly subscription product; only if that product comes
        // back are the user's subscriptions checked.
        val skuList = ImmutableList.of(
            QueryProductDetailsParams.Product.newBuilder().setProductId("tw.com.cw.cwdaily.subcription_month180").setProductType(BillingClient.ProductType.SUBS).build()
        )
        val params = QueryProductDetailsParams.newBuilder().setProductList(skuList).build()
        billingClient!!.queryProductDetailsAsync(params) { billingResult, skuDetailslist ->
            val productDetailsList = skuDetailslist.productDetailsList
            // An empty list means the product is unavailable, and the acknowledgement step is
            // skipped.
            if (productDetailsList.size > 0) {
                try {
                    for (skuDetails in productDetailsList) {
                        if (skuDetails.productId == "tw.com.cw.cwdaily.subcription_month180") {
                            queryUserPurchasesDetail()
                        }
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Walks the user's subscription purchases and sends each purchased one for acknowledgement,
     * skipping a purchase whose orderId equals the last one sent.
     */
    private fun queryUserPurchasesDetail() {
        billingClient!!.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(
            BillingClient.ProductType.SUBS).build())
        { billingResult, list ->
            for (purchase in list) {
                Log.d("sub", "-----> purchase = $purchase")
                // Purchases in the pending state are not acknowledged here.
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    // The comparison is only against the most recently sent purchase, e.g. orders
                    // A, B, A in that order send all three.
                    if (oldPurchase == null) {
                        acknowledgePurchase(purchase, acknowledgePurchaseResponseListener!!)
                        oldPurchase = purchase
                    } else if (oldPurchase!!.orderId != purchase.orderId) {
                        acknowledgePurchase(purchase, acknowledgePurchaseResponseListener!!)
                        oldPurchase = purchase
                    }
                }
            }
        }
    }

    /**
     * 確認購買
     * @param   purchase
     */
    private fun acknowledgePurchase(purchase: Purchase, acknowledgePurchaseResponseListener: AcknowledgePurchaseResponseListener) {
        // Already-acknowledged purchases are skipped, so the listener is not called for them and
        // the retry flag is left as is.
        if (!purchase.isAcknowledged) {
            val acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
            billingClient?.acknowledgePurchase(
                acknowledgePurchaseParams,
                acknowledgePurchaseResponseListener
            )
        }
    }
    //endregion
    protected fun sendFirebaseEvent(eventName: String, hashMap: java.util.HashMap<String, String>) {
        // Copies each map entry into the bundle as a string parameter, then logs the event under
        // eventName.
        val bundle = Bundle()
        for ((key, value) in hashMap.entries) {
            bundle.putString(key, value)
        }
        FirebaseAnalytics.getInstance(this)
            .logEvent(eventName, bundle)
    }
}
