/*
 * Drives the subscription purchase screen: it shows the monthly price, buys or restores one Play
 * Billing subscription, and reports each step through sendFirebaseEvent. onCreate sets up the
 * binding, localDataManger and billingClient, then reads the referer and article extras that later
 * event maps reuse. Each button calls startPurchases with a type, which opens a billing connection
 * and then runs querySkuPrice, querySkuDetails or getPurchases. A finished purchase comes back
 * through purchasesUpdatedListener, which acknowledges it and passes its token to
 * writeTo_IapServer. A restore also ends in writeTo_IapServer, and only that method's "0000"
 * success path marks the user as a paying member and closes the screen.
 */
package com.lanlatix.cwwebsite.purchases

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.databinding.DataBindingUtil
import com.afollestad.materialdialogs.MaterialDialog
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.google.api.client.auth.oauth2.Credential
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential
import com.google.api.client.http.HttpTransport
import com.google.api.client.http.javanet.NetHttpTransport
import com.google.api.client.json.jackson2.JacksonFactory
import com.google.api.services.androidpublisher.AndroidPublisher
import com.google.common.collect.ImmutableList
import com.google.gson.Gson
import com.lanlatix.cwwebsite.MinevelEventHelper
import com.lanlatix.cwwebsite.R
import com.lanlatix.cwwebsite.WebViewActivity
import com.lanlatix.cwwebsite.base.BaseActivity
import com.lanlatix.cwwebsite.databinding.ActivityInAppPurchasBinding
import com.lanlatix.cwwebsite.login.LoginActivity
import com.lanlatix.cwwebsite.purchases.data.GoogleData
import com.lanlatix.cwwebsite.retrofit.ApiService
import com.lanlatix.cwwebsite.retrofit.AppClientManager
import com.lanlatix.cwwebsite.retrofit.AppMemberClientManager
import com.lanlatix.cwwebsite.retrofit.BaseResponses
import com.lanlatix.cwwebsite.util.LocalDataManger
import com.lanlatix.cwwebsite.util.Utility
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.security.GeneralSecurityException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * onCreate must run before any purchase method, because billingClient, binding and localDataManger
 * are all set there and later reached through !! or lateinit access.
 */
class InAppPurchasesActivity : BaseActivity() {

    /**
     * Shared constants: the product id, the key and name strings passed to sendFirebaseEvent, and
     * the type strings that startPurchases uses to pick its follow-up step.
     */
    companion object {
        val TAG = "InAppPurchasesActivity"
        /**
         * The only product id this class queries, buys and sends to the member API; querySkuPrice
         * and querySkuDetails both look up this id as a SUBS product.
         */
        const val SUBSCRIPTION_ID = "tw.com.cw.cwdaily.subcription_month180"

        //事件參數 key
        const val FIREBASE_EVENT_KEY_API_URL = "api_url"
        const val FIREBASE_EVENT_KEY_PRODUCT = "product"
        const val FIREBASE_EVENT_KEY_SIZE = "size"
        const val FIREBASE_EVENT_KEY_RESPONSES = "responses"
        const val FIREBASE_EVENT_KEY_CODE = "code"
        const val FIREBASE_EVENT_KEY_VALUE = "value"
        const val FIREBASE_EVENT_KEY_CURRENCY = "currency"
        const val FIREBASE_EVENT_KEY_TRANSACTION_ID = "transaction_id"
        const val FIREBASE_EVENT_KEY_ITEM_ID = "item_id"
        const val FIREBASE_EVENT_KEY_PRICE = "price"
        const val FIREBASE_EVENT_KEY_DATE = "date"
        const val FIREBASE_EVENT_KEY_MESSAGE = "message"
        const val FIREBASE_EVENT_KEY_DESCRIPTION = "description"
        const val FIREBASE_EVENT_KEY_QUANTITY = "quantity"
        const val FIREBASE_EVENT_KEY_UUID = "uuid"
        const val FIREBASE_EVENT_KEY_ITEM_NAME = "item_name"
        const val FIREBASE_EVENT_KEY_REFERER = "referer"
        const val FIREBASE_EVENT_KEY_ARTICLE_ID = "article_id"
        const val FIREBASE_EVENT_KEY_ARTICLE_TITLE = "article_title"
        const val FIREBASE_EVENT_KEY_ARTICLE_CATEGORY = "article_category"
        const val FIREBASE_EVENT_KEY_ARTICLE_STATUS = "article_status"
        const val FIREBASE_EVENT_KEY_ARTICLE_CATEGORY_VALUE = "每日報"
        const val FIREBASE_EVENT_KEY_PAYWALL_TYPE = "paywall_type"
        const val FIREBASE_EVENT_KEY_DEEPLINK_CAMPAIGN = "deeplink_campaign"

        //事件名稱
        const val FIREBASE_EVENT_NAME_IAP_SKU_DETAILS_RESPONSES = "iap_sku_details_responses"
        const val FIREBASE_EVENT_NAME_IAP_COMPLETE_GOOGLE_RESPONSES = "iap_complete_google_responses"
        const val FIREBASE_EVENT_NAME_IAP_COMPLETE_GOOGLE_RESPONSES_ERROR =
            "iap_complete_google_responses_error"
        const val FIREBASE_EVENT_NAME_IAP_ACKNOWLEDGE_PURCHASE_RESPONSES =
            "iap_acknowledge_purchase_responses"
        const val FIREBASE_EVENT_NAME_IAP_ACKNOWLEDGE_PURCHASE_RETRY_FAIL =
            "iap_acknowledge_purchase_retry_fail"
        const val FIREBASE_EVENT_NAME_IAP_GOOGLE_CONNECT_STATUS = "iap_google_connect_status"
        const val FIREBASE_EVENT_NAME_PURCHASE = "purchase"
        const val FIREBASE_EVENT_NAME_IAP_PURCHASE_WRITE = "iap_purchase_write"
        const val FIREBASE_EVENT_NAME_API_ERROR = "api_error"
        const val FIREBASE_EVENT_NAME_API_DISCONNECT = "api_disconnect"
        const val FIREBASE_EVENT_NAME_IAP_PURCHASE_WRITE_RESPONSE = "iap_purchase_write_response"
        const val FIREBASE_EVENT_NAME_IAP_RESTORE = "iap_restore"

        const val FIREBASE_EVENT_NAME_ADD_TO_CART = "add_to_cart" //購物車刊登
        const val FIREBASE_EVENT_NAME_VIEW_ITEM = "view_item" //訂閱商品曝光

        //購物車
        const val PURCHASE_TYPE_GET_PRICE = "get_price"
        /**
         * startPurchases compares its argument against these three values. Any other string still
         * opens a billing connection but runs no query.
         */
        const val PURCHASE_TYPE_RESTORE = "restore"
        const val PURCHASE_TYPE_BUY = "buy"
    }

