package com.lanlatix.cwwebsite.article

import android.content.Intent
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebMessagePort
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import com.lanlatix.cwwebsite.article.data.ArticleResponses
import com.lanlatix.cwwebsite.article.data.CwArticleContentResponses
import com.lanlatix.cwwebsite.article.data.ImageStringData
import com.lanlatix.cwwebsite.base.BaseFragment
import com.lanlatix.cwwebsite.databinding.FragmentArticleContentBinding
import com.lanlatix.cwwebsite.main.data.ArticleListData
import com.lanlatix.cwwebsite.main.data.ArticleListDataDB
import com.lanlatix.cwwebsite.retrofit.ApiService
import com.lanlatix.cwwebsite.util.LocalDataManger
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmResults
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale
import timber.log.Timber

/**
 * Screen showing one article in a WebView. It also holds the state for showing web content
 * fullscreen, which lives outside the fragment's own layout.
 */
class ArticleContentFragment : BaseFragment() {
    var binding: FragmentArticleContentBinding? = null
    private var localDataManger: LocalDataManger? = null
    var showingMsg: String? = null
    private var favoriteStatus = false
    private var apiService: ApiService? = null
    private var articleTitle: String? = null
    private var articleShareLink: String? = null
    private var position: Int? = null
    private val moreString = ArrayList<String>()
    private val imgUrl = ArrayList<ImageStringData>()
    private val spanImgstring = ArrayList<ImageStringData>()
    private var percentWebview: Float? = null
    private var percent25 = false
    private var percent50 = false
    private var percent75 = false
    private var percent100 = false
    private var percent60 = false
    var isCheckedFavoriteState = false
    var isEventSended = false
    var isSummaryFeedbackSelected = false
    private var favoriteLoginResultLauncher: ActivityResultLauncher<Intent>? = null
    private var audioLoginResultLauncher: ActivityResultLauncher<Intent>? = null
    var nativePort: WebMessagePort? = null
    var webPort: WebMessagePort? = null
    private var status = ""
    private var articleId: String? = null

    var need_auto_play = false
    var need_auto_favorite = false
    val SCROLLLIMIT = 20
    var sdf = SimpleDateFormat("yyyy-MM-dd", Locale.TAIWAN)

    private var location = "title"
    private var articleStatus: String? = null
    private var from = IntentType.NORMAL
    private var articleChannel: String? = null
    var publishTime: String? = null

    private var preserveScrollHandler: Handler? = null
    private var preserveScrollRunnable: Runnable? = null

    companion object {
        private const val TAG = "ArticleContentFragment"
        private const val TYPE_GOOD = 0
        private const val TYPE_BAD = 1

        /** Firebase Analytics **/
        const val FIREBASE_EVENT_KEY_LOCATION = "location"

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
    }

    var articleListDataRealm: Realm? = null
    var articleListDataConfig: RealmConfiguration? = null
    var articleListAlreadyExits: RealmResults<ArticleListDataDB>? = null
    var articleResponses: ArticleResponses? = null
    var cwArticleResponses: CwArticleContentResponses? = null
    private var articlePreface: String? = null
    var today: String? = null
    private var open = false
    private var listData: List<ArticleListData>? = null
    var articlePreviewAdapter: ArticlePreviewAdapter? = null
    var breakinNewsStatus: String? = null

    private fun handleLeaveArticleAnalytics(pause: Boolean) {
    }

    var isVisibleToUser = false
    /**
     * The visibility flag is copied so other code can read it later without asking the framework
     * again.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
    }



    /**
     * Lets the host activity offer the back press here first. It returns true only while
     * fullscreen web content is showing, so that back closes the fullscreen view and does not
     * leave the screen. It returns false otherwise, so the activity handles back normally. This
     * depends on the chrome client's onHideCustomView clearing customView; otherwise every back
     * press would keep being consumed.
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
     * The WebView passes this callback when it enters fullscreen, and it must be told when the
     * custom view goes away.
     */
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null
    /**
     * The container is attached to the activity's decor view, not to the fragment, so it outlives
     * the fragment unless it is removed.
     */
    private var fullscreenContainer: FrameLayout? = null
    /**
     * The window's UI visibility and scroll position as they were before fullscreen.
     */
    private var originalSystemUiVisibility = 0
    /**
     * These values can be put back when fullscreen ends.
     */
    private var originalScrollY = 0

    /**
     * Fullscreen may still be active when the fragment is destroyed, with no hide call having come
     * first.
     */
    override fun onDestroy() {
        super.onDestroy()
        if ("5.9.5".split(".").size > 3) WebView.setWebContentsDebuggingEnabled(false)

        // Cleanup custom view if fragment is destroyed without onHideCustomView being called
        if (customView != null) {
            // Both steps are wrapped so that a failure while detaching is only logged. The fields
            // below are then still cleared.
            try {
                val container = fullscreenContainer
                if (container != null) {
                    ((getActivity() as? AppCompatActivity)?.window?.decorView as? ViewGroup)?.removeView(container)
                }
                // This runs after the container is removed from the decor view, so the WebView
                // learns its custom view is gone once nothing shows it.
                customViewCallback?.onCustomViewHidden()
            } catch (e: Exception) {
                Timber.e(e, "Error cleaning up fullscreen view")
            }
            // These are cleared even after a failure, so no reference to the views or callback
            // stays held. A later onBackPressed then returns false.
            fullscreenContainer = null
            customView = null
            customViewCallback = null
        }
    }

}
