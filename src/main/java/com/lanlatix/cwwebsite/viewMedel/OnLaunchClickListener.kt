/*
 * Callbacks a welcome screen uses to ask the host for the subscribe screen or the main screen.
 */
package com.lanlatix.cwwebsite.viewMedel

interface OnLaunchClickListener {
    fun onLaunchSubscribeRequest()
    fun onLaunchMainRequest()
}
