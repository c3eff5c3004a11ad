/*
 * Acts as the single process-wide entry point that wires together cache storage, a request queue,
 * a socket client, behavior logging, campaign display and a WebView bridge, and drives them one
 * screen at a time. configure must run first, because it sets every lateinit collaborator.
 * startLogging records the current page, fetches config and campaign JSON into the cache,
 * reconnects the socket and starts campaigns; stopLogging undoes this only for that same context.
 * The socket reports back through the listener methods: onConnect sends init data, onReply stores
 * the returned ids, and onReceive hands campaigns to the main thread. A WebView page follows the
 * same path through onPage, and its init data and ack replace the native attributes.
 */
package com.minevel

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.webkit.WebView

import com.android.volley.Request
import com.android.volley.toolbox.StringRequest
import com.minevel.aideal.Action
import com.minevel.aideal.ActivityHandler
import com.minevel.aideal.AiDealCacheStorage
import com.minevel.aideal.Attributes
import com.minevel.aideal.BehaviorLogger
import com.minevel.aideal.CampaignManager
import com.minevel.aideal.Configuration
import com.minevel.aideal.ManifestReader
import com.minevel.aideal.PageType
import com.minevel.aideal.RequestManager
import com.minevel.aideal.RollbarExceptionHandler
import com.minevel.aideal.SocketClient
import com.minevel.aideal.SystemTimer
import com.minevel.aideal.WebViewBridge
import com.minevel.aideal.WindowCallback
import com.minevel.aideal.ext.getWindow
import com.minevel.aideal.model.CampaignAttributes
import com.minevel.aideal.model.Conversion
import com.minevel.aideal.model.InitData
import com.minevel.common.MinevelLogger
import com.minevel.common.json.deserialization.deserialize

import io.socket.client.Ack

import java.io.InputStream
import java.io.StringReader
import java.lang.ref.WeakReference

import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements both listener interfaces so the socket client and the WebView bridge report back to
 * this one object; systemTimer supplies every timestamp used for the campaign cutoff.
 */
class AiDeal(private val systemTimer: SystemTimer) : SocketClient.Listener, WebViewBridge.Listener {
  private lateinit var aiDealCacheStorage: AiDealCacheStorage
  private lateinit var requestManager: RequestManager
  private lateinit var socket: SocketClient
  private lateinit var behaviorLogger: BehaviorLogger
  private lateinit var campaignManager: CampaignManager
  private lateinit var activityHandler: ActivityHandler
  private lateinit var manifestReader: ManifestReader
  private lateinit var webViewBridge: WebViewBridge
  private var mainHandler: Handler? = null
  private lateinit var apikey: String
  /**
   * Gates nearly every public entry point; configure sets it from the cache or the manifest, and
   * setDataCollection overwrites it.
   */
  private var dataCollectionEnabled = false

  /**
   * Held weakly so the stored screen can be collected once it is gone; every use goes through
   * get() and stops on null.
   */
  private var contextReference: WeakReference<Context>? = null
  private lateinit var application: Application
  /**
   * Milliseconds from systemTimer when the current page began; onReceive compares it against
   * SHOW_CAMPAIGN_THRESHOLD, and stopLogging clears it.
   */
  private var contextStartAt: Long? = null
  /**
   * Null means no page is active, and onConnect and onReceive bail out in that case.
   */
  private var pageTypes: ArrayList<PageType>? = null

  /**
   * Set only by onPage and cleared in onReply, so a pending web init takes priority over the
   * native fields when the socket connects.
   */
  private var initDataFromWeb: InitData? = null
  private var initCallBackToWeb: Ack? = null

  /**
   * Copied from Attributes by the native startLogging and used only to build InitData when there
   * is no web init data.
   */
  private var loggedIn: Boolean? = null
  private var itemPrice: Float? = null
  private var cartPrice: Float? = null

  internal val cacheStorage
    get() = aiDealCacheStorage

  /**
   * Built once on first access with whatever campaignManager exists at that moment; reading it
   * before configure fails on the uninitialized lateinit.
   */
  val configuration by lazy { Configuration(campaignManager) }

