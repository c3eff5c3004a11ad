/*
 * Shows one article, picked by position from a list passed in the arguments. It fetches the
 * article from one of two endpoints, fills the native header views and loads a bundled
 * article.html; that page calls ready on the bridge, so createMessageChannel can post the article,
 * text size and theme to it. The response callbacks set articleId, articleTitle, articleChannel
 * and articleStatus, which the click listeners, the scroll listener and showPaywallForNotSubUser
 * then read. The entry source in from picks the endpoint and the link and back navigation.
 * Together with login, subscription and push type, it also decides whether the paywall locks the
 * text. onCreate must parse the arguments and register the login launchers before onViewCreated
 * wires the views and starts the fetch.
 */
package com.lanlatix.cwwebsite.article

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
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
import android.view.WindowManager
import android.view.animation.Interpolator
import android.webkit.ConsoleMessage
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebMessage
import android.webkit.WebMessagePort
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import coil.Coil
import coil.load
import coil.request.ImageRequest
import com.google.gson.Gson
import com.lanlatix.cwwebsite.AudioEventHelper
import com.lanlatix.cwwebsite.MinevelEventHelper
import com.lanlatix.cwwebsite.MyApplication
import com.lanlatix.cwwebsite.R
import com.lanlatix.cwwebsite.WebViewActivity
import com.lanlatix.cwwebsite.article.ArticleContentActivity.Companion.BUNDEL_KEY_FROM
import com.lanlatix.cwwebsite.article.ArticleContentActivity.Companion.BUNDLE_KEY_ARTICLE_LIST
import com.lanlatix.cwwebsite.article.ArticleContentActivity.Companion.BUNDLE_KEY_POSITION
import com.lanlatix.cwwebsite.article.IntentType.*
import com.lanlatix.cwwebsite.article.data.ArticleFavoriteStatusResponses
import com.lanlatix.cwwebsite.article.data.ArticleResponses
import com.lanlatix.cwwebsite.article.data.ArticlePayload
import com.lanlatix.cwwebsite.article.data.CwArticleContentResponses
import com.lanlatix.cwwebsite.article.data.CwArticlePayload
import com.lanlatix.cwwebsite.article.data.ImageStringData
import com.lanlatix.cwwebsite.article.data.WebMessageData
import com.lanlatix.cwwebsite.article.data.WebMessageDataEvent
import com.lanlatix.cwwebsite.audio.CwTtsManager
import com.lanlatix.cwwebsite.audio.TtsVoice
import com.lanlatix.cwwebsite.audio.extension.resolveAudioByVoice
import com.lanlatix.cwwebsite.base.BaseFragment
import com.lanlatix.cwwebsite.databinding.FragmentArticleContentBinding
import com.lanlatix.cwwebsite.login.LoginActivity
import com.lanlatix.cwwebsite.main.MainActivity
import com.lanlatix.cwwebsite.main.data.ArticleListData
import com.lanlatix.cwwebsite.main.data.ArticleListDataDB
import com.lanlatix.cwwebsite.main.data.UserData
import com.lanlatix.cwwebsite.purchases.InAppPurchasesActivity
import com.lanlatix.cwwebsite.register.EmailVerifyActivity
import com.lanlatix.cwwebsite.retrofit.ApiService
import com.lanlatix.cwwebsite.retrofit.AppClientManager
import com.lanlatix.cwwebsite.retrofit.BaseResponses
import com.lanlatix.cwwebsite.ui.DailyDialogFragment
import com.lanlatix.cwwebsite.util.ImageViewer
import com.lanlatix.cwwebsite.util.LocalDataManger
import com.lanlatix.cwwebsite.util.Utility
import com.xujiaji.happybubble.BubbleDialog
import com.xujiaji.happybubble.BubbleLayout
import io.branch.indexing.BranchUniversalObject
import io.branch.referral.util.ContentMetadata
import io.branch.referral.util.LinkProperties
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmList
import io.realm.RealmResults
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.UUID
import kotlin.text.Charsets
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import org.jsoup.Jsoup
import org.jsoup.select.Elements
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * Many members cast context or activity to ArticleContentActivity and use its members, such as
 * playAudio, mediaConstrainGone, shareUrl and campaign. This fragment therefore must be hosted by
 * that activity; any other host fails at the first such cast.
 */
class ArticleContentFragment : BaseFragment() {
    /**
     * Set in onCreateView. Network callbacks and listeners dereference it with !!, and only
     * getArticleData checks it for null before touching the views.
     */
    var binding: FragmentArticleContentBinding? = null
    private var localDataManger: LocalDataManger? = null
    /**
     * Message of the more-text block that is currently open, as received by onJsAlert. A second
     * alert with the same message closes the block and resets this to null.
     */
    var showingMsg: String? = null
    /**
     * Whether the article is in the user's favorites, as last reported by articleIsFavorite,
     * addFavorite or deleteArticleFavorite. Every favorite action reads it to choose between
     * removing and adding.
     */
    private var favoriteStatus = false
    private var apiService: ApiService? = null
    private var articleTitle: String? = null
    private var articleShareLink: String? = null
    /**
     * Index of this fragment's article in listData, read from the arguments. The many
     * listData!![position!!] reads assume that onCreate parsed both values.
     */
    private var position: Int? = null
    /**
     * Texts of the page's more__btn elements, each prefixed with "more" by getImg. The index of
     * the entry that equals an alert message is the index passed to Utility.indexMoreTextOpen.
     */
    private val moreString = ArrayList<String>()
    /**
     * Image sources paired with caption text, collected by getImg from the article HTML.
     */
    private val imgUrl = ArrayList<ImageStringData>()
    /**
     * Image address and caption pairs read from span elements, which getImg collects when a
     * caption span itself holds an image tag.
     */
    private val spanImgstring = ArrayList<ImageStringData>()
    private var percentWebview: Float? = null
    /**
     * One-shot flags for the scroll depth thresholds. Once a threshold has fired for this fragment
     * instance, it never fires again, even after the user scrolls back up.
     */
    private var percent25 = false
    private var percent50 = false
    private var percent75 = false
    private var percent100 = false
    private var percent60 = false
    /**
     * Set on the first downward scroll larger than SCROLLLIMIT, so the favorite state is
     * re-checked through checkFavoriteArticleState only once per instance.
     */
    var isCheckedFavoriteState = false
    var isEventSended = false
    /**
     * Shared by the like and unlike summary buttons, so only one feedback event and one question
     * dialog are sent per instance.
     */
    var isSummaryFeedbackSelected = false
    /**
     * Both launchers are registered in onCreate, because registerForActivityResult must be called
     * before the fragment is started. Each starts LoginActivity and resumes the favorite or audio
     * action once it returns RESULT_OK.
     */
    private lateinit var favoriteLoginResultLauncher: ActivityResultLauncher<Intent>
    private lateinit var audioLoginResultLauncher: ActivityResultLauncher<Intent>
    /**
     * Ends of the message channel made in createMessageChannel. nativePort stays in the app and
     * receives the page's replies; webPort is transferred to the page with the init message.
     */
    var nativePort: WebMessagePort? = null
    var webPort: WebMessagePort? = null
    /**
     * Purchase label set when a paywall subscribe button is tapped: an article_status of "1" gives
     * free, and any other value gives pay.
     */
    private var status = ""
    /**
     * Id taken from the article response, not from listData. It stays null until a fetch succeeds,
     * and the handlers that read it with !! depend on that having happened.
     */
    private var articleId: String? = null

    /**
     * Set when an audio or favorite request is diverted to EmailVerifyActivity. The end of
     * onViewCreated checks these flags: it performs the action, or clears the flag if the email
     * status is still 4.
     */
    var need_auto_play = false
    var need_auto_favorite = false
    /**
     * Minimum change in scrollY, in pixels, before a scroll counts as a direction change. Going
     * from 300 to 325 (25 > 20) hides the bars; a 15 pixel move leaves them as they are.
     */
    val SCROLLLIMIT = 20
    var sdf = SimpleDateFormat("yyyy-MM-dd", Locale.TAIWAN)

    /**
     * Where an image was opened from, sent as location in the article_image event: title for the
     * header picture, content for an image inside the page.
     */
    private var location = "title"
    /**
     * Access status of the article. "1" is reported as free in every event, and any other value as
     * pay. It is forced to 1 for the new-user free article and replaced by breakinNewsStatus in
     * showPaywallForNotSubUser.
     */
    private var articleStatus: String? = null
    /**
     * Entry source read from the arguments. It selects the fetch endpoint, the paywall rules, the
     * referer in events and whether back also opens MainActivity. It stays NORMAL when argument
     * parsing fails before this key.
     */
    private var from = IntentType.NORMAL
    /**
     * Channel of the loaded article. getArticleData stores an empty string when the response has
     * none, and the events then send the fixed daily category label instead.
     */
    private var articleChannel: String? = null
    /**
     * First non-empty publish time seen in a response. Once set it is never overwritten, and it is
     * sent as article_publish_date with article_view_finished.
     */
    var publishTime: String? = null

    /**
     * Kept as fields so that onHideCustomView can cancel the scroll-pinning loop started in
     * onShowCustomView.
     */
    private var preserveScrollHandler: Handler? = null
    private var preserveScrollRunnable: Runnable? = null

