/*
 * Holds purchase details that Gson reads from JSON, each field bound to the key named in its
 * SerializedName annotation. Every field is nullable and starts as null, so a key missing from the
 * JSON leaves its field null.
 */
package com.lanlatix.cwwebsite.purchases.data

import com.google.gson.annotations.SerializedName

class GoogleData {

    @SerializedName("purchaseType")
    val purchaseType: String? = null

    @SerializedName("kind")
    val kind: String? = null

    /**
     * Only this field is a Long; other numeric-looking values such as startTimeMillis and
     * priceAmountMicros stay Strings and must be parsed where used.
     */
    @SerializedName("expiryTimeMillis")
    val expiryTimeMillis: Long? = null

    @SerializedName("startTimeMillis")
    val startTimeMillis: String? = null

    @SerializedName("developerPayload")
    val developerPayload: String? = null

    @SerializedName("orderId")
    val orderId: String? = null

    @SerializedName("autoRenewing")
    val autoRenewing: String? = null

    @SerializedName("priceCurrencyCode")
    val priceCurrencyCode: String? = null

    @SerializedName("countryCode")
    val countryCode: String? = null

    @SerializedName("priceAmountMicros")
    val priceAmountMicros: String? = null

    @SerializedName("paymentState")
    val paymentState: String? = null

}