  companion object {
    // Campaigns arriving later than this after the page started are ignored
    private const val SHOW_CAMPAIGN_THRESHOLD = 180000L

    /**
     * Volatile so the unlocked read in instance sees a fully published object from other threads.
     */
    @Volatile
    private var INSTANCE: AiDeal? = null

    @JvmStatic
    val instance: AiDeal
      get() = INSTANCE ?: synchronized(this) {
        val systemTimer = SystemTimer()
        INSTANCE ?: AiDeal(systemTimer).also { INSTANCE = it }
      }
  }

  override fun onConnect() {
    if (pageTypes == null) return
    contextReference?.get()?.let {
      val uuid = aiDealCacheStorage.getString("aiDealUuid")
      val usid = aiDealCacheStorage.getString("aiDealUsid")
      // The context hash identifies the screen and is compared with the hash that startLogging
      // stores, or the -1 that stopLogging stores.
      val currentHash = it.hashCode()
      val lastPageHash = aiDealCacheStorage.getInt("aiDealCurrentPage")
      // The session id is reused only while the same screen instance is still current; on a
      // different screen sid is null.
      val sid = if (lastPageHash == currentHash) {
        aiDealCacheStorage.getString("aiDealSid")
      } else {
        null
      }

      val webInitData = initDataFromWeb
      // Web init data keeps its own page types and attributes but takes the cached ids,
      // overwriting whatever the page sent for them.
      val initData = if (webInitData != null) {
        webInitData.uuid = uuid
        webInitData.usid = usid
        webInitData.sid = sid
        webInitData
      } else {
        // pageTypes was checked at the top of the method, hence the !!.
        InitData(
          uuid,
          usid,
          sid,
          pageTypes!!,
          loggedIn,
          itemPrice,
          cartPrice
        )
      }

      // Passing this means onReply receives the server's answer.
      socket.sendInit(
        initData,
        this
      )
    }
  }

  /**
   * Expects the reply to carry string values under uuid, usid and sid, and caches all three.
   */
  override fun onReply(reply: JSONObject) {
    Log.d("AIDConnectivity / UUID ", reply.get("uuid") as String)
    Log.d("AIDConnectivity / USID", reply.get("usid") as String)
    Log.d("AIDConnectivity / SID", reply.get("sid") as String)
    // Only uuid, like the aprDataCollection flag, is stored with the extra 31536000 argument; usid
    // and sid use the two-argument form.
    aiDealCacheStorage.putString(
      "aiDealUuid",
      reply.get("uuid") as String,
      31536000
    )

    aiDealCacheStorage.putString(
      "aiDealUsid",
      reply.get("usid") as String
    )

    aiDealCacheStorage.putString(
      "aiDealSid",
      reply.get("sid") as String
    )
    // The pending web ack is answered once and then dropped along with the web init data, so the
    // next connect falls back to the native fields unless onPage runs again.
    initCallBackToWeb?.call(reply)
    initCallBackToWeb = null
    initDataFromWeb = null
  }

  override fun onReceive(attributes: CampaignAttributes) {
    if (!dataCollectionEnabled) return
    if (pageTypes == null) return
    val startAt = contextStartAt ?: return
    // Example: start at 1,000,000 ms and now 1,200,000 ms gives 1,000,000 < 1,020,000, so the
    // campaign is dropped; at now 1,150,000 the start is not below 970,000, so it passes.
    if (startAt < systemTimer.timeInMillis - SHOW_CAMPAIGN_THRESHOLD) {
      return
    }

    // Created on first use and then reused, so campaignManager always runs on the main looper
    // whatever thread the socket calls from.
    if (mainHandler == null) {
      mainHandler = Handler(Looper.getMainLooper())
    }
    attributes.receivedSid = aiDealCacheStorage.getString("aiDealUsid")

    // pageTypes is read again inside the post because stopLogging may clear it before the block
    // runs; the block then returns without calling campaignManager.
    mainHandler!!.post {
      campaignManager.onCampaignReceived(
        contextReference,
        pageTypes ?: return@post,
        attributes
      )
    }
  }

  /**
   * Forwards the event, argument and ack to the socket unchanged.
   */
  override fun onEmit(event: String, arg: Any?, ack: Ack?) {
    socket.sendEmit(event, arg, ack)
  }

