package com.lanlatix.cwwebsite.article

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.NestedScrollView
import com.lanlatix.cwwebsite.R
import com.lanlatix.cwwebsite.WebViewActivity
import com.lanlatix.cwwebsite.article.ArticleContentActivity.Companion.BUNDEL_KEY_FROM
import com.lanlatix.cwwebsite.article.ArticleContentActivity.Companion.BUNDLE_KEY_ARTICLE_LIST
import com.lanlatix.cwwebsite.article.ArticleContentActivity.Companion.BUNDLE_KEY_POSITION
import com.lanlatix.cwwebsite.article.IntentType.*
import com.lanlatix.cwwebsite.article.data.ArticleResponses
import com.lanlatix.cwwebsite.article.data.CwArticleContentResponses
import com.lanlatix.cwwebsite.base.BaseFragment
import com.lanlatix.cwwebsite.databinding.FragmentArticleContentBinding
import com.lanlatix.cwwebsite.login.LoginActivity
import com.lanlatix.cwwebsite.main.MainActivity
import com.lanlatix.cwwebsite.main.data.ArticleListData
import com.lanlatix.cwwebsite.purchases.InAppPurchasesActivity
import com.lanlatix.cwwebsite.register.EmailVerifyActivity
import com.lanlatix.cwwebsite.retrofit.ApiService
import com.lanlatix.cwwebsite.retrofit.AppClientManager
import com.lanlatix.cwwebsite.util.ImageViewer
import com.lanlatix.cwwebsite.util.LocalDataManger
import com.lanlatix.cwwebsite.util.Utility
import com.xujiaji.happybubble.BubbleDialog
import com.xujiaji.happybubble.BubbleLayout
import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap
import java.util.UUID
import timber.log.Timber

class ArticleContentFragment : BaseFragment() {
    var articleId: String? = null
    var position: Int? = null
    private var listData: List<ArticleListData>? = null
    private var isVisibleToUser = false
    var isCheckedFavoriteState = false
    private var isSummaryFeedbackSelected = false
    private lateinit var audioLoginResultLauncher: ActivityResultLauncher<Intent>
    private lateinit var favoriteLoginResultLauncher: ActivityResultLauncher<Intent>
    private val moreString = ArrayList<String>()
    private var articleTitle: String? = null
    private var articleShareLink: String? = null
    var publishTime: String? = null
    private var articleStatus: String? = null
    private var favoriteStatus = false
    private var breakinNewsStatus: String? = null

    private var need_auto_play = false
    private var need_auto_favorite = false
    internal var localDataManger: LocalDataManger? = null
    private var status = ""
    private var location = "title"
    private var percent25 = false
    private var percent50 = false
    private var percent60 = false
    private var percent75 = false
    private var percent100 = false
    private var from = NORMAL
    private var articleChannel: String? = null
    private var cwArticleResponses: CwArticleContentResponses? = null
    private var articleResponses: ArticleResponses? = null
    private var apiService: ApiService? = null
    var binding: FragmentArticleContentBinding? = null
    private var customView: View? = null
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    private var fullscreenContainer: FrameLayout? = null
    private var originalScrollY = 0
    private var originalSystemUiVisibility = 0
    private var preserveScrollHandler: Handler? = null
    private var preserveScrollRunnable: Runnable? = null

    class WebInterface(var context: Context, var fragment: ArticleContentFragment) {
        @JavascriptInterface
        fun ready(msg: String) {
            Timber.d("webBridgeTest ready from js msg = $msg")

            // JavaScript calls this on a WebView background thread, not on the main thread, so
            // createMessageChannel runs off the UI thread.
            fragment.createMessageChannel()
        }
    }

    /**
     * A link counts as on-site only for an exact https scheme and an exact host match, compared
     * without regard to case. Subdomains and http links do not count.
     */
    private fun isSiteUrl(url: String): Boolean {
        val uri = Uri.parse(url)
        return uri.scheme.equals("https", ignoreCase = true) &&
                uri.host.equals("www.news-site.example", ignoreCase = true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        localDataManger = LocalDataManger.getInstance(context)

        apiService = AppClientManager.getClient().create(ApiService::class.java)
        binding!!.articleWebView.settings.javaScriptEnabled = true
        binding!!.articleWebView.settings.domStorageEnabled = true
        // The bridge is exposed to every page this WebView loads under the name "cwAppBridge", and
        // it holds a reference to this fragment.
        binding!!.articleWebView.addJavascriptInterface(WebInterface(requireContext(), this@ArticleContentFragment), "cwAppBridge")
        binding!!.articleWebView.settings.setSupportMultipleWindows(true)
        // Media may start without a user gesture, which the auto-play paths rely on.
        binding!!.articleWebView.settings.mediaPlaybackRequiresUserGesture = false
        applyWebViewDarkMode()

        ViewCompat.setOnApplyWindowInsetsListener(binding!!.root) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())

            (binding!!.articleBack.layoutParams as ViewGroup.MarginLayoutParams).apply {
                // Insets are added to fixed dp values, so the back button clears the status bar
                // and the 60 dp bottom bar grows by the navigation bar height. The padding keeps
                // its content above that extra height.
                topMargin = systemBars.top + Utility.dp2px(20f, requireContext()).toInt()
            }.also {
                binding!!.articleBack.layoutParams = it
            }

            (binding!!.articleBottomBar.layoutParams as ViewGroup.MarginLayoutParams).apply {
                height = Utility.dp2px(60f, requireContext()).toInt() + systemBars.bottom
            }.also {
                binding!!.articleBottomBar.layoutParams = it
            }

            binding!!.articleBottomBar.setPadding(0, 0, 0, systemBars.bottom)

            // The insets are returned unconsumed, so child views still receive them.
            insets
        }

