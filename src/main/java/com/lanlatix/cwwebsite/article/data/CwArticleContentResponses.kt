/*
 * Holds a Gson-parsed response envelope around a list of article content items.
 */
package com.lanlatix.cwwebsite.article.data

import com.google.gson.annotations.SerializedName

class CwArticleContentResponses {
    @SerializedName("code")
    var code: String? = null

    @SerializedName("items")
    var items: List<CwArticleContentItemData>? = null

    @SerializedName("msg")
    var msg: String? = null

    /**
     * Nullable, so a missing key stays null rather than becoming false.
     */
    @SerializedName("success")
    var success: Boolean? = null
}