    companion object {
        private const val TAG = "ArticleContentFragment"
        /**
         * Summary feedback kinds, passed to DailyDialogFragment as summary_type.
         */
        private const val TYPE_GOOD = 0
        private const val TYPE_BAD = 1

        /** Firebase Analytics **/
        const val FIREBASE_EVENT_KEY_LOCATION = "location"

        /**
         * Event parameter keys and values. The senders in this class write the same strings as
         * literals rather than through these constants, so editing a value here does not change
         * what this fragment sends.
         */
        const val FIREBASE_EVENT_KEY_ARTICLE_CATEGORY = "article_category"
        const val FIREBASE_EVENT_KEY_ARTICLE_CATEGORY_VALUE = "每日報" //固定值
        const val FIREBASE_EVENT_KEY_SHARE_LINK = "share_link"
        const val FIREBASE_EVENT_KEY_ARTICLE_STATUS = "article_status"
        const val FIREBASE_EVENT_KEY_FAVORITE_OPTION = "option"
        const val FIREBASE_EVENT_KEY_MEMBER_STATUS = "member_status"
        const val FIREBASE_EVENT_VALUE_PAY = "pay" //有訂閱
        const val FIREBASE_EVENT_VALUE_FREE = "free" //沒有訂閱
        const val FIREBASE_EVENT_KEY_ARTICLE_REFERER = "referer"
        const val FIREBASE_EVENT_KEY_SUMMARY_FEEDBACK = "summary_feedback"
        const val FIREBASE_EVENT_KEY_SUMMARY_CLICK = "summary_click"
        const val FIREBASE_EVENT_KEY_TEXT_SIZE = "size"
        const val FIREBASE_EVENT_KEY_TEXT_LOCATION = "location"
        const val FIREBASE_EVENT_VALUE_LOCATION_CONTENT = "content"
        const val FIREBASE_EVENT_VALUE_LOCATION_TITLE = "title"
        const val FIREBASE_EVENT_KEY_ARTICLE_PERCENT_SCROLLED = "percent_scrolled"
        const val FIREBASE_EVENT_KEY_PUBLISH_DATE = "article_publish_date"
        const val FIREBASE_EVENT_KEY_ARTICLE_ID = "article_id"
        const val FIREBASE_EVENT_KEY_ARTICLE_TITLE = "article_title"
        const val FIREBASE_EVENT_VALUE_LIKE = "like"
        const val FIREBASE_EVENT_VALUE_UNLIKE = "unlike"
        const val FIREBASE_EVENT_VALUE_FAVORITE_COLLECT = "collect"
        const val FIREBASE_EVENT_VALUE_FAVORITE_CANCEL = "cancel"

        const val FIREBASE_EVENT_NAME_SHARE = "share"
        const val FIREBASE_EVENT_NAME_TEXT_SIZE = "text_size"
        const val FIREBASE_EVENT_NAME_FAVORITE = "favorite"
        const val FIREBASE_EVENT_NAME_ARTICLE_IMAGE = "article_image"
        const val FIREBASE_EVENT_NAME_ARTICLE_SCROLL = "article_scroll"
        const val FIREBASE_EVENT_NAME_ARTICLE_VIEW_FINISH = "article_view_finished"
        const val FIREBASE_EVENT_NAME_ARTICLE_BOTTOM = "article_bottom"

        /**
         * Base URL given to the WebView when getArticleData loads article.html, and the target
         * origin for postWebMessage in createMessageChannel. isSiteUrl recognizes the same host.
         */
        private const val ARTICLE_BASE_URL = "https://www.news-site.example/"

        /**
         * Packs the list, source, position and date into the arguments that onCreate reads back.
         * data must not be null: casting null to the non-null Serializable type throws before the
         * fragment is created.
         */
        @JvmStatic
        fun newInstance(
            data: List<ArticleListData>?,
            position: Int,
            from: IntentType,
            today: String?
        ): ArticleContentFragment {
            val fragment = ArticleContentFragment()
            val args = Bundle()
            args.putSerializable(ArticleContentActivity.BUNDLE_KEY_ARTICLE_LIST, data as Serializable)
            args.putSerializable(ArticleContentActivity.BUNDEL_KEY_FROM, from)
            args.putInt(ArticleContentActivity.BUNDLE_KEY_POSITION, position)
            args.putString(ArticleContentActivity.BUNDLE_KEY_TODAY, today)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Realm handle for the per-day read store. initLocalUserReadData opens it only when a
     * non-empty date arrived in the arguments; otherwise it stays null and the read-recording
     * transactions are skipped through ?.
     */
    var articleListDataRealm: Realm? = null
    var articleListDataConfig: RealmConfiguration? = null
    var articleListAlreadyExits: RealmResults<ArticleListDataDB>? = null
    /**
     * Response of whichever endpoint loaded the article: articleResponses from getArticleData,
     * cwArticleResponses from getCwArticle. The init payload, the share handler and the header
     * image click each pick whichever one is set.
     */
    var articleResponses: ArticleResponses? = null
    var cwArticleResponses: CwArticleContentResponses? = null
    private var articlePreface: String? = null
    /**
     * Article date from the arguments. It keys the Realm lookup of read articles and is handed to
     * CwTtsManager as the audio date.
     */
    var today: String? = null
    private var open = false
    private var listData: List<ArticleListData>? = null
    var articlePreviewAdapter: ArticlePreviewAdapter? = null
    /**
     * Access status of a breaking-news entry, copied from listData for BREAKINGNEWSCW. When
     * non-empty, it overrides articleStatus in every paywall check.
     */
    var breakinNewsStatus: String? = null

    private fun handleLeaveArticleAnalytics(pause: Boolean) {
    }

    /**
     * Last value passed to setUserVisibleHint. The TTS guide bubble is scheduled only when this is
     * true at view creation.
     */
    var isVisibleToUser = false
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
    }



    /**
     * Returns true, consuming the back press, only while a fullscreen custom view is shown. The
     * press then leaves fullscreen through the WebChromeClient's onHideCustomView.
     */
    fun onBackPressed(): Boolean {
        if (customView != null) {
            binding?.articleWebView?.webChromeClient?.onHideCustomView()
            return true
        }
        return false
    }



    // 全螢幕相關變數
    var customView: View? = null
    /**
     * customView is non-null only between onShowCustomView and onHideCustomView. The callback, the
     * black container in the decor view, and the saved system UI flags and scroll offset belong to
     * that same fullscreen session.
     */
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    private var fullscreenContainer: FrameLayout? = null
    private var originalSystemUiVisibility = 0
    private var originalScrollY = 0

    override fun onDestroy() {
        super.onDestroy()
        if ("5.9.5".split(".").size > 3) WebView.setWebContentsDebuggingEnabled(false)

        // Cleanup custom view if fragment is destroyed without onHideCustomView being called
        if (customView != null) {
            try {
                val container = fullscreenContainer
                if (container != null) {
                    ((getActivity() as? AppCompatActivity)?.window?.decorView as? ViewGroup)?.removeView(container)
                }
                // Telling the callback that the view is hidden lets the page leave its own
                // fullscreen state. Errors are only logged, and the three fields are cleared
                // afterwards in either case.
                customViewCallback?.onCustomViewHidden()
            } catch (e: Exception) {
                Timber.e(e, "Error cleaning up fullscreen view")
            }
            fullscreenContainer = null
            customView = null
            customViewCallback = null
        }
    }

    /**
     * Reads the arguments written by newInstance inside one try that swallows every exception. A
     * failure stops at the failing key, so the later values keep their defaults: from stays
     * NORMAL, and position and listData stay null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            try {
                listData = it.get(ArticleContentActivity.BUNDLE_KEY_ARTICLE_LIST) as MutableList<ArticleListData>
                from = it.get(ArticleContentActivity.BUNDEL_KEY_FROM) as IntentType
                position = it.getInt(ArticleContentActivity.BUNDLE_KEY_POSITION)
                // The Realm store is opened only for a non-empty date; a null or empty date leaves
                // articleListDataRealm null.
                today = it.getString(ArticleContentActivity.BUNDLE_KEY_TODAY).also { date ->
                    if (date?.isNotEmpty() == true) {
                        initLocalUserReadData(date)
                    }
                }
            } catch (_: Exception) { }
        }

        // After a successful login, the audio action is retried with the same gate as the audio
        // button. Push and deep-link sources and free articles (status 1) may play; other sources
        // require a paying member. An email status of 4 not verified today diverts to
        // EmailVerifyActivity first.
        audioLoginResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // 用戶登入成功，執行音頻播放邏輯
                if (listData!![position!!].audio_url != "") {
                    if (from == IntentType.FIREBASE_ID || from == IntentType.FIREBASE_FROM_CW || from == IntentType.BRANCH || from == IntentType.BRANCH_FROM_CW || from == IntentType.MINEVEL_ID || from == IntentType.MINEVEL_FROM_CW || articleStatus == "1"   ) {
                    } else if (!localDataManger!!.isPayMember()!!) {
                        return@registerForActivityResult
                    }
                    val emailVerifyStatus = localDataManger!!.getEmailVerifyStatus()!!
                    if ( emailVerifyStatus == "4" && !EmailVerifyActivity.isVerifiedToday(requireContext())) {
                        startActivity(Intent(context, EmailVerifyActivity::class.java))
                        need_auto_play = true
                        return@registerForActivityResult
                    }
                    // index is the article's position inside the filtered audio list: every
                    // skipped entry at or before position moves it down by one. Example: [A,
                    // banner, B without audio, C] with position 3 gives audioList [A, C] and index
                    // 3 - 2 = 1, which is C.
                    var index = position!!
                    val audioList = mutableListOf<ArticleListData>()
                    listData!!.forEachIndexed { idx, articleListData ->
                        // 判斷是否要過濾掉此文章的播放：該文沒有音頻檔或是被使用為 banner 的 data
                        if (!articleListData.audio_url.isNullOrEmpty() && articleListData.id != "banner") {
                            audioList.add(articleListData)
                        } else {
                            if (position!! >= idx) {
                                index--
                            }
                        }
                    }

                    // The shared TTS queue is replaced, not appended to, before the activity
                    // starts playback at the chosen id.
                    CwTtsManager.ttsDatas.clear()
                    CwTtsManager.ttsDatas.addAll(audioList)
                    // today must be known here, because it is read with !!. playAudio, by
                    // contrast, only sets the date when today is non-null.
                    CwTtsManager.articleDate = today!!
                    (context as ArticleContentActivity).playAudio(audioList[index].id!!, false)
                } else {
                    Toast.makeText(context, "此篇文章尚無音頻", Toast.LENGTH_SHORT).show()
                }
            }
        }

        favoriteLoginResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // 用戶登入成功，執行收藏按鈕邏輯
                if ( localDataManger!!.isPayMember()!!) {
                    // Every favorite path builds the event the same way. An empty channel is
                    // reported as the fixed daily category. option is cancel when favoriteStatus
                    // was true and removal goes through checkFavoriteArticleState with isDelete
                    // true; otherwise it is collect and addFavorite is called.
                    val firebaseMap = HashMap<String, String>()
                    firebaseMap["article_id"] = articleId!!
                    firebaseMap["article_title"] = articleTitle!!
                    if (articleChannel == ""){
                        firebaseMap["article_category"] = "每日報"
                    }else{
                        firebaseMap["article_category"] = articleChannel!!
                    }
                    //switch favorite button action
                    if (favoriteStatus) {
                        checkFavoriteArticleState(listData!![position!!].id!!, true)
                        firebaseMap["option"] = "cancel"
                    } else {
                        addFavorite(listData!![position!!].id!!)
                        firebaseMap["option"] = "collect"
                    }

                    sendFirebaseEvent("favorite", firebaseMap)
                } else {
                    val emailVerifyStatus = localDataManger!!.getEmailVerifyStatus()!!
                    if ( emailVerifyStatus == "4" && !EmailVerifyActivity.isVerifiedToday(requireContext())) {
                        startActivity(Intent(context, EmailVerifyActivity::class.java))
                        need_auto_favorite = true
                        return@registerForActivityResult
                    }
                    val firebaseMap = HashMap<String, String>()
                    firebaseMap["article_id"] = articleId!!
                    firebaseMap["article_title"] = articleTitle!!
                    if (articleChannel == ""){
                        firebaseMap["article_category"] = "每日報"
                    }else{
                        firebaseMap["article_category"] = articleChannel!!
                    }
                    //switch favorite button action
                    if (favoriteStatus) {
                        checkFavoriteArticleState(listData!![position!!].id!!, true)
                        firebaseMap["option"] = "cancel"
                    } else {
                        addFavorite(listData!![position!!].id!!)
                        firebaseMap["option"] = "collect"
                    }

                    sendFirebaseEvent("favorite", firebaseMap)
                }
            }
        }
    }

    /**
     * Opens the Realm file named ArticleListDB with UI-thread reads and writes allowed, because
     * the later transactions run inside Retrofit callbacks on the main thread. It then queries the
     * rows stored for the given date.
     */
    fun initLocalUserReadData( date: String ){
        articleListDataConfig = RealmConfiguration.Builder()
            .allowQueriesOnUiThread(true)
            .allowWritesOnUiThread(true)
            .name("ArticleListDB")
            .build()
        articleListDataRealm = Realm.getInstance(articleListDataConfig!!)
        articleListAlreadyExits = articleListDataRealm?.where(ArticleListDataDB::class.java)?.equalTo("articleDate", date)?.findAll()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding is kept in a field so that callbacks and listeners can reach the views after
        // this returns.
        binding = FragmentArticleContentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    /**
     * Runs the paywall decision again on every resume, so a login or purchase made in another
     * activity shows when the user comes back. Before a response arrives, articleStatus is null
     * and the not-free branch applies.
     */
    override fun onResume() {
        super.onResume()
        showPaywallForNotSubUser()
    }

    /**
     * Bounces a guide bubble up and down without end. The view moves from -12 to 20 and back to
     * -12 pixels over 1300 ms after a 300 ms delay, with a squared ease-in so each pass starts
     * slowly.
     */
    private fun doBounceAnimation(targetView: View) {
        val bounceInterpolator = Interpolator { t ->
            getPowIn(t, 2.toDouble())
        }

        val animator = ObjectAnimator.ofFloat(targetView, "translationY", -12f, 20f, -12f)
        animator.interpolator = bounceInterpolator
        animator.startDelay = 300
        animator.duration = 1300
        animator.repeatCount = ObjectAnimator.INFINITE
        animator.start()
    }

    /**
     * Ease-in curve for the bounce: returns elapsedTimeRate raised to pow. With pow 2, the halfway
     * point t = 0.5 maps to 0.25 of the motion.
     */
    private fun getPowIn(elapsedTimeRate: Float, pow: Double): Float {
        return Math.pow(elapsedTimeRate.toDouble(), pow).toFloat()
    }

    class WebInterface(var context: Context, var fragment: ArticleContentFragment) {
        @JavascriptInterface
        fun ready(msg: String) {
            Timber.d("webBridgeTest ready from js msg = $msg")

            fragment.createMessageChannel()
        }
    }

    /**
     * True only for https URLs on the article site's host, compared without regard to case. An
     * http link or any other host returns false, and the callers then open it outside the app.
     */
    private fun isSiteUrl(url: String): Boolean {
        val uri = Uri.parse(url)
        return uri.scheme.equals("https", ignoreCase = true) &&
                uri.host.equals("www.news-site.example", ignoreCase = true)
    }

    /**
     * Wires the WebView, the insets and every button, then starts the fetch chosen by from. The
     * deferred audio and favorite actions and the TTS guide are handled last: after the fetch has
     * been started, but before its response can have arrived.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        localDataManger = LocalDataManger.getInstance(context)

        apiService = AppClientManager.getClient().create(ApiService::class.java)
        binding!!.articleWebView.settings.javaScriptEnabled = true
        binding!!.articleWebView.settings.domStorageEnabled = true
        // The page calls ready on this object once loaded, which starts createMessageChannel.
        binding!!.articleWebView.addJavascriptInterface(WebInterface(requireContext(), this@ArticleContentFragment), "cwAppBridge")
        // With multiple windows enabled, links that ask for a new window arrive in onCreateWindow
        // instead of replacing the article page.
        binding!!.articleWebView.settings.setSupportMultipleWindows(true)
        // Lets embedded media start without a user gesture.
        binding!!.articleWebView.settings.mediaPlaybackRequiresUserGesture = false
        // The stored theme is applied before any page is loaded, so the first render already uses
        // the right darkening.
        applyWebViewDarkMode()

        // Moves the back button below the status bar and grows the bottom bar by the navigation
        // bar height. Example at density 2 with a 48 px navigation bar: the bar height becomes 120
        // + 48 = 168 px, with 48 px bottom padding. The insets are returned unchanged, so child
        // views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding!!.root) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())

            (binding!!.articleBack.layoutParams as ViewGroup.MarginLayoutParams).apply {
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

            insets
        }

        binding!!.articleWebView.webChromeClient = object : WebChromeClient() {

            // The page uses alert() as a message channel. Confirming the result first completes
            // the page's call, and returning true stops the WebView from showing a dialog. Any
            // message containing "more" anywhere toggles an expandable block; every other message
            // is taken as an image URL.
            override fun onJsAlert(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {

                result!!.confirm()
                var msg: String? = message!!
                if (msg!!.contains("more")) {
                    // Tapping the open block again closes all blocks and clears showingMsg.
                    // Tapping another block closes all blocks, then opens the one whose moreString
                    // entry equals the message.
                    if (showingMsg != null && msg == showingMsg) {
                        Utility.MoreTextClose(view!!)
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
                    // An image inside the page opens ImageViewer with an empty caption, and the
                    // image event is sent with location content.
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

            // Handles links that ask for a new window. The link comes from the hit test result,
            // http is rewritten to https, and the last path segment is taken as the article id.
            // Returning true without handing a WebView to resultMsg means no window is created;
            // the link is routed to an activity instead.
            override fun onCreateWindow(
                view: WebView?,
                isDialog: Boolean,
                isUserGesture: Boolean,
                resultMsg: Message?
            ): Boolean {
                val href: WebView.HitTestResult = view!!.getHitTestResult()
                var url: String? = href.getExtra()!!.replace("http://", "https://")


                val articleUrlList = url!!.split("/")
                if (articleUrlList.size > 0) {
                    val articleId = articleUrlList[articleUrlList.size - 1]
                    val data = ArrayList<ArticleListData>()
                    val responseData = ArticleListData()
                    responseData.id = articleId
                    data.add(responseData)

                    // Besides the one-item list, this route passes the whole list as audioUrlList,
                    // plus the referer article and the article date. The shouldOverrideUrlLoading
                    // route does not add these extras.
                    val bundle = Bundle()
                    bundle.putSerializable(BUNDLE_KEY_ARTICLE_LIST, data)
                    bundle.putSerializable("audioUrlList", listData as Serializable)
                    bundle.putString("referer", "article")
                    bundle.putString("articleDate", today)
                    bundle.putInt(BUNDLE_KEY_POSITION, 0)

                    // A site link whose path contains daily and whose last segment is numeric (for
                    // example, ending in 12345) opens as a NORMAL article. A numeric site link
                    // without daily opens as BRANCH_FROM_CW, and a non-numeric site link opens in
                    // WebViewActivity. Any other host goes to an external activity.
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
                        // Links off the site are handed to the system with ACTION_VIEW, restricted
                        // to one browser package and started in a new task.
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setPackage("com.android.chrome");
                        context!!.startActivity(intent)
                    }
                }
                return true;
            }

            // Forwards page console output to Logcat; returning true marks the message as handled.
            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                Log.d(
                    "WebViewConsole",
                    consoleMessage!!.message() + " -- From line " + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId()
                )
                return true
            }

            // Shows the page's fullscreen element, such as a video, over the whole window. A
            // second request while one is already showing is refused at once through its callback.
            override fun onShowCustomView(
                view: View?,
                callback: CustomViewCallback?
            ) {


                if (customView != null) {
                    if (callback != null) {
                        callback.onCustomViewHidden()
                    }
                    return
                }


                customView = view
                customViewCallback = callback

                originalScrollY = if (binding != null && binding!!.articleScrollView != null) {
                    binding!!.articleScrollView.scrollY
                } else 0
                // The scroll offset is captured before the layout changes, because rotation and
                // the overlay can make the scroll view jump.
                val savedY = originalScrollY

                originalSystemUiVisibility = requireActivity().window.decorView.systemUiVisibility

                // Immersive sticky mode with fullscreen and hidden navigation hides both system
                // bars. The previous flags were saved just above for onHideCustomView.
                requireActivity().window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                            View.SYSTEM_UI_FLAG_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION

                val decor = requireActivity().window.decorView as ViewGroup

                // A black, full-size container holds the page's view and is added to the decor
                // view, so it covers the activity's own layout, including the bottom bar.
                fullscreenContainer = FrameLayout(requireContext())

                fullscreenContainer?.setBackgroundColor(Color.BLACK)
                fullscreenContainer?.addView(view, ViewGroup.LayoutParams(-1, -1))
                decor.addView(fullscreenContainer, ViewGroup.LayoutParams(-1, -1))

                // Fullscreen always switches to landscape; onHideCustomView forces portrait
                // afterwards rather than restoring an earlier orientation.
                requireActivity().requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

                preserveScrollHandler = Handler(Looper.getMainLooper())

                // Keeps the article at its previous scroll position while the fullscreen view is laid out
                var attempts = 0
                val maxAttempts = 15
                // Re-posts itself on the main looper, scrolling back to savedY each time, until it
                // has run 15 times. This holds the article in place through the relayouts caused
                // by the overlay and the rotation.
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

            // Reverses onShowCustomView in order: stop the scroll pin, detach the container,
            // notify the page, restore the system UI flags and orientation, then make the page and
            // the scroll view settle.
            override fun onHideCustomView() {

                if (customView == null) {
                    return
                }


                preserveScrollRunnable?.let { preserveScrollHandler?.removeCallbacks(it) }

                preserveScrollRunnable = null
                preserveScrollHandler = null


                fullscreenContainer?.let { container ->
                    val decor = requireActivity().window.decorView as ViewGroup
                    if (container.parent != null) {
                        decor.removeView(container)
                    }
                }

                fullscreenContainer = null
                customView = null
                customViewCallback?.onCustomViewHidden()
                customViewCallback = null

                requireActivity().window.decorView.systemUiVisibility =
                    originalSystemUiVisibility

                val savedY = originalScrollY

                requireActivity().requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

                // After the switch back, the WebView is invalidated and laid out again. The script
                // then fires a resize event and reads offsetHeight between hiding and showing the
                // body, which forces the page to reflow at the new width.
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

                // Waits 200 ms for the portrait layout, then scrolls back to the saved offset on
                // 20 consecutive main-loop turns, since the content height may still be changing.
                val handler = Handler(Looper.getMainLooper())

                // Restores the article scroll position after leaving fullscreen
                var attempts = 0
                val maxAttempts = 20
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
        // After each page load, a remote stylesheet is appended to head and a remote script to the
        // end of body. Because this runs on every finished load, a reload after a text size change
        // injects them again into the fresh document.
        binding!!.articleWebView.webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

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
            // Every navigation inside the page is intercepted and true is returned, so the WebView
            // itself never leaves the loaded article. Routing follows the same cases as
            // onCreateWindow, without the audio list, referer and date extras.
            override fun shouldOverrideUrlLoading(
                view: WebView?, url: String?
            ): Boolean {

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
        // Applies the stored text size to the header views now, before any content arrives.
        textSize()

        binding!!.articleImg.setOnClickListener {

            // The image opens only when the first item's imageUrl is not exactly "". A null URL,
            // including a missing response, still opens the viewer. A CW article's image comes
            // from cwArticleResponses.
            val imageUrl = articleResponses?.items?.get(0)?.imageUrl ?: cwArticleResponses?.items?.get(0)?.imageUrl
            if (imageUrl != "") {
                val bundle = Bundle()
                bundle.putString("imgUrl", imageUrl)
                bundle.putString(
                    "imgString",
                    articleResponses?.items?.get(0)?.imageDescription ?: cwArticleResponses?.items?.get(0)?.imageDescription
                )


                startActivity(
                    Intent(this@ArticleContentFragment.context, ImageViewer::class.java).putExtras(
                        bundle
                    )
                )

                location = "title"
                // The event is wrapped in try because articleId and articleTitle are read with !!.
                // A tap before the article has loaded still opens the viewer, but sends no event.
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

        // Opening the size panel asks the activity to hide its media bar; closing the panel asks
        // the activity to show the bar again.
        binding!!.articleTextSize.setOnClickListener {

            if (binding!!.articleTextSizeLayout.visibility == View.VISIBLE) {
                binding!!.articleTextSizeLayout.visibility = View.GONE
                (context as ArticleContentActivity).mediaConstrainVisible(this@ArticleContentFragment)
            } else {
                binding!!.articleTextSizeLayout.visibility = View.VISIBLE
                (context as ArticleContentActivity).mediaConstrainGone(this@ArticleContentFragment)
            }

        }

        // A logged-out user goes to LoginActivity through favoriteLoginResultLauncher, which
        // retries the action. A paying member toggles at once. A non-member with email status 4
        // not verified today is sent to EmailVerifyActivity with need_auto_favorite set; any other
        // non-member also toggles.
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

        // When the activity already holds a short link, that link is shared directly. Otherwise a
        // Branch link is generated from the loaded response and shared in its callback. The share
        // event is sent right away in both cases, before any generated link exists.
        binding!!.articleShare.setOnClickListener {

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

                // Articles from the three *_FROM_CW sources and BREAKINGNEWSCW are loaded into
                // cwArticleResponses and all others into articleResponses, so the share data must
                // be read from the matching response.
                if (from != FIREBASE_FROM_CW && from != BRANCH_FROM_CW && from != MINEVEL_FROM_CW && from != BREAKINGNEWSCW) {
                    // Without a loaded response there is nothing to share, so the click ends here
                    // and no share event is sent.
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
            params["share_link"] = articleShareLink!!

            sendFirebaseEvent("share", params)

        }


        // The size panel is closed first, and logged-out users go through
        // audioLoginResultLauncher. For logged-in users, an audio_url of "" shows a toast.
        // Otherwise, sources other than push or deep link on a non-free article need a paying
        // member, and the tap does nothing for anyone else.
        binding!!.articleAudio.setOnClickListener {
            if (binding!!.articleTextSizeLayout.visibility == View.VISIBLE) {
                binding!!.articleTextSizeLayout.visibility = View.GONE
            }
            Timber.d(TAG + ", listData!![position!!].article_status=" + listData!![position!!].article_status)
            Timber.d(TAG + ", localDataManger!!.newUserFreeArticleId=" + localDataManger!!.getNewUserFreeArticleId())

            if (localDataManger!!.isLogin()!!) {
                if (listData!![position!!].audio_url != "") {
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

                            // Paying members play at once. Non-members who reached this point
                            // through a push, a deep link or a free article follow the push type
                            // rules below.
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

        // Login from the paywall uses a plain startActivity, so no result is handled here;
        // onResume re-evaluates the paywall when the user comes back.
        binding!!.articlePaywallLogin.setOnClickListener {
            val intent = Intent(requireContext(), LoginActivity::class.java)
            intent.putExtra("source", "article")
            startActivity(intent)
        }
        // Opens the purchase screen with the article's id, title, channel and free or pay status,
        // tagged paywall_without_login. BRANCH entries also carry the activity's campaign, or the
        // fixed placeholder when it is empty.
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

        // Same as the subscribe button above, but tagged paywall_with_login. This is the button
        // shown to logged-in non-members on the normal path.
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
        
        
        // Shows or hides the bars by scroll direction, toggles the paywall for free articles,
        // fires the one-shot depth events, shows the favorite guide at 50% and sends
        // article_bottom at the end.
        binding!!.articleScrollView.setOnScrollChangeListener { v: NestedScrollView, _: Int, scrollY: Int, _: Int, oldScrollY: Int ->
            val articleActivity = activity as ArticleContentActivity?
            if (oldScrollY > scrollY) {
                // Scrolling up by more than SCROLLLIMIT shows the media bar and the back button.
                // Scrolling down hides them, and the first such downward move also re-checks the
                // favorite state.
                if ((oldScrollY - scrollY) > SCROLLLIMIT) {
                    articleActivity!!.mediaConstrainVisible(this@ArticleContentFragment)
                    showBackButton()
                }
            } else if (oldScrollY < scrollY) {
                if ((scrollY - oldScrollY) > SCROLLLIMIT) {
                    articleActivity!!.mediaConstrainGone(this@ArticleContentFragment)
                    hideBackButton()
                    if (!isCheckedFavoriteState) {
                        isCheckedFavoriteState = true
                        checkFavoriteArticleState(listData!![position!!].id!!, false)
                    }
                }

            }

            val params = HashMap<String, String>()
            // percent is the share of the scrollable range already passed, capped at 100. Example:
            // 3000 px of content in a 1000 px view leaves 2000; scrollY 600 gives 30%, so
            // condition is 5 and the 25% rules apply. Content no taller than the view gives a 0
            // divisor: scrollY 0 then yields NaN, and no threshold fires.
            val v_get_height = binding!!.articleScrollView.height
            val v_get_can_scroll_height = binding!!.articleScrollView.getChildAt(0).height - v_get_height.toFloat()
            Timber.d("== canScrollHeight=$v_get_can_scroll_height")

            val percent =  minOf(scrollY / v_get_can_scroll_height, 1f) * 100
            Timber.d("== percent = $percent")

            val condition = percent - 25f
            when {
                // Only for free articles (status 1), passing 25% shows the paywall: login and
                // subscribe for logged-out users, subscribe alone for logged-in non-members, and
                // nothing for paying members. Scrolling back under 25% hides it again.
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
                    if (this@ArticleContentFragment.articleStatus == "1") {
                        binding!!.articlePaywallLayout.visibility = View.GONE
                        binding!!.articlePaywallLogin.visibility = View.GONE
                        binding!!.articlePaywallSub.visibility = View.GONE
                    }
                }
            }

            
            // Each depth event sets its flag before checking articleId, so a threshold crossed
            // before the article has loaded is never reported.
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
                    // deeplink_campaign is added only when from has the same eventName as BRANCH;
                    // the fixed placeholder is used when the activity has no campaign.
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
                
                // The favorite guide bubble appears at 50% until it has been dismissed once. Only
                // the dismiss listener stores hasShowedFavoriteGuide, so a bubble that is never
                // dismissed shows again on the next article.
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

            // article_view_finished fires once, at 60%. Unlike the depth events, the articleId
            // check is part of the condition, so this event waits until the article has loaded
            // instead of being lost.
            if (!this.percent60 && percent > 60 && articleId != null) {
                this.percent60 = true
                
                params["article_id"] = articleId!!
                params["article_title"] = articleTitle!!
                // The first matching branch wins. Example: a web member who is not a magazine
                // member and has platform 2 fails the third test and is reported as cwapp_member;
                // with platform 3, the same member would be webaccess_member.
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
            // The 100% event needs percent to reach 100, which the cap allows only once scrollY
            // covers the whole scrollable range.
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
            
            // article_bottom has no flag: it is sent every time the scroll lands exactly on the
            // last position, as computed from the measured heights.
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

        // For push and deep-link sources, back first starts MainActivity. Every source then
        // finishes the activity with RESULT_OK.
        binding!!.articleBack.setOnClickListener {
            if (from == FIREBASE_ID || from == FIREBASE_FROM_CW || from == BRANCH || from == BRANCH_FROM_CW || from == MINEVEL_ID || from == MINEVEL_FROM_CW) {
                startActivity(Intent(context, MainActivity::class.java))

            }

            activity?.setResult(Activity.RESULT_OK)
            activity?.finish()
        }

        // The previous and next controls are hidden for single-article sources, and whenever the
        // list holds just one entry.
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

            // The summary can be opened only by paying members or on free articles; for anyone
            // else the tap does nothing.
            if (!localDataManger!!.isPayMember()!! && articleStatus != "1") return@setOnClickListener

            // Toggles the summary list, the author line and both feedback buttons together;
            // summary_click is sent only when opening.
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
        // The first tap on either feedback button disables both. It sends summary_feedback and
        // opens the question dialog of that kind.
        binding!!.ivSummaryGood.setOnClickListener {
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
        // Spacing of 20 dp between summary items.
        val space = Utility.dp2px(20f, requireContext()).toInt()

        binding!!.rvArticlePreview.addItemDecoration(SpaceItemDecoration(space))

        Timber.d("--> onResume from = $from")


        // The *_FROM_CW sources and BREAKINGNEWSCW load through getCwArticle,
        // READING_INTEREST_MORE_ARTICLE chooses by isFromCwDb, and all other sources use
        // getArticleData. Only the getArticleData path asks articleIsFavorite up front; articles
        // from getCwArticle learn their favorite state on the first downward scroll.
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
            // Stored before the fetch, so every showPaywallForNotSubUser call, including the one
            // from onResume, already uses the breaking-news status.
            breakinNewsStatus = listData!![position!!].breakingNewstatus
            val id = listData!![position!!].id!!
            getCwArticle(id)
        } else {
            // International entries load nothing here and return early, which also skips the
            // deferred actions and the TTS guide below.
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
        // Deferred actions from an email-verification detour run here when the view is created: an
        // email status other than 4 now performs the action, and a status still at 4 drops the
        // request.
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
        // The listen-to-articles guide appears one second after view creation, anchored above the
        // audio button, and only while this page is the visible one. Dismissing it stores
        // hasShowedTtsGuide.
        if (!localDataManger!!.hasShowedTtsGuide!! && isVisibleToUser) {

            // The delayed block uses requireContext and binding, so it assumes the fragment is
            // still attached one second later.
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

    /**
     * Opens the summary question dialog (kind 4) with the feedback type and the article's id and
     * title.
     */
    private fun showSummaryQuestionDialog(summaryType: Int) {
        val args = Bundle().apply {
            putInt("summary_type", summaryType)
            putString("article_id", articleId)
            putString("article_title", articleTitle)
        }
        val questionDialog = DailyDialogFragment.newInstance(4, args)
        questionDialog.show(requireFragmentManager(), DailyDialogFragment.TAG)
    }

    private fun showSummaryFeedbackSuccessDialog() {
        val feedbackDialog = DailyDialogFragment.newInstance(3)
        feedbackDialog.show(requireFragmentManager(), DailyDialogFragment.TAG)
        // Close the success dialog automatically after three seconds
        android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(Runnable { feedbackDialog.dismiss() }, 3000)
    }

    /**
     * Applies the stored dark mode to the WebView. Only the value 2 means dark; 0, a missing value
     * or any other number means light. Each API is set only when the installed WebView reports the
     * feature, so both may be applied.
     */
    private fun applyWebViewDarkMode() {
        val mode = localDataManger?.darkMode ?: 0
        val isDarkMode = when (mode) {
            2 -> true
            else -> false
        }

        // 使用 AndroidX WebKit API 来处理深色模式
        // 方法1: 使用 ALGORITHMIC_DARKENING (API 算法深色模式)
        if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
            WebSettingsCompat.setAlgorithmicDarkeningAllowed(
                binding!!.articleWebView.settings, 
                isDarkMode
            )
        }

        // 方法2: 使用 FORCE_DARK (强制深色模式) - 作为备选方案
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            val forceDarkStrategy = if (isDarkMode) {
                WebSettingsCompat.FORCE_DARK_ON
            } else {
                WebSettingsCompat.FORCE_DARK_OFF
            }
            WebSettingsCompat.setForceDark(binding!!.articleWebView.settings, forceDarkStrategy)
        }
    }