  /**
   * Parses the JSON string into a Conversion and routes it through log, so the
   * dataCollectionEnabled check there still applies.
   */
  override fun onConversion(attr: String) {
    val conversionObj: Conversion =
      deserialize(StringReader(attr), Conversion::class)
    log(conversionObj)
  }

  /**
   * Web counterpart of the native startLogging; it needs a context saved by the WebView overload
   * and enabled collection, and otherwise does nothing.
   */
  override fun onPage(initDataString: String, ack: Ack?) {
    val context = contextReference?.get() ?: return
    if (!dataCollectionEnabled) return
    initDataFromWeb = InitData.parseInitDataFromString(initDataString)
    initCallBackToWeb = ack
    contextStartAt = systemTimer.timeInMillis
    fetchConfig(apikey)
    fetchCampaign(apikey)
    // Disconnecting before connect makes onConnect fire again, so the new init data is sent for
    // this page.
    socket.disconnect()
    // initDataFromWeb was assigned just above, hence the !!, and its page types become the active
    // page.
    val pages = initDataFromWeb!!.pageTypes
    pageTypes = pages
    campaignManager.storeVisitedPage(pages)
    // runOnUiThread moves startCampaign onto the main thread; a context that is not an Activity
    // skips starting campaigns.
    if (context is Activity) {
      context.runOnUiThread {
        campaignManager.startCampaign(context, pages)
      }
    }
    socket.connect(this)
    socket.listenEvents(this)
  }

  /**
   * Builds the default collaborators from the application and apikey and passes them to the
   * internal overload.
   */
  fun configure(application: Application, apikey: String) {
    val aiDealCacheStorage = AiDealCacheStorage(application)
    val requestManager = RequestManager.getInstance(application)
    val socket = SocketClient(apikey)
    val behaviorLogger = BehaviorLogger(systemTimer, socket)
    val activityHandler = ActivityHandler(behaviorLogger)
    val campaignManager = CampaignManager(aiDealCacheStorage, socket)
    val exceptionHandler = RollbarExceptionHandler(
      application,
      apikey,
      aiDealCacheStorage,
      requestManager
    )
    val manifestReader = ManifestReader(application)
    val webViewBridge = WebViewBridge(this)
    configure(
      aiDealCacheStorage,
      requestManager,
      socket,
      behaviorLogger,
      activityHandler,
      campaignManager,
      exceptionHandler,
      manifestReader,
      webViewBridge,
      application,
      apikey
    )
  }

  /**
   * Takes every collaborator as a parameter so they can be swapped in; the fields are assigned
   * before getDataCollectionEnabled because it reads aiDealCacheStorage and manifestReader.
   */
  internal fun configure(
    aiDealCacheStorage: AiDealCacheStorage,
    requestManager: RequestManager,
    socket: SocketClient,
    behaviorLogger: BehaviorLogger,
    activityHandler: ActivityHandler,
    campaignManager: CampaignManager,
    exceptionHandler: Thread.UncaughtExceptionHandler,
    manifestReader: ManifestReader,
    webViewBridge: WebViewBridge,
    application: Application,
    apikey: String
  ) {
    this.aiDealCacheStorage = aiDealCacheStorage
    this.requestManager = requestManager
    this.socket = socket
    this.behaviorLogger = behaviorLogger
    this.activityHandler = activityHandler
    this.campaignManager = campaignManager
    this.manifestReader = manifestReader
    this.webViewBridge = webViewBridge
    this.apikey = apikey
    dataCollectionEnabled = getDataCollectionEnabled()
    this.application = application
    // register lifecycle listener
    application.registerActivityLifecycleCallbacks(activityHandler)
    // Replaces the process default uncaught exception handler with the given one.
    Thread.setDefaultUncaughtExceptionHandler(exceptionHandler)
    MinevelLogger.Loggers.addLogger(MinevelLogger.ShareLogger())
  }

  /**
   * Persists the choice so a later configure reads it ahead of the manifest value; disabling also
   * drops the socket and hides campaigns on the current screen.
   */
  fun setDataCollection(enabled: Boolean) {
    dataCollectionEnabled = enabled
    aiDealCacheStorage.putBoolean("aprDataCollection", enabled, 31536000)

    if (!enabled) {
      socket.disconnect()

      contextReference?.let {
        contextReference?.get()?.apply {
          campaignManager.hideAll(this)
        }
      }
    }
  }

