// Stand-in for Google Play Billing's Purchase: a snapshot of one purchase as the store holds it.
package com.android.billingclient.api

class Purchase internal constructor(
    val orderId: String?,
    val products: List<String>,
    val purchaseTime: Long,
    val purchaseToken: String,
    val purchaseState: Int,
    val isAcknowledged: Boolean,
    val isAutoRenewing: Boolean,
) {
    object PurchaseState {
        const val UNSPECIFIED_STATE = 0
        const val PURCHASED = 1
        const val PENDING = 2
    }

    override fun toString() =
        "Purchase(orderId=$orderId, products=$products, purchaseState=$purchaseState, acknowledged=$isAcknowledged)"
}
