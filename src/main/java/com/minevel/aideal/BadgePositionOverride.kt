/*
 * Models a badge placement as a fixed corner, a default, or a custom x/y pair, with string keys
 * for the corners.
 */
package com.minevel.aideal

sealed class BadgePositionOverride {

    object DEFAULT : BadgePositionOverride()
    object BottomRight : BadgePositionOverride()
    object BottomLeft : BadgePositionOverride()
    object TopRight : BadgePositionOverride()
    class Custom(val x: Float, val y: Float) : BadgePositionOverride()

    override fun toString(): String {
        /**
         * DEFAULT falls to the else branch and prints "left_bottom", which fromString reads back
         * as BottomLeft. Custom prints "Custom", which fromString reads back as DEFAULT without
         * its coordinates.
         */
        return when (this) {
            is BottomRight -> "right_bottom"
            is TopRight -> "right_top"
            is BottomLeft -> "left_bottom"
            is Custom -> "Custom"
            else -> "left_bottom"
        }
    }

    companion object {

        fun fromString(badgePosition: String): BadgePositionOverride {
            return when (badgePosition) {
                "right_top" -> TopRight
                "left_bottom" -> BottomLeft
                "right_bottom" -> BottomRight
                else -> DEFAULT
            }
        }
    }
}
