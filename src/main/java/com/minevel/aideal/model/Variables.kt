/*
 * Holds the display settings for a badge campaign. Every field has a default, so callers pass only
 * the values that differ, and the data-class copy derives variants from it.
 */
package com.minevel.aideal.model

import com.minevel.aideal.BadgePositionOverride

data class Variables(
    val badgeIconUrl: String = "https://publish.vendor.example/assets/campaigns/coupon/icons/bell.png",
    val badgePosition: BadgePositionOverride = BadgePositionOverride.fromString("left_bottom"),
    val baseColor: String = "#ff4646",
    val countdownLang: String = "universal",
    val enablesTimer: Boolean = true,
    val limit: String = "120",
    val notice: String = "NOTICE",
    val presentPagetype: String = "",
    val ignorePagetypes: String = ""
)
