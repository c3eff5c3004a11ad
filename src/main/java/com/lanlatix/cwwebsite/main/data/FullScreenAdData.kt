/*
 * Describes a full-screen ad with its overlays and trigger strings, kept Serializable along with
 * Overlay.
 */
package com.lanlatix.cwwebsite.main.data

import java.io.Serializable

data class FullScreenAdData(
    val frequency: Int,
    val isActive: Boolean,
    val no: Int,
    val overlays: List<Overlay>,
    val trigger: List<String>
) : Serializable
