package com.lanlatix.cwwebsite.main

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.lanlatix.cwwebsite.article.ArticleContentActivity
import com.lanlatix.cwwebsite.article.DailyKeywordActivity
import com.lanlatix.cwwebsite.article.IntentType
import com.lanlatix.cwwebsite.audio.AudioActivity
import com.lanlatix.cwwebsite.databinding.ActivityMainBinding
import com.lanlatix.cwwebsite.main.data.AnnouncementShowId
import com.lanlatix.cwwebsite.main.data.ArticleListData
import com.lanlatix.cwwebsite.main.data.ArticleListDataDB
import com.lanlatix.cwwebsite.retrofit.ApiService
import com.lanlatix.cwwebsite.util.LocalDataManger
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmResults
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashSet
import java.util.Locale
import timber.log.Timber

class MainActivity : AudioActivity() {

    companion object {
        val TAG = "MainActivity"

        /**
         * 2000 ms is two seconds.
         */
        const val DIALOG_DISMISS_MS = 2000L
        /**
         * 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms. The L suffix makes the value a Long.
         */
        const val SEVEN_DAYS_MILLIS = 7 * 24 * 60 * 60 * 1000L
        const val MAX_SHOW_COUNT = 3

        const val FIREBASE_EVENT_NAME_DATE_CHANGE = "date_change"
        const val FIREBASE_EVENT_NAME_READDING = "home_board_click"

        const val FIREBASE_EVENT_NAME_ARTICLE_CLICK = "home_article_click"
        const val FIREBASE_EVENT_NAME_SETTING = "setting"
        const val FIREBASE_EVENT_NAME_HOME_ARTICLE_VIEW = "home_article_view"

        const val FIREBASE_EVENT_NAME_API_ERROR = "api_error"
        const val FIREBASE_EVENT_NAME_API_DISCONNECT = "api_disconnect"
        const val FIREBASE_EVENT_NAME_REFRESH_TOKEN = "refresh_token"
        const val FIREBASE_EVENT_NAME_UPDATE_MEMBER_INFO = "update_member_info"
        const val FIREBASE_EVENT_NAME_DATE = "date"
        const val FIREBASE_EVENT_NAME_BOARD_LEVEL = "board_level"
        const val FIREBASE_EVENT_NAME_READ_STATUS_POPUP = "read_status_popup"

        const val FIREBASE_EVENT_KEY_POSITION_ID = "position_id"
        const val FIREBASE_EVENT_KEY_IMAGE = "image"
        const val FIREBASE_EVENT_KEY_MESSAGE = "message"
        const val FIREBASE_EVENT_KEY_API_URL = "api_url"
        const val FIREBASE_EVENT_KEY_CODE = "code"
        /**
         * This key has the same string as FIREBASE_EVENT_KEY_POSITION_ID, so both write the same
         * event parameter.
         */
        const val FIREBASE_EVENT_KEY_ARTICLE_POSITION_ID = "position_id"
        const val FIREBASE_EVENT_KEY_ARTICLE_GROUP_ID = "article_group_id"
        const val FIREBASE_EVENT_KEY_ARTICLE_ID = "article_id"
        const val FIREBASE_EVENT_KEY_ARTICLE_TITLE = "article_title"
        const val FIREBASE_EVENT_KEY_ARTICLE_CATEGORY = "article_category"
        const val FIREBASE_EVENT_KEY_ARTICLE_CATEGORY_VALUE = "每日報"
        /**
         * This key has the same string as FIREBASE_EVENT_KEY_IMAGE.
         */
        const val FIREBASE_EVENT_KEY_ARTICLE_IMAGE = "image"

        const val FIREBASE_EVENT_KEY_DATE = "date"
        const val FIREBASE_EVENT_KEY_UUID = "uuid"
        const val FIREBASE_EVENT_KEY_STATUS = "status"
        const val FIREBASE_EVENT_KEY_DESCRIPTION = "description"
        const val FIREBASE_EVENT_KEY_LEVEL = "level"

        const val FIREBASE_EVENT_KEY_READ = "read"
        const val FIREBASE_EVENT_KEY_UNREAD = "unread"

        const val FIREBASE_EVENT_KEY_WVALIDDATE = "wValidDate"
        const val FIREBASE_EVENT_KEY_WENDDATE = "wEndDate"
        const val FIREBASE_EVENT_KEY_DENDDATE = "dEndDate"

        const val FIREBASE_EVENT_KEY_POPUP_TYPE = "popup_type"
        const val FIREBASE_EVENT_KEY_SUCCESS = "success"

        const val FIREBASE_EVENT_VALUE_LEVEL01 = "level01"
        const val FIREBASE_EVENT_VALUE_LEVEL02 = "level02"
        const val FIREBASE_EVENT_VALUE_LEVEL03 = "level03"
        const val FIREBASE_EVENT_VALUE_LEVEL04 = "level04"
        const val FIREBASE_EVENT_VALUE_LEVEL05 = "level05"

        const val FIREBASE_EVENT_VALUE_SUBSCRIBE = "subscribe"
        const val FIREBASE_EVENT_VALUE_NOSUBSCRIBE = "nosubscribe"
        const val FIREBASE_EVENT_VALUE_FINISHED = "finished"
        const val KEY_VISITOR = "visitor"
        const val CW_DOMAIN_NAME = "cw.com.tw/article"
        /**
         * Companion vars are shared by the whole process and outlive any single MainActivity
         * instance, including recreation.
         */
        var lastReadCount: Int = 0
        var hasInternationalNews: Boolean = false
        var hasBreakingNews: Boolean = false
        var isCalendarViewOpened: Boolean = false
    }