    /**
     * Stays null until initPurchases builds it. Later calls use billingClient!!, so they rely on
     * onCreate having already run.
     */
    var billingClient: BillingClient? = null
    lateinit var binding:ActivityInAppPurchasBinding
    var apiService: ApiService? = null
    var purchasesUpdatedListener: PurchasesUpdatedListener? = null
    var localDataManger: LocalDataManger? = null
    /**
     * Counts failed acknowledge attempts across recursive retryAcknowledge calls. Nothing in this
     * class sets it back to zero.
     */
    var retryCount = 0
    var flowParams: BillingFlowParams? = null
    /**
     * Holds the purchase list from the last successful PurchasesUpdatedListener callback.
     */
    var purchas: List<Purchase>? = null

    /**
     * Set by authorizeWithServiceAccount and read by getPurchase, so authorization has to run
     * first or the publisher client is built with a null credential.
     */
    var credential : GoogleCredential? = null
    final val httpTransport: HttpTransport = NetHttpTransport()
    final val jsonFactory: JacksonFactory = JacksonFactory()

    //view_item 曝光中 referel和article id值(G)
    var referer = ""
    /**
     * These start as empty strings and are filled only in onCreate from intent extras. They are
     * copied into the view_item and purchase event maps.
     */
    var article_id = ""
    var article_title = ""
    var article_status = ""
    var article_category = ""
    var paywall_type = ""
    var deeplink_campaign = ""

