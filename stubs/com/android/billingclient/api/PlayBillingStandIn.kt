// Stand-in for the Google Play Store behind the billing client: it answers unpaid (nothing bought, nothing owned) and
// only a test's own call may set a purchase (setPurchase / setPurchaseOnNextFlow); products are sold at plain values.
package com.android.billingclient.api

object PlayBillingStandIn {
    /** The plain values every product asked for is sold at. */
    const val PRODUCT_NAME = "每日報訂閱"
    const val PRODUCT_TITLE = "每日報訂閱 (每日新聞)"
    const val PRODUCT_DESCRIPTION = "每月自動續訂，可隨時取消"
    const val FORMATTED_PRICE = "NT$180.00"
    const val PRICE_AMOUNT_MICROS = 180_000_000L
    const val PRICE_CURRENCY_CODE = "TWD"
    const val BILLING_PERIOD = "P1M"

    private class Record(
        val productId: String,
        val productType: String,
        val purchaseToken: String,
        val orderId: String,
        val purchaseTime: Long,
        var acknowledged: Boolean,
    ) {
        fun snapshot() = Purchase(
            orderId, listOf(productId), purchaseTime, purchaseToken, Purchase.PurchaseState.PURCHASED,
            acknowledged, productType == BillingClient.ProductType.SUBS,
        )
    }

    private class NextFlow(val purchaseToken: String?, val orderId: String?)

    private val owned = mutableListOf<Record>()
    private var nextFlow: NextFlow? = null
    private var serial = 0

    /** Only a test's own call: the account owns this product from now on (as if bought earlier). */
    @JvmStatic
    @JvmOverloads
    @Synchronized
    fun setPurchase(
        productId: String,
        productType: String = BillingClient.ProductType.SUBS,
        purchaseToken: String? = null,
        orderId: String? = null,
        acknowledged: Boolean = false,
    ): Purchase = record(productId, productType, purchaseToken, orderId, acknowledged).snapshot()

    /** Only a test's own call: the next billing flow completes with a purchase of the product shown, instead of the user backing out. */
    @JvmStatic
    @JvmOverloads
    @Synchronized
    fun setPurchaseOnNextFlow(purchaseToken: String? = null, orderId: String? = null) {
        nextFlow = NextFlow(purchaseToken, orderId)
    }

    /** Only a test's own call: the store can't be reached (setup answers BILLING_UNAVAILABLE) until clear(). */
    @JvmStatic
    @Volatile
    var unavailable = false

    /** Back to unpaid: nothing owned, no purchase waiting, the store reachable. */
    @JvmStatic
    @Synchronized
    fun clear() {
        owned.clear()
        nextFlow = null
        unavailable = false
    }

    /** What the store holds now: one snapshot per owned product. */
    @JvmStatic
    @Synchronized
    fun purchases(): List<Purchase> = owned.map { it.snapshot() }

    internal sealed class Outcome {
        class Bought(val purchase: Purchase) : Outcome()
        object AlreadyOwned : Outcome()
        object Cancelled : Outcome()
    }

    @Synchronized
    internal fun buy(productId: String, productType: String): Outcome {
        if (owned.any { it.productId == productId }) return Outcome.AlreadyOwned
        val flow = nextFlow ?: return Outcome.Cancelled
        nextFlow = null
        return Outcome.Bought(record(productId, productType, flow.purchaseToken, flow.orderId, false).snapshot())
    }

    @Synchronized
    internal fun owned(productType: String): List<Purchase> =
        owned.filter { it.productType == productType }.map { it.snapshot() }

    /** Marks the purchase acknowledged; false when the store holds no purchase with this token. */
    @Synchronized
    internal fun acknowledge(purchaseToken: String): Boolean {
        val record = owned.firstOrNull { it.purchaseToken == purchaseToken } ?: return false
        record.acknowledged = true
        return true
    }

    internal fun productDetails(productId: String, productType: String): ProductDetails {
        val offers = if (productType == BillingClient.ProductType.SUBS) {
            val phase = ProductDetails.PricingPhase(FORMATTED_PRICE, PRICE_AMOUNT_MICROS, PRICE_CURRENCY_CODE, BILLING_PERIOD)
            listOf(ProductDetails.SubscriptionOfferDetails("monthly", "offer-$productId-monthly", ProductDetails.PricingPhases(listOf(phase))))
        } else {
            null
        }
        return ProductDetails(productId, productType, PRODUCT_TITLE, PRODUCT_NAME, PRODUCT_DESCRIPTION, offers)
    }

    private fun record(productId: String, productType: String, token: String?, orderId: String?, acknowledged: Boolean): Record {
        val n = ++serial
        val record = Record(
            productId, productType,
            token ?: "standin-purchase-token-$n",
            orderId ?: "GPA.0000-0000-0000-%05d".format(n),
            System.currentTimeMillis(), acknowledged,
        )
        owned.removeAll { it.productId == productId }
        owned += record
        return record
    }
}
