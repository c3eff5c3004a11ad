/*
 * Routes a banner link string by its scheme. http and https links open in WebViewActivity. The
 * deep-link scheme is sent as an ACTION_VIEW intent limited to this app's own package, except that
 * subscribe pages are dropped for pay members. Other schemes are only logged. Null or empty input
 * returns silently.
 */
package com.lanlatix.cwwebsite.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.lanlatix.cwwebsite.WebViewActivity
import java.util.Locale
import timber.log.Timber

/**
 * 横幅 linkUrl 跳转：http(s) 走应用内 WebView，dailyappier 走应用内深链（付费会员不再打开订阅页）。
 */
object BannerLinkRouter {
    private const val SCHEME_DEEP_LINK = "dailyappier"

    fun open(context: Context, url: String?) {
        if (url.isNullOrEmpty()) return
        try {
            val uri = Uri.parse(url)
            // The scheme is lowercased so "HTTPS" or "DailyMinevel" still match.
            when (uri.scheme?.lowercase(Locale.ROOT)) {
                "http", "https" -> {
                    // Passes the original url string, not the parsed Uri.
                    context.startActivity(
                        Intent(context, WebViewActivity::class.java).putExtra("url", url)
                    )
                }
                SCHEME_DEEP_LINK -> {
                    val page = uri.getQueryParameter("page")
                    if (page == "subscribe") {
                        val local = LocalDataManger.getInstance(context)
                        // A null LocalDataManger instance counts as not a member, so the link
                        // still opens.
                        if (local?.isPayMember == true) return
                    }
                    // setPackage keeps other apps from resolving the link. If nothing in this
                    // package matches, the catch below handles the failure.
                    context.startActivity(
                        Intent(Intent.ACTION_VIEW, uri).setPackage(context.packageName)
                    )
                }
                else -> Timber.w("BannerLinkRouter unsupported scheme, url=$url")
            }
        } catch (e: ActivityNotFoundException) {
            // Only ActivityNotFoundException is caught here. That failure is logged, and nothing
            // is launched.
            Timber.e(e, "BannerLinkRouter open failed, url=$url")
        }
    }
}
