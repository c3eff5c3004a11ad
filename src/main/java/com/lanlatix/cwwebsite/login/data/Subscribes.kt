/*
 * Gson model of the subscribes object nested under UserDataItem.subscribes: six nullable strings
 * whose Kotlin names match their JSON keys, and any key missing from the reply stays null.
 */
package com.lanlatix.cwwebsite.login.data

import com.google.gson.annotations.SerializedName

class Subscribes {

    @SerializedName("daily_news")
    val daily_news: String? = null

    @SerializedName("magazine")
    val magazine: String? = null

    @SerializedName("daily_platform")
    val daily_platform: String? = null

    @SerializedName("platform")
    val platform: String? = null

    @SerializedName("daily_subscribe")
    val daily_subscribe: String? = null

    @SerializedName("web_access")
    val web_access: String? = null

}