  /**
   * Only records the screen and binds the bridge; fetching, socket setup and campaign start happen
   * when the bridge calls onPage.
   */
  fun startLogging(context: Context?, webView: WebView) {
    if (!dataCollectionEnabled) return
    context ?: return
    contextReference = WeakReference(context)
    aiDealCacheStorage.putInt("aiDealCurrentPage", context.hashCode())
    webViewBridge.bind(webView)
  }

  fun startLogging(context: Context?, attributes: Attributes) {
    startLogging(
      context,
      null,
      attributes
    )
  }

  /**
   * The page fields are set before socket.connect so onConnect finds pageTypes and builds InitData
   * from them, and the earlier disconnect forces a fresh connect for this page.
   */
  fun startLogging(
    context: Context?,
    scrollView: View?,
    attributes: Attributes
  ) {
    if (!dataCollectionEnabled) return
    context ?: return
    val pageTypes = extractPageTypes(attributes)
    contextStartAt = systemTimer.timeInMillis
    contextReference = WeakReference(context)
    this.pageTypes = pageTypes
    loggedIn = attributes.loggedIn
    itemPrice = attributes.itemPrice
    cartPrice = attributes.cartPrice

    fetchConfig(apikey)
    fetchCampaign(apikey)

    socket.disconnect()
    // The stored hash marks this screen as current for onConnect and stopLogging.
    aiDealCacheStorage.putInt("aiDealCurrentPage", context.hashCode())
    campaignManager.storeVisitedPage(pageTypes)
    campaignManager.startCampaign(context, pageTypes)
    socket.connect(this)
    socket.listenEvents(this)
    behaviorLogger.start()
    // The new window callback feeds touch and scroll activity to behaviorLogger; scrollView may be
    // null.
    context.getWindow().callback = WindowCallback(
      context,
      behaviorLogger,
      scrollView
    )
  }

  /**
   * Ignored unless context is the screen last passed to startLogging, so stopping an old screen
   * after a new one has started leaves the new one running.
   */
  fun stopLogging(context: Context?) {
    if (!dataCollectionEnabled) return
    context ?: return
    val currentHash = context.hashCode()
    val lastPageHash = aiDealCacheStorage.getInt("aiDealCurrentPage") ?: return

    if (currentHash != lastPageHash) {
      return
    }

    contextStartAt = null
    contextReference = null
    pageTypes = null
    behaviorLogger.stop()
    socket.disconnect()
    // -1 marks that no page is current.
    aiDealCacheStorage.putInt("aiDealCurrentPage", -1)
    campaignManager.cancelCountDownCoroutine(context)
  }

  /**
   * Each item becomes an object with id, name, url, price and count, where count comes from
   * quantity; null items or coupon lists give empty arrays.
   */
  fun log(conversion: Conversion) {
    if (!dataCollectionEnabled) return
    val jsonArray = JSONArray()
    conversion.items?.forEach {
      val itemObject = JSONObject().put("id", it.id).put("name", it.name)
        .put("url", it.url).put("price", it.price).put("count", it.quantity)
      jsonArray.put(itemObject)
    }
    val couponCodesArray = JSONArray()
    conversion.couponCodes?.forEach {
      couponCodesArray.put(it)
    }
    val conversionData = JSONObject().put("id", conversion.id)
      .put("name", conversion.name).put("coupon_codes", couponCodesArray)
      .put("item_count", conversion.totalQuantity).put("price", conversion.totalPrice)
      .put("currency", conversion.currency).put("items", jsonArray)
    socket.sendConversionData(conversionData)
  }

  /**
   * Needs a current screen; only add-to-cart and coupon redemption do anything, and other actions
   * are ignored.
   */
  fun log(action: Action) {
    val context = contextReference?.get() ?: return
    when (action) {
      Action.DidAddToCart -> {
        socket.sendEmit("cart_button_click", null)
      }
      Action.DidRedeemCoupon -> {
        campaignManager.terminateCampaign(context)
      }
      else -> {}
    }
  }

  fun setSessionExtendTime(second: Int) {
    aiDealCacheStorage.sessionExpires = second
  }

