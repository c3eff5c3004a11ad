// Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing): there is no Play Store here, so
// the client talks to PlayBillingStandIn, where nothing is bought or owned unless a test's own call set it.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

class BillingClient private constructor(private val listener: PurchasesUpdatedListener) {

    object BillingResponseCode {
        const val SERVICE_DISCONNECTED = -1
        const val OK = 0
        const val USER_CANCELED = 1
        const val BILLING_UNAVAILABLE = 3
        const val DEVELOPER_ERROR = 5
        const val ITEM_ALREADY_OWNED = 7
        const val ITEM_NOT_OWNED = 8
    }

    object ProductType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null

        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }

        /** Pending one-time purchases: the stand-in keeps no pending state, so this only completes the builder. */
        fun enablePendingPurchases(params: PendingPurchasesParams) = this

        fun build(): BillingClient =
            BillingClient(requireNotNull(listener) { "Please provide a valid listener for purchases updates." })
    }

    companion object {
        @JvmStatic
        fun newBuilder(context: Context) = Builder()
    }

    private val main = Handler(Looper.getMainLooper())

    @Volatile
    var isReady = false
        private set

    /** Setup finishes OK on the main thread, or BILLING_UNAVAILABLE while a test has set PlayBillingStandIn.unavailable. */
    fun startConnection(listener: BillingClientStateListener) {
        isReady = !PlayBillingStandIn.unavailable
        val code = if (isReady) BillingResponseCode.OK else BillingResponseCode.BILLING_UNAVAILABLE
        main.post { listener.onBillingSetupFinished(result(code)) }
    }

    fun endConnection() {
        isReady = false
    }

    /** Every product asked for is on sale, at the stand-in's plain values. */
    fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
        val details = if (isReady) params.productList.map { PlayBillingStandIn.productDetails(it.productId, it.productType) } else emptyList()
        main.post { listener.onProductDetailsResponse(connectedResult(), QueryProductDetailsResult(details)) }
    }

    /** Owned purchases of the type: none unless a test's own call set one. */
    fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) {
        val owned = if (isReady) PlayBillingStandIn.owned(params.productType) else emptyList()
        main.post { listener.onQueryPurchasesResponse(connectedResult(), owned) }
    }

    /**
     * Opens the purchase screen (there is none here): the user backs out (USER_CANCELED) unless a test's own call
     * set a purchase for the next flow, which is then bought and delivered to the PurchasesUpdatedListener.
     */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        if (!isReady) return result(BillingResponseCode.SERVICE_DISCONNECTED, "Service not connected.")
        val item = params.productDetailsParamsList.filterNotNull().firstOrNull()
            ?: return result(BillingResponseCode.DEVELOPER_ERROR, "No product details given.")
        val productId = item.productDetails.productId
        val outcome = PlayBillingStandIn.buy(productId, item.productDetails.productType)
        main.post {
            when (outcome) {
                is PlayBillingStandIn.Outcome.Bought ->
                    listener.onPurchasesUpdated(result(BillingResponseCode.OK), mutableListOf(outcome.purchase))
                PlayBillingStandIn.Outcome.AlreadyOwned ->
                    listener.onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned."), null)
                PlayBillingStandIn.Outcome.Cancelled ->
                    listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "User canceled."), null)
            }
        }
        return result(BillingResponseCode.OK)
    }

    fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        val code = when {
            !isReady -> BillingResponseCode.SERVICE_DISCONNECTED
            PlayBillingStandIn.acknowledge(params.purchaseToken) -> BillingResponseCode.OK
            else -> BillingResponseCode.ITEM_NOT_OWNED
        }
        main.post { listener.onAcknowledgePurchaseResponse(result(code)) }
    }

    private fun connectedResult() =
        if (isReady) result(BillingResponseCode.OK) else result(BillingResponseCode.SERVICE_DISCONNECTED, "Service not connected.")

    private fun result(code: Int, message: String = "") = BillingResult(code, message)
}

class BillingResult(val responseCode: Int, val debugMessage: String = "") {
    override fun toString() = "BillingResult(responseCode=$responseCode, debugMessage=$debugMessage)"
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

fun interface ProductDetailsResponseListener {
    fun onProductDetailsResponse(billingResult: BillingResult, result: QueryProductDetailsResult)
}

fun interface PurchasesResponseListener {
    fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>)
}

fun interface AcknowledgePurchaseResponseListener {
    fun onAcknowledgePurchaseResponse(billingResult: BillingResult)
}

class QueryProductDetailsResult(val productDetailsList: List<ProductDetails>)