        binding!!.articleWebView.webChromeClient = object : WebChromeClient() {

            override fun onJsAlert(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {

                // The alert is confirmed at once and true is returned, so no dialog is ever shown.
                // The page uses alert() purely as a message channel into the app.
                result!!.confirm()
                var msg: String? = message!!
                // Messages containing "more" toggle expandable text blocks. Sending the same
                // message twice closes the open block. A different one closes all blocks and opens
                // the block whose index matches its position in moreString. Every other message is
                // treated as an image URL to open in the viewer.
                if (msg.contains("more")) {
                    if (showingMsg != null && msg == showingMsg) {
                        Utility.MoreTextClose(view!!)
                        // Clearing msg here makes showingMsg null, so the next tap on the same
                        // block opens it again instead of closing it.
                        msg = null
                    } else {
                        Utility.MoreTextClose(view!!)
                        for (i in moreString.indices) {
                            if (moreString[i] == msg) {
                                Utility.indexMoreTextOpen(view!!, i)
                            }
                        }
                    }
                    showingMsg = msg

                } else {
                    val bundle = Bundle()
                    bundle.putString("imgUrl", msg.toString())
                    bundle.putString("imgString", "")
                    startActivity(
                        Intent(
                            this@ArticleContentFragment.context,
                            ImageViewer::class.java
                        ).putExtras(bundle)
                    )
                    location = "content"
                    val params = HashMap<String, String>()
                    params["article_id"] = articleId!!
                    params["article_title"] = articleTitle!!
                    if (articleChannel.equals("")) {
                        params["article_category"] = "每日報"
                    } else {
                        params["article_category"] = articleChannel!!
                    }
                    params["location"] = location


                    sendFirebaseEvent("article_image", params)


                }

                return true
            }

            override fun onCreateWindow(
                view: WebView?,
                isDialog: Boolean,
                isUserGesture: Boolean,
                resultMsg: Message?
            ): Boolean {
                // The target URL of a new window is read from the hit-test result of the tap, not
                // from resultMsg. resultMsg is never sent back, so the popup WebView is never
                // created. Returning true only means the request was handled here.
                val href: WebView.HitTestResult = view!!.getHitTestResult()
                // http links are upgraded to https before matching, so isSiteUrl, which accepts
                // only https, can recognise them.
                var url: String? = href.getExtra()!!.replace("http://", "https://")


                // split always returns at least one element, so the size check always passes. The
                // last path segment serves as the article id, and for a URL ending in "/" that
                // segment is empty.
                val articleUrlList = url!!.split("/")
                if (articleUrlList.size > 0) {
                    val articleId = articleUrlList[articleUrlList.size - 1]
                    val data = ArrayList<ArticleListData>()
                    val responseData = ArticleListData()
                    responseData.id = articleId
                    data.add(responseData)

                    val bundle = Bundle()
                    bundle.putSerializable(BUNDLE_KEY_ARTICLE_LIST, data)
                    bundle.putSerializable("audioUrlList", listData as Serializable)
                    bundle.putString("referer", "article")
                    bundle.putString("articleDate", today)
                    bundle.putInt(BUNDLE_KEY_POSITION, 0)

                    // Routing rules: site URLs with a numeric last segment open as native
                    // articles. "daily" paths use NORMAL and other site paths use BRANCH_FROM_CW.
                    // Non-numeric site paths open in WebViewActivity, and anything off-site goes
                    // to Chrome.
                    if (isSiteUrl(url!!)) {

                        if (url!!.contains("daily")) {

                            if (Utility.isNumber(articleUrlList[articleUrlList.size - 1])) {
                                bundle.putSerializable(BUNDEL_KEY_FROM, NORMAL)

                                startActivity(
                                    Intent(
                                        this@ArticleContentFragment.context,
                                        ArticleContentActivity::class.java
                                    ).putExtras(bundle)

                                )
                            } else {
                                startActivity(
                                    Intent(
                                        this@ArticleContentFragment.context,
                                        WebViewActivity::class.java
                                    ).putExtra("url", url)
                                )
                            }

                        } else {
                            if (Utility.isNumber(articleUrlList[articleUrlList.size - 1])) {
                                bundle.putSerializable(BUNDEL_KEY_FROM, BRANCH_FROM_CW)

                                startActivity(
                                    Intent(
                                        this@ArticleContentFragment.context,
                                        ArticleContentActivity::class.java
                                    ).putExtras(bundle)

                                )
                            } else {
                                startActivity(
                                    Intent(
                                        this@ArticleContentFragment.context,
                                        WebViewActivity::class.java
                                    ).putExtra("url", url)
                                )
                            }

                        }
                    } else {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The VIEW intent is pinned to the Chrome package. If Chrome is not
                        // installed, startActivity throws ActivityNotFoundException, and nothing
                        // here catches it.
                        intent.setPackage("com.android.chrome");
                        context!!.startActivity(intent)
                    }
                }
                return true;
            }

            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                Log.d(
                    "WebViewConsole",
                    consoleMessage!!.message() + " -- From line " + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId()
                )
                return true
            }

            override fun onShowCustomView(
                view: View?,
                callback: CustomViewCallback?
            ) {


                // Only one custom view is hosted at a time. A second request is declined by
                // calling its callback's onCustomViewHidden right away, and the current fullscreen
                // state is left as it is.
                if (customView != null) {
                    if (callback != null) {
                        callback.onCustomViewHidden()
                    }
                    return
                }


                customView = view
                customViewCallback = callback

                // The scroll offset is captured before the orientation change. Rotating to
                // landscape relays out the article, and this value is what gets restored
                // afterwards.
                originalScrollY = if (binding != null && binding!!.articleScrollView != null) {
                    binding!!.articleScrollView.scrollY
                } else 0
                val savedY = originalScrollY

                // The previous system UI flags are saved so that onHideCustomView can put back
                // exactly what the activity had, rather than a default.
                originalSystemUiVisibility = (requireActivity() as AppCompatActivity).window.decorView.systemUiVisibility

                (requireActivity() as AppCompatActivity).window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                            View.SYSTEM_UI_FLAG_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION

                val decor = (requireActivity() as AppCompatActivity).window.decorView as ViewGroup

                fullscreenContainer = FrameLayout(requireContext())

                fullscreenContainer?.setBackgroundColor(Color.BLACK)
                fullscreenContainer?.addView(view, ViewGroup.LayoutParams(-1, -1))
                // The player is attached to the window's decor view, not the fragment layout. This
                // lets it cover the whole window, including the bottom bar and system bar areas.
                decor.addView(fullscreenContainer, ViewGroup.LayoutParams(-1, -1))

                requireActivity().requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

                preserveScrollHandler = Handler(Looper.getMainLooper())

                // Keeps the article at its previous scroll position while the fullscreen view is laid out
                var attempts = 0
                val maxAttempts = 15
                // The saved offset is re-applied on each main-loop pass, up to maxAttempts times,
                // because layout passes triggered by the rotation can reset the scroll position.
                // Each run posts the next one, so this lasts roughly 15 frames.
                preserveScrollRunnable = object : Runnable {
                    override fun run() {
                        binding?.articleScrollView?.scrollTo(0, savedY)
                        attempts++
                        if (attempts < maxAttempts) {
                            preserveScrollHandler?.post(this)
                        }
                    }
                }

                preserveScrollRunnable?.let { preserveScrollHandler?.post(it) }
            }

            override fun onHideCustomView() {

                // A hide without a matching show is ignored, so the UI flags and orientation are
                // not restored twice.
                if (customView == null) {
                    return
                }


                // Pending preserve-scroll runs are cancelled first. Otherwise they would keep
                // pinning the old offset while the restore below runs.
                preserveScrollRunnable?.let { preserveScrollHandler?.removeCallbacks(it) }

                preserveScrollRunnable = null
                preserveScrollHandler = null


                fullscreenContainer?.let { container ->
                    val decor = (requireActivity() as AppCompatActivity).window.decorView as ViewGroup
                    // The container is removed only if it is still attached, because removing a
                    // detached view from the decor has nothing to undo.
                    if (container.parent != null) {
                        decor.removeView(container)
                    }
                }

                fullscreenContainer = null
                customView = null
                // customView is cleared before the callback is notified, so any re-entrant show
                // request triggered by the callback is not refused by the guard in
                // onShowCustomView.
                customViewCallback?.onCustomViewHidden()
                customViewCallback = null

                (requireActivity() as AppCompatActivity).window.decorView.systemUiVisibility =
                    originalSystemUiVisibility

                val savedY = originalScrollY

                requireActivity().requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

                // After leaving fullscreen, the WebView is forced to re-layout. The script then
                // fires a resize event and toggles the body display, reading offsetHeight in
                // between so the page reflows to the portrait width.
                binding?.articleWebView?.post {
                    binding?.articleWebView?.let { webView ->
                        webView.invalidate()
                        webView.requestLayout()
                        webView.post {
                            webView.evaluateJavascript(
                                """
    (function() {
        window.dispatchEvent(new Event('resize'));
        document.body.style.display = 'none';
        document.body.offsetHeight;
        document.body.style.display = '';
    })()
""".trimIndent(),
                                null
                            )
                        }
                    }
                }

                val handler = Handler(Looper.getMainLooper())

                // Restores the article scroll position after leaving fullscreen
                var attempts = 0
                val maxAttempts = 20
                // The restore loop starts 200 ms later, to let the rotation back to portrait
                // settle. It then re-applies the offset for up to 20 consecutive posts, because
                // later layout passes can move it again.
                val restoreRunnable = object : Runnable {
                    override fun run() {
                        binding?.articleScrollView?.scrollTo(0, savedY)
                        attempts++
                        if (attempts < maxAttempts) {
                            handler.post(this)
                        }
                    }
                }

                handler.postDelayed(
                    restoreRunnable,
                    200
                )

            }
        }
        binding!!.articleWebView.webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