    lateinit var binding: ActivityMainBinding

    var mainArticleListAdapter: MainArticleListAdapter? = null
    var mutableList: MutableList<ArticleListData>? = null
    var need_auto_play = false

    /**
     * SimpleDateFormat keeps mutable state, so each of these instances should be used from one
     * thread at a time.
     */
    var sdf = SimpleDateFormat("yyyy-MM-dd", Locale.TAIWAN)
    /**
     * This is a month-day pattern with Chinese unit characters and no year.
     */
    var internationalSdf = SimpleDateFormat("MM月dd日", Locale.TAIWAN)

    var apiService: ApiService? = null
    var localDataManger: LocalDataManger? = null


    var announcementDataConfig: RealmConfiguration? = null
    var announcementDataRealm: Realm? = null

    var articleListDataConfig: RealmConfiguration? = null
    var articleListDataRealm: Realm? = null

    /**
     * These query results are tied to the Realm they came from and can only be read while that
     * Realm is open.
     */
    var totalAlreadyExits: RealmResults<AnnouncementShowId>? = null
    var totalSize: RealmResults<AnnouncementShowId>? = null

    var articleListAlreadyExits: RealmResults<ArticleListDataDB>? = null
    var articleListTotalSize: RealmResults<ArticleListDataDB>? = null

    var articleDate = ""

    var lastArticleDate: Date? = null

    var position: Int? = null

    var instance: Activity? = null

    private var isInitVisibleItemEventSend = false

    val SCROLLLIMIT = 20

    var switchTimeHandler: Handler? = null

    var onArticleRequestDialog: Dialog? = null

    var isNewUser = false
    var isFromAricleBack = false
    var isByDateChange = false

    var eventSelectedDateString = ""
    var eventQuoteSelectedDateString = ""

    // Positions for which an event has already been sent
    private val sentEventPositions = HashSet<Int>()

    private var pos = 0
    private var displayTitle = ""