    /**
     * When the screen comes back to the foreground after the member flag has been set, it closes
     * itself. The !! throws if isPayMember is null.
     */
    override fun onResume() {
        super.onResume()
        if (localDataManger!!.isPayMember!!){
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding =  DataBindingUtil.setContentView(this,R.layout.activity_in_app_purchas)

        // localDataManger is assigned before initPurchases because the billing callbacks started
        // there read localDataManger?.uuid!!.
        localDataManger = LocalDataManger.getInstance(this)
        apiService = AppClientManager.client.create(ApiService::class.java)
        initPurchases()
        //view_item 曝光中 referel和article id值(G)
        referer = intent.getStringExtra("referer") ?: "null"
        // The article, status, category, paywall and campaign extras are read only when article_id
        // is present. Otherwise they stay "", while a missing referer becomes the literal string
        // "null".
        if (intent.getStringExtra("article_id")!=null){
            article_id = intent.getStringExtra("article_id") ?: "null"
            article_title = intent.getStringExtra("article_title") ?: "null"
            if ((intent.getStringExtra("article_status") ?: "null") != null){
                article_status = intent.getStringExtra("article_status") ?: "null"
            }
            if (intent.getStringExtra("article_category")!=null){
                article_category = intent.getStringExtra("article_category") ?: "null"
            }else{
                article_category = ""
            }
            paywall_type = intent.getStringExtra("paywall_type") ?: "null"
            if (intent.getStringExtra("deeplink_campaign")!=null){
                deeplink_campaign = intent.getStringExtra("deeplink_campaign") ?: "null"
            }
        }

        MinevelEventHelper.getInstance(this).sendCheckoutInitiatedEvent() //前往購物車-Apper

        //點擊監聽
        binding.purchasesClose.setOnClickListener(clickListener)
        //系統標題列預留
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // The close button sits below the system bar by 15dp. For example, with bars.top of
            // 24px and a density of 2, the top margin becomes 24 + 30 = 54px.
            val close_param = binding.purchasesClose.layoutParams
            val newParams = close_param as ViewGroup.MarginLayoutParams
            //15dp
            newParams.topMargin = (bars.top + Utility.dp2px(15f, this)).toInt()
            binding.purchasesClose.layoutParams = newParams
            // Bottom padding equal to the navigation bar inset keeps the content clear of it.
            // Returning insets unchanged lets child views still see them.
            view.setPadding(0, 0, 0, bars.bottom)
            insets
        }
        binding.purchasesBtn.setOnClickListener(clickListener)
        binding.purchasesLoginBtn.setOnClickListener(clickListener)
        binding.purchasesReturn.setOnClickListener(clickListener)
        binding.purchasesQuestion.setOnClickListener(clickListener)
        binding.purchasesTerm.setOnClickListener(clickListener)
        binding.purchasesPrivacy.setOnClickListener(clickListener)
        //事件曝光：訂閱商品曝光
        val bundle = HashMap<String, String>()
        // The item id, name, price and currency are fixed strings here and do not come from the
        // billing query, so they stay the same whatever price querySkuPrice shows.
        bundle[FIREBASE_EVENT_KEY_ITEM_ID] = "month" //K 代號：month
        bundle[FIREBASE_EVENT_KEY_ITEM_NAME] = "訂閱每日報180/月" //K 文字：訂閱每日報180/月
        bundle[FIREBASE_EVENT_KEY_PRICE] = "180" //K 數字：180
        bundle[FIREBASE_EVENT_KEY_CURRENCY] = "TWD" //K 文字：TWD
        bundle[FIREBASE_EVENT_KEY_REFERER] = referer
        bundle[FIREBASE_EVENT_KEY_ARTICLE_ID] = article_id
        bundle[FIREBASE_EVENT_KEY_ARTICLE_TITLE] = article_title
        bundle[FIREBASE_EVENT_KEY_ARTICLE_STATUS] = article_status
        // An empty category, which includes any launch without article_id, is reported as
        // FIREBASE_EVENT_KEY_ARTICLE_CATEGORY_VALUE instead.
        if (article_category.equals("")){
            bundle[FIREBASE_EVENT_KEY_ARTICLE_CATEGORY] = FIREBASE_EVENT_KEY_ARTICLE_CATEGORY_VALUE
        }else{
            bundle[FIREBASE_EVENT_KEY_ARTICLE_CATEGORY] = article_category
        }
        // paywall_type is added only for the two paywall referers, and deeplink_campaign only when
        // it is non-empty. The purchase event at the later success branch follows the same rule.
        if (referer == "paywall_without_login" || referer == "paywall_with_login"){
            bundle[FIREBASE_EVENT_KEY_PAYWALL_TYPE] = paywall_type
            if (deeplink_campaign.isNotEmpty())bundle[FIREBASE_EVENT_KEY_DEEPLINK_CAMPAIGN] = deeplink_campaign
        }
        sendFirebaseEvent(FIREBASE_EVENT_NAME_VIEW_ITEM, bundle)


    }