    /**
     * Builds the audio queue from every list entry that has an audio_url and is not the banner,
     * and maps position into that queue. Example: [A, B without audio, C, D] with position 3 gives
     * the queue [A, C, D] and audioPosition 2, which is D. The queue must be non-empty for the
     * lookup below to succeed.
     */
    private fun playAudio() {
        // 智能过滤音频列表：只收集真正有效的音频（有audio_url且不是banner）
        var audioPosition = position!!
        val audioList = ArrayList<ArticleListData>()
        
        listData!!.forEachIndexed { index, item ->
            if (item.audio_url.isNullOrEmpty() || item.id == "banner") {
                // 这个条目不支持音频，如果当前position在这之前，需要调整音频播放位置
                if (position!! >= index) {
                    audioPosition--
                }
            } else {
                // 这个条目支持音频，加入音频列表
                audioList.add(item)
            }
        }
        
        Timber.d("audioList***************")
        Timber.d("audioList audioPosition = $audioPosition")
        audioList.forEach { Timber.d("audioList = $it") }
        
        val context = requireContext()
        // The referer is recorded as article before playback starts, and the shared TTS queue is
        // replaced rather than added to.
        AudioEventHelper.setAudioReferer(context, "article")
        
        // 直接设置到共享数据源（无Bundle传递）
        CwTtsManager.ttsDatas.clear()
        CwTtsManager.ttsDatas.addAll(audioList)
        today?.let { CwTtsManager.articleDate = it }
        
        // 调用 Activity 的 playAudio 方法
        (context as com.lanlatix.cwwebsite.article.ArticleContentActivity)
            .playAudio(audioList[audioPosition].id!!, false)
    }

