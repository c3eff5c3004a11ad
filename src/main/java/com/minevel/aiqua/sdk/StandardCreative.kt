/*
 * Builds a notification creative from a JSON payload by copying each known key into a typed
 * property once, at construction, with a default for absent keys. It then logs the whole payload
 * at debug level.
 */
package com.minevel.aiqua.sdk

import org.json.JSONArray
import org.json.JSONObject

/**
 * Equality, hashCode and copy depend only on jsonObject, the sole constructor parameter; the
 * parsed properties take no part.
 */
data class StandardCreative(val jsonObject: JSONObject) {
    val bigImageUrl: String
    val resizeImage: Boolean
    val showTextOnly: Boolean
    val imageUrl: String
    val bgColor: String
    val textColor: String
    val title: String
    val message: String
    val subText: String
    val headsUp: Boolean
    val actions: JSONArray?
    var channelId: String
    val isCompatibleNetworkType: Boolean
    val notificationId: Long
    val deepLink: String
    val accentColor: String
    val poll: Boolean
    val qgPayload: JSONObject?
    val soundUrl: String
    val q10CF: Boolean

    init {
        // channelId is the one var, so callers may replace it after parsing.
        channelId = jsonObject.optString("channelId", "")
        accentColor = jsonObject.optString("accentColor", "")
        // Read but not stored
        jsonObject.optBoolean("pileUp", false)
        // Missing title and message get visible placeholder text instead of empty strings.
        title = jsonObject.optString("title", "Empty title")
        message = jsonObject.optString("message", "Empty message")
        subText = jsonObject.optString("subText", "")
        headsUp = jsonObject.optBoolean("headsUp", false)
        bgColor = jsonObject.optString("bgColor", "")
        textColor = jsonObject.optString("textColor", "")
        imageUrl = jsonObject.optString("imageUrl", "")
        q10CF = jsonObject.optBoolean("q10CF", false)
        // resizeImage and isCompatibleNetworkType default to true; the other booleans default to
        // false.
        resizeImage = jsonObject.optBoolean("resize_image", true)
        showTextOnly = jsonObject.optBoolean("showTextOnly", false)
        // -1 marks an absent or non-numeric notificationId.
        notificationId = jsonObject.optLong("notificationId", -1L)
        deepLink = jsonObject.optString("deepLink", "")
        // actions and qgPayload stay null when the key is missing or holds another JSON type.
        actions = jsonObject.optJSONArray("actions")
        poll = jsonObject.optBoolean("poll", false)
        bigImageUrl = jsonObject.optString("bigImageUrl", "")
        isCompatibleNetworkType = jsonObject.optBoolean("isCompatibleNetworkType", true)
        soundUrl = jsonObject.optString("soundUrl", "")
        qgPayload = jsonObject.optJSONObject("qgPayload")

        // Read but not stored
        jsonObject.optString("bgColor2", "")
        jsonObject.optString("bgGif", "")

        SdkUtils.log(LogLevel.DEBUG, "BasicNotificationData", "jsonObject: $jsonObject")
    }

}