    /**
     * Builds the listener that receives every purchase-flow result and the BillingClient that
     * delivers results to it, then starts the price lookup. It must run before startPurchases is
     * called, because startPurchases does nothing while billingClient is null.
     */
    fun initPurchases() {
        // 建立監聽者(udpateListener) ，當進行購物車流程時，回應結果
        purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, purchas ->
            try {
                val complete = HashMap<String, String>()
                complete[FIREBASE_EVENT_KEY_CODE] = billingResult.responseCode.toString()
                // A null or empty purchase list, or a null uuid, throws here. The catch then skips
                // only this diagnostic event, and the result is still checked below.
                complete[FIREBASE_EVENT_KEY_RESPONSES] = purchas!![0].orderId + "," + purchas[0]!!.purchaseTime
                complete[FIREBASE_EVENT_KEY_UUID] = localDataManger?.uuid!!
                sendFirebaseEvent(FIREBASE_EVENT_NAME_IAP_COMPLETE_GOOGLE_RESPONSES, complete)
            }catch (e:Exception){

            }
            // A response code of 0 is BillingResponseCode.OK. Only the first purchase is examined,
            // and it must be PURCHASED, so a PENDING purchase goes to the error branch.
            if (billingResult.responseCode == 0 && purchas != null && purchas.isNotEmpty()
                && purchas[0].purchaseState == Purchase.PurchaseState.PURCHASED) { //購買成功
                this.purchas = purchas
                // Acknowledgement is started before the member write. The two run independently,
                // and neither waits for the other.
                retryAcknowledge(purchas)
                //會員狀態於購買資訊寫入會員 API 成功後設定
                //購買事件
                val orderId = purchas.get(0).orderId
                val complete = HashMap<String, String>()
                complete[FIREBASE_EVENT_KEY_TRANSACTION_ID] = orderId ?: ""
                complete[FIREBASE_EVENT_KEY_VALUE] = "180"
                complete[FIREBASE_EVENT_KEY_ITEM_ID] = "month"
                complete[FIREBASE_EVENT_KEY_ITEM_NAME] = "訂閱每日報180/月"
                complete[FIREBASE_EVENT_KEY_PRICE] = "180"
                complete[FIREBASE_EVENT_KEY_CURRENCY] = "TWD"
                complete[FIREBASE_EVENT_KEY_QUANTITY] = "1"
                // The purchase date is a yyyy-MM-dd string formatted with the Taiwan locale.
                val date = SimpleDateFormat("yyyy-MM-dd", Locale.TAIWAN).format(Date())
                complete[FIREBASE_EVENT_KEY_DATE] = date
                //view_item 曝光中 referel和article id值(G)
                complete[FIREBASE_EVENT_KEY_REFERER] = referer
                complete[FIREBASE_EVENT_KEY_ARTICLE_ID] = article_id
                complete[FIREBASE_EVENT_KEY_ARTICLE_TITLE] = article_title
                complete[FIREBASE_EVENT_KEY_ARTICLE_STATUS] = article_status
                if (article_category.equals("")){
                    complete[FIREBASE_EVENT_KEY_ARTICLE_CATEGORY] = FIREBASE_EVENT_KEY_ARTICLE_CATEGORY_VALUE
                }else{
                    complete[FIREBASE_EVENT_KEY_ARTICLE_CATEGORY] = article_category

                }
                if (referer == "paywall_without_login" || referer == "paywall_with_login"){
                    complete[FIREBASE_EVENT_KEY_PAYWALL_TYPE] = paywall_type
                    if (deeplink_campaign.isNotEmpty())complete[FIREBASE_EVENT_KEY_DEEPLINK_CAMPAIGN] = deeplink_campaign
                }

                sendFirebaseEvent(FIREBASE_EVENT_NAME_PURCHASE, complete)
                MinevelEventHelper.getInstance(this)
                    .sendCheckoutCompleteEvent(
                        complete[FIREBASE_EVENT_KEY_TRANSACTION_ID].toString(),
                        complete[FIREBASE_EVENT_KEY_VALUE].toString(),
                        complete[FIREBASE_EVENT_KEY_CURRENCY].toString()
                    ) //結帳成功-Apper
                MinevelEventHelper.getInstance(this)
                    .sendProductPurchasedEvent(
                        complete[FIREBASE_EVENT_KEY_TRANSACTION_ID].toString(),
                        "KCAA00001",
                        complete[FIREBASE_EVENT_KEY_PRICE].toString(),
                        "每日報App一個月",
                        complete[FIREBASE_EVENT_KEY_PRICE].toString(),
                        complete[FIREBASE_EVENT_KEY_CURRENCY].toString()
                    ) //購買成功-Apper
                // An event with an empty map is sent just before the member API write starts.
                sendFirebaseEvent(FIREBASE_EVENT_NAME_IAP_PURCHASE_WRITE, HashMap())

                val product_token = purchas[0].purchaseToken
                // The token of the first purchase is what the member API receives, and the same
                // path is reused by a restore in getPurchases.
                writeTo_IapServer(product_token)



            } else {
                // Reached for cancelled or failed flows, for an empty list and for a non-PURCHASED
                // state. Only the response code and uuid are reported, and the screen stays open.
                val cancel = HashMap<String, String>()
                cancel[FIREBASE_EVENT_KEY_CODE] = billingResult.responseCode.toString()
                cancel[FIREBASE_EVENT_KEY_UUID] = localDataManger?.uuid!!
                sendFirebaseEvent(FIREBASE_EVENT_NAME_IAP_COMPLETE_GOOGLE_RESPONSES_ERROR, cancel)
            }
        }

        //創建Billingclient

        billingClient = BillingClient.newBuilder(this)
            .setListener(purchasesUpdatedListener!!)
            .enablePendingPurchases(
                PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()
            )
            .build()

