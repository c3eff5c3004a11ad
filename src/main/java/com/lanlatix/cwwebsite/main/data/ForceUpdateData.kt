/*
 * Gson maps the JSON keys "Android" and "ios" onto two nullable per-platform strings.
 */
package com.lanlatix.cwwebsite.main.data

import com.google.gson.annotations.SerializedName

class ForceUpdateData {
    @SerializedName("Android")
    var android: String? = null

    @SerializedName("ios")
    var ios: String? = null
}