  /**
   * Does nothing, including the session reset, when no screen is held.
   */
  fun resetSessionState() {
    contextReference?.get()?.apply {
      campaignManager.hideAll(this)
      aiDealCacheStorage.resetSession()
    }
  }

  fun setOfferCountDownTime(second: Int) {
    campaignManager.offerCountDownTime = second
  }

  /**
   * Lets the host inject a campaign, which then passes through the same filters as socket
   * campaigns.
   */
  fun onCampaignReceived(attributes: CampaignAttributes) {
    attributes.receivedSid = aiDealCacheStorage.getString("aiDealUsid")
    onReceive(attributes)
  }

  /**
   * In the mock flavor the bundled asset is cached at once and the method returns before queuing
   * anything; otherwise a GET is queued, only a successful response overwrites the cached config,
   * and a failure is just logged.
   */
  private fun fetchConfig(apiKey: String) {
    val requestUrl = if (isMock()) "config.json" else "https://api.service.example/api/v1/$apiKey/config.json"
    val request = if (isMock()) {
      getStringFromAssetsFile("config.json").also {
        aiDealCacheStorage.putString("aiDealConfig", it)
      }
      return
    } else {
      StringRequest(Request.Method.GET,
        requestUrl,
        { response -> aiDealCacheStorage.putString("aiDealConfig", response) },
        { error -> Log.e("AID", "Fetch config.json failed!", error) })
    }
    requestManager.add(request)
  }

  /**
   * Same flow as fetchConfig, but for the campaign JSON stored under aiDealCampaign.
   */
  private fun fetchCampaign(apiKey: String) {
    val requestUrl = if (isMock()) "campaign.json" else "https://api.service.example/api/v1/$apiKey/campaign.json"
    val request = if (isMock()) {
      getStringFromAssetsFile("campaign.json").also {
        aiDealCacheStorage.putString("aiDealCampaign", it)
      }
      return
    } else {
      StringRequest(
        Request.Method.GET,
        requestUrl,
        { response -> aiDealCacheStorage.putString("aiDealCampaign", response) },
        { error -> Log.e("AID", "Fetch campaign.json failed!", error) }
      )
    }
    requestManager.add(request)
  }

  /**
   * Prefers a non-empty pageTypes list, then a single pageType wrapped in a list, else an empty
   * list; an empty pageTypes with pageType set gives a one-element list.
   */
  private fun extractPageTypes(attributes: Attributes): ArrayList<PageType> {
    val pageTypes = attributes.pageTypes
    if (pageTypes != null && pageTypes.isNotEmpty()) {
      return pageTypes
    }
    val pageType = attributes.pageType
    if (pageType != null) {
      return arrayListOf(pageType)
    }
    return arrayListOf()
  }

  /**
   * A cached user choice always wins, and the manifest flag only sets the default: manifest true
   * with nothing cached gives true, while manifest true with false cached gives false.
   */
  private fun getDataCollectionEnabled(): Boolean {
    val dataCollectionByCache = aiDealCacheStorage.getBoolean("aprDataCollection")
    return if (manifestReader.dataCollectionEnabled) {
      dataCollectionByCache ?: true
    } else {
      dataCollectionByCache ?: false
    }
  }

  /**
   * Returns an empty string when no screen is held, since opening assets needs a context; lines
   * are trimmed and joined without separators.
   */
  private fun getStringFromAssetsFile(fileName: String): String {
    val context = contextReference?.get() ?: return ""
    val stream: InputStream = context.assets.open(fileName)
      ?: throw RuntimeException("Cannot open file: $fileName")
    val sb = StringBuilder()
    stream.bufferedReader().readLines().forEach { sb.append(it.trim()) }
    return sb.toString()
  }

  private fun isMock() = BuildConfig.FLAVOR == "mock"

  /**
   * Removes only the cached campaign attributes; the cached ids and config stay.
   */
  fun clearAttributes() {
    aiDealCacheStorage.remove("aiDealCampaignAttributes")
  }

  /**
   * Builds a fresh manager on the same storage and socket, so settings held by the old one, such
   * as offerCountDownTime, are not carried over.
   */
  fun resetCampaignManager() {
    campaignManager = CampaignManager(aiDealCacheStorage, socket)
  }
}
