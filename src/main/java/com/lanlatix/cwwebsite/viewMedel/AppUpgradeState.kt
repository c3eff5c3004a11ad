/*
 * Defines a fixed set of three upgrade states as an enum.
 */
package com.lanlatix.cwwebsite.viewMedel

enum class AppUpgradeState {
    /**
     * Lowercase entry names are what name and valueOf use.
     */
    default, initial, upgraded
}