                // The click hooks, the stylesheet and the script are injected again on every page
                // finish. Each injection appends a new element, with no check for one left by an
                // earlier load.
                view?.let {
                    Utility.addImageClickListner(it)
                    Utility.addMoreTextClick(it)

                    view?.evaluateJavascript(
                        "javascript:(function() {var link = document.createElement('link');" +
                                "link.rel = 'stylesheet';" +
                                "link.type = 'text/css';" +
                                "link.href = 'https://cdn.news-site.example/daily-app/webview/daily-webview.css';" +
                                "document.head.appendChild(link);" +
                                "})()",
                        null
                    )


                    val uuid = UUID.randomUUID().toString()
                    view?.evaluateJavascript(
                        "javascript:(function() {var script = document.createElement('script');" +
                                "script.src = 'https://cdn.news-site.example/daily-app/webview/daily-webview.js';" +
                                "document.body.appendChild(script);" +
                                "})()",
                        null
                    )

                }
            }
            override fun shouldOverrideUrlLoading(
                view: WebView?, url: String?
            ): Boolean {

                // This mirrors the routing in onCreateWindow, so plain link taps and new-window
                // links lead to the same destinations. Returning true keeps every navigation out
                // of this WebView.
                val articleId =
                    url!!.replace("http://", "https://").split("/")
                if (articleId.size > 0) {

                    val articleUrlList = ArrayList<ArticleListData>()
                    val responseData = ArticleListData()
                    responseData.id = articleId[articleId.size - 1]
                    articleUrlList.add(responseData)

                    val bundle = Bundle()
                    bundle.putSerializable(BUNDLE_KEY_ARTICLE_LIST, articleUrlList)
                    bundle.putInt(BUNDLE_KEY_POSITION, 0)


                    if (isSiteUrl(url)) {
                        if (url.contains("daily")) {
                            if (Utility.isNumber(articleId[articleId.size - 1])) {
                                bundle.putSerializable(BUNDEL_KEY_FROM, NORMAL)
                                startActivity(
                                    Intent(
                                        this@ArticleContentFragment.context,
                                        ArticleContentActivity::class.java
                                    ).putExtras(bundle)

                                )
                            } else {
                                startActivity(
                                    Intent(
                                        this@ArticleContentFragment.context,
                                        WebViewActivity::class.java
                                    ).putExtra("url", url)
                                )

                            }
                        } else {
                            if (Utility.isNumber(articleId[articleId.size - 1])) {
                                bundle.putSerializable(BUNDEL_KEY_FROM, BRANCH_FROM_CW)
                                startActivity(
                                    Intent(
                                        this@ArticleContentFragment.context,
                                        ArticleContentActivity::class.java
                                    ).putExtras(bundle)

                                )
                            } else {
                                startActivity(
                                    Intent(
                                        this@ArticleContentFragment.context,
                                        WebViewActivity::class.java
                                    ).putExtra("url", url)
                                )
                            }
                        }
                    } else {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.setPackage("com.android.chrome")
                        context!!.startActivity(intent)
                    }
                }


                return true
            }
        }
        textSize()

        binding!!.articleImg.setOnClickListener {

            // The image opens only when the first item's imageUrl is not exactly "". A null URL,
            // including a missing response, still opens the viewer.
            if (articleResponses?.items?.get(0)?.imageUrl != "") {
                val bundle = Bundle()
                bundle.putString("imgUrl", articleResponses?.items?.get(0)?.imageUrl)
                bundle.putString(
                    "imgString",
                    articleResponses?.items?.get(0)?.imageDescription
                )


                startActivity(
                    Intent(this@ArticleContentFragment.context, ImageViewer::class.java).putExtras(
                        bundle
                    )
                )

                location = "title"
                // Analytics failures are swallowed here, so a missing id or title cannot break the
                // tap that already opened the image.
                try {
                    val params = HashMap<String, String>()
                    params["article_id"] = articleId!!
                    params["article_title"] = articleTitle!!
                    if (articleChannel.equals("")) {
                        params["article_category"] = "每日報"
                    } else {
                        params["article_category"] = articleChannel!!
                    }
                    params["location"] = location
                    sendFirebaseEvent("article_image", params)
                } catch (e: Exception) {
                }

            }

        }

        binding!!.articleTextSize.setOnClickListener {

            if (binding!!.articleTextSizeLayout.visibility == View.VISIBLE) {
                binding!!.articleTextSizeLayout.visibility = View.GONE
                (context as ArticleContentActivity).mediaConstrainVisible(this@ArticleContentFragment)
            } else {
                binding!!.articleTextSizeLayout.visibility = View.VISIBLE
                (context as ArticleContentActivity).mediaConstrainGone(this@ArticleContentFragment)
            }

        }

        binding!!.articleFavorite.setOnClickListener {
            if (localDataManger!!.isLogin()!!) {
                if (localDataManger!!.isPayMember()!!) {
                    val params = HashMap<String, String>()
                    params["article_id"] = articleId!!
                    params["article_title"] = articleTitle!!
                    if (articleChannel.equals("")) {
                        params["article_category"] = "每日報"
                    } else {
                        params["article_category"] = articleChannel!!
                    }
                    // When the article is already a favorite, the tap goes through
                    // checkFavoriteArticleState with true instead of a direct remove. The event's
                    // option reflects the state before the tap.
                    if (favoriteStatus) {

                        checkFavoriteArticleState(listData!![position!!].id!!, true)
                        params["option"] = "cancel"
                    } else {
                        addFavorite(listData!![position!!].id!!)
                        params["option"] = "collect"
                    }
                    sendFirebaseEvent("favorite", params)
                } else if (this@ArticleContentFragment.localDataManger!!.emailVerifyStatus!! == "4" && !EmailVerifyActivity.isVerifiedToday(
                        requireContext()
                    )
                ) {
                    val intent = Intent(this@ArticleContentFragment.context, EmailVerifyActivity::class.java)
                    startActivity(intent)
                    need_auto_favorite = true
                } else {

                    val params = HashMap<String, String>()
                    params["article_id"] = articleId!!
                    params["article_title"] = articleTitle!!
                    if (articleChannel.equals("")) {
                        params["article_category"] = "每日報"
                    } else {
                        params["article_category"] = articleChannel!!
                    }
                    if (favoriteStatus) {

                        checkFavoriteArticleState(listData!![position!!].id!!, true)
                        params["option"] = "cancel"
                    } else {
                        addFavorite(listData!![position!!].id!!)
                        params["option"] = "collect"
                    }

                    sendFirebaseEvent("favorite", params)
                }
            } else {
                val intent = Intent(requireContext(), LoginActivity::class.java)
                intent.putExtra("source", "article")
                favoriteLoginResultLauncher.launch(intent)
            }

        }

        binding!!.articleShare.setOnClickListener {

            // A share URL held by the activity takes priority. Otherwise a short link is generated
            // from whichever response type matches the source.
            if (!(context as ArticleContentActivity).shareUrl.isNullOrEmpty()) {

                Utility.shareTo(
                    "每日報",
                    (context as ArticleContentActivity).shareUrl!!,
                    "分享到",
                    requireContext()
                )

            } else {
                val id = listData!![position!!].id!!

                Timber.d("id = $id")

                // Articles from the three *_FROM_CW sources are loaded into cwArticleResponses and
                // all others into articleResponses, so the share data must be read from the
                // matching response.
                if (from != FIREBASE_FROM_CW && from != BRANCH_FROM_CW && from != MINEVEL_FROM_CW) {
                    if (articleResponses == null) {
                        return@setOnClickListener
                    }
                    var preface: String

                    if (articleResponses?.items?.get(0)?.preface != null) {
                        preface = articleResponses?.items?.get(0)?.preface!!
                    } else preface = ""

                    val title = articleResponses?.items?.get(0)?.title!!
                    val imageUrl = articleResponses?.items?.get(0)?.imageUrl!!
                    val shareUrl = articleResponses?.items?.get(0)?.shareUrl!!
                    branchGenerateShortUrl(
                        title,
                        preface,
                        imageUrl,
                        shareUrl,
                        listData!![position!!].id!!
                    )

                } else {
                    var preface: String

                    if (cwArticleResponses?.items?.get(0)?.preface != null) {
                        preface = cwArticleResponses?.items?.get(0)?.preface!!
                    } else preface = ""

                    val title = cwArticleResponses?.items?.get(0)?.title!!
                    val imageUrl = cwArticleResponses?.items?.get(0)?.imageUrl!!
                    val shareUrl = cwArticleResponses?.items?.get(0)?.shareUrl!!
                    branchGenerateShortUrl(
                        title,
                        preface,
                        imageUrl,
                        shareUrl,
                        listData!![position!!].id!!
                    )

                }
            }

            val params = HashMap<String, String>()
            params["article_id"] = articleId!!
            params["article_title"] = articleTitle!!
            if (articleChannel.equals("")) {
                params["article_category"] = "每日報"
            } else {
                params["article_category"] = articleChannel!!
            }
            params["location"] = "bottombar"
            // This runs after either share path and needs articleShareLink to be set already, or
            // the !! throws.
            params["share_link"] = articleShareLink!!

            sendFirebaseEvent("share", params)

        }


        binding!!.articleAudio.setOnClickListener {
            if (binding!!.articleTextSizeLayout.visibility == View.VISIBLE) {
                binding!!.articleTextSizeLayout.visibility = View.GONE
            }
            Timber.d(TAG + ", listData!![position!!].article_status=" + listData!![position!!].article_status)
            Timber.d(TAG + ", localDataManger!!.newUserFreeArticleId=" + localDataManger!!.getNewUserFreeArticleId())

            if (localDataManger!!.isLogin()!!) {
                if (listData!![position!!].audio_url != "") {
                    // For non-paying users, audio is allowed only for deep-link sources or
                    // articles with status "1". The empty branch makes the tap do nothing
                    // otherwise.
                    if (!(from == FIREBASE_ID || from == FIREBASE_FROM_CW || from == BRANCH || from == BRANCH_FROM_CW || from == MINEVEL_ID || from == MINEVEL_FROM_CW || articleStatus == "1") && !localDataManger!!.isPayMember()!!
                    ) {

                    } else {
                        if (this@ArticleContentFragment.localDataManger!!.emailVerifyStatus!! == "4" && !EmailVerifyActivity.isVerifiedToday(
                                requireContext()
                            )
                        ) {
                            val intent = Intent(this@ArticleContentFragment.context, EmailVerifyActivity::class.java)
                            startActivity(intent)
                            need_auto_play = true
                        } else {

                            if (localDataManger!!.isPayMember()!!) {
                                playAudio()
                            } else {
                                // A non-empty push type decides on its own, and only "1" plays.
                                // Without a push type, Minevel sources are excluded.
                                if (listData!![position!!].article_push_type != "") {

                                    if (listData!![position!!].article_push_type == "1") {
                                        playAudio()
                                    } else {
                                        // do nothing
                                    }
                                } else {
                                    if (from != MINEVEL_ID && from != MINEVEL_FROM_CW) {
                                        playAudio()
                                    } else {
                                        // do nothing
                                    }
                                }
                            }
                        }
                    }

                } else {
                    Toast.makeText(this@ArticleContentFragment.context, "此篇文章尚無音頻", Toast.LENGTH_SHORT)
                        .show()
                }
            } else {
                val intent = Intent(requireContext(), LoginActivity::class.java)
                intent.putExtra("source", "article")
                audioLoginResultLauncher.launch(intent)
            }
        }

        binding!!.articlePaywallLogin.setOnClickListener {
            val intent = Intent(requireContext(), LoginActivity::class.java)
            intent.putExtra("source", "article")
            startActivity(intent)
        }
        binding!!.articlePaywallSub.setOnClickListener {
            if (listData!![position!!].article_status == "1") {
                status = "free"
            } else {
                status = "pay"
            }
            val intent = Intent(this@ArticleContentFragment.context, InAppPurchasesActivity::class.java)
             intent.putExtra("referer", "paywall_without_login")
             intent.putExtra("paywall_type", from.eventName)
            intent.putExtra("article_id", listData!![position!!].id!!)
            intent.putExtra("article_title", listData!![position!!].title!!)
            intent.putExtra("article_category", listData!![position!!].channel)
            intent.putExtra("article_status", status)

            if (requireActivity() is ArticleContentActivity) {

                if(from.eventName == BRANCH.eventName){
                    val campaign = (requireActivity() as ArticleContentActivity).campaign

                    if (campaign.isNullOrEmpty()) {

                        intent.putExtra("deeplink_campaign", "無")
                    } else {

                        intent.putExtra("deeplink_campaign", campaign)
                    }
                }

            }



            this@ArticleContentFragment.startActivity(intent)
        }

        binding!!.articlePaywallSubDaily.setOnClickListener {
            
            if(listData!![position!!].article_status=="1"){
                status = "free"
            } else {
                status = "pay"
            }
            val intent = Intent(this@ArticleContentFragment.context, InAppPurchasesActivity::class.java)
            intent.putExtra("referer", "paywall_with_login")
            intent.putExtra("paywall_type", from.eventName)
            intent.putExtra("article_id", listData!![position!!].id!!)
            intent.putExtra("article_title", listData!![position!!].title!!)
            intent.putExtra("article_category", listData!![position!!].channel)
            intent.putExtra("article_status", status)

            if (requireActivity() is ArticleContentActivity) {
                
                if(from.eventName == BRANCH.eventName){
                    val campaign = (requireActivity() as ArticleContentActivity).campaign
                    
                    if (campaign.isNullOrEmpty()) {
                        
                        intent.putExtra("deeplink_campaign", "無")
                    } else {
                        
                        intent.putExtra("deeplink_campaign", campaign)
                    }
                }
                
            }
            
            
            
            this@ArticleContentFragment.startActivity(intent)
        }
        
        
        binding!!.articleScrollView.setOnScrollChangeListener { v: NestedScrollView, _: Int, scrollY: Int, _: Int, oldScrollY: Int ->
            val articleActivity = activity as ArticleContentActivity?
            if (oldScrollY > scrollY) {
                // Small jitters at or under SCROLLLIMIT are ignored. Only a larger upward move
                // restores the media controls and the back button.
                if ((oldScrollY - scrollY) > SCROLLLIMIT) {
                    articleActivity!!.mediaConstrainVisible(this@ArticleContentFragment)
                    showBackButton()
                }
            } else if (oldScrollY < scrollY) {
                if ((scrollY - oldScrollY) > SCROLLLIMIT) {
                    articleActivity!!.mediaConstrainGone(this@ArticleContentFragment)
                    hideBackButton()
                    // The favorite state is checked lazily, on the first real downward scroll. The
                    // flag keeps it to one request per fragment.
                    if (!isCheckedFavoriteState) {
                        isCheckedFavoriteState = true
                        checkFavoriteArticleState(listData!![position!!].id!!, false)
                    }
                }

            }

            // This one map is shared by the 25, 50, 60, 75 and 100 blocks within a single
            // callback. When one fast scroll crosses several thresholds, later events also carry
            // keys left over from earlier ones, such as percent_scrolled being overwritten.
            val params = HashMap<String, String>()
            val v_get_height = binding!!.articleScrollView.height
            val v_get_can_scroll_height = binding!!.articleScrollView.getChildAt(0).height - v_get_height.toFloat()
            Timber.d("== canScrollHeight=$v_get_can_scroll_height")

            // The percentage is scrollY divided by the scrollable height (child height minus
            // viewport height), capped at 1 and scaled to 100. With a 3000 px child in a 1000 px
            // view, scrollY 500 gives 500 / 2000 = 25%, and scrollY 2400 is capped at 100%.
            val percent =  minOf(scrollY / v_get_can_scroll_height, 1f) * 100
            Timber.d("== percent = $percent")

            // The paywall and the 25% event both key off this value. It is positive only past the
            // 25% mark, so exactly 25% still counts as below it.
            val condition = percent - 25f
            when {
                // Past 25%, the paywall is shown only when articleStatus is "1". Logged-out users
                // see both the login and subscribe buttons. Logged-in non-paying users see only
                // subscribe. Paying members match neither branch, so their visibility is left
                // untouched.
                condition > 0 -> {
                    if (this@ArticleContentFragment.articleStatus == "1") {
                        if (!this@ArticleContentFragment.localDataManger!!.isLogin()!!) {
                            binding!!.articlePaywallLayout.visibility = View.VISIBLE
                            binding!!.articlePaywallLogin.visibility = View.VISIBLE
                            binding!!.articlePaywallSub.visibility = View.VISIBLE
                        } else if (!this@ArticleContentFragment.localDataManger!!.isPayMember()!!) {
                            binding!!.articlePaywallLayout.visibility = View.VISIBLE
                            binding!!.articlePaywallLogin.visibility = View.GONE
                            binding!!.articlePaywallSub.visibility = View.VISIBLE
                        }
                    }
                }
                else -> {
                    // At or above the top quarter, the paywall is hidden again for articleStatus
                    // "1", so scrolling back up removes it.
                    if (this@ArticleContentFragment.articleStatus == "1") {
                        binding!!.articlePaywallLayout.visibility = View.GONE
                        binding!!.articlePaywallLogin.visibility = View.GONE
                        binding!!.articlePaywallSub.visibility = View.GONE
                    }
                }
            }

            
            // Each percent flag is latched once set, so every threshold event fires at most once
            // per fragment instance, however often the user scrolls back and forth.
            if (!this.percent25 && condition > 0) {
                this.percent25 = true
                if (articleId != null) {
                
                    params["article_id"] = articleId!!
                    params["article_title"] = articleTitle!!
                    if (articleChannel.equals("")) {
                        params["article_category"] = "每日報"
                    } else {
                        params["article_category"] = articleChannel!!
                    }
                    if (articleStatus == "1") {
                        params["article_status"] = "free"
                    } else {
                        params["article_status"] = "pay"
                    }
                    params["percent_scrolled"] = "25%"
                    params["referer"] = from.eventName
                    if (requireActivity() is ArticleContentActivity) {
                        
                        if(from.eventName == BRANCH.eventName){
                            val campaign = (requireActivity() as ArticleContentActivity).campaign
                            
                            if (campaign.isNullOrEmpty()) {
                                
                                params["deeplink_campaign"] = "無"
                            } else {
                                
                                params["deeplink_campaign"] = campaign
                            }
                        }
                        
                    }

                    
                    sendFirebaseEvent("article_scroll", params)
                }
            }
            if (!this.percent50 && percent > 50) {
                this.percent50 = true
                if (articleId != null) {
                    
                    params["article_id"] = articleId!!
                    params["article_title"] = articleTitle!!
                    if (articleChannel.equals("")) {
                        params["article_category"] = "每日報"
                    } else {
                        params["article_category"] = articleChannel!!
                    }
                    if (articleStatus == "1") {
                        params["article_status"] = "free"
                    } else {
                        params["article_status"] = "pay"
                    }
                    params["percent_scrolled"] = "50%"
                    params["referer"] = from.eventName
                    if (requireActivity() is ArticleContentActivity) {
                        
                        if(from.eventName == BRANCH.eventName){
                            val campaign = (requireActivity() as ArticleContentActivity).campaign
                            
                            if (campaign.isNullOrEmpty()) {
                                
                                params["deeplink_campaign"] = "無"
                            } else {
                                
                                params["deeplink_campaign"] = campaign
                            }
                        }
                        
                    }
                    
                    sendFirebaseEvent("article_scroll", params)
                    
                }
                
                // The favorite guide is offered on every crossing of 50% until it is dismissed.
                // Only the dismiss listener sets hasShowedFavoriteGuide, so showing it alone does
                // not stop it from appearing again.
                val localManager = LocalDataManger.getInstance(requireContext())!!
                if (!localManager.hasShowedFavoriteGuide!!) {


                    val layout = BubbleLayout(requireContext())
                    layout.setShadowColor(0)
                    layout.setBubbleColor(resources.getColor(R.color.guide_background_grey))
                    val dialog = BubbleDialog(requireContext())
                    dialog.setOnDismissListener {
                        localDataManger!!.hasShowedFavoriteGuide = true
                    }
                    val view = LayoutInflater.from(requireContext())
                        .inflate(R.layout.dialog_guide_text, null, false)
                    view.findViewById<TextView>(R.id.tv_guide).text = "收藏喜歡的文章"
                    dialog.addContentView(view)
                    dialog.setClickedView(binding!!.articleFavorite)
                    dialog.setPosition(BubbleDialog.Position.TOP, BubbleDialog.Position.LEFT)
                    dialog.setBubbleLayout(layout)
                    dialog.setTransParentBackground()
                    dialog.setOffsetX(Utility.dp2px(16f, requireContext()).toInt())
                    dialog.setOffsetY(Utility.dp2px(-1f, requireContext()).toInt())
                    dialog.calBar(true)
                    dialog.show()
                    doBounceAnimation(layout)
                }
            }

            // This fires at 60%, not at the bottom. It needs articleId up front, unlike the other
            // thresholds, which set their flag even when articleId is null.
            if (!this.percent60 && percent > 60 && articleId != null) {
                this.percent60 = true
                
                params["article_id"] = articleId!!
                params["article_title"] = articleTitle!!
                // The branches are checked in order, so the first match wins. A user who is both a
                // web member and a magazine member never falls through to the plainer web-member
                // labels. "Y", "1" and "2" are compared as stored strings.
                params["member_status"] = when {
                    (this.localDataManger?.getWebMember() == "Y") && (this.localDataManger?.getMagazineMember() == "Y") && (this.localDataManger?.getMemberPlatform() != "1") && (this.localDataManger?.getMemberPlatform() != "1") -> "webaccess_magazine_member"
                    (this.localDataManger?.getWebMember() == "Y") && (this.localDataManger?.getMagazineMember() == "Y") -> "cwapp_magazine_member"
                    (this.localDataManger?.getWebMember() == "Y") && (this.localDataManger?.getMemberPlatform() != "1") && (this.localDataManger?.getMemberPlatform() != "2") -> "webaccess_member"
                    (this.localDataManger?.getWebMember() == "Y") -> "cwapp_member"
                    (this.localDataManger?.getDailyNewMember() == "Y") -> "dailyapp_member"
                    (this.localDataManger?.getMagazineMember() == "Y") -> "magazine_member"
                    (this.localDataManger?.isLogin() == true) -> "general_member"
                    else -> "unknown"
                }
                if (!publishTime.isNullOrEmpty()) params["article_publish_date"] = publishTime!!
                
                sendFirebaseEvent("article_view_finished", params)

            }
            if (!this.percent75 && percent > 75) {
                this.percent75 = true
                if (articleId != null) {
                    
                    params["article_id"] = articleId!!
                    params["article_title"] = articleTitle!!
                    if (articleChannel.equals("")) {
                        params["article_category"] = "每日報"
                    } else {
                        params["article_category"] = articleChannel!!
                    }
                    if (articleStatus == "1") {
                        params["article_status"] = "free"
                    } else {
                        params["article_status"] = "pay"
                    }
                    params["percent_scrolled"] = "75%"
                    params["referer"] = from.eventName
                    if (requireActivity() is ArticleContentActivity) {
                        
                        if(from.eventName == BRANCH.eventName){
                            val campaign = (requireActivity() as ArticleContentActivity).campaign
                            
                            if (campaign.isNullOrEmpty()) {
                                
                                params["deeplink_campaign"] = "無"
                            } else {
                                
                                params["deeplink_campaign"] = campaign
                            }
                        }
                        
                    }
                    
                    sendFirebaseEvent("article_scroll", params)
                    
                }
            }
            if (!this.percent100 && percent >= 100) {
                this.percent100 = true
                if (articleId != null) {
                    
                    params["article_id"] = articleId!!
                    params["article_title"] = articleTitle!!
                    if (articleChannel.equals("")) {
                        params["article_category"] = "每日報"
                    } else {
                        params["article_category"] = articleChannel!!
                    }
                    if (articleStatus == "1") {
                        params["article_status"] = "free"
                    } else {
                        params["article_status"] = "pay"
                    }
                    params["percent_scrolled"] = "100%"
                    params["referer"] = from.eventName
                    if (requireActivity() is ArticleContentActivity) {
                        
                        if(from.eventName == BRANCH.eventName){
                            val campaign = (requireActivity() as ArticleContentActivity).campaign
                            
                            if (campaign.isNullOrEmpty()) {
                                
                                params["deeplink_campaign"] = "無"
                            } else {
                                
                                params["deeplink_campaign"] = campaign
                            }
                        }
                        
                    }
                    
                    sendFirebaseEvent("article_scroll", params)
                    
                }
            }
            
            // This is an exact equality on measured heights, so article_bottom fires only when a
            // scroll event lands precisely at the maximum offset. It is not latched, so it can
            // fire again on every return to the bottom.
            if (scrollY == v.getChildAt(0).measuredHeight - v.measuredHeight) {
                val params = HashMap<String, String>()
                if (articleId != null) {
                    
                    params["article_id"] = articleId!!
                    params["article_title"] = articleTitle!!
                    if (articleChannel.equals("")) {
                        params["article_category"] = "每日報"
                    } else {
                        params["article_category"] = articleChannel!!
                    }

                    
                    sendFirebaseEvent("article_bottom", params)
                    
                }
            }
        }

        binding!!.articleBack.setOnClickListener {
            // Deep-link entries start MainActivity before finishing, so Back lands in the app
            // instead of leaving it.
            if (from == FIREBASE_ID || from == FIREBASE_FROM_CW || from == BRANCH || from == BRANCH_FROM_CW || from == MINEVEL_ID || from == MINEVEL_FROM_CW) {
                startActivity(Intent(context, MainActivity::class.java))

            }

            activity?.setResult(Activity.RESULT_OK)
            activity?.finish()
        }

        // Left and right paging is hidden for single-article sources. It is also always hidden
        // when the list holds only one item.
        when (from) {
            FAVORITE, FIREBASE_FROM_CW, FIREBASE_ID, BREAKINGNEWSCW, BREAKINGNEWS, BRANCH, MINEVEL_FROM_CW, MINEVEL_ID -> {
                binding!!.articleLeftOrRightLayout.visibility = View.GONE
            }
            else -> {
                binding!!.articleLeftOrRightLayout.visibility = View.VISIBLE
            }
        }

        if (listData!!.size == 1) {
            binding!!.articleLeftOrRightLayout.visibility = View.GONE
        }

        val versionCode = "5.9.5"
        val tokens = versionCode.split(".")
        if (tokens.size > 3) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
        binding!!.ivArticlePreviewMore.setOnClickListener {

            // Non-paying users cannot toggle the summary for articles whose status is not "1".
            if (!localDataManger!!.isPayMember()!! && articleStatus != "1") return@setOnClickListener

            if (binding!!.rvArticlePreview.visibility == View.VISIBLE) {
                binding!!.rvArticlePreview.visibility = View.GONE
                binding!!.tvPreviewAuthor.visibility = View.GONE
                binding!!.ivSummaryGood.visibility = View.GONE
                binding!!.ivSummaryBad.visibility = View.GONE
                binding!!.ivArticlePreviewMore.setImageResource(R.drawable.article_preview_close)
            } else {
                binding!!.rvArticlePreview.visibility = View.VISIBLE
                binding!!.tvPreviewAuthor.visibility = View.VISIBLE
                binding!!.ivSummaryGood.visibility = View.VISIBLE
                binding!!.ivSummaryBad.visibility = View.VISIBLE
                binding!!.ivArticlePreviewMore.setImageResource(R.drawable.article_preview_open)
                val params = HashMap<String, String>()
                params["article_id"] = articleId!!
                params["article_title"] = articleTitle!!
                if (articleChannel.equals("")) {
                    params["article_category"] = "每日報"
                } else {
                    params["article_category"] = articleChannel!!
                }
                
                params["referer"] = from.eventName
                sendFirebaseEvent("summary_click", params)
                Timber.d("summary_click = $params")
            }
        }
        binding!!.ivSummaryGood.setOnClickListener {
            // Feedback is recorded once. After either choice, both buttons ignore further taps.
            if (!isSummaryFeedbackSelected) {
                isSummaryFeedbackSelected = true
                binding!!.ivSummaryGood.setImageResource(R.drawable.ic_summary_good_select)

                val params = HashMap<String, String>()
                params["article_id"] = articleId!!
                params["article_title"] = articleTitle!!
                params["summary_feedback"] = "like"
                sendFirebaseEvent("summary_feedback", params)
                showSummaryQuestionDialog(TYPE_GOOD)
            }
        }

        binding!!.ivSummaryBad.setOnClickListener {
            if (!isSummaryFeedbackSelected) {
                isSummaryFeedbackSelected = true
                binding!!.ivSummaryBad.setImageResource(R.drawable.ic_summary_bad_select)

                val params = HashMap<String, String>()
                params["article_id"] = articleId!!
                params["article_title"] = articleTitle!!
                params["summary_feedback"] = "unlike"
                sendFirebaseEvent("summary_feedback", params)
                showSummaryQuestionDialog(TYPE_BAD)
            }
        }
        val space = Utility.dp2px(20f, requireContext()).toInt()

        binding!!.rvArticlePreview.addItemDecoration(SpaceItemDecoration(space))

        Timber.d("--> onResume from = $from")


        // The source decides which API serves the article. READING_INTEREST_MORE_ARTICLE chooses
        // per item using isFromCwDb.
        if (from == FIREBASE_FROM_CW || from == BRANCH_FROM_CW || from == MINEVEL_FROM_CW) {

            val id = listData!![position!!].id!!

            getCwArticle(id)

        } else if (from == READING_INTEREST_MORE_ARTICLE) {
            if (listData!![position!!].isFromCwDb!!) {
                val id = listData!![position!!].id!!
                getCwArticle(id)
            } else {
                val id = listData!![position!!].id!!
                getArticleData(id)
            }

        } else if (from == BREAKINGNEWSCW) {
            breakinNewsStatus = listData!![position!!].breakingNewstatus
            val id = listData!![position!!].id!!
            getCwArticle(id)
        } else {
            // International items return early, which also skips the auto-play, auto-favorite and
            // guide steps below.
            if (listData!![position!!].isInternational) {
                return
            } else {
                if (listData != null && position != null && listData!![position!!].id != null) {
                    val id = listData!![position!!].id!!
                    getArticleData(id)
                    if (localDataManger!!.isLogin()!!) {
                        articleIsFavorite(listData!![position!!].id!!)
                    }

                }
            }
        }
        // Pending actions set before the email verification screen resume here. They are dropped
        // if the status is still "4".
        if (need_auto_play) {
            if (this@ArticleContentFragment.localDataManger!!.emailVerifyStatus != "4") {
                playAudio()
            } else {
                need_auto_play = false
            }
        }
        if (need_auto_favorite) {
            if (this@ArticleContentFragment.localDataManger!!.emailVerifyStatus != "4") {
                val params = HashMap<String, String>()
                params["article_id"] = articleId!!
                params["article_title"] = articleTitle!!
                if (articleChannel.equals("")) {
                    params["article_category"] = "每日報"
                } else {
                    params["article_category"] = articleChannel!!
                }
                if (favoriteStatus) {

                    checkFavoriteArticleState(listData!![position!!].id!!, true)
                    params["option"] = "cancel"
                } else {
                    addFavorite(listData!![position!!].id!!)
                    params["option"] = "collect"
                }

                sendFirebaseEvent("favorite", params)
            } else {
                need_auto_favorite = false
            }

        }
        if (!localDataManger!!.hasShowedTtsGuide!! && isVisibleToUser) {

            // The audio guide waits one second. requireContext inside the delayed block throws if
            // the fragment has detached by then.
            Handler(Looper.getMainLooper()).postDelayed({
                val layout = BubbleLayout(requireContext())
                layout.setShadowColor(0)
                layout.setBubbleColor(resources.getColor(R.color.guide_background_grey))
                val dialog = BubbleDialog(requireContext())

                dialog.setOnDismissListener {
                    localDataManger!!.hasShowedTtsGuide = true
                }

                val view = LayoutInflater.from(requireContext())
                    .inflate(R.layout.dialog_guide_text, null, false)
                view.findViewById<TextView>(R.id.tv_guide).text = "文章也可以用聽的"
                dialog.addContentView(view)
                dialog.setClickedView(binding!!.articleAudio)
                dialog.setPosition(BubbleDialog.Position.TOP)
                dialog.setBubbleLayout(layout)
                dialog.setTransParentBackground()
                dialog.setOffsetY(Utility.dp2px(-1f, requireContext()).toInt())
                dialog.calBar(true)
                dialog.show()
                doBounceAnimation(layout)
            }, 1000)
        }
    }
}
