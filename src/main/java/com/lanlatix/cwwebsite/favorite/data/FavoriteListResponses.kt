/*
 * Favorites reply: the shared BaseResponses fields plus a nullable list of FavoriteListItem pages
 * under key items.
 */
package com.lanlatix.cwwebsite.favorite.data

import com.google.gson.annotations.SerializedName
import com.lanlatix.cwwebsite.retrofit.BaseResponses

class FavoriteListResponses : BaseResponses() {

    @SerializedName("items")
    val items: List<FavoriteListItem>? = null
}
