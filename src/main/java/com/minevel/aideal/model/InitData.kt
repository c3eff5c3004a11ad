/*
 * Holds the values a page session starts with and builds them from a JSON string. The parser fills
 * the IDs, page types, login flag, prices and url. The SDK version, user agent, support status and
 * device keep their constructor defaults.
 */
package com.minevel.aideal.model

import com.minevel.aideal.PageType
import org.json.JSONObject

data class InitData(
    var uuid: String?,
    var usid: String?,
    var sid: String? = null,
    val pageTypes: ArrayList<PageType>,
    val loggedIn: Boolean?,
    val itemPrice: Float?,
    val cartPrice: Float?,
    val url: String? = null,
    val sdkVersion: String = "7.21.0",
    val userAgent: UserAgent = UserAgent(),
    val supportStatus: String = "full",
    val device: String = "app"
) {
    companion object {
        fun parseInitDataFromString(initDataString: String): InitData {
            // The JSONObject constructor throws JSONException when the string is not a JSON
            // object.
            val json = JSONObject(initDataString)
            val pagetypes = json.optJSONArray("page_types")
            val typeList = ArrayList<PageType>()
            if (pagetypes != null) {
                // Each array element is turned into a string before PageType.fromString maps it.
                for (i in 0 until pagetypes.length()) {
                    typeList.add(PageType.fromString(pagetypes.get(i).toString()))
                }
            }
            // Missing keys never give null here: optString gives an empty string, optBoolean gives
            // false, and optDouble gives NaN, so each missing price becomes Float NaN.
            return InitData(
                json.optString("uuid"),
                json.optString("usid"),
                json.optString("sid"),
                typeList,
                json.optBoolean("is_login"),
                json.optDouble("item_price").toFloat(),
                json.optDouble("cart_price").toFloat(),
                json.optString("url")
            )
        }
    }
}