        //查詢商品價格
        startPurchases(PURCHASE_TYPE_GET_PRICE)


    }

    /**
     * Runs each time the screen becomes visible, so the login button's visibility is refreshed
     * after returning from LoginActivity. The !! throws if isLogin is null.
     */
    override fun onStart() {
        super.onStart()
        //隱藏登入按鈕
        val is_login = localDataManger?.isLogin
        if (is_login!!){
            binding.purchasesLoginBtn.visibility = View.GONE

        }else{
            binding.purchasesLoginBtn.visibility = View.VISIBLE
        }
    }

    /**
     * Each call opens a fresh connection, and the chosen query runs only after setup reports OK. A
     * failed setup only logs its code, and the user sees nothing.
     */
    fun startPurchases(type: String) {
        //google play connect 服務
        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                val connect_status = HashMap<String, String>()
                connect_status[FIREBASE_EVENT_KEY_CODE] = billingResult.responseCode.toString()
                connect_status[FIREBASE_EVENT_KEY_UUID] = localDataManger?.uuid!!
                sendFirebaseEvent(FIREBASE_EVENT_NAME_IAP_GOOGLE_CONNECT_STATUS, connect_status)

                // For a non-OK setup code, the connect-status event above is the only effect.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    if (type.equals(PURCHASE_TYPE_BUY)){
                        querySkuDetails()
                    }else if(type.equals(PURCHASE_TYPE_GET_PRICE)){
                        querySkuPrice()

                    }else if(type.equals(PURCHASE_TYPE_RESTORE)){
                        getPurchases()
                    }

                }
            }

            // Nothing is retried here. The next button press calls startPurchases, which calls
            // startConnection again.
            override fun onBillingServiceDisconnected() {
                val disconnected_status = HashMap<String, String>()

                // Try to restart the connection on the next request to
                // Google Play by calling the startConnection() method.
            }

        })
    }

    /**
     * Acknowledges the first purchase if it is PURCHASED and not yet acknowledged. Otherwise it
     * returns without calling the billing client, and the ack listener never fires.
     */
    fun retryAcknowledge(purchases: List<Purchase>) {
        try {
            var ackPurchase = AcknowledgePurchaseResponseListener { billingResult ->
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    // Each failure retries at once, with no delay. For example, failures 1 through
                    // 6 each call retryAcknowledge again, and the 7th stops and records that a
                    // retry is needed along with the current time, so at most 7 attempts are made
                    // in one activity lifetime.
                    retryCount++

                    if (retryCount == 7) {//重試失敗
                        localDataManger!!.setNeedRetryAcknowledge(true)
                        localDataManger!!.setSubscribeTime(Date().time)
                        val retryfail = HashMap<String, String>()
                        retryfail[FIREBASE_EVENT_KEY_UUID] = localDataManger?.uuid!!
                        sendFirebaseEvent(FIREBASE_EVENT_NAME_IAP_ACKNOWLEDGE_PURCHASE_RETRY_FAIL, retryfail)
                        return@AcknowledgePurchaseResponseListener
                    }
                    retryAcknowledge(purchases)

                } else {
                    // A successful acknowledge clears the retry flag that a 7th failure would
                    // otherwise leave set.
                    localDataManger!!.setNeedRetryAcknowledge(false)
                    val acknowledge_purchase = HashMap<String, String>()
                    acknowledge_purchase[FIREBASE_EVENT_KEY_CODE] = billingResult.responseCode.toString()
                    acknowledge_purchase[FIREBASE_EVENT_KEY_UUID] = localDataManger?.uuid!!
                    sendFirebaseEvent(FIREBASE_EVENT_NAME_IAP_ACKNOWLEDGE_PURCHASE_RESPONSES, acknowledge_purchase)
                }
            }
            //第三步 acknowledgePurchase
            if (purchases[0].purchaseState == Purchase.PurchaseState.PURCHASED) {//已付款
                // An already acknowledged purchase, such as one being handled again, makes no
                // acknowledge call.
                if (!purchases[0].isAcknowledged) {
                    val ackPurchaseParams: AcknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchases[0].purchaseToken)
                        .build()

                    billingClient!!.acknowledgePurchase(ackPurchaseParams, ackPurchase)

                }


            }
        }catch (e:Exception){
            // Exceptions, for example an empty list making purchases[0] throw, are reported under
            // the acknowledge-response event, with the exception text in the code field.
            val acknowledge_purchase = HashMap<String, String>()
            acknowledge_purchase[FIREBASE_EVENT_KEY_CODE] = e.toString()
            acknowledge_purchase[FIREBASE_EVENT_KEY_UUID] = localDataManger?.uuid!!
            sendFirebaseEvent(FIREBASE_EVENT_NAME_IAP_ACKNOWLEDGE_PURCHASE_RESPONSES, acknowledge_purchase)
        }

    }


    /**
     * Called from the close button and from back navigation. The connection is not reused after
     * this, because startPurchases always opens a new one.
     */
    fun cancelBillingService() {
        billingClient?.endConnection()
    }

    /**
     * Looks up the subscription's details and rewrites the title with the store's localized
     * one-month price. On a non-OK result, or when the product is missing, the title keeps its
     * layout text.
     */
    fun querySkuPrice() {
        val queryProductDetailsParams =
            QueryProductDetailsParams.newBuilder()
                .setProductList(
                    ImmutableList.of(
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(SUBSCRIPTION_ID)
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build()))
                .build()


        billingClient!!.queryProductDetailsAsync(
            queryProductDetailsParams
        ) { billingResult, queryProductDetailsResult ->
            val productDetailsList = queryProductDetailsResult.productDetailsList

            // A non-OK query result returns silently, so the title is left as it was.
            if (billingResult.responseCode != 0) return@queryProductDetailsAsync

            // Matching on the product id guards against the list holding other products.
            val productDetailsParams = productDetailsList.firstOrNull { it.productId == SUBSCRIPTION_ID }
            if (productDetailsParams != null){
                // Only the first offer is searched. P1M is the ISO 8601 period for one month, and
                // if no phase has it, pricingPhase is null and nothing changes.
                val pricingPhase = productDetailsParams.subscriptionOfferDetails!![0].pricingPhases.pricingPhaseList.find { it.billingPeriod == "P1M" }
                // The query callback is not assumed to run on the main thread, so the view update
                // is posted through runOnUiThread.
                pricingPhase?.let { runOnUiThread { binding.purchasesTitle.text = "每月 ${formatPrice(it.formattedPrice)} 無限暢讀" } }
            }
        }

    }

    /**
     * Trims trailing zero decimals from the store's price text. For example, "NT$180.00" becomes
     * "NT$180", and "$1.50" matches the second rule and becomes "$1.5". Prices without these
     * patterns pass through unchanged, and any exception yields an empty string.
     */
    private fun formatPrice(price: String): String {
        return try {
            when {
                price.contains(".00") -> price.replace(".00", "")
                price.matches(".*\\.\\d0$".toRegex()) -> price.substring(0, price.length - 1)
                else -> price
            }
        } catch (e: Exception) {
            ""
        }
    }


    /**
     * Fetches the subscription's details and, if any are found, launches the Play purchase sheet
     * for the first product with its first offer. The result arrives later in
     * purchasesUpdatedListener, not here.
     */
    fun querySkuDetails() {
        val queryProductDetailsParams =
            QueryProductDetailsParams.newBuilder()
                .setProductList(
                    ImmutableList.of(
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(SUBSCRIPTION_ID)
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build()))
                .build()


        billingClient!!.queryProductDetailsAsync(
            queryProductDetailsParams
        ) { billingResult, queryProductDetailsResult ->

            val productDetailsList = queryProductDetailsResult.productDetailsList
            // The size and first product id are logged before the empty check. Any failure while
            // building the log map, such as a null uuid, is swallowed.
            if (productDetailsList.size > 0) {
                try {
                    val logdata = HashMap<String, String>()
                    logdata[FIREBASE_EVENT_KEY_SIZE] = productDetailsList.size.toString()
                    logdata[FIREBASE_EVENT_KEY_PRODUCT] = productDetailsList[0].productId
                    logdata[FIREBASE_EVENT_KEY_UUID] = localDataManger?.uuid!!
                    sendFirebaseEvent(FIREBASE_EVENT_NAME_IAP_SKU_DETAILS_RESPONSES, logdata)
                } catch (e: Exception) {
                }
            }
            // 查無商品時無法開啟購物車
            if (productDetailsList.isEmpty()) return@queryProductDetailsAsync

            // 建立購物車參數
            // Get the offerToken of the selected offer
            val offerToken =
                productDetailsList[0].subscriptionOfferDetails?.get(0)?.offerToken
            // The offer token comes from the first subscription offer only, and a subscription
            // purchase flow needs that token paired with the product details.
            val productDetailsParamsList = listOf(
                offerToken?.let {
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetailsList[0])
                        .setOfferToken(it)
                        .build()
                }
            )
            val flowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build()
            // The activity is passed as the host for the purchase sheet. No result is read from
            // the returned BillingResult.
            billingClient!!.launchBillingFlow(this, flowParams)
        }
    }

    /**
     * Restore path: it queries owned subscriptions and sends the first one's token to
     * writeTo_IapServer. With no owned subscription, it shows a "no purchase record" toast. A
     * non-OK query does nothing visible.
     */
    fun getPurchases() {
        var productToken = ""

        val pur_history_params = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.SUBS)
            .build()
        billingClient!!.queryPurchasesAsync(pur_history_params) { billingResult, purchases ->

            if (billingResult.responseCode == 0) {

                // Only the first owned subscription is used when several are returned.
                val record = purchases.firstOrNull()
                record?.purchaseToken?.let { productToken = it }
                when {
                    // productToken stays "" when the list is empty or the token is null, and that
                    // leads to this branch.
                    productToken.isNullOrEmpty() -> {
                        runOnUiThread { Toast.makeText(this, "查無購買紀錄", Toast.LENGTH_SHORT).show() }
                        return@queryPurchasesAsync
                    }
                    else -> writeTo_IapServer(productToken)
                }
            }


        }

    }

    /**
     * Coming from the welcome screen, leaving without subscribing marks the install as no longer
     * new. The billing connection is then closed.
     */
    override fun onBackPressed() { //從歡迎頁進入時 標記為非新用戶
        if (referer == "welcome")onNewUserExitPage()
        super.onBackPressed()
        cancelBillingService()
    }

    /**
     * Shared by the close button, back navigation and both write-failure paths, all of them gated
     * on a referer of "welcome".
     */
    private fun onNewUserExitPage() { //新用戶不訂閱後 直接退出
        LocalDataManger.getInstance(this)!!.setNotNewInstallUser(true)
    }

    /**
     * Builds a service-account credential for the androidpublisher scope from the P12 key copied
     * by getTempPkc12File, and stores it in the credential field for getPurchase.
     */
    @Throws(GeneralSecurityException::class, IOException::class)
    private fun authorizeWithServiceAccount(): Credential {
        val scopes = ArrayList<String>()
        scopes.add("https://www.googleapis.com/auth/androidpublisher")
        credential = GoogleCredential.Builder()
            .setTransport(httpTransport)
            .setJsonFactory(jsonFactory)
            .setServiceAccountId("YOUR_SERVICE_ACCOUNT_ID")
            .setServiceAccountScopes(scopes)
            .setServiceAccountPrivateKeyFromP12File(getTempPkc12File())
            .build()
        return credential as GoogleCredential
    }

    /**
     * returns the subscription purchase info from Google Play
     */
    @Throws(IOException::class)
    private fun getPurchase(productToken: String): GoogleData {
        // The publisher client is built from the credential field, so authorizeWithServiceAccount
        // must run first. execute() is a blocking network call, so Android would reject it on the
        // main thread.
        val publisher = AndroidPublisher.Builder(httpTransport, jsonFactory,credential)
            .setApplicationName("")
            .build()
        val purchase = publisher.purchases()
        val savedSubscribeInfo = purchase.subscriptions()
            .get("com.lanlatix.cwwebsite", SUBSCRIPTION_ID, productToken).execute()


        // The API result is turned back into JSON text and parsed into GoogleData with Gson, so
        // only fields whose names match are filled.
        return Gson().fromJson(savedSubscribeInfo.toPrettyString(), GoogleData::class.java)
    }

    @Throws(IOException::class)
    private fun getTempPkc12File(): File {
        // Copies the bundled key asset into a new temp file, because the credential builder reads
        // the key from a File rather than a stream.
        val input: InputStream = assets.open("key.p12")
        val tempFile = File.createTempFile("P12File", "p12")
        var out: OutputStream = FileOutputStream(tempFile)
        // Transfer bytes from in to out
        val buf = ByteArray(1024)
        var len: Int
        // read returns -1 at end of stream. Each pass writes only the len bytes actually read, so
        // a final partial chunk is not padded.
        while (input.read(buf).also { len = it } != -1) {
            out.write(buf, 0, len)
        }
        return tempFile
    }

    /**
     * Sends the purchase token to the member API for the current userId. The screen closes on
     * success and on write failure, but stays open with a dialog for the known error codes. The !!
     * on userId throws before any request is made if no user id is stored.
     */
    fun writeTo_IapServer(product_token: String) {
        //寫入購買資訊至會員 API

        var client = AppMemberClientManager.getClient()
        // This local apiService comes from AppMemberClientManager and hides the field built from
        // AppClientManager in onCreate.
        val apiService = client.create(ApiService::class.java)
        if (apiService != null) {
            apiService.appPurchaseWrite(
                localDataManger?.userId!!,
                SUBSCRIPTION_ID,
                product_token,
                "1",
                "2",
                "com.lanlatix.cwwebsite"
            )?.enqueue(object : Callback<BaseResponses?> {
                // A network failure sets the need-purchase-write flag and closes the screen, so
                // the member flags set by the success path are not applied.
                override fun onFailure(call: Call<BaseResponses?>, t: Throwable) { // 購買資訊寫入api錯誤
                    localDataManger?.setNeedPurchaseWrite(true)
                    if (referer == "welcome")onNewUserExitPage()
                    finish()
                    val purchase_write_response = HashMap<String, String>()
                    purchase_write_response[FIREBASE_EVENT_KEY_CODE] = ""
                    purchase_write_response[FIREBASE_EVENT_KEY_API_URL] = "https://api.publisher.example/app/member/android/purchase_write"
                    purchase_write_response[FIREBASE_EVENT_KEY_DESCRIPTION] = t.toString()
                    sendFirebaseEvent(FIREBASE_EVENT_NAME_API_DISCONNECT, purchase_write_response)
                }

                // Every response is logged first. An error body or an empty body leaves body()
                // null, so the code is logged as "null" and control falls into the failure branch
                // below.
                override fun onResponse(call: Call<BaseResponses?>, response: Response<BaseResponses?>) {
                    val purchase_write_response = HashMap<String, String>()
                    purchase_write_response[FIREBASE_EVENT_KEY_CODE] = response.body()?.code.toString()
                    purchase_write_response["product_id"] = SUBSCRIPTION_ID
                    purchase_write_response["platform"] = "Android"
                    purchase_write_response[FIREBASE_EVENT_KEY_UUID] = localDataManger?.uuid!!
                    sendFirebaseEvent(FIREBASE_EVENT_NAME_IAP_PURCHASE_WRITE_RESPONSE, purchase_write_response)
                    // Member state changes only when success is true and the code is "0000". Other
                    // codes with success true show a dialog and leave the screen open.
                    if (response.body()?.success == true) { //購買資訊寫入成功
                        if (response.body()?.code == "0000") {
                            // These flags are what onResume checks through isPayMember, so the
                            // screen will not reopen for this user.
                            localDataManger?.dailyNewMember = "Y"
                            localDataManger?.isPayMember = true
                            localDataManger?.setMagazineMember("N")
                            localDataManger?.webMember = "N"
                            localDataManger?.memberPlatform = "2"
                            localDataManger?.dailyMemberPlatform = "2"
                            localDataManger?.isNeedShowSubscriptionDialog = true
                            if (referer == "welcome")onNewUserExitPage()
                            finish()
                            // The need-purchase-write flag is cleared only on this path.
                            localDataManger?.setNeedPurchaseWrite(false)
                        } else if (response.body()?.code == "0003") {
                            val dialog = MaterialDialog(this@InAppPurchasesActivity)
                            dialog.message(R.string.login_account_not_match_purchaseInfo)
                            dialog.negativeButton(R.string.confirm, "") {
                                dialog.dismiss()
                            }
                            dialog.show()
                            val log = HashMap<String, String>()
                            log[FIREBASE_EVENT_KEY_CODE] = response.body()?.code.toString()
                            log[FIREBASE_EVENT_KEY_API_URL] = "https://api.publisher.example/app/member/android/purchase_write"
                            log[FIREBASE_EVENT_KEY_MESSAGE] = response.body()?.msg.toString()
                            sendFirebaseEvent(FIREBASE_EVENT_NAME_API_ERROR, log)
                        } else if(response.body()?.code == "0006"){ //購買紀錄有問題
                            val dialog = MaterialDialog(this@InAppPurchasesActivity)
                            dialog.message(R.string.google_purchaseInfo_error)
                            dialog.negativeButton(R.string.confirm, "") {
                                dialog.dismiss()
                            }
                            dialog.show()
                            val log = HashMap<String, String>()
                            log[FIREBASE_EVENT_KEY_CODE] = response.body()?.code.toString()
                            log[FIREBASE_EVENT_KEY_API_URL] = "https://api.publisher.example/app/member/android/purchase_write"
                            log[FIREBASE_EVENT_KEY_MESSAGE] = response.body()?.msg.toString()
                            sendFirebaseEvent(FIREBASE_EVENT_NAME_API_ERROR, log)
                        } else {
                            val dialog = MaterialDialog(this@InAppPurchasesActivity)
                            val errorMessage = "訂閱過程系統發生錯誤，請聯繫客服，錯誤代碼+${response.body()?.code}。"
                            dialog.message(text = errorMessage)
                            dialog.negativeButton(R.string.confirm, "") {
                                dialog.dismiss()
                            }
                            dialog.show()
                            val log = HashMap<String, String>()
                            log[FIREBASE_EVENT_KEY_CODE] = response.body()?.code.toString()
                            log[FIREBASE_EVENT_KEY_API_URL] = "https://api.publisher.example/app/member/android/purchase_write"
                            log[FIREBASE_EVENT_KEY_MESSAGE] = response.body()?.msg.toString()
                            sendFirebaseEvent(FIREBASE_EVENT_NAME_API_ERROR, log)
                        }
                    } else { //購買資訊寫入失敗
                        // A false or missing success is handled like a network failure: the flag
                        // is set for a later write, and the screen closes.
                        localDataManger?.setNeedPurchaseWrite(true)
                        if (referer == "welcome")onNewUserExitPage()
                        finish()
                        val log = HashMap<String, String>()
                        log[FIREBASE_EVENT_KEY_CODE] = response.body()?.code.toString()
                        log[FIREBASE_EVENT_KEY_API_URL] = "https://api.publisher.example/app/member/android/purchase_write"
                        log[FIREBASE_EVENT_KEY_MESSAGE] = response.body()?.msg.toString()
                        sendFirebaseEvent(FIREBASE_EVENT_NAME_API_ERROR, log)
                    }
                }
            })
        }

    }

    /**
     * Initialized when the activity is constructed, so it already exists when onCreate attaches it
     * to the buttons.
     */
    private val clickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.purchases_close -> {
                // Closing ends the billing connection before finishing, just as back navigation
                // does.
                cancelBillingService()
                if (referer == "welcome")onNewUserExitPage()
                finish()
            }
            R.id.purchases_btn -> { //購物車開始購買流程
                Timber.d("$TAG purchases_btn click")
                // Buying and restoring require a logged-in member, because writeTo_IapServer needs
                // localDataManger's userId.
                if (localDataManger?.isLogin!!){
                    startPurchases(PURCHASE_TYPE_BUY)
                    val firebase = HashMap<String, String>()
                    firebase[FIREBASE_EVENT_KEY_ITEM_ID] = "month"
                    firebase[FIREBASE_EVENT_KEY_ITEM_NAME] = "訂閱每日報180/月"
                    firebase[FIREBASE_EVENT_KEY_PRICE] = "180"
                    firebase[FIREBASE_EVENT_KEY_CURRENCY] = "TWD"
                    firebase[FIREBASE_EVENT_KEY_QUANTITY] = "1"
                    sendFirebaseEvent(FIREBASE_EVENT_NAME_ADD_TO_CART, firebase)
                }else{
                    Toast.makeText(this@InAppPurchasesActivity, "請先登入會員", Toast.LENGTH_SHORT).show()
                }

            }
            // The referer is passed on as the "source" extra. When the user returns, onStart hides
            // this button if the login succeeded.
            R.id.purchases_login_btn -> { //點擊會員登入
                val intent = Intent(this, LoginActivity::class.java)
                intent.putExtra("source", referer)
                startActivity(intent)
            }
            // A restore reuses the member write, so a success here grants membership just as a new
            // purchase does.
            R.id.purchases_return -> { //回復購買
                if (localDataManger?.isLogin!!){
                    startPurchases(PURCHASE_TYPE_RESTORE)
                    sendFirebaseEvent(FIREBASE_EVENT_NAME_IAP_RESTORE, HashMap())
                }else{
                    Toast.makeText(this@InAppPurchasesActivity, "請先登入會員", Toast.LENGTH_SHORT).show()
                }

            }
            R.id.purchases_question -> { //付款問題

                // Each help link opens in WebViewActivity through the "url" extra.
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("url", "https://web.publisher.example/daily/faq/")
                this.startActivity(intent)

            }
            R.id.purchases_term -> { //會員守則


                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("url", "https://member.publisher.example/register-rule")
                this.startActivity(intent)

            }
            R.id.purchases_privacy -> { //隱私權政策


                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("url", "https://member.publisher.example/privacy-policy")
                this.startActivity(intent)

            }
        }
    }


}
