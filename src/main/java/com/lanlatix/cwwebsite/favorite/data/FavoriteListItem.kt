/*
 * Gson model for one favorites page: the list under JSON key objects plus page, rows and order,
 * each null when its key is absent.
 */
package com.lanlatix.cwwebsite.favorite.data

import com.google.gson.annotations.SerializedName

class FavoriteListItem {

    @SerializedName("objects")
    val items: List<FavoriteListObject>? = null

    @SerializedName("page")
    val page: String? = null

    @SerializedName("rows")
    val rows: String? = null

    @SerializedName("order")
    val order: String? = null
}