    /**
     * Activity result launchers are registered as property initializers because registration has
     * to happen before the activity reaches STARTED.
     */
    private val audioListResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                Timber.d("MainActivity audioListResultLauncher resultCode=${result.resultCode}")
                if (result.data!!.getSerializableExtra("articleData") != null) {
                    val data = result.data!!.getSerializableExtra("articleData")!! as ArticleListData
                    Timber.d("MainActivity audioListResultLauncher data=$data")
                    if (data.wisdomQuote != null) {
                        // 小語
                        val intent = Intent(this, DailyKeywordActivity::class.java)
                        // The daily keyword screen is always handed the last list entry, not the
                        // returned item, so that entry is expected to be the quote.
                        intent.putExtra("key_keyword_data", mutableList!!.last())
                        intent.putExtra("key_article_date", articleDate)
                        startActivity(intent)
                    } else {
                        // 文章
                        var pos = mutableList!!.indexOfLast { it.id == data.id }
                        Timber.d("MainActivity audioListResultLauncher pos=$pos")
                        for (i in 0 until mutableList!!.size) {
                            // Only the first banner is removed; the loop breaks right after
                            // removing it, so the indices it is still iterating over are not used
                            // again.
                            if (mutableList!![i].id == "banner") {
                                mutableList!!.removeAt(i)

                                // Removing the banner shifts every later item down by one, so the
                                // saved index is moved with it. For example, in [a, banner, b] the
                                // article b sits at 2 and becomes 1.
                                if (pos >= i) --pos
                                break
                            }
                        }
                        val bundle = Bundle()
                        // The list is sent after the banner is dropped, so the article screen gets
                        // the same order the adjusted position refers to.
                        bundle.putSerializable(
                            ArticleContentActivity.BUNDLE_KEY_ARTICLE_LIST,
                            mutableList!! as Serializable
                        )
                        bundle.putInt(ArticleContentActivity.BUNDLE_KEY_POSITION, pos)
                        // Both launchers tag the request as coming from the TTS playlist panel,
                        // even when the result came back from the article screen.
                        bundle.putSerializable(ArticleContentActivity.BUNDEL_KEY_FROM, IntentType.TTS_PLAYLIST_PANEL)
                        bundle.putString(ArticleContentActivity.BUNDLE_KEY_TODAY, articleDate)
                        // -1 is passed as the news index for entries opened from the playlist or
                        // the article screen.
                        bundle.putInt(ArticleContentActivity.BUNDLE_KEY_NEWS_INDEX, -1)
                        articlePageResultLauncher.launch(Intent(this, ArticleContentActivity::class.java).putExtras(bundle))
                    }
                }
            }
        }
    private var articlePageResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                Timber.d("$TAG, ArticlePageResultLauncher")
                // This flag is set for every OK result, before the returned data is checked, so it
                // is true even when no article is passed back.
                isFromAricleBack = true
                // The intent data is checked here before the extra is read; the playlist launcher
                // reads it with !! instead.
                if (result.data != null && result.data!!.getSerializableExtra("articleData") != null) {
                    val data = result.data!!.getSerializableExtra("articleData")!! as ArticleListData
                    Timber.d("MainActivity audioListResultLauncher data=$data")
                    if (data.wisdomQuote != null) {
                        // 小語
                        val intent = Intent(this, DailyKeywordActivity::class.java)
                        intent.putExtra("key_keyword_data", mutableList!!.last())
                        intent.putExtra("key_article_date", articleDate)
                        startActivity(intent)
                    } else {
                        // 文章
                        var pos = mutableList!!.indexOfLast { it.id == data.id }
                        Timber.d("MainActivity audioListResultLauncher pos=$pos")
                        for (i in 0 until mutableList!!.size) {
                            if (mutableList!![i].id == "banner") {
                                mutableList!!.removeAt(i)

                                if (pos >= i) --pos
                                break
                            }
                        }
                        val bundle = Bundle()
                        bundle.putSerializable(
                            ArticleContentActivity.BUNDLE_KEY_ARTICLE_LIST,
                            mutableList!! as Serializable
                        )
                        bundle.putInt(ArticleContentActivity.BUNDLE_KEY_POSITION, pos)
                        bundle.putSerializable(ArticleContentActivity.BUNDEL_KEY_FROM, IntentType.TTS_PLAYLIST_PANEL)
                        bundle.putString(ArticleContentActivity.BUNDLE_KEY_TODAY, articleDate)
                        bundle.putInt(ArticleContentActivity.BUNDLE_KEY_NEWS_INDEX, -1)
                        // This branch opens the article through launchArticleContentActivity,
                        // while the playlist result launches articlePageResultLauncher directly.
                        launchArticleContentActivity(bundle)
                    }
                }
            }
        }

}
