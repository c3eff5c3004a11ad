/*
 * Describes a conversion with a required id and optional order details, created only through the
 * nested Builder because the constructor is private. Each setter stores one value and returns the
 * same builder for chaining, and build copies the current values into a new Conversion.
 */
package com.minevel.aideal.model

class Conversion private constructor(
    val id: String,
    val name: String? = null,
    val couponCodes: ArrayList<String>? = null,
    val totalQuantity: Int? = null,
    val totalPrice: Double? = null,
    val items: ArrayList<ConversionItem>? = null,
    val currency: String? = null
){
    /**
     * As a data class its equality and hashCode use only id, not the values set later.
     */
    data class Builder(
        private val id: String
    ) {
        private var name: String? = null
        private var couponCodes: ArrayList<String>? = null
        private var totalQuantity: Int? = null
        private var totalPrice: Double? = null
        private var items: ArrayList<ConversionItem>? = null
        private var currency: String? = null

        fun name(name: String?) = apply { this.name = name }
        fun couponCodes(codes: ArrayList<String>?) = apply { this.couponCodes = codes }
        fun totalQuantity(quantity: Int?) = apply { this.totalQuantity = quantity }
        fun totalPrice(price: Double?) = apply { this.totalPrice = price }
        fun items(items: ArrayList<ConversionItem>?) = apply { this.items = items }
        /**
         * Unlike the other setters it takes a non-null value and keeps only its string form.
         */
        fun currency(currency: Currency) = apply { this.currency = currency.toString() }
        fun build() = Conversion(id, name, couponCodes, totalQuantity, totalPrice, items, this.currency)
    }
}
