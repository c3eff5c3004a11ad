/*
 * Shows a subscription screen with a draggable bottom sheet and runs a monthly subscription
 * through Google Play Billing. onCreate sets up insets, the swipe gesture and the buttons, then
 * calls initPurchases, which builds the BillingClient and its purchase listener and at once
 * connects to fetch the display price. startPurchases opens a connection for each request and
 * picks querySkuPrice, querySkuDetails or getPurchases from a type string. A new purchase and a
 * restored one both end in writeTo_IapServer, which posts the purchase token to the member API and
 * updates the membership flags kept through LocalDataManger.
 */
package com.lanlatix.cwwebsite.purchases

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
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
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.common.collect.ImmutableList
import com.lanlatix.cwwebsite.R
import com.lanlatix.cwwebsite.WebViewActivity
import com.lanlatix.cwwebsite.base.BaseActivity
import com.lanlatix.cwwebsite.databinding.ActivitySubscriptionCoverBinding
import com.lanlatix.cwwebsite.login.LoginActivity
import com.lanlatix.cwwebsite.retrofit.ApiService
import com.lanlatix.cwwebsite.retrofit.AppMemberClientManager
import com.lanlatix.cwwebsite.retrofit.BaseResponses
import com.lanlatix.cwwebsite.util.LocalDataManger
import com.lanlatix.cwwebsite.util.Utility

import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

import retrofit2.Call
import retrofit2.Response

class SubscriptionCoverActivity : BaseActivity() {
    private lateinit var binding: ActivitySubscriptionCoverBinding
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>
    /**
     * Stays null until initPurchases runs. The billing methods below dereference it with !!, so
     * they must run only after initPurchases.
     */
    var billingClient: BillingClient? = null
    /**
     * Set by the purchase listener in initPurchases to the latest list that arrived with an OK
     * response.
     */
    var purchas: List<Purchase>? = null

    private var localDataManger: LocalDataManger? = null
    /**
     * Y coordinate of the latest ACTION_DOWN on the content view. ACTION_UP compares against it to
     * detect a vertical swipe.
     */
    private var initialY = 0f

    /**
     * Kept as a field so the same listener can be handed to the BillingClient builder with a
     * non-null assertion.
     */
    var purchasesUpdatedListener: PurchasesUpdatedListener? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(
            this,
            R.layout.activity_subscription_cover
        )
        binding.lifecycleOwner = this

        // The back button's top margin is the status bar inset plus 10dp, which keeps it below the
        // status bar in the edge-to-edge layout. The bottom sheet gets the bottom system bar inset
        // as padding. The insets are returned unconsumed, so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())

            // Set top margin for subscribeCoverBack
            val subscribeCoverBackParams = binding.subscribeCoverBack.layoutParams as ViewGroup.MarginLayoutParams
            subscribeCoverBackParams.topMargin = systemBarsInsets.top + Utility.dp2px(10f, this).toInt()
            binding.subscribeCoverBack.layoutParams = subscribeCoverBackParams
            binding.bottomSheet.setPadding(0,0,0,systemBarsInsets.bottom)

