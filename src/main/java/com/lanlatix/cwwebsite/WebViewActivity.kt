/*
 * Shows one web page passed in the intent, and for breaking-news openings it reports an article
 * view before loading the page. onCreate pads the layout for the system bars and finishes at once
 * when no "url" extra is present. Otherwise it builds an event map from the ArticleListData extra,
 * sends it as "article_view" through sendFirebaseEvent and to MinevelEventHelper, and then loads
 * the URL with JavaScript on. The toolbar back icon and the system back key follow one rule: step
 * back in WebView history if possible; otherwise start MainActivity when isNeedBackToMain is set,
 * then close.
 */
package com.lanlatix.cwwebsite

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebViewClient
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.databinding.DataBindingUtil
import com.lanlatix.cwwebsite.base.BaseActivity
import com.lanlatix.cwwebsite.databinding.ActivityWebViewBinding
import com.lanlatix.cwwebsite.main.MainActivity
import com.lanlatix.cwwebsite.main.data.ArticleListData

class WebViewActivity : BaseActivity() {
    companion object{
        const val BUNDLE_KEY_URL = "url"
        const val BUNDLE_KEY_BREAKING_NEWS = "breakingnews"
        const val BUNDLE_KEY_ARTICLE_DATA = "article_data"
        const val FIREBASE_EVENT_KEY_ARTICLE_ID = "article_id"
        const val FIREBASE_EVENT_KEY_ARTICLE_TITLE = "article_title"
        const val FIREBASE_EVENT_KEY_ARTICLE_CATEGORY = "article_category"
        const val FIREBASE_EVENT_KEY_ARTICLE_CATEGORY_VALUE = "每日報"
        const val FIREBASE_EVENT_KEY_ARTICLE_STATUS = "article_status"
        const val FIREBASE_EVENT_KEY_ARTICLE_REFERER = "referer"
        const val FIREBASE_EVENT_VALUE_FREE = "free"
        const val FIREBASE_EVENT_VALUE_PAY = "pay"
        const val BUNDLE_KEY_BACK_TO_MAIN = "isNeedBackToMain"
    }
    var binding: ActivityWebViewBinding? = null
    var isNeedBackToMain = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_web_view)
        // The insets are returned as given, so child views still receive them. The toolbar drops
        // below the status bar by the top inset, and the root is padded by the bottom inset; a 24
        // px status bar, for example, gives a 24 px top margin.
        ViewCompat.setOnApplyWindowInsetsListener(binding!!.root){ v, windowInsets ->

            val systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            //set toolbar top margin
            binding!!.webViewToolbar.updateLayoutParams<ViewGroup.MarginLayoutParams>{
                topMargin = systemBars.top
            }
            //set root view padding in bottom
            v.setPadding(0, 0, 0, systemBars.bottom)
            windowInsets
        }

        // Returning right after finish keeps the later urlStr!! from throwing when the extra is
        // missing.
        if (intent.getStringExtra(BUNDLE_KEY_URL) == null) {
            finish()
            return
        }

        val urlStr = intent.getStringExtra(BUNDLE_KEY_URL)
        val isBreakingNews = intent.getBooleanExtra(BUNDLE_KEY_BREAKING_NEWS,false)
        isNeedBackToMain = intent.getBooleanExtra(BUNDLE_KEY_BACK_TO_MAIN,false)
        if (isBreakingNews){
            //first time load breakingnews webview event
            val articlesData = intent.extras!!.getSerializable(BUNDLE_KEY_ARTICLE_DATA) as ArticleListData
            val dataMap = mutableMapOf<String,String>()

            articlesData.id.let {
                if (!it.isNullOrEmpty()) dataMap[FIREBASE_EVENT_KEY_ARTICLE_ID] = it
            }

            articlesData.title.let {
                if (!it.isNullOrEmpty()) dataMap[FIREBASE_EVENT_KEY_ARTICLE_TITLE] = it
            }

            articlesData.channel.let {
                if (!it.isNullOrEmpty()) dataMap[FIREBASE_EVENT_KEY_ARTICLE_CATEGORY] = it
            }

            // Only the exact string "1" marks an article free; any other value, including null or
            // "2", is sent as pay.
            articlesData.article_status.let {
                if (it.equals("1")) dataMap[FIREBASE_EVENT_KEY_ARTICLE_STATUS] = FIREBASE_EVENT_VALUE_FREE
                else dataMap[FIREBASE_EVENT_KEY_ARTICLE_STATUS] = FIREBASE_EVENT_VALUE_PAY
            }
            // The referer is always the breakingnews key itself, because this branch runs only for
            // breaking-news openings.
            dataMap[FIREBASE_EVENT_KEY_ARTICLE_REFERER] = BUNDLE_KEY_BREAKING_NEWS

            // The same map goes to both senders. In the second call, a key that was left out
            // because its field was empty is passed as the text "null" through toString.
            sendFirebaseEvent("article_view", dataMap )
            // 送出appier 網頁打開
            MinevelEventHelper.getInstance(this)
                .sendArticleViewEvent(dataMap[FIREBASE_EVENT_KEY_ARTICLE_ID].toString(),
                    dataMap[FIREBASE_EVENT_KEY_ARTICLE_STATUS].toString(),
                    dataMap[FIREBASE_EVENT_KEY_ARTICLE_CATEGORY].toString(),
                    "unlock",
                    dataMap[FIREBASE_EVENT_KEY_ARTICLE_REFERER].toString())
        }


        //set toolbar back icon
        binding!!.webViewToolbar.navigationIcon = getDrawable(R.drawable.ic_back)

        // Mirrors onBackPressed, so the toolbar icon and the system back key behave the same way.
        binding!!.webViewToolbar.setNavigationOnClickListener {
            binding?.webView?.let {
                if (it.canGoBack()) {
                    it.goBack()
                    return@setNavigationOnClickListener
                }
            }
            if (isNeedBackToMain) {
                startActivity(Intent(this, MainActivity::class.java))
            }
            finish()
        }

        //webSettings
        binding!!.webView.webViewClient = WebViewClient()
        binding!!.webView.loadUrl(urlStr!!)
        val webSettings = binding!!.webView.settings
        webSettings.javaScriptEnabled = true

    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        binding?.webView?.let {
            if (it.canGoBack()) {
                it.goBack()
                return
            }
        }
        // MainActivity is started before super.onBackPressed closes this screen, so leaving the
        // page lands on the main screen whenever the flag was passed in.
        if (isNeedBackToMain) {
            startActivity(Intent(this, MainActivity::class.java))
        }
        super.onBackPressed()
    }
}