    /**
     * Fetches a daily article and fills the fragment from the first item. State is set before the
     * page is loaded, so when the page later calls ready, the init message can be built from
     * articleResponses. A failed call changes nothing and sends no event.
     */
    fun getArticleData(id: String) {
        Timber.d("$TAG, id=$id, freeId=${localDataManger!!.newUserFreeArticleId}")
        apiService?.getArticleData(id)?.enqueue(object : Callback<ArticleResponses?> {
            override fun onResponse(
                call: Call<ArticleResponses?>,
                response: Response<ArticleResponses?>
            ) {
                // The callback can arrive after the fragment has been detached or its view
                // destroyed; returning here avoids touching a missing context or binding.
                if (!isAdded || context == null || activity == null || binding == null) {
                    return
                }
                // Only a body whose success flag is true is used. The first item stands for the
                // article throughout, and its content must be present for getImg.
                if (response.body() != null && response.body()?.success!!) {
                    articleId = response.body()!!.items?.get(0)?.id
                    articleTitle = response.body()!!.items?.get(0)?.title
                    articlePreface = response.body()!!.items?.get(0)?.preface

                    // publishTime is the first non-empty articleGroups name across all items, in
                    // order. Example: item 1 with groups named "" and X, then item 2 with Y, gives
                    // X.
                    response.body()!!.items?.let { items ->
                        for (i in items) {
                            if (publishTime.isNullOrEmpty()) {
                                if (!i.articleGroups.isNullOrEmpty()) {
                                    for (j in i.articleGroups!!) {
                                        if (publishTime.isNullOrEmpty()) {
                                            if (!j.name.isNullOrEmpty()) {
                                                publishTime = j.name
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    Timber.d("after return")

                    if (response.body()!!.items?.get(0)?.channel != null) {
                        articleChannel = response.body()!!.items?.get(0)?.channel
                    } else {
                        articleChannel = ""
                    }
                    // The new-user free article counts as free (status 1), whatever status the
                    // server sent.
                    if (id == localDataManger!!.newUserFreeArticleId) {
                        articleStatus = "1"
                    } else {
                        articleStatus = response.body()!!.items?.get(0)?.articleStatus
                    }

                    // For a single-entry list whose id matches, the entry's channel is filled in
                    // from the response.
                    if (listData!!.size == 1) {
                        if (listData!![0].id.equals(id)) {
                            listData!![0].channel = response.body()!!.items?.get(0)?.channel
                        }
                    }

                    articleShareLink = response.body()!!.items?.get(0)?.shareUrl
                    // The list entry receives the audio data and the title, so the queue built by
                    // playAudio can include this article. resolveAudioByVoice is given the current
                    // TTS voice.
                    listData!![position!!].audio_url = response.body()!!.items?.get(0)?.audioUrl
                    listData!![position!!].audio = response.body()!!.items?.get(0)?.audio
                    listData!![position!!].resolveAudioByVoice(TtsVoice.current())
                    listData!![position!!].title = articleTitle
                    articleResponses = response.body()

                    // For FAVORITE, the first entry also receives title, channel and
                    // article_status, which the paywall and purchase buttons read from listData.
                    if (from == IntentType.FAVORITE) {
                        listData!![0].audio_url = response.body()!!.items?.get(0)?.audioUrl
                        listData!![0].audio = response.body()!!.items?.get(0)?.audio
                        listData!![0].resolveAudioByVoice(TtsVoice.current())
                        listData!![0].title = response.body()!!.items?.get(0)?.title
                        listData!![0].channel = response.body()!!.items?.get(0)?.channel
                        listData!![0].article_status = response.body()!!.items?.get(0)?.articleStatus
                    }


                    // An IllegalStateException thrown while filling the header and summary is
                    // swallowed, and the rest of the callback still runs.
                    try {
                        binding!!.articleTitle.text = response.body()!!.items?.get(0)?.title
                        binding!!.articlePreface.text = response.body()!!.items?.get(0)?.preface

                        // A non-empty summary list shows the preview block with a new adapter, an
                        // empty list hides it, and a null summary leaves the block as it was.
                        response.body()?.items?.get(0)?.summary?.let { summaryList ->
                            if (summaryList.isNotEmpty()) {
                                binding!!.clPreview.visibility = View.VISIBLE
                                articlePreviewAdapter = ArticlePreviewAdapter()
                                binding!!.rvArticlePreview.adapter = articlePreviewAdapter
                                articlePreviewAdapter!!.summaryList = summaryList
                            } else {
                                binding!!.clPreview.visibility = View.GONE
                            }
                        }

                        response.body()?.items?.get(0)?.summary?.let {list ->
                            for (summary in list) {
                                val summaryText = if (summary.title.isNullOrBlank()) {
                                    summary.content
                                } else {
                                    "${summary.title}: ${summary.content}"
                                }
                                Timber.d("summary = $summaryText")
                            }
                        }
                    } catch (exception: IllegalStateException) {

                    }
                    getImg(response.body()!!.items?.get(0)?.content!!)
                    // Header sizes follow the stored step: 20, 24 or 28 for the title; 16, 20 or
                    // 24 for the preface and summary title; and 10, 14 or 16 for the captions. Any
                    // other stored value keeps the sizes set by textSize.
                    if (LocalDataManger.getInstance(context)?.textSize == 20f) {
                        binding!!.articleTitle.textSize = 20f
                        binding!!.articlePreface.textSize = 16f
                        binding!!.tvPreviewTitle.textSize = 16f
                        articlePreviewAdapter?.updateTextSize(16f)
                        binding!!.articleImageDescription.textSize = 10f
                        binding!!.tvPreviewAuthor.textSize = 10f

                    }
                    if (LocalDataManger.getInstance(context)?.textSize == 24f) {
                        binding!!.articleTitle.textSize = 24f
                        binding!!.articlePreface.textSize = 20f
                        binding!!.tvPreviewTitle.textSize = 20f
                        articlePreviewAdapter?.updateTextSize(20f)
                        binding!!.articleImageDescription.textSize = 14f
                        binding!!.tvPreviewAuthor.textSize = 14f
                    }
                    if (LocalDataManger.getInstance(context)?.textSize == 28f) {
                        binding!!.articleTitle.textSize = 28f
                        binding!!.articlePreface.textSize = 24f
                        binding!!.tvPreviewTitle.textSize = 24f
                        articlePreviewAdapter?.updateTextSize(24f)
                        binding!!.articleImageDescription.textSize = 16f
                        binding!!.tvPreviewAuthor.textSize = 16f
                    }

                    // The article body is not written into the HTML. The WebView loads the bundled
                    // article.html with the site base URL, and the page gets the content later
                    // through the init message of createMessageChannel.
                    val stream = context!!.assets.open("article.html")
                    val size = stream.available()
                    val buffer = ByteArray(size)
                    stream.read(buffer)
                    stream.close()

                    val str = String(buffer)
                    val newContent = str

                    binding!!.articleWebView?.let { webView ->
                        webView.loadDataWithBaseURL(
                            ARTICLE_BASE_URL,
                            newContent,
                            "text/html",
                            "UTF-8",
                            null
                        )
                    }
                    binding!!.articleWebView.setBackgroundColor(Color.TRANSPARENT)

                    // The byline comes from getMutliAuthor, and the header picture is loaded with
                    // Coil.
                    binding!!.articleImageDescription?.text = getMutliAuthor(response.body()!!)
                    binding!!.articleImg?.let { imgView ->
                        val imageUrl = response.body()!!.items?.get(0)?.imageUrl
                        imgView.load(imageUrl)
                    }

                    //Firebase Event
                    val eventMap: HashMap<String, String> = HashMap()
                    // An empty or missing channel is reported as the fixed daily category, and
                    // status 1 as free.
                    eventMap["article_id"] = response.body()!!.items?.get(0)?.id.toString()
                    eventMap["article_title"] = response.body()!!.items?.get(0)?.title!!
                    when {
                        response.body()!!.items?.get(0)?.channel != null -> {
                            if (response.body()!!.items?.get(0)?.channel!! == "") eventMap["article_category"] =
                                "每日報"
                            else eventMap["article_category"] =
                                response.body()!!.items?.get(0)?.channel!!
                        }

                        else -> {
                            eventMap["article_category"] = "每日報"
                        }
                    }
                    if (response.body()!!.items?.get(0)?.articleStatus.equals("1"))
                        eventMap["article_status"] = "free"
                    else eventMap["article_status"] = "pay"
                    // A page reached by swiping (isByScroll, and not the activity's first send) is
                    // reported as leftright. For paying members or free articles, the read is
                    // recorded once per user and date in Realm and reported to sentArticleRead.
                    // Otherwise the first send is marked done, and the referer is the entry
                    // source.
                    if ((activity as ArticleContentActivity).isByScroll && !(activity as ArticleContentActivity).isFirstSend) {
                        eventMap["referer"] = "leftright"
                        if (localDataManger!!.isPayMember!! || listData!![position!!].article_status.equals(
                                "1"
                            )
                        ) {
                            // Inside the transaction, a missing row for today or a missing
                            // userData list throws on !!. The catch swallows that, so nothing is
                            // recorded. When the user has no row yet, one is created with this id
                            // as its first read article.
                            articleListDataRealm?.executeTransaction {
                                try {
                                    val articleListDataDB = it.where(ArticleListDataDB::class.java)
                                        ?.equalTo("articleDate", today)?.findFirst()
                                    val existUserData =
                                        articleListDataDB!!.userData!!.where()
                                            .equalTo("userId", getCurrentUserId())
                                            .findFirst()
                                    if (existUserData != null) {
                                        var existData = false
                                        for (data in existUserData.readArticleList!!) {
                                            if (listData!![position!!].id.equals(data)) {
                                                existData = true
                                            }
                                        }
                                        if (!existData) {
                                            existUserData.readArticleList!!.add(listData!![position!!].id)
                                            sentArticleRead(listData!![position!!].id!!, 1, 0)
                                        }
                                    } else {
                                        val userData = UserData().apply {
                                            userId = getCurrentUserId()
                                            readArticleList = RealmList(listData!![position!!].id!!)
                                        }
                                        articleListDataDB.userData!!.add(userData)
                                        sentArticleRead(listData!![position!!].id!!, 1, 0)
                                    }
                                } catch (e: Exception) {
                                }

                            }
                        }
                    } else {
                        (activity as ArticleContentActivity).isFirstSend = false
                        eventMap["referer"] = from.eventName
                    }
                    // Only BRANCH_FROM_CW entries carry deeplink_campaign in this event.
                    if (requireActivity() is ArticleContentActivity && from.eventName == IntentType.BRANCH_FROM_CW.eventName) {
                        (requireActivity() as ArticleContentActivity).campaign.let { campaign ->
                            if (!campaign.isNullOrEmpty()) eventMap["deeplink_campaign"] =
                                campaign else eventMap["deeplink_campaign"] = "無"
                        }
                    }

                    Timber.d("$TAG, article_view eventMap=$eventMap")
                    // The paywall is refreshed before the lock value is read, so the
                    // MinevelEventHelper event reports lock exactly when the paywall layout ends
                    // up visible.
                    sendFirebaseEvent("article_view", eventMap)
                    showPaywallForNotSubUser()

                    val articleStatus =
                        if (binding!!.articlePaywallLayout.visibility == View.VISIBLE) "lock" else "unlock"

                    MinevelEventHelper
                        .getInstance(this@ArticleContentFragment.requireContext()).sendArticleViewEvent(
                            id = eventMap["article_id"].toString(),
                            status = eventMap["article_status"].toString(),
                            channel = eventMap["article_category"].toString(),
                            lock = articleStatus,
                            source = eventMap["referer"].toString()
                        )

                    sentArticleRead(listData!![position!!].id!!, 1, 0)
                }
            }

            override fun onFailure(call: Call<ArticleResponses?>, t: Throwable) {
            }
        })
    }

    /**
     * Called from WebInterface.ready on the JavaScript thread, so the work is posted to the
     * WebView. Each call makes a new channel and replaces both port fields, so the most recent
     * ready wins.
     */
    @SuppressLint("RequiresFeature")
    fun createMessageChannel() {
        binding!!.articleWebView.post {
            Timber.d("webBridgeTest init")
            val ports = binding!!.articleWebView.createWebMessageChannel()
            nativePort = ports[0]
            webPort = ports[1]
            // The init message hands the page the loaded article with the stored text size and theme.
            val fontSize = "${localDataManger?.textSize}"
            val theme = "${localDataManger?.darkMode}"
            // The payload is the first item of whichever response is loaded, wrapped with the
            // stored font size and dark mode as strings. With neither response loaded, the payload
            // is null.
            val payload = articleResponses?.items?.get(0)?.let { ArticlePayload(it, fontSize, theme) }
                ?: cwArticleResponses?.items?.get(0)?.let { CwArticlePayload(it, fontSize, theme) }
            // The message is serialized with Gson and carries webPort, so the page can answer on
            // it. It is posted with the site URL as the target origin, so only a page from that
            // origin receives it.
            val initMessage = WebMessageData(WebMessageDataEvent(payload, "init"), "cw-app-bridge")
            binding!!.articleWebView.postWebMessage(
                WebMessage(
                    Gson().toJson(initMessage),
                    arrayOf(webPort)
                ), Uri.parse(ARTICLE_BASE_URL)
            )
            // Receive messages sent back by the page on the native port.
            nativePort!!.setWebMessageCallback(object : WebMessagePort.WebMessageCallback() {
                @SuppressLint("RequiresFeature")
                override fun onMessage(port: WebMessagePort, message: WebMessage?) {
                    Timber.d("webBridgeTest receive message=${message?.data}")
                    // Each reply must be a JSON object string. It is parsed and handed to the host
                    // activity's handleWebResult; nothing is forwarded when the activity is not an
                    // ArticleContentActivity.
                    message?.data?.let {
                        (activity as? ArticleContentActivity)?.handleWebResult(JSONObject(it))
                    }
                    super.onMessage(port, message)
                }
            })
        }
    }

    /**
     * Fetches an article from getCwArticle's endpoint and fills the fragment as getArticleData
     * does, but without the lifecycle guard, using the second getMutliAuthor overload and its own
     * article_view rules.
     */
    @SuppressLint("SetTextI18n")
    fun getCwArticle(id: String) {
        Timber.d("$TAG, id=$id, freeId=${localDataManger!!.newUserFreeArticleId}")

        val call = apiService?.getCwArticle(id)
        call?.enqueue(object : Callback<CwArticleContentResponses?> {
            @SuppressLint("SetTextI18n")
            override fun onResponse(
                call: Call<CwArticleContentResponses?>,
                response: Response<CwArticleContentResponses?>
            ) {
                Timber.d("$TAG getCwArticle response=$response")
                if (response.body() != null) {
                    Timber.d("$TAG getCwArticle response=$response")
                    if (response.body()!!.success!!) {
                        cwArticleResponses = response.body()!!
                        articleId = response.body()!!.items?.get(0)?.id
                        articleTitle = response.body()!!.items?.get(0)?.title
                        articlePreface = response.body()!!.items?.get(0)?.preface
                        articleChannel = response.body()!!.items?.get(0)?.channel

                        // publishTime keeps the first non-empty publishTime among the items.
                        response.body()!!.items?.forEach {
                            if (publishTime.isNullOrEmpty() && !it.publishTime.isNullOrEmpty()) {
                                publishTime = it.publishTime
                            }
                        }

                        Timber.d("after return")
                        // Same free-article rule as in getArticleData: the new-user free id forces
                        // status 1.
                        articleStatus = if (id == localDataManger!!.newUserFreeArticleId) {
                            "1"
                        } else {
                            response.body()!!.items?.get(0)?.articleStatus
                        }
                        articleShareLink = response.body()!!.items?.get(0)?.shareUrl
                        listData!![position!!].audio_url = response.body()!!.items?.get(0)?.audioURL
                        listData!![position!!].title = articleTitle
                        if (listData!!.size == 1 && listData!![0].id.equals(id)) {
                            listData!![0].channel = response.body()!!.items?.get(0)?.channel
                        }
                        binding!!.articleTitle?.text = response.body()!!.items?.get(0)?.title
                        binding!!.articlePreface?.text = response.body()!!.items?.get(0)?.preface

                        getImg(response.body()!!.items?.get(0)?.content!!)
                        binding!!.articleImageDescription?.text = getMutliAuthor(response.body()!!)

                        val url = StringBuilder()
                        val articleContentAndroid = "article_view"

                        if (MyApplication.instance.cssEnv == "develop") {
                            url.append("<HTML><HEAD><LINK href=\"https://storage.googleapis.com/dev-www-newsdaily/newsdaily-app/css/android-webview.css\" type=\"text/css\" rel=\"stylesheet\"/></HEAD><body>")
                        } else {
                            url.append("<HTML><HEAD><LINK href=\"https://cdn-www.newsdaily.example/newsdaily-app/css/android-webview.css\" type=\"text/css\" rel=\"stylesheet\"/></HEAD><body>")
                        }

                        val context = this@ArticleContentFragment.context
                        // The header and caption sizes for each stored step match those set in
                        // getArticleData.
                        if (com.lanlatix.cwwebsite.util.LocalDataManger.getInstance(context)?.textSize == 20f) {
                            url.append("<HTML><HEAD><LINK href=\"https://cdn-www.newsdaily.example/newsdaily-app/css/android-webview-min.css\" type=\"text/css\" rel=\"stylesheet\"/></HEAD><body>")
                            binding!!.articleTitle?.textSize = 20f
                            binding!!.articlePreface?.textSize = 16f
                            binding!!.tvPreviewTitle.textSize = 16f
                            if (articlePreviewAdapter != null) articlePreviewAdapter?.updateTextSize(16f)
                            binding!!.articleImageDescription?.textSize = 10f
                            binding!!.tvPreviewAuthor.textSize = 10f
                        }

                        if (com.lanlatix.cwwebsite.util.LocalDataManger.getInstance(context)?.textSize == 24f) {
                            url.append("<HTML><HEAD><LINK href=\"https://cdn-www.newsdaily.example/newsdaily-app/css/android-webview-default.css\" type=\"text/css\" rel=\"stylesheet\"/></HEAD><body>")
                            binding!!.articleTitle?.textSize = 24f
                            binding!!.articlePreface?.textSize = 20f
                            binding!!.tvPreviewTitle.textSize = 20f
                            if (articlePreviewAdapter != null) articlePreviewAdapter?.updateTextSize(20f)
                            binding!!.articleImageDescription?.textSize = 14f
                            binding!!.tvPreviewAuthor.textSize = 14f
                        }

                        if (com.lanlatix.cwwebsite.util.LocalDataManger.getInstance(context)?.textSize == 28f) {
                            url.append("<HTML><HEAD><LINK href=\"https://cdn-www.newsdaily.example/newsdaily-app/css/android-webview-max.css\" type=\"text/css\" rel=\"stylesheet\"/></HEAD><body>")
                            binding!!.articleTitle?.textSize = 28f
                            binding!!.articlePreface?.textSize = 24f
                            binding!!.tvPreviewTitle.textSize = 24f
                            if (articlePreviewAdapter != null) articlePreviewAdapter?.updateTextSize(24f)
                            binding!!.articleImageDescription?.textSize = 16f
                            binding!!.tvPreviewAuthor.textSize = 16f
                        }

                        url.append(processHtmlForYouTube(response.body()!!.items?.get(0)?.content!!))
                        url.append("</body></HTML>")
                        Log.d("*****", "url = $url")

                        // 讀取 assets 中的 article.html
                        val inputStream = context!!.assets.open("article.html")
                        // As in getArticleData, the WebView gets the bundled article.html, not the
                        // article body; the content reaches the page through the bridge.
                        val buffer = ByteArray(inputStream.available())
                        inputStream.read(buffer)
                        inputStream.close()
                        val htmlContent = String(buffer, Charsets.UTF_8)

                        binding!!.articleWebView?.loadDataWithBaseURL(
                            "https://www.newsdaily.example/",
                            htmlContent,
                            "text/html",
                            "UTF-8",
                            null
                        )

                        binding!!.articleWebView.setBackgroundColor(android.R.color.transparent)
                        binding!!.articleImg?.let { articleImg ->
                            val imageUrl = response.body()!!.items?.get(0)?.imageUrl
                            Coil.imageLoader(articleImg.context).enqueue(
                                ImageRequest.Builder(articleImg.context)
                                    .data(imageUrl)
                                    .target(articleImg)
                                    .build()
                            )
                        }

                        // Every source that onViewCreated sends to getCwArticle is in this list.
                        // Each sends article_view with its referer and with deeplink_campaign from
                        // the activity, or the placeholder when the campaign is empty.
                        if (from == IntentType.FIREBASE_FROM_CW ||
                            from == IntentType.BRANCH_FROM_CW ||
                            from == IntentType.BREAKINGNEWSCW ||
                            from == IntentType.MINEVEL_FROM_CW ||
                            from == IntentType.READING_INTEREST_MORE_ARTICLE
                        ) {
                            Timber.d("FIREBASEEVENT --> ")
                            val eventMap: HashMap<String, String> = HashMap()
                            eventMap["article_id"] = response.body()!!.items?.get(0)?.id.toString()
                            eventMap["article_title"] = response.body()!!.items?.get(0)?.title!!
                            eventMap["article_category"] = response.body()!!.items?.get(0)?.channel!!
                            if (response.body()!!.items?.get(0)?.articleStatus == "1") {
                                eventMap["article_status"] = "free"
                            } else {
                                eventMap["article_status"] = "pay"
                            }

                            eventMap["referer"] = from.eventName


                            if (requireActivity() is com.lanlatix.cwwebsite.article.ArticleContentActivity) {
                                val campaign =
                                    (requireActivity() as com.lanlatix.cwwebsite.article.ArticleContentActivity).campaign
                                if (!campaign.isNullOrEmpty()) {
                                    eventMap["deeplink_campaign"] = campaign
                                } else {
                                    eventMap["deeplink_campaign"] = "無"
                                }
                            }

                            Timber.d("$TAG, ${articleContentAndroid} eventMap=$eventMap")
                            sendFirebaseEvent(articleContentAndroid, eventMap)

                            // The paywall is updated before the Minevel event so that "lock" or
                            // "unlock" reflects its current visibility.
                            showPaywallForNotSubUser()

                            MinevelEventHelper.getInstance(requireContext()).sendArticleViewEvent(
                                eventMap["article_id"].toString(),
                                eventMap["article_status"].toString(),
                                eventMap["article_category"].toString(),
                                (if (binding!!.articlePaywallLayout.visibility == View.VISIBLE) "lock" else "unlock"),
                                eventMap["referer"].toString()
                            )
                        } else {
                            if ((activity as com.lanlatix.cwwebsite.article.ArticleContentActivity).isByScroll && !(activity as com.lanlatix.cwwebsite.article.ArticleContentActivity).isFirstSend) {
                                val eventMap: HashMap<String, String> = HashMap()

                                // 統計文章內容瀏覽次數
                                eventMap["referer"] = "leftright"
                                if (!localDataManger!!.isPayMember!! &&
                                    !listData!![position!!].article_status.equals("1")
                                ) {
                                    (activity as com.lanlatix.cwwebsite.article.ArticleContentActivity).isFirstSend =
                                        false
                                    eventMap["referer"] = from.eventName
                                } else {
                                    articleListDataRealm?.executeTransaction { realm ->
                                        val articleListDataDB =
                                            realm.where(com.lanlatix.cwwebsite.main.data.ArticleListDataDB::class.java)
                                                .equalTo("articleDate", today).findFirst()
                                        val userData =
                                            articleListDataDB!!.userData!!.where()
                                                .equalTo("userId", getCurrentUserId())
                                                .findFirst()
                                        if (userData != null) {
                                            val isNoRepeat =
                                                userData.readArticleList!!.none { id ->
                                                    listData!![position!!].id.equals(id)
                                                }

                                            if (isNoRepeat) {
                                                userData.readArticleList!!.add(listData!![position!!].id)
                                                sentArticleRead(
                                                    listData!![position!!].id!!,
                                                    1,
                                                    0
                                                )
                                            }
                                        } else {
                                            val tempUserData =
                                                com.lanlatix.cwwebsite.main.data.UserData()
                                            tempUserData.userId = getCurrentUserId()
                                            tempUserData.readArticleList =
                                                RealmList(listData!![position!!].id!!)
                                            articleListDataDB.userData!!.add(tempUserData)
                                            sentArticleRead(listData!![position!!].id!!, 1, 0)
                                        }
                                    }
                                }

                                if (requireActivity() is com.lanlatix.cwwebsite.article.ArticleContentActivity) {
                                    if (from.eventName == IntentType.BRANCH.eventName) {
                                        val campaign =
                                            (requireActivity() as com.lanlatix.cwwebsite.article.ArticleContentActivity).campaign
                                        if (!campaign.isNullOrEmpty()) {
                                            eventMap["deeplink_campaign"] = campaign
                                        } else {
                                            eventMap["deeplink_campaign"] = "無"
                                        }
                                    }
                                }

                                Timber.d("$TAG, ${articleContentAndroid} eventMap=$eventMap")
                                sendFirebaseEvent(articleContentAndroid, eventMap)

                                showPaywallForNotSubUser()

                                MinevelEventHelper.getInstance(requireContext()).sendArticleViewEvent(
                                    eventMap["article_id"].toString(),
                                    eventMap["article_status"].toString(),
                                    eventMap["article_category"].toString(),
                                    (if (binding!!.articlePaywallLayout.visibility == View.VISIBLE) "lock" else "unlock"),
                                    eventMap["referer"].toString()
                                )

                                sentArticleRead(listData!![position!!].id!!, 1, 0)
                            }
                        }
                    }
                }
            }

            override fun onFailure(call: Call<CwArticleContentResponses?>, t: Throwable) {
                Timber.d("$TAG getCwArticle onFailure")
            }
        })
    }

    /**
     * Reports one read of articleId with the given type and tts values, stamped with the device's
     * local time. The id must be numeric, because parseInt throws on anything else. The response
     * is ignored.
     */
    fun sentArticleRead(articleId: String, type: Int, tts: Int) {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val sendArticleReadRequest = com.lanlatix.cwwebsite.main.data.ArticleReadRequest(
            Integer.parseInt(articleId),
            type,
            tts,
            sdf.format(Date())
        )
        @Suppress("UNCHECKED_CAST")
        val call = apiService?.sendArticleRead(
            "application/json",
            "Bearer ${localDataManger!!.apiAccessToken}",
            sendArticleReadRequest
        ) as Call<Any?>?
        call!!.enqueue(object : Callback<Any?> {
            override fun onResponse(call: Call<Any?>, response: Response<Any?>) {

            }

            override fun onFailure(call: Call<Any?>, t: Throwable) {

            }
        })
    }

    /**
     * Decides whether the article is locked, and sets scrolling, the paywall blocks and the
     * favorite and audio icons accordingly. The inputs are articleStatus (1 = free), from, the
     * paid and login state, the Branch deep-link-free flag and the push type of the first list
     * entry.
     */
    fun showPaywallForNotSubUser() {
        if (!breakinNewsStatus.isNullOrEmpty()) {
            articleStatus = breakinNewsStatus // 如果有頭條status, 就以頭條為主
        }

        Timber.d("$TAG articleStatus=$articleStatus")

        // Free articles stay open for every source, except push and deep-link entries opened by a
        // non-member without a free deep link. Those entries are decided by login and push type
        // below.
        if (articleStatus.equals("1")) {

            binding!!.articlePaywallTitle.setText("成為訂戶，支持好新聞")
            //由推播點進CW開啟APP ：識別使用者是否為訂戶
            if (from == IntentType.FIREBASE_ID || from == IntentType.BRANCH || from == IntentType.FIREBASE_FROM_CW || from == IntentType.BRANCH_FROM_CW || from == IntentType.MINEVEL_ID || from == IntentType.MINEVEL_FROM_CW) {
                var isMember = localDataManger!!.isPayMember()!!
                if (!isMember && !localDataManger!!.getBranchIsDeepLinkFree().equals("true")) {
                    // 非訂戶，且不是免費的deep link
                    var isLogin = localDataManger!!.isLogin()!!
                    // When logged in, push type 1 opens the article, any other non-empty type
                    // locks it behind the subscribe block, and no push type leaves it open.
                    if (isLogin) {
                        if (listData!![0].article_push_type != "") {
                            if (listData!![0].article_push_type == "1") {
                                binding!!.articleScrollView.setScroll(true) // 可上下滑
                                binding!!.articlePaywallLayout.visibility = View.GONE // 付費區域都隱藏
                                binding!!.articlePaywallLogin.visibility = View.GONE
                                binding!!.articlePaywallSub.visibility = View.GONE
                                binding!!.articleAudio.setImageResource(R.drawable.bottom_earphone) //播放音檔不透明button

                            } else {
                                binding!!.articleScrollView.setScroll(false) // 關閉上下滑動功能
                                binding!!.articlePaywallLayout.visibility = View.VISIBLE // 全付費區域都顯示
                                binding!!.articlePaywallLogin.visibility = View.GONE // 隱藏登入區塊
                                binding!!.articlePaywallSub.visibility = View.VISIBLE // 顯示訂閱區塊
                                binding!!.articleFavorite.setImageResource(R.drawable.bottom_favorite_disable)// 我的收藏button設為disable
                                binding!!.articleAudio.setImageResource(R.drawable.bottom_earphone_disable) //播放音檔button設為disable
                            }
                        } else {
                            // 非付費新聞
                            binding!!.articleScrollView.setScroll(true) // 可上下滑
                            binding!!.articlePaywallLayout.visibility = View.GONE // 付費區域都隱藏
                            binding!!.articleAudio.setImageResource(R.drawable.bottom_earphone) //播放音檔不透明button
                        }
                    } else {
                        // When logged out, push type 1 opens the article with the favorite icon
                        // disabled, and any other non-empty type locks it with login and
                        // subscribe. Without a push type, non-Branch sources lock with subscribe
                        // only, and BRANCH sources stay open with favorite and audio shown
                        // disabled.
                        if (listData!![0].article_push_type != "") {
                            if (listData!![0].article_push_type == "1") {
                                binding!!.articleScrollView.setScroll(true) // 可上下滑
                                binding!!.articlePaywallLayout.visibility = View.GONE // 付費區域都隱藏
                                binding!!.articlePaywallLogin.visibility = View.GONE
                                binding!!.articlePaywallSub.visibility = View.GONE
                                binding!!.articleFavorite.setImageResource(R.drawable.bottom_favorite_disable)// 我的收藏button設為disable
                                binding!!.articleAudio.setImageResource(R.drawable.bottom_earphone) //播放音檔不透明button

                            } else {
                                // 付費新聞
                                binding!!.articleScrollView.setScroll(false) // 關閉上下滑動功能
                                binding!!.articlePaywallLayout.visibility = View.VISIBLE // 全付費區域都顯示
                                binding!!.articlePaywallLogin.visibility = View.VISIBLE // 顯示登入區塊
                                binding!!.articlePaywallSub.visibility = View.VISIBLE // 顯示訂閱區塊
                                binding!!.articleFavorite.setImageResource(R.drawable.bottom_favorite_disable)// 我的收藏button設為disable
                                binding!!.articleAudio.setImageResource(R.drawable.bottom_earphone_disable) //播放音檔button設為disable
                            }
                        } else if (from != IntentType.BRANCH && from != IntentType.BRANCH_FROM_CW) {
                            binding!!.articleScrollView.setScroll(false) // 關閉上下滑動功能
                            binding!!.articlePaywallTitle.setText("成為訂戶，支持好新聞")
                            binding!!.articlePaywallLayout.visibility = View.VISIBLE // 全付費區域都顯示
                            binding!!.articlePaywallLogin.visibility = View.GONE // 隱藏登入區塊
                            binding!!.articlePaywallSub.visibility = View.VISIBLE // 顯示訂閱區塊
                            binding!!.articleFavorite.setImageResource(R.drawable.bottom_favorite_disable)// 我的收藏button設為disable
                            binding!!.articleAudio.setImageResource(R.drawable.bottom_earphone_disable) //播放音檔button設為disable
                        } else {
                            binding!!.articleScrollView.setScroll(true) // 可上下滑
                            binding!!.articlePaywallLayout.visibility = View.GONE // 付費區域都隱藏
                            binding!!.articleFavorite.setImageResource(R.drawable.bottom_favorite_disable)// 我的收藏button設為disable
                            binding!!.articleAudio.setImageResource(R.drawable.bottom_earphone_disable) //播放音檔button設為disable
                        }
                    }
                } else {
                    // 訂戶，或由免費的deep link進入
                    binding!!.articleScrollView.setScroll(true) // 可上下滑
                    binding!!.articlePaywallLayout.visibility = View.GONE // 付費區域都隱藏
                }

            } else {
                // 訂戶
                var isMember = localDataManger!!.isPayMember()!!
                if (isMember) {
                    binding!!.articleScrollView.setScroll(true) // 可上下滑
                    binding!!.articlePaywallLayout.visibility = View.GONE // 付費區域都隱藏

                } else {
                    // 不是訂戶
                    binding!!.articleScrollView.setScroll(true)
                    binding!!.articlePaywallLayout.visibility = View.GONE
                    binding!!.articleAudio.setImageResource(R.drawable.bottom_earphone) //播放音檔不透明button

                }
            }

        } else {

            // For articles that are not free, or whose status is not yet known, paying members
            // always read; for everyone else the entry source decides.
            var isMember = localDataManger!!.isPayMember()!!
            if (isMember) {
                binding!!.articleScrollView.setScroll(true) // 可上下滑
                binding!!.articlePaywallLayout.visibility = View.GONE // 付費區域都隱藏
            } else {
                // 未付費
                var isLogin = localDataManger!!.isLogin()!!
                // For logged-in non-members from a push or deep link: push type 1 opens the
                // article, and another non-empty type locks it with subscribe only. Without a push
                // type, MINEVEL_ID and MINEVEL_FROM_CW lock, BRANCH and BRANCH_FROM_CW open only
                // with the free deep-link flag, and FIREBASE_ID and FIREBASE_FROM_CW open.
                if (isLogin) {
                    //由推播點進CW開啟APP ：識別使用者是否為訂戶
                    if (from == IntentType.FIREBASE_ID || from == IntentType.BRANCH || from == IntentType.FIREBASE_FROM_CW || from == IntentType.BRANCH_FROM_CW || from == IntentType.MINEVEL_ID || from == IntentType.MINEVEL_FROM_CW) {

                        //付費新聞
                        if (listData!![0].article_push_type != "") {
                            if (listData!![0].article_push_type == "1") {
                                binding!!.articleScrollView.setScroll(true) // 可上下滑
                                binding!!.articlePaywallLayout.visibility = View.GONE // 付費區域都隱藏
                                binding!!.articlePaywallLogin.visibility = View.GONE
                                binding!!.articlePaywallSub.visibility = View.GONE
                                binding!!.articleAudio.setImageResource(R.drawable.bottom_earphone) //播放音檔不透明button

                            } else {
                                binding!!.articleScrollView.setScroll(false) // 關閉上下滑動功能
                                binding!!.articlePaywallLayout.visibility = View.VISIBLE // 全付費區域都顯示
                                binding!!.articlePaywallLogin.visibility = View.GONE // 隱藏登入區塊
                                binding!!.articlePaywallSub.visibility = View.VISIBLE // 顯示訂閱區塊
                                binding!!.articleAudio.setImageResource(R.drawable.bottom_earphone_disable) //播放音檔button設為disable
                            }
                        } else if (from == IntentType.MINEVEL_ID || from == IntentType.MINEVEL_FROM_CW) {
                            binding!!.articleScrollView.setScroll(false) // 關閉上下滑動功能
                            binding!!.articlePaywallTitle.setText("成為訂戶，支持好新聞")
                            binding!!.articlePaywallLayout.visibility = View.VISIBLE // 全付費區域都顯示
                            binding!!.articlePaywallLogin.visibility = View.GONE // 隱藏登入區塊
                            binding!!.articlePaywallSub.visibility = View.VISIBLE // 顯示訂閱區塊
                            binding!!.articleAudio.setImageResource(R.drawable.bottom_earphone_disable) //播放音檔button設為disable

                        } else if (from == IntentType.BRANCH || from == IntentType.BRANCH_FROM_CW) {

                            if (localDataManger!!.getBranchIsDeepLinkFree() == "true") {
                                //由Branch deep link分享的連結進CW，可免費閱讀
                                binding!!.articleScrollView.setScroll(true) // 可上下滑
                                binding!!.articlePaywallLayout.visibility = View.GONE // 付費區域都隱藏
                                binding!!.articleFavorite.setImageResource(R.drawable.bottom_favorite_disable)// 我的收藏button設為disable
                                binding!!.articleAudio.setImageResource(R.drawable.bottom_earphone_disable) //播放音檔button設為disable

                            } else {
                                binding!!.articleScrollView.setScroll(false) // 關閉上下滑動功能
                                binding!!.articlePaywallLayout.visibility = View.VISIBLE // 全付費區域都顯示
                                binding!!.articlePaywallLogin.visibility = View.VISIBLE // 顯示登入區塊
                                binding!!.articlePaywallSub.visibility = View.VISIBLE // 顯示訂閱區塊
                                binding!!.articlePaywallSubDaily.visibility = View.GONE // 一日體驗按鈕
                                binding!!.articleFavorite.setImageResource(R.drawable.bottom_favorite_disable)// 我的收藏button設為disable
                                binding!!.articleAudio.setImageResource(R.drawable.bottom_earphone_disable) //播放音檔button設為disable

                            }
                        } else {
                            // 非付費新聞
                            binding!!.articleScrollView.setScroll(true) // 可上下滑
                            binding!!.articlePaywallLayout.visibility = View.GONE // 付費區域都隱藏
                            binding!!.articleAudio.setImageResource(R.drawable.bottom_earphone) //播放音檔不透明button
                        }

                    } else {
                        // 使用一般路徑進入
                        binding!!.articleScrollView.setScroll(false) // 關閉上下滑動功能
                        // Logged-in non-members on any other path get the locked layout with only
                        // the daily trial button, and the activity is told through mediaIsShow.
                        // Example: status 2, logged in, not paying, from NORMAL ends here with
                        // scrolling turned off.
                        binding!!.articlePaywallLayout.visibility = View.VISIBLE // 全付費區域都顯示
                        binding!!.articlePaywallLogin.visibility = View.GONE // 隱藏登入區塊
                        binding!!.articlePaywallSub.visibility = View.GONE // 隱藏訂閱區塊
                        binding!!.articlePaywallSubDaily.visibility = View.VISIBLE // 顯示訂閱一日體驗
                        (context as ArticleContentActivity).mediaIsShow(this) // 通知Activity處理多媒體區域
                        binding!!.articleAudio.setImageResource(R.drawable.bottom_earphone) //播放音檔不透明button
                    }

                } else {

                    // Logged-out users coming from the list or breaking news are locked with login
                    // and subscribe. Other sources follow the push type first; then the Minevel
                    // sources lock, the Branch sources open only with the free flag, and the rest,
                    // such as FAVORITE, stay open with the favorite icon disabled.
                    if (from == IntentType.NORMAL || from == IntentType.BREAKINGNEWS || from == IntentType.BREAKINGNEWSCW) {
                        // 未登入且由一般路徑或頭條進入，付費牆整個出現
                        binding!!.articleScrollView.setScroll(false) // 關閉上下滑動功能
                        binding!!.articlePaywallLayout.visibility = View.VISIBLE // 全付費區域都顯示
                        binding!!.articlePaywallLogin.visibility = View.VISIBLE // 顯示登入區塊
                        binding!!.articlePaywallSub.visibility = View.VISIBLE // 顯示訂閱區塊
                        binding!!.articlePaywallSubDaily.visibility = View.GONE // 一日體驗按鈕
                        binding!!.articleFavorite.setImageResource(R.drawable.bottom_favorite_disable)// 我的收藏button設為disable
                        binding!!.articleAudio.setImageResource(R.drawable.bottom_earphone_disable) //播放音檔button設為disable

                    } else {

                        //由推播點進CW開啟APP
                        if (listData!![0].article_push_type != "") {
                            if (listData!![0].article_push_type == "1") {
                                binding!!.articleScrollView.setScroll(true) // 可上下滑
                                binding!!.articlePaywallLayout.visibility = View.GONE // 付費區域都隱藏
                                binding!!.articleFavorite.setImageResource(R.drawable.bottom_favorite_disable)// 我的收藏button設為disable
                                binding!!.articleAudio.setImageResource(R.drawable.bottom_earphone) // 播放音檔 不透明button

                            } else {
                                binding!!.articleScrollView.setScroll(false) // 關閉上下滑動功能
                                binding!!.articlePaywallLayout.visibility = View.VISIBLE // 全付費區域都顯示
                                binding!!.articlePaywallLogin.visibility = View.VISIBLE // 顯示登入區塊
                                binding!!.articlePaywallSub.visibility = View.VISIBLE // 顯示訂閱區塊
                                binding!!.articlePaywallSubDaily.visibility = View.GONE // 一日體驗按鈕
                                binding!!.articleFavorite.setImageResource(R.drawable.bottom_favorite_disable)// 我的收藏button設為disable
                                binding!!.articleAudio.setImageResource(R.drawable.bottom_earphone_disable) //播放音檔button設為disable

                            }
                        } else {

                            if (from == IntentType.MINEVEL_ID || from == IntentType.MINEVEL_FROM_CW) {
                                binding!!.articleScrollView.setScroll(false) // 關閉上下滑動功能
                                binding!!.articlePaywallLayout.visibility = View.VISIBLE // 全付費區域都顯示
                                binding!!.articlePaywallLogin.visibility = View.VISIBLE // 顯示登入區塊
                                binding!!.articlePaywallSub.visibility = View.VISIBLE // 顯示訂閱區塊
                                binding!!.articlePaywallSubDaily.visibility = View.GONE // 一日體驗按鈕
                                binding!!.articleFavorite.setImageResource(R.drawable.bottom_favorite_disable)// 我的收藏button設為disable
                                binding!!.articleAudio.setImageResource(R.drawable.bottom_earphone_disable) //播放音檔button設為disable


                            } else if (from == IntentType.BRANCH || from == IntentType.BRANCH_FROM_CW) {

                                if (localDataManger!!.getBranchIsDeepLinkFree() == "true") {
                                    //由Branch deep link分享的連結進CW，可免費閱讀
                                    binding!!.articleScrollView.setScroll(true) // 可上下滑
                                    binding!!.articlePaywallLayout.visibility = View.GONE // 付費區域都隱藏
                                    binding!!.articleFavorite.setImageResource(R.drawable.bottom_favorite_disable)// 我的收藏button設為disable
                                    binding!!.articleAudio.setImageResource(R.drawable.bottom_earphone_disable) //播放音檔button設為disable

                                } else {
                                    binding!!.articleScrollView.setScroll(false) // 關閉上下滑動功能
                                    binding!!.articlePaywallLayout.visibility = View.VISIBLE // 全付費區域都顯示
                                    binding!!.articlePaywallLogin.visibility = View.VISIBLE // 顯示登入區塊
                                    binding!!.articlePaywallSub.visibility = View.VISIBLE // 顯示訂閱區塊
                                    binding!!.articlePaywallSubDaily.visibility = View.GONE // 一日體驗按鈕
                                    binding!!.articleFavorite.setImageResource(R.drawable.bottom_favorite_disable)// 我的收藏button設為disable
                                    binding!!.articleAudio.setImageResource(R.drawable.bottom_earphone_disable) //播放音檔button設為disable

                                }
                            } else {
                                binding!!.articleScrollView.setScroll(true) // 可上下滑
                                binding!!.articlePaywallLayout.visibility = View.GONE // 付費區域都隱藏
                                binding!!.articleFavorite.setImageResource(R.drawable.bottom_favorite_disable)// 我的收藏button設為disable
                                binding!!.articleAudio.setImageResource(R.drawable.bottom_earphone) //播放音檔不透明button
                            }
                        }
                    }

                }
            }
        }
        // When the paywall, the activity's media bar and its small player are all visible, the
        // paywall is lifted above both bars. Example: a 168 px bottom bar and a 200 px media bar
        // give a 368 px bottom margin. The new LayoutParams only pin the bottom to the parent,
        // replacing the other constraints the layout gave the paywall.
        val contentContrain = (activity as ArticleContentActivity).findViewById<ConstraintLayout>(R.id.article_content_media_constrain)
        val small = (activity as ArticleContentActivity).findViewById<ImageView>(R.id.small_play)
        if (binding!!.articlePaywallLayout.isVisible && contentContrain.isVisible && small.isVisible) {

            // 底部列尚未量測出高度時，以60dp加上系統列高度估算
            val mScreenHeight = binding!!.articleBottomBar.height.takeIf { it > 0 } ?: run {
                Utility.dp2px(60f, requireContext()).toInt() +
                        (ViewCompat.getRootWindowInsets(binding!!.root)?.getInsets(WindowInsetsCompat.Type.systemBars())?.bottom ?: 0)
            }
            val offset = mScreenHeight + if (contentContrain.isVisible) contentContrain.height else 0

            val view = requireView().findViewById<ConstraintLayout>(R.id.article_paywall_layout)
            val layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.setMargins(0, 0, 0, offset)
            view.layoutParams = layoutParams
        }
    }

    /**
     * Asks whether this one article is a favorite, sending a JSON array holding a single {"id":
     * id} object with the access token and uuid. Item status 1 turns the icon on, and any other
     * status turns it off; a failed call leaves both unchanged.
     */
    fun articleIsFavorite(id: String) {

        val idList = JSONArray()
        val idJson = JSONObject().apply {
            put("id", id)
        }
        idList.put(idJson)

        apiService?.articleIsFavorite(
            localDataManger?.apiAccessToken!!,
            localDataManger?.uuid!!,
            idList.toString()
        )
            ?.enqueue(object : Callback<ArticleFavoriteStatusResponses> {
                override fun onResponse(
                    call: Call<ArticleFavoriteStatusResponses>,
                    response: Response<ArticleFavoriteStatusResponses>
                ) {

                    if (response.body() != null) {

                        Timber.d("articleIsFavorite = ${response.body()}")

                        if (response.body()!!.success) {

                            val items = response.body()!!.items

                            if (items!![0].status == "1") {
                                favoriteStatus = true
                                binding!!.articleFavorite?.setImageResource(R.drawable.bottom_favorite_on)
                            } else {
                                favoriteStatus = false
                                Timber.d("articleIsFavorite = off ${2836}")
                                binding!!.articleFavorite?.setImageResource(R.drawable.bottom_favorite_off)
                            }
                        }
                    }
                }

                override fun onFailure(call: Call<ArticleFavoriteStatusResponses>, t: Throwable) {
                }
            })
    }

    /**
     * Adds the article to favorites, then shows a confirmation dialog for two seconds and reports
     * the title to the Minevel helper.
     */
    fun addFavorite(id: String) {

        val idList = JSONArray()
        val idJson = JSONObject().apply {
            put("id", id)
        }
        idList.put(idJson)

        // The request carries the uuid and the one-item id array. State and dialog change only for
        // an HTTP success whose body reports success.
        apiService?.addFavorite(
            localDataManger!!.uuid!!,
            idList.toString()
        )
            ?.enqueue(object : Callback<BaseResponses> {
                override fun onResponse(
                    call: Call<BaseResponses>,
                    response: Response<BaseResponses>
                ) {
                    if (response.isSuccessful) {

                        if (response.body()!!.success) {

                            favoriteStatus = true
                            binding!!.articleFavorite.setImageResource(R.drawable.bottom_favorite_on)

                            val v = LayoutInflater.from(requireContext())
                                .inflate(R.layout.dialog_favorite, null)
                            v.findViewById<AppCompatTextView>(R.id.tv_intent_keyword_title)
                                .setText("已收藏文章")
                            // The confirmation uses the dialog_favorite layout and cannot be
                            // cancelled by the user; only the delayed dismiss below closes it.
                            val mDialog: AlertDialog =
                                AlertDialog.Builder(requireContext()).setView(v).setCancelable(false).create()

                            mDialog.show()

                            mDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                            // The dialog takes 90% of the screen width, for example 972 px on a
                            // 1080 px screen.
                            mDialog.window?.setLayout((resources.displayMetrics.widthPixels * 0.9).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)

                            // Close the confirmation dialog after two seconds
                            @Suppress("DEPRECATION")
                            val handler = Handler()
                            handler.postDelayed(Runnable { mDialog.dismiss() }, 2000)

                            // Reports the article title through MinevelEventHelper. The title is
                            // read with !!, so a fetch must have set it first.
                            MinevelEventHelper.getInstance(requireContext()).sendLastFavoritedArticleProperties(articleTitle!!, false)

                        }
                    }
                }

                override fun onFailure(call: Call<BaseResponses>, t: Throwable) {

                    t.toString()

                }
            })

    }

    /**
     * Favorite checks and removals go through the favorite list: isDelete is true when removing,
     * and false when the first downward scroll only refreshes the state. The uuid is passed as
     * text, so a null uuid becomes "null".
     */
    fun checkFavoriteArticleState(id: String, isDelete: Boolean) {

        getFavoriteList(localDataManger!!.uuid.toString(), id, isDelete = isDelete)

    }

    /**
     * Uses a new ApiService from AppClientManager rather than the field, and hands the fragment,
     * the article id and the isDelete flag to FavoriteListCallback, which receives the list.
     */
    fun getFavoriteList(uuid: String, id: String, isDelete: Boolean) {
        val apiService = AppClientManager.getClient().create(ApiService::class.java)
        apiService.favoriteList(
            LocalDataManger.getInstance(requireContext())!!.apiAccessToken!!,
            uuid,
            "30",
            "1",
            "desc"
        )
            .enqueue(FavoriteListCallback(isDelete, this, id))
    }

    /**
     * Removes the article from favorites and shows a confirmation dialog for two seconds; unlike
     * adding, nothing is sent to the Minevel helper.
     */
    fun deleteArticleFavorite(id: String) {

        val idList = JSONArray()
        val idJson = JSONObject().apply {
            put("id", id)
        }
        idList.put(idJson)

        // The request carries the token, the uuid and the one-item id array. Only a body reporting
        // success clears the state and shows the confirmation; a failure leaves everything
        // unchanged.
        apiService?.deleteFavorite(
            localDataManger?.apiAccessToken!!,
            localDataManger?.uuid!!,
            idList.toString()
        )?.enqueue(object : Callback<BaseResponses> {

            override fun onResponse(
                call: Call<BaseResponses>,
                response: Response<BaseResponses>
            ) {

                if (response.body() != null) {
                    response.body()!!.success
                    if (response.body()!!.success) {
                        favoriteStatus = false
                        Timber.d("articleIsFavorite = off ${2124}")
                        binding!!.articleFavorite.setImageResource(R.drawable.bottom_favorite_off)

                        val v = LayoutInflater.from(requireContext())
                            .inflate(R.layout.dialog_favorite, null)
                        v.findViewById<AppCompatTextView>(R.id.tv_intent_keyword_title)
                            .setText("取消收藏文章")
                        val mDialog: AlertDialog =
                            AlertDialog.Builder(requireContext()).setView(v).setCancelable(false).create()

                        mDialog.show()

                        mDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
                        mDialog.window?.setLayout((resources.displayMetrics.widthPixels * 0.9).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)

                        // Close the confirmation dialog after two seconds
                        @Suppress("DEPRECATION")
                        val handler = Handler()
                        handler.postDelayed(Runnable { mDialog.dismiss() }, 2000)

                    }

                }


            }

            override fun onFailure(call: Call<BaseResponses>, t: Throwable) {

                t.toString()

            }
        })

    }

    // Applies the saved article text size to the views and listens to the size seek bar.
    fun textSize() {
        // With no stored size yet, 24 is saved as the default and the medium step is applied.
        if (LocalDataManger.getInstance(context)?.textSize == null) {
            LocalDataManger.getInstance(context)?.textSize = 24f
            binding!!.articleTitle.textSize = 24f
            binding!!.articlePreface.textSize = 20f
            binding!!.tvPreviewTitle.textSize = 20f
            articlePreviewAdapter?.updateTextSize(20f)
            binding!!.articleImageDescription.textSize = 20f
            binding!!.articleTextSizeSeekBar.progress = 50
            binding!!.articleTextSizeMedium.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.color_article_change_text_size_check
                )
            )
            binding!!.articleTextSizeSmall.setTextColor(ContextCompat.getColor(
                requireContext(),
                R.color.black
            ))
            binding!!.articleTextSizeLarge.setTextColor(ContextCompat.getColor(
                requireContext(),
                R.color.black
            ))
            binding!!.tvPreviewAuthor.textSize = 14f
        }
        // Each stored step sets the views and the seek bar position (20 → 0, 24 → 50, 28 → 100),
        // and highlights its label. The seek bar listener is attached only afterwards, so setting
        // progress here neither reloads the page nor sends a text_size event.
        if (LocalDataManger.getInstance(context)?.textSize == 20f) {
            binding!!.articleTitle.textSize = 20f
            binding!!.articlePreface.textSize = 16f
            binding!!.tvPreviewTitle.textSize = 16f
            articlePreviewAdapter?.updateTextSize(16f)
            binding!!.articleImageDescription.textSize = 16f
            binding!!.articleTextSizeSeekBar.progress = 0
            binding!!.tvPreviewAuthor.textSize = 10f
            binding!!.articleTextSizeSmall.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.color_article_change_text_size_check
                )
            )
            binding!!.articleTextSizeMedium.setTextColor(ContextCompat.getColor(
                requireContext(),
                R.color.black
            ))
            binding!!.articleTextSizeLarge.setTextColor(ContextCompat.getColor(
                requireContext(),
                R.color.black
            ))
        }
        if (LocalDataManger.getInstance(context)?.textSize == 24f) {
            binding!!.articleTitle.textSize = 24f
            binding!!.articlePreface.textSize = 20f
            binding!!.tvPreviewTitle.textSize = 20f
            articlePreviewAdapter?.updateTextSize(20f)
            binding!!.articleImageDescription.textSize = 20f
            binding!!.articleTextSizeSeekBar.progress = 50
            binding!!.tvPreviewAuthor.textSize = 14f
            binding!!.articleTextSizeMedium.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.color_article_change_text_size_check
                )
            )
            binding!!.articleTextSizeSmall.setTextColor(ContextCompat.getColor(
                requireContext(),
                R.color.black
            ))
            binding!!.articleTextSizeLarge.setTextColor(ContextCompat.getColor(
                requireContext(),
                R.color.black
            ))
        }
        if (LocalDataManger.getInstance(context)?.textSize == 28f) {
            binding!!.articleTitle.textSize = 28f
            binding!!.articlePreface.textSize = 24f
            binding!!.tvPreviewTitle.textSize = 24f
            articlePreviewAdapter?.updateTextSize(24f)
            binding!!.articleImageDescription.textSize = 24f
            binding!!.articleTextSizeSeekBar.progress = 100
            binding!!.tvPreviewAuthor.textSize = 16f
            binding!!.articleTextSizeLarge.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.color_article_change_text_size_check
                )
            )
            binding!!.articleTextSizeSmall.setTextColor(ContextCompat.getColor(
                requireContext(),
                R.color.black
            ))
            binding!!.articleTextSizeMedium.setTextColor(ContextCompat.getColor(
                requireContext(),
                R.color.black
            ))
        }