            insets
        }



        localDataManger = LocalDataManger.getInstance(this)


        // Lays content out behind a transparent status bar, which is why the insets listener above
        // has to offset the back button.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT


        binding.subscribeCoverBack.setOnClickListener{
            finish()

        }

        bottomSheetBehavior = BottomSheetBehavior.from(binding.bottomSheet)

        // No-op callback; expanding and collapsing are driven by the touch listener below
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {}
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })


        // Posted so it runs after layout, when the restore button's bottom edge is known. The peek
        // height is that bottom plus its bottom padding, the bottom system bar inset and 5 raw
        // pixels, so the collapsed sheet shows everything down to the restore button. Example:
        // bottom 600, padding 0 and inset 48 give a peek height of 653.
        binding.subscribeCoverBottomSubBtn.post {
            val subscribeCoverPurchasesReturn = findViewById<View>(R.id.subscribe_cover_purchases_return)

// 根据需要设置额外的边距
            val additionalMargin = 5

            // 使用 subscribeCoverPurchasesReturn 或任何合适的视图的 bottom
            var totalHeight = subscribeCoverPurchasesReturn.bottom + subscribeCoverPurchasesReturn.paddingBottom
            val rootWindowInsets = ViewCompat.getRootWindowInsets(binding.root)

            rootWindowInsets?.getInsets(WindowInsetsCompat.Type.systemBars())?.let {
                totalHeight += it.bottom
            }

            totalHeight += additionalMargin


            bottomSheetBehavior.peekHeight = totalHeight

        }


        // Runs before the posted block above, so the sheet starts collapsed and its peek height is
        // corrected once layout finishes.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED


        // The listener returns true for every event, so the content view keeps receiving events
        // after ACTION_DOWN and sees the matching ACTION_UP.
        findViewById<View>(android.R.id.content).setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    initialY =
                        event.y
                }

                MotionEvent.ACTION_UP -> {
                    val finalY = event.y
                    val threshold = 100
                    // An upward move of more than 100 px expands a collapsed sheet. Example: down
                    // at 800 and up at 650 give -150, which is below -100.
                    if (finalY - initialY < -threshold) {
                        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
                            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                            return@setOnTouchListener true
                        }
                    }
                    // A downward move of more than 100 px collapses an expanded sheet. Moves
                    // within 100 px either way change nothing.
                    if (finalY - initialY > threshold) {
                        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
                            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                        }
                    }
                }
            }
            true
        }

        binding.subscribeCoverBottomSubBtn.setOnClickListener{
            if (localDataManger?.isLogin()!!){
                startPurchases("buy")
            }else{
                val intent = Intent(this, LoginActivity::class.java)
                intent.putExtra("source", "modal01")
                startActivity(intent)
            }
        }
        // Restore uses the same login gate but looks up existing subscriptions instead of
        // launching a purchase.
        binding.subscribeCoverPurchasesReturn.setOnClickListener{
            if (localDataManger?.isLogin()!!){
                startPurchases("restore")
            }else{
                val intent = Intent(this, LoginActivity::class.java)
                intent.putExtra("source", "modal01")
                startActivity(intent)
            }
        }
        binding.subscribeCoverQuestion.setOnClickListener{
            val intent = Intent(this, WebViewActivity::class.java).apply {
                putExtra("url", "https://web.dailynews.example/faq/")
            }
            startActivity(intent)
        }
        binding.subscribeCoverPrivacy.setOnClickListener{
            val intent = Intent(this, WebViewActivity::class.java).apply {
                putExtra("url", "https://member.newsgroup.example/privacy-policy")
            }
            startActivity(intent)
        }
        binding.subscribeCoverTerm.setOnClickListener{
            val intent = Intent(this, WebViewActivity::class.java).apply {
                putExtra("url", "https://member.newsgroup.example/register-rule")
            }
            startActivity(intent)
        }

        // Connects billing and starts the price query; the button label is replaced only once a
        // price arrives.
        initPurchases()


        viewItemEvent()


    }


    /**
     * Sends a view_item analytics event through sendFirebaseEvent for the monthly plan, with a
     * fixed price, currency and referer and empty article fields.
     */
    private fun viewItemEvent(){
        val parm = HashMap<String, String>()
        parm["item_id"] = "month"
        parm["item_name"] = "訂閱每日報180/月"
        parm["price"] = "180"
        parm["currency"] = "TWD"
        parm["referer"] = "modal01"
        parm["article_id"] = ""
        parm["article_title"] = ""
        parm["article_status"] = ""
        parm["article_category"] = "每日報"


        sendFirebaseEvent("view_item", parm)
    }

    /**
     * Builds the billing client and then requests the price. It must run before any startPurchases
     * call, because startPurchases does nothing while billingClient is null.
     */
    fun initPurchases(){
        purchasesUpdatedListener = PurchasesUpdatedListener { billingResult: BillingResult, purchases: MutableList<Purchase>? ->
            if (billingResult.responseCode === BillingClient.BillingResponseCode.OK && purchases != null) {
                purchas = purchases
                retryAcknowledge(purchases)
                // These are the same flags writeTo_IapServer sets on code 0000. They are written
                // here before the server answers, so local state shows a paying member even if the
                // server write then fails.
                localDataManger?.setDailyNewMember("Y")
                localDataManger?.setPayMember(true)
                localDataManger?.setMagazineMember("N")
                localDataManger?.setWebMember("N")
                localDataManger?.setMemberPlatform("2")
                localDataManger?.setDailyMemberPlatform("2")
                localDataManger?.setNeedShowSubscriptionDialog(true)

                val map1 = HashMap<String, String>()
                // Only the first purchase in the list is reported and sent to the server. A
                // missing order id is sent as an empty string.
                map1["transaction_id"] = purchases[0].orderId ?: ""
                map1["value"] = "180"  // 假设月订阅价格为180
                map1["item_id"] = "month"
                map1["item_name"] = "訂閱每日報180/月"
                map1["price"] = "180"
                map1["currency"] = "TWD"
                map1["quantity"] = "1"

                // The event date is today's date, formatted year-month-day in the Taiwan locale.
                val date = SimpleDateFormat("yyyy-MM-dd", Locale.TAIWAN).format(Date())
                map1["date"] = date

                map1["referer"] = "modal01"
                map1["article_id"] = ""
                map1["article_title"] = ""
                map1["article_status"] = ""
                map1["article_category"] = "每日報"

                sendFirebaseEvent("purchase",map1)


                val getPurchaseToken = purchases[0].purchaseToken
                writeTo_IapServer(getPurchaseToken)


            }
        }

        // The builder requires enablePendingPurchases before build; here it is enabled for
        // one-time products.
        billingClient = BillingClient.newBuilder(this)
            .setListener(purchasesUpdatedListener!!).enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build()
        startPurchases("get_price")
    }

    /**
     * Each call opens a new connection and, once setup reports OK, picks the next step from type.
     * "buy" launches the purchase flow, "get_price" loads the label price, and any other value, as
     * with "restore", looks up owned subscriptions. Any other setup result is ignored.
     */
    fun startPurchases(type: String){
        billingClient?.startConnection(object: BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode === BillingClient.BillingResponseCode.OK) {
                    // Billing service connected, continue according to the requested type
                    if (type == "buy") {
                        querySkuDetails();
                    } else if (type == "get_price") {
                        querySkuPrice()
                    } else {
                        getPurchases();
                    }
                }
            }

            // A dropped connection is not retried here; the next startPurchases call connects
            // again.
            override fun onBillingServiceDisconnected() {
                val map = HashMap<String, String?>()

            }
        })
    }


    /**
     * Acknowledges only the first purchase, and only when it is PURCHASED and not yet
     * acknowledged, so pending purchases are left alone. Play refunds purchases that stay
     * unacknowledged for three days. The result listener ignores the outcome, and any exception,
     * such as from an empty list, is swallowed, so the caller goes on either way.
     */
    fun retryAcknowledge(purchases: List<Purchase>) {
        try {
            val acknowledgePurchaseResponseListener =
                AcknowledgePurchaseResponseListener { billingResult: BillingResult -> }
            if (purchases[0].purchaseState == Purchase.PurchaseState.PURCHASED && !purchases[0]
                    .isAcknowledged
            ) {
                val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchases[0].purchaseToken).build()
                billingClient!!.acknowledgePurchase(
                    acknowledgePurchaseParams,
                    acknowledgePurchaseResponseListener
                )
            }
        } catch (e: java.lang.Exception) {
            // Acknowledgement failures are ignored
        }
    }


    /**
     * Called from onDestroy to release the billing service connection.
     */
    fun cancelBillingService() {
        billingClient?.endConnection()
    }

    /**
     * Queries the monthly subscription product and launches the billing flow for it.
     */
    fun querySkuDetails() {
        val skuList = ImmutableList.of(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId("tw.com.cw.cwdaily.subcription_month180")
                .setProductType(BillingClient.ProductType.SUBS).build()
        )
        val params = QueryProductDetailsParams.newBuilder().setProductList(skuList).build()

        // The response code is not checked; the first returned product is used directly. The
        // outcome of the launched flow arrives in purchasesUpdatedListener, not in this callback.
        billingClient!!.queryProductDetailsAsync(params) { _, queryProductDetailsResult ->

            val productDetailsList = queryProductDetailsResult.productDetailsList

            // Takes the token of the product's first subscription offer, which a subscription
            // purchase flow needs.
            val offerToken =
                productDetailsList[0].subscriptionOfferDetails?.get(0)?.offerToken
            val productDetailsParamsList = listOf(
                offerToken?.let {
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetailsList[0])
                        .setOfferToken(it).build()
                },
            )
            val billingFlowParams =
                BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build()

            // Launch the billing flow from this activity
            billingClient!!.launchBillingFlow(this, billingFlowParams)
        }
    }

    /**
     * Restore takes the token of the first owned subscription. With no subscriptions, a toast is
     * posted to the UI thread, since the callback touches the view system. With a token, the user
     * is marked as a paying member and the token is written to the server, whose reply sets the
     * other flags.
     */
    fun getPurchases(){
        var purchase = ""

        billingClient!!.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS)
                .build()
        ) { _, purchasesList ->
            if (purchasesList.size != 0) {
                val purchaseRecord = purchasesList[0]
                if (purchaseRecord != null) {
                    purchase = purchaseRecord.purchaseToken
                }
            }
            if (purchase == null || purchase.length == 0) {
                // 沒有購買記錄
                runOnUiThread { Toast.makeText(this,"查無購買紀錄",Toast.LENGTH_SHORT).show()  }

            } else {
                // 有購買記錄
                localDataManger?.setPayMember(true)

                writeTo_IapServer(purchase);
            }
        }
    }


    /**
     * Fetches product details only to build the button label. It picks the product with the
     * matching id and reads the pricing phases of its first offer. It then uses the formatted
     * price of the first phase whose ISO 8601 billing period is P1M. The label update is posted to
     * the UI thread because it changes a view from the billing callback.
     */
    fun querySkuPrice() {
        val skuList = ImmutableList.of(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId("tw.com.cw.cwdaily.subcription_month180")
                .setProductType(BillingClient.ProductType.SUBS).build()
        )
        val params = QueryProductDetailsParams.newBuilder().setProductList(skuList).build()

        billingClient!!.queryProductDetailsAsync(params) { billingResult, queryProductDetailsResult ->



            val productDetailsList = queryProductDetailsResult.productDetailsList

            if (billingResult.responseCode === BillingClient.BillingResponseCode.OK) {
                val skuDetails =
                    productDetailsList.firstOrNull { it.productId == "tw.com.cw.cwdaily.subcription_month180" }
                if (skuDetails != null) {
                    val pricingPhaseList =
                        skuDetails.subscriptionOfferDetails!![0].pricingPhases.pricingPhaseList
                    val formattedPrice =
                        pricingPhaseList.firstOrNull() { it.billingPeriod == "P1M" }?.formattedPrice
                    if (formattedPrice != null) {
                        runOnUiThread {
                            //購買資訊 用來顯示的字串
                            val newPrice = "每月 " + formatPrice(formattedPrice) + " 無限暢讀"
                            binding.subscribeCoverBottomSubBtn.text = newPrice
                        }
                    }
                }
            }
        }
    }

    /**
     * Trims trailing zeros from a formatted price. "$180.00" becomes "$180", and "$1.50" matches
     * the one-digit-then-zero pattern and becomes "$1.5". Other prices are returned unchanged, and
     * an exception yields an empty string.
     */
    private fun formatPrice(price: String): String {
        try {
            if (price.contains(".00")) {
                return price.replace(".00", "")
            } else if (price.matches(".*\\.\\d0$".toRegex())) {
                return price.substring(0, price.length - 1)
            }
            return price
        } catch (e: Exception) {
            return ""
        }
    }

    /**
     * Posts the user id, the product id, the purchase token and fixed flag values to the member
     * API. If the body reports success, its code decides the outcome: 0000 stores the membership
     * flags and clears the pending-write flag, and every other code shows a dialog. A body
     * reporting no success, or a network failure, sets the pending-write flag and closes the
     * screen.
     */
    fun writeTo_IapServer(product_token: String) {
        val apiService = AppMemberClientManager.getClient().create(
            ApiService::class.java
        )
        if (apiService != null) {
            apiService.appPurchaseWrite(
                localDataManger?.getUserId()!!,
                "tw.com.cw.cwdaily.subcription_month180",
                product_token,
                "1",
                "2",
                "com.lanlatix.cwwebsite"
            )?.enqueue(object :
                retrofit2.Callback<BaseResponses> {
                override fun onResponse(
                    call: Call<BaseResponses>,
                    response: Response<BaseResponses>
                ) {
                    // Result codes are checked only when the body reports success.
                    if (response.body()?.success!!) {
                        if (response.body()?.code.equals("0000")) {
                            // 正確
                            localDataManger?.setDailyNewMember("Y")
                            localDataManger?.setPayMember(true)
                            localDataManger?.setMagazineMember("N")
                            localDataManger?.setWebMember("N")
                            localDataManger?.setMemberPlatform("2")
                            localDataManger?.setDailyMemberPlatform("2")
                            localDataManger?.setNeedShowSubscriptionDialog(true)
                            localDataManger?.setNeedPurchaseWrite(false)
                        } else if (response.body()?.code.equals("0003")) {
                            // Code 0003 shows a dialog saying the logged-in account does not match
                            // the purchase information.
                            val dialog =
                                MaterialDialog(this@SubscriptionCoverActivity)
                            dialog.message(R.string.login_account_not_match_purchaseInfo)
                            dialog.negativeButton(R.string.confirm, "") {
                                dialog.dismiss()
                                return@negativeButton
                            }
                            dialog.show()
                        } else if (response.body()?.code.equals("0006")) {
                            // Code 0006 shows a dialog with the billing purchase-information error
                            // text.
                            val dialog =
                                MaterialDialog(this@SubscriptionCoverActivity)
                            dialog.message(R.string.google_purchaseInfo_error)
                            dialog.negativeButton(R.string.confirm, "") {
                                dialog.dismiss()
                                return@negativeButton
                            }
                            dialog.show()
                        } else {
                            val dialog =
                                MaterialDialog(this@SubscriptionCoverActivity)
                            // Any other code is inserted into the dialog text, so the user sees
                            // the exact value.
                            dialog.message(null, "訂閱過程系統發生錯誤，請聯繫客服，錯誤代碼+" + response.body()?.code + "。")
                            dialog.negativeButton(R.string.confirm, "") {
                                dialog.dismiss()
                                return@negativeButton
                            }
                            dialog.show()
                        }
                    } else {
                        // Mark the purchase for a later write
                        localDataManger?.setNeedPurchaseWrite(true)
                        finish()
                    }
                }

                override fun onFailure(call: Call<BaseResponses>, t: Throwable) {
                    // Mark the purchase for a later write
                    localDataManger?.setNeedPurchaseWrite(true)
                    finish()
                }
            })
        }
    }

    /**
     * Ends the billing connection when the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancelBillingService()
    }

    // Insets are applied by the listener set up in onCreate
    override fun shouldApplySystemInsets(): Boolean {
        return false
    }
}
