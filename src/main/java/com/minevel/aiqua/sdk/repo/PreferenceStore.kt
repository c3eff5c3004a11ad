/*
 * Reads and writes the SDK's persisted settings through the SdkUtils preference helpers, using one
 * fixed string key per value. When a key is absent, the getters supply defaults: null for
 * endpoints, an empty string for the app id and the SDK sub type and version, "{}" for the profile
 * and user details strings, 0L for the user id creation time and the error count, and false for
 * the first-launch match flag.
 */
package com.minevel.aiqua.sdk.repo

import android.content.Context
import com.minevel.aiqua.sdk.SdkUtils

internal class PreferenceStore(private val context: Context) {
    fun getDbackEndpoint(): String? = SdkUtils.getPreference(context, "dback_endpoint", null)
    fun getAppId(): String = SdkUtils.getPreference(context, "appId", "")
    fun getUserEndpoint(): String? = SdkUtils.getPreference(context, "user_endpoint", null)

    /**
     * The "{}" default gives callers an empty JSON object string when no profile has been stored.
     */
    fun getProfileAsString(): String = SdkUtils.getPreference(context, "profileAsString", "{}")
    fun setProfileAsString(value: String) = SdkUtils.putPreference("profileAsString", value, context)

    fun getUserDetailsAsString(): String = SdkUtils.getPreference(context, "userDetailsAsString", "{}")
    fun setUserDetailsAsString(value: String) = SdkUtils.putPreference("userDetailsAsString", value, context)

    fun getUserIdCreateTime(): Long = SdkUtils.getPreference(context, "userIdCreateTime", 0L)
    fun setUserIdCreateTime(value: Long) = SdkUtils.putPreference( "userIdCreateTime", value, context)

    fun getPersonalizationEndpoint(): String? = SdkUtils.getPreference(context, "personalization_endpoint", null)
    fun getRecommendationEndpoint(): String? = SdkUtils.getPreference(context, "recommendation_endpoint", null)
    fun getSdkSubType(): String = SdkUtils.getPreference(context, "aiq_sdk_sub_type", "")
    fun getSdkSubVersion(): String = SdkUtils.getPreference(context, "aiq_sdk_sub_version", "")

    /**
     * The setter is private, so callers can only mark this flag true. No method in this class sets
     * it back to false directly.
     */
    fun getFirstLaunchInAppMatched(): Boolean = SdkUtils.getPreference(context, "firstLaunchInAppMatched", false)
    fun markFirstLaunchInAppMatched() = setFirstLaunchInAppMatched(true)
    private fun setFirstLaunchInAppMatched(value: Boolean) = SdkUtils.putPreference("firstLaunchInAppMatched", value, context)

    fun getErrors(): Long = SdkUtils.getPreference(context, "errors", 0L)
    fun setErrors(value: Long) = SdkUtils.putPreference("errors", value, context)

    /**
     * Endpoint setters accept null, which matches the null default their getters return when
     * nothing is stored.
     */
    fun setDbackEndpoint(endpoint: String?) = SdkUtils.putPreference("dback_endpoint", endpoint, context)
    fun setUserEndpoint(endpoint: String?) = SdkUtils.putPreference("user_endpoint", endpoint, context)
    fun setPersonalizationEndpoint(endpoint: String?) = SdkUtils.putPreference("personalization_endpoint", endpoint, context)
    fun setRecommendationEndpoint(endpoint: String?) = SdkUtils.putPreference("recommendation_endpoint", endpoint, context)
    fun setSdkSubType(value: String) = SdkUtils.putPreference("aiq_sdk_sub_type", value, context)
    fun setSdkSubVersion(value: String) = SdkUtils.putPreference("aiq_sdk_sub_version", value, context)

    fun clearPreferences() = SdkUtils.clearPreferences(context)
}