        binding!!.articleTextSizeSeekBar.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            // Only the exact values 0, 50 and 100 apply a size; intermediate values while dragging
            // do nothing until onStopTrackingTouch snaps them. Each step stores the size, reloads
            // article.html from the asset so the page starts over, and sends text_size with
            // location article.
            override fun onProgressChanged(p0: SeekBar?, p1: Int, p2: Boolean) {
                //小
                if (p1 == 0) {
                    binding!!.articleTextSizeSmall.setTextColor(
                        ContextCompat.getColor(
                            context!!,
                            R.color.color_article_change_text_size_check
                        )
                    )
                    binding!!.articleTextSizeMedium.setTextColor(ContextCompat.getColor(
                        context!!,
                        R.color.black
                    ))
                    binding!!.articleTextSizeLarge.setTextColor(ContextCompat.getColor(
                        context!!,
                        R.color.black
                    ))
                    binding!!.articleTitle.textSize = 20f
                    binding!!.articlePreface.textSize = 16f
                    binding!!.tvPreviewTitle.textSize = 16f
                    articlePreviewAdapter?.updateTextSize(16f)
                    binding!!.articleImageDescription.textSize = 10f
                    binding!!.tvPreviewAuthor.textSize = 10f
                    LocalDataManger.getInstance(context)?.textSize = 20f

                    val string = context!!.assets.open("article.html")
                    val buffer = ByteArray(string.available())
                    string.read(buffer)
                    string.close()
                    val html = String(buffer, Charsets.UTF_8)

                    val webView = binding!!.articleWebView
                    webView?.loadDataWithBaseURL(
                        "https://www.publisher.example/",
                        html,
                        "text/html",
                        "UTF-8",
                        ""
                    )
                    // Firebase 統計，記錄使用者調整「文章」的內文大小操作調整為小
                    val params = HashMap<String, String>()
                    params["location"] = "article"
                    params["size"] = "小"
                    sendFirebaseEvent(
                        "text_size",
                        params
                    )
                }

                //中
                if (p1 == 50) {
                    binding!!.articleTextSizeSmall.setTextColor(
                        ContextCompat.getColor(context!!, R.color.black)
                    )
                    binding!!.articleTextSizeMedium.setTextColor(ContextCompat.getColor(
                        context!!,
                        R.color.color_article_change_text_size_check
                    ))
                    binding!!.articleTextSizeLarge.setTextColor(ContextCompat.getColor(
                        context!!,
                        R.color.black
                    ))
                    binding!!.articleTitle.textSize = 24f
                    binding!!.articlePreface.textSize = 20f
                    binding!!.tvPreviewTitle.textSize = 20f
                    articlePreviewAdapter?.updateTextSize(20f)
                    binding!!.articleImageDescription.textSize = 14f
                    binding!!.tvPreviewAuthor.textSize = 14f
                    LocalDataManger.getInstance(context)?.textSize = 24f

                    val string = context!!.assets.open("article.html")
                    val buffer = ByteArray(string.available())
                    string.read(buffer)
                    string.close()
                    val html = String(buffer, Charsets.UTF_8)

                    val webView = binding!!.articleWebView
                    webView?.loadDataWithBaseURL(
                        "https://www.publisher.example/",
                        html,
                        "text/html",
                        "UTF-8",
                        ""
                    )
                    val params = HashMap<String, String>()
                    params["location"] = "article"
                    params["size"] = "中"
                    sendFirebaseEvent(
                        "text_size",
                        params
                    )
                }

                //大
                if (p1 == 100) {
                    binding!!.articleTextSizeSmall.setTextColor(
                        ContextCompat.getColor(context!!, R.color.black)
                    )
                    binding!!.articleTextSizeMedium.setTextColor(ContextCompat.getColor(
                        context!!,
                        R.color.black
                    ))
                    binding!!.articleTextSizeLarge.setTextColor(ContextCompat.getColor(
                        context!!,
                        R.color.color_article_change_text_size_check
                    ))
                    binding!!.articleTitle.textSize = 28f
                    binding!!.articlePreface.textSize = 24f
                    binding!!.tvPreviewTitle.textSize = 24f
                    articlePreviewAdapter?.updateTextSize(24f)
                    binding!!.articleImageDescription.textSize = 16f
                    binding!!.tvPreviewAuthor.textSize = 16f
                    LocalDataManger.getInstance(context)?.textSize = 28f

                    val string = context!!.assets.open("article.html")
                    val buffer = ByteArray(string.available())
                    string.read(buffer)
                    string.close()
                    val html = String(buffer, Charsets.UTF_8)

                    val webView = binding!!.articleWebView
                    webView?.loadDataWithBaseURL(
                        "https://www.publisher.example/",
                        html,
                        "text/html",
                        "UTF-8",
                        ""
                    )
                    val params = HashMap<String, String>()
                    params["location"] = "article"
                    params["size"] = "大"
                    sendFirebaseEvent(
                        "text_size",
                        params
                    )
                }
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {}

            // Snaps the seek bar to the nearest of the three size steps.
            override fun onStopTrackingTouch(p0: SeekBar?) {
                val progress = p0!!.progress
                when {
                    // Values below 25 snap to 0, values from 25 through 74 to 50, and 75 and above
                    // to 100. Example: releasing at 30 sets 50, and releasing at 80 sets 100. The
                    // change then fires onProgressChanged, unless the bar already sat on that
                    // value.
                    progress < 25 -> binding!!.articleTextSizeSeekBar.progress = 0
                    progress in 25..50 -> binding!!.articleTextSizeSeekBar.progress = 50
                    progress in 51..74 -> binding!!.articleTextSizeSeekBar.progress = 50
                    progress >= 75 -> binding!!.articleTextSizeSeekBar.progress = 100
                }
            }
        })
    }

    /**
     * Builds a Branch universal object for the article and asks for a short link. The callback
     * shares the link, then updates the link's data through updateDeeplink.
     */
    private fun branchGenerateShortUrl(title: String, preface: String, imgUrl: String, shareUrl: String, articleId:String) {
        // Shares of CW articles (the *_FROM_CW and BREAKINGNEWSCW entry types) are marked "true".
        // Every other type, including NORMAL, is marked "false".
        val isFromCwdb = when (from) {
            IntentType.FIREBASE_FROM_CW, IntentType.MINEVEL_FROM_CW, IntentType.BRANCH_FROM_CW, IntentType.BREAKINGNEWSCW -> "true"
            else -> "false"
        }

        Timber.d("--> isFromCwdb = $isFromCwdb")

        // The link metadata carries the article id, its share URL and the is_from_cwdb flag. The
        // content is marked public for both content and local indexing.
        val branchUniversalObject = BranchUniversalObject()
            .setCanonicalIdentifier("CWDailyNews")
            .setTitle(title)
            .setContentDescription(preface)
            .setContentImageUrl(imgUrl)
            .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
            .setLocalIndexMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
            .setContentMetadata(ContentMetadata()
                .addCustomMetadata("article_id", articleId)
                .addCustomMetadata("share_url", shareUrl)
                .addCustomMetadata("is_from_cwdb", isFromCwdb)
            )

        // Link properties fix the channel, the sharing feature and the default campaign, and send
        // desktop visitors to the article's share URL. deeplink_campaign is set to appshare, the
        // same campaign that updateDeeplink writes afterwards.
        val linkProperties = LinkProperties()
            .setChannel("Android_CWDailyNews")
            .setFeature("sharing")
            .setCampaign("default")
            .addControlParameter("deeplink_campaign", "appshare")
            .addControlParameter("\$desktop_url", shareUrl)
            .addControlParameter("\$ios_url", "https://apps.apple.com/tw/app/%E5%A4%A9%E4%B8%8B%E9%9B%9C%E8%AA%8C%E6%AF%8F%E6%97%A5%E5%A0%B1/id756182893")
            .addControlParameter("\$ipad_url", "https://apps.apple.com/tw/app/%E5%A4%A9%E4%B8%8B%E9%9B%9C%E8%AA%8C%E6%AF%8F%E6%97%A5%E5%A0%B1/id756182893")
            .addControlParameter("\$android_url", "https://play.google.com/store/apps/details?id=com.lanlatix.cwwebsite")
            .addControlParameter("\$android_passive_deepview", "false")
            .addControlParameter("\$ios_passive_deepview", "false")
            .addControlParameter("\$always_deeplink", "true")
            .addControlParameter("\$deeplink_free", "true")

        branchUniversalObject.generateShortUrl(requireContext(), linkProperties
        ) { url, error ->
            if (error != null || url == null) return@generateShortUrl
            // The first link kept by the activity wins: if shareUrl was set in the meantime, the
            // new link is neither stored nor shared.
            if (!(activity as ArticleContentActivity).shareUrl.isNullOrEmpty()) return@generateShortUrl
            (activity as ArticleContentActivity).shareUrl = url
            // The copied address uses the fourth slash-separated part of the short link. Splitting
            // scheme, empty part, host and code on slashes puts the code, for example abc123, at
            // index 3, and that code is appended to the site's applink path.
            Timber.d("--> url = $url, shareUrl = ${(activity as ArticleContentActivity).shareUrl}")

            // 切成要複製的文字網址
            val realShareUrl = "https://www.news-site.example/applink/cwdaily/" + (activity as ArticleContentActivity).shareUrl!!.split("/")[3]

            // 觸發分享功能
            Utility.shareTo("每日報", realShareUrl, "分享到", requireContext())

            // 將連結資料加入 branch deeplink 後台
            updateDeeplink(url, shareUrl, isFromCwdb, title, preface, articleId, imgUrl, "appshare")
        }
    }

    /**
     * Reads the Branch key and secret from the manifest meta-data and builds the body with
     * generateJsonParams. It sends the body as JSON to the Branch URL endpoint, with the short
     * link as the url query; only the response code is logged.
     */
    private fun updateDeeplink(url: String, shareUrl: String, isFromCwdb: String, title: String, description: String, articleId: String, imgUrl: String, deeplink_campaign: String) {
        val jsonParams = generateJsonParams(getValueFromManifest("io.branch.sdk.BranchKey"),
            getValueFromManifest("io.branch.sdk.BranchSecret"),
            url,
            shareUrl,
            isFromCwdb,
            title,
            description,
            articleId,
            imgUrl,
            deeplink_campaign)

        val requestBody = jsonParams.toString().toRequestBody("application/json".toMediaTypeOrNull())

        apiService!!.updateDeeplink("https://api2.branch.io/v1/url?url=$url", "application/json", requestBody).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                Timber.d("--> updateDeeplink code = ${response.code()}")
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Timber.e(t)
            }
        })
    }

    /**
     * The top level holds the key, the secret and url, where url is the article share URL rather
     * than the short link. data holds the $-prefixed link fields, also used in
     * branchGenerateShortUrl, plus source android, type 1, the article id and the campaign. The
     * three app redirects point to the site's deeplink page, with the short link as its link
     * parameter.
     */
    private fun generateJsonParams(
        branchKey: String,
        branchSecret: String,
        url: String,
        shareUrl: String,
        isFromCwdb: String,
        title: String,
        description: String,
        articleId: String,
        imgUrl: String,
        deeplink_campaign: String
    ): JSONObject {
        val jsonParams = JSONObject()
        jsonParams.put("branch_key", branchKey)
        jsonParams.put("branch_secret", branchSecret)
        jsonParams.put("url", shareUrl)

        val data = JSONObject()
        data.put("\$android_url", "http://www.news-site.example/deeplink?link=$url")
        data.put("\$ios_url", "http://www.news-site.example/deeplink?link=$url")
        data.put("\$ipad_url", "http://www.news-site.example/deeplink?link=$url")

        data.put("\$exp_date", "0")
        data.put("\$android_passive_deepview", "false")
        data.put("\$ios_passive_deepview", "false")
        data.put("\$og_title", title)
        data.put("\$publicly_indexable", "true")
        data.put("\$og_description", description)
        data.put("source", "android")
        data.put("share_url", shareUrl)
        data.put("is_from_cwdb", isFromCwdb)
        data.put("article_id", articleId)
        data.put("\$og_image_url", imgUrl)
        data.put("\$desktop_url", shareUrl)
        data.put("\$always_deeplink", "true")
        data.put("type", "1")
        data.put("deeplink_campaign", deeplink_campaign)

        jsonParams.put("data", data)
        return jsonParams
    }

    /**
     * Returns the application meta-data value as text. A missing key yields the text "null",
     * because toString is called on null; a manifest without any meta-data throws.
     */
    private fun getValueFromManifest(name: String): String {
        val applicationInfo: ApplicationInfo = requireContext().packageManager.getApplicationInfo(requireContext().packageName, PackageManager.GET_META_DATA)
        val bundle = applicationInfo.metaData
        return bundle[name].toString()
    }

    /**
     * Called by the scroll listener: the back button is hidden when scrolling down past
     * SCROLLLIMIT, and shown again when scrolling up.
     */
    fun hideBackButton() {
        binding!!.articleBack.visibility = View.GONE
    }

    fun showBackButton() {
        binding!!.articleBack.visibility = View.VISIBLE
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun register_webview(){
        binding!!.articleWebView.settings.javaScriptEnabled = true
        binding!!.articleWebView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        binding!!.articleWebView.settings.allowFileAccessFromFileURLs = false
        binding!!.articleWebView.settings.allowUniversalAccessFromFileURLs = false
        binding!!.articleWebView.settings.defaultTextEncodingName = "utf-8"
        binding!!.articleWebView.settings.domStorageEnabled = true
        binding!!.articleWebView.settings.mediaPlaybackRequiresUserGesture = false
        binding!!.articleWebView.addJavascriptInterface(WebInterface(requireContext(), this), "androidTestInterface")
        binding!!.articleWebView.webChromeClient = object: WebChromeClient(){
            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                Timber.d("onConsoleMessage console.log = ${consoleMessage?.message()} from js")
                return super.onConsoleMessage(consoleMessage)
            }
        }
    }

    /**
     * Adds referrer settings for embedded video: a referrer meta tag set to
     * strict-origin-when-cross-origin, and the same referrerpolicy on matching iframes that have
     * none. Only the body's inner HTML is returned; empty input, or any exception while
     * processing, returns the input unchanged.
     */
    private fun processHtmlForYouTube(htmlContent: String): String {
        if (htmlContent.isEmpty()) return htmlContent
        
        try {
            val doc = Jsoup.parseBodyFragment(htmlContent)
            
            // 確保 head 元素存在
            var head = doc.head()
            if (head == null) {
                head = doc.prependElement("head")
            }
            
            // 設定 referrer meta 標籤，已存在則更新其 content
            head.select("meta[name=referrer]").let { meta ->
                if (meta.isEmpty()) {
                    head.prependElement("meta").attr("name", "referrer").attr("content", "strict-origin-when-cross-origin")
                } else {
                    meta.attr("content", "strict-origin-when-cross-origin")
                }
            }
            
            // 為 YouTube iframe 添加必要的屬性
            val iframes = doc.select("iframe")
            for (iframe in iframes) {
                val src = iframe.attr("src")
                if (src.contains("youtube.com/embed") || src.contains("youtu.be")) {
                    if (!iframe.hasAttr("referrerpolicy")) {
                        iframe.attr("referrerpolicy", "strict-origin-when-cross-origin")
                    }
                }
            }
            
            return doc.body().html()
        } catch (e: Exception) {
            Timber.e("Error processing HTML for YouTube: ${e.message}")
            return htmlContent
        }
    }

    /**
     * Scans the article HTML for images and captions, and stores each more__btn text in moreString
     * with a "more" prefix. Each paragraph with an img src takes its caption from the first child
     * node of its first span, or "" when it has no span. Example: a paragraph holding image a.jpg
     * and a span Caption adds (a.jpg, Caption) to imgUrl.
     */
    private fun getImg(htmltext: String) {
        val doc = Jsoup.parse(htmltext)
        val doc_span = Jsoup.parse(htmltext)
        //利用span tag 找到圖片對應的string
        val span_imges = doc.getElementsByTag("span")
        //找到所有圖片
        val html_imges = doc_span.getElementsByTag("img")
        //找出每個p tag內的圖片
        val p_imges: Elements = doc_span.getElementsByTag("p")
        //取得 more__btn 的文字
        val moreString_ = doc_span.getElementsByClass("more__btn")
        for (item in moreString_)
        {
            moreString.add("more" + item.text())
        }
        for (ele in p_imges) {
            val element = ele.getElementsByTag("img").attr("src")
            if (element != "") {
                val span_tag = if (ele.select("span").first() == null) {
                    ""
                } else {
                    ele.select("span").first()!!.childNode(0).toString()
                }
                //如果圖片string裡面沒有含有<img 就當成一般的string
                if (span_tag.contains("<img")) {
                    //html內所有img tag
                    for (ele in html_imges) {
                        // This branch runs when the caption node is itself an img tag.
                        // Document-wide lists are then used instead: every img src goes into
                        // imgUrl with no caption. Each span's first node goes into spanImgstring,
                        // with its second node as the caption when the first contains http and the
                        // span has exactly two nodes.
                        val html_imges = ele.attr("src")
                        Log.d("ewdw", html_imges)
                        val imgstring = ImageStringData()
                        imgstring.imgUrl = html_imges
                        imgstring.imgString = ""
                        imgUrl.add(imgstring)
                    }
                    //html內所有span取出src之tag
                    for (ele in span_imges) {
                        var span_data_string = ele.select("span").first()!!.childNode(0).toString()
                        var span_net = ""
                        if (span_data_string.contains("http") && ele.select("span").first()!!.childNodeSize() == 2) {
                            span_net = ele.select("span").first()!!.childNode(1).toString()
                        }
                        val img_data = ImageStringData()
                        img_data.imgUrl = span_data_string
                        img_data.imgString = span_net
                        spanImgstring.add(img_data)
                    }
                }
                else
                {
                    val img_data = ImageStringData()
                    img_data.imgUrl = element
                    img_data.imgString = span_tag
                    imgUrl.add(img_data)
                }
            }
        }
    }

    //多作者版面
    fun getMutliAuthor(responses: ArticleResponses):String{
        // Builds the byline from the parallel author and authorWriterType lists; the type list
        // must be at least as long as the author list. An untyped first author gets the default
        // text label, later untyped authors are appended with the list separator and no label, and
        // typed authors get their own label. Example: [A, B] with types [null, Photo] gives
        // "default label • A、Photo • B", and types [Photo, null] give "Photo • A、B".
        var rs = ""
        for ((index, item) in responses.items!![0].author!!.withIndex()){
            val writerType = responses.items!![0].authorWriterType!![index]
            if (writerType.isNullOrEmpty() || writerType == "null"){
                rs = if (index==0) {
                    "文 • $item"
                } else {
                    "$rs、$item"
                }
            } else{
                rs += if (rs.isEmpty()) { "" } else { "、" } + "$writerType • $item"
            }
        }
        return rs
    }

    //多作者版面CW
    fun getMutliAuthor(responses: CwArticleContentResponses):String{
        // Same byline rules for the CW response type; getCwArticle uses this overload.
        var rs = ""
        for ((index, item) in responses.items!![0].author!!.withIndex()){
            val writerType = responses.items!![0].authorWriterType!![index]
            if (writerType.isNullOrEmpty() || writerType == "null"){
                rs = if (index==0) {
                    "文 • $item"
                } else {
                    "$rs、$item"
                }
            } else{
                rs += if (rs.isEmpty()) { "" } else { "、" } + "$writerType • $item"
            }
        }
        return rs
    }

    //回傳目前使用者id，為空時回傳 visitor
    fun getCurrentUserId(): String{
        // userId is turned into text first, so only an empty id gives visitor; a null id becomes
        // the text "null".
        val user = localDataManger!!.userId.toString()
        return if (user.isEmpty()) { "visitor" } else { user }
    }
}
