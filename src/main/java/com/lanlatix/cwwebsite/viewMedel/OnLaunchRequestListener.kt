/*
 * These are the destinations the splash logic can request. The host screen implements each one to
 * open the matching screen, and some pass along the page, push type or URL to show.
 */
package com.lanlatix.cwwebsite.viewMedel

interface OnLaunchRequestListener {
    fun onLaunchMinevelRequest(page: String, article_push_type: String)
    fun onLaunchWelcomeRequest()
    fun onLaunchMainRequest()
    fun onLaunchWelcomeRequestAppUpgraded()
    fun onLaunchArticleRequest()
    fun onLaunchWebViewRequest(url: String)
}
