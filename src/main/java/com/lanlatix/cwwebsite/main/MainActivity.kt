/*
 * Runs the home screen: it fetches one day's article list, adds special rows to it, and shows it
 * in a RecyclerView whose taps open articles, the web view, the login, purchase or audio pages, or
 * the mini TTS player. onCreate opens two Realm files and wires the views. Each onResume then
 * refetches announcements, reading achievements and the list for articleDate. getArticleList
 * rebuilds mutableList and then calls getBreakingNews, which alone hands the list to the adapter
 * and sets up visible-row analytics. Read articles are stored in Realm, keyed by articleDate and
 * currentUserId, and are mapped back onto the rows by getReadStatusFromLocal.
 */
package com.lanlatix.cwwebsite.main

import android.animation.ObjectAnimator
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.animation.Interpolator
import android.widget.CalendarView
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.lanlatix.cwwebsite.AudioEventHelper
import com.lanlatix.cwwebsite.MinevelEventHelper
import com.lanlatix.cwwebsite.R
import com.lanlatix.cwwebsite.WebViewActivity
import com.lanlatix.cwwebsite.article.ArticleContentActivity
import com.lanlatix.cwwebsite.article.DailyKeywordActivity
import com.lanlatix.cwwebsite.article.IntentType
import com.lanlatix.cwwebsite.audio.AudioActivity
import com.lanlatix.cwwebsite.audio.AudioListActivity
import com.lanlatix.cwwebsite.audio.CwTtsManager
import com.lanlatix.cwwebsite.audio.TtsVoice
import com.lanlatix.cwwebsite.audio.extension.resolveAudioByVoice
import com.lanlatix.cwwebsite.branch.MyBranchHelper
import com.lanlatix.cwwebsite.databinding.ActivityMainBinding
import com.lanlatix.cwwebsite.firebase.MyFirebaseMessageHelper
import com.lanlatix.cwwebsite.login.LoginActivity
import com.lanlatix.cwwebsite.login.data.AccessTokenData
import com.lanlatix.cwwebsite.main.data.AnnouncementData
import com.lanlatix.cwwebsite.main.data.AnnouncementResponses
import com.lanlatix.cwwebsite.main.data.AnnouncementShowId
import com.lanlatix.cwwebsite.main.data.ArticleListData
import com.lanlatix.cwwebsite.main.data.ArticleListDataDB
import com.lanlatix.cwwebsite.main.data.ArticleListResponses
import com.lanlatix.cwwebsite.main.data.BreakingNewsResponses
import com.lanlatix.cwwebsite.main.data.FullScreenAdData
import com.lanlatix.cwwebsite.main.data.UserData
import com.lanlatix.cwwebsite.main.data.WeeklyReadingStatisticsResponse
import com.lanlatix.cwwebsite.main.data.WisdomQuoteData
import com.lanlatix.cwwebsite.purchases.InAppPurchasesActivity
import com.lanlatix.cwwebsite.record.RecordActivity
import com.lanlatix.cwwebsite.register.EmailVerifyActivity
import com.lanlatix.cwwebsite.retrofit.ApiService
import com.lanlatix.cwwebsite.retrofit.AppClientManager
import com.lanlatix.cwwebsite.retrofit.AppMemberClientManager
import com.lanlatix.cwwebsite.setting.SettingActivity
import com.lanlatix.cwwebsite.ui.DailyDialogFragment
import com.lanlatix.cwwebsite.util.LocalDataManger
import com.lanlatix.cwwebsite.util.Utility
import com.squareup.picasso.Picasso
import com.xujiaji.happybubble.BubbleDialog
import com.xujiaji.happybubble.BubbleLayout
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmList
import io.realm.RealmResults
import io.realm.Sort
import java.io.File
import java.io.FileOutputStream
import java.io.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import kotlin.math.pow
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * Builds on AudioActivity and overrides its hooks: onGetDuration, onUpdatePlayerUi,
 * getIsOnboarding, getIsFullScreenAdPageNeedShow and isNeedCloseWhenExit. It also uses the
 * inherited playback state, handler, playAudio, startMusic, stopMusic and sendFirebaseEvent.
 */
class MainActivity : AudioActivity() {

    /**
     * The vars in this companion are process-wide. hasInternationalNews and hasBreakingNews hold
     * the result of the most recent list and breaking-news loads, and the tap and view-event index
     * math reads them later, so any reload changes how earlier clicks are counted.
     */
    companion object {
        val TAG = "MainActivity"

        const val DIALOG_DISMISS_MS = 2000L
        /**
         * 7*24*60*60*1000 = 604,800,000 ms. The trailing L makes the product a Long.
         * checkAndShowRecordPop computes the same value in a local rather than reading this
         * constant.
         */
        const val SEVEN_DAYS_MILLIS = 7 * 24 * 60 * 60 * 1000L
        const val MAX_SHOW_COUNT = 3

        /**
         * The sendFirebaseEvent calls in this class pass literal strings such as "date_change",
         * "home_article_click" and "home_board_click" rather than these constants. Renaming a
         * value here therefore does not change the events this class emits.
         */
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
         * Resolves to the same key string as FIREBASE_EVENT_KEY_POSITION_ID.
         */
        const val FIREBASE_EVENT_KEY_ARTICLE_POSITION_ID = "position_id"
        const val FIREBASE_EVENT_KEY_ARTICLE_GROUP_ID = "article_group_id"
        const val FIREBASE_EVENT_KEY_ARTICLE_ID = "article_id"
        const val FIREBASE_EVENT_KEY_ARTICLE_TITLE = "article_title"
        const val FIREBASE_EVENT_KEY_ARTICLE_CATEGORY = "article_category"
        /**
         * The same literal is the fallback category for rows with an empty channel, in the
         * tts_close handler and in the list-tap handler.
         */
        const val FIREBASE_EVENT_KEY_ARTICLE_CATEGORY_VALUE = "每日報"
        const val FIREBASE_EVENT_KEY_ARTICLE_IMAGE = "image"

        const val FIREBASE_EVENT_KEY_DATE = "date"
        const val FIREBASE_EVENT_KEY_UUID = "uuid"
        const val FIREBASE_EVENT_KEY_STATUS = "status"
        const val FIREBASE_EVENT_KEY_DESCRIPTION = "description"
        const val FIREBASE_EVENT_KEY_LEVEL = "level"

        const val FIREBASE_EVENT_KEY_READ = "read"
        const val FIREBASE_EVENT_KEY_UNREAD = "unread"

        /**
         * These match field names that getMemberInfo requests from the member API.
         */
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
        /**
         * Matches the fallback in currentUserId: read records saved while userId is empty are
         * stored under this id in Realm.
         */
        const val KEY_VISITOR = "visitor"
        /**
         * Same substring that the breaking-news click handler tests with a literal to decide
         * between opening an in-app article and opening the web view.
         */
        const val CW_DOMAIN_NAME = "cw.com.tw/article"
        var lastReadCount: Int = 0
        var hasInternationalNews: Boolean = false
        var hasBreakingNews: Boolean = false
        /**
         * Set to true on any tap of the date header or arrow, and never set back to false in this
         * class. After the first tap, every later day rollover in onResume rewrites the calendar
         * bounds.
         */
        var isCalendarViewOpened: Boolean = false

        /**
         * Writes the bitmap as PNG into the external cache dir, naming the file after the current
         * millis, and returns a content Uri through the FileProvider authority. A null bitmap
         * still creates an empty file and returns its Uri. Any exception, such as a null cache
         * dir, returns null. PNG is lossless, so the quality argument 90 has no effect.
         */
        fun getBitmapUriFromView(activity: MainActivity, imagePath: Bitmap?): Uri? {
            return try {
                val file = File(activity.externalCacheDir, System.currentTimeMillis().toString() + ".png")
                val out = FileOutputStream(file)
                imagePath?.compress(Bitmap.CompressFormat.PNG, 90, out)
                out.close()
                FileProvider.getUriForFile(activity, "com.lanlatix.cwwebsite.provider", file)
            } catch (e: java.lang.Exception) {
                null
            }
        }
    }

    /**
     * Set by DataBindingUtil in onCreate. The binding!! uses below add nothing on this lateinit
     * non-null type, and any access before onCreate throws.
     */
    lateinit var binding: ActivityMainBinding

    var mainArticleListAdapter: MainArticleListAdapter? = null
    /**
     * Holds the rows shown by the adapter, in adapter order. Index 0 is the date row; then may
     * come the breaking-news row, the international scan, ordinary articles, a "sub" row, a banner
     * row, and the keyword row last. It stays null until onCreate, and every handler that uses it
     * dereferences it with !!.
     */
    var mutableList: MutableList<ArticleListData>? = null
    /**
     * Set to true whenever a mini-player tap has to detour through email verification, login or
     * purchase instead of playing; this class never reads it.
     */
    var need_auto_play = false

    /**
     * The single "yyyy-MM-dd" formatter behind articleDate, the API date, the Realm primary key
     * and inputDate, so all four always agree on format.
     */
    var sdf = SimpleDateFormat("yyyy-MM-dd", Locale.TAIWAN)
    /**
     * Produces the "MM月dd日" prefix used in the generated titles and ids of the international and
     * keyword rows.
     */
    var internationalSdf = SimpleDateFormat("MM月dd日", Locale.TAIWAN)

    var apiService: ApiService? = null
    var localDataManger: LocalDataManger? = null


    /**
     * Two separate Realm files are opened in initRealmDB and closed in onDestroy: one remembers
     * which announcements were shown, the other stores per-day read lists.
     */
    var announcementDataConfig: RealmConfiguration? = null
    var announcementDataRealm: Realm? = null

    var articleListDataConfig: RealmConfiguration? = null
    var articleListDataRealm: Realm? = null

    /**
     * Reassigned on every dialogIsNeedShow call. Each one holds the query for the announcement
     * currently being handled and the full list of stored ids.
     */
    var totalAlreadyExits: RealmResults<AnnouncementShowId>? = null
    var totalSize: RealmResults<AnnouncementShowId>? = null

    /**
     * Live results for the ArticleListDataDB record of the current articleDate, refreshed by
     * initLocalUserReadData. Size 0 makes the read-recording code create the day record; otherwise
     * that code appends to it.
     */
    var articleListAlreadyExits: RealmResults<ArticleListDataDB>? = null
    /**
     * Live results for every stored day. Size exactly 30 makes the read-recording code delete the
     * oldest day before creating a new one.
     */
    var articleListTotalSize: RealmResults<ArticleListDataDB>? = null

    /**
     * The selected day as "yyyy-MM-dd". It is set in onCreate, in onResume on rollover, by
     * updateViewByDate, and in the no-article fallback.
     */
    var articleDate = ""

    /**
     * The calendar day last seen by onResume, used only to detect that the device date has moved
     * to a later day.
     */
    var lastArticleDate: Date? = null

    var position: Int? = null

    var instance: Activity? = null

    /**
     * Keeps sendVisibleItemEvent to one layout-listener registration per loaded date.
     * doUpdateViewByDate clears it.
     */
    private var isInitVisibleItemEventSend = false

    /**
     * Minimum vertical scroll delta, in pixels, before the mini player's child views are shown or
     * hidden.
     */
    val SCROLLLIMIT = 20

    /**
     * Posts the 2000 ms auto-cancel of the no-article dialog. onPause clears its callbacks, which
     * stops the step-back-a-day chain while the screen is paused.
     */
    var switchTimeHandler: Handler? = null

    var onArticleRequestDialog: Dialog? = null

    /**
     * Read from the launching intent only in onCreate. It makes the first article with an id free
     * in every list load, and it feeds the newUserFreeArticleId choice on tap.
     */
    var isNewUser = false
    var isFromAricleBack = false
    /**
     * Set by updateViewByDate and consumed by whichever list-update path runs next, which then
     * scrolls the list back to the top.
     */
    var isByDateChange = false

    /**
     * The date for which the list-view event was last sent. doSendListViewEvent sets it, and the
     * quote-view listener compares against it.
     */
    var eventSelectedDateString = ""
    /**
     * Copied from eventSelectedDateString when a quote-view event goes out, so a quote is logged
     * at most once per list-view date.
     */
    var eventQuoteSelectedDateString = ""

    // Positions for which an event has already been sent
    internal val sentEventPositions = HashSet<Int>()

    /**
     * The index computed for the last tapped article, after the international and breaking-news
     * shifts.
     */
    private var pos = 0
    private var displayTitle = ""

    /**
     * Handles the row chosen on AudioListActivity. A result with a wisdomQuote opens
     * DailyKeywordActivity with mutableList.last(), which relies on the keyword row staying last;
     * getArticleList keeps it last because the banner goes before the last ordinary article and
     * the other inserts go near the top. Any other row is located by id and opened through
     * articlePageResultLauncher.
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
                        intent.putExtra("key_keyword_data", mutableList!!.last())
                        intent.putExtra("key_article_date", articleDate)
                        startActivity(intent)
                    } else {
                        // 文章
                        var pos = mutableList!!.indexOfLast { it.id == data.id }
                        Timber.d("MainActivity audioListResultLauncher pos=$pos")
                        for (i in 0 until mutableList!!.size) {
                            if (mutableList!![i].id == "banner") {
                                // The banner is removed from mutableList itself, not from a copy,
                                // so it stays out of this list until the next getArticleList. pos
                                // shifts only if it was at or after the banner: an article at 8
                                // with the banner at 6 becomes 7. Unlike the list-tap path, the
                                // date and "sub" rows stay in, so pos indexes this list.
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
                        // Going through articlePageResultLauncher means a further selection made
                        // on the article page comes back to the handler below.
                        articlePageResultLauncher.launch(Intent(this, ArticleContentActivity::class.java).putExtras(bundle))
                    }
                }
            }
        }
    /**
     * Receives ArticleContentActivity results and marks isFromAricleBack. If the page returns
     * another row as "articleData", this handler opens it with the same banner-removal and
     * position logic as the audio-list handler. It opens it via launchArticleContentActivity,
     * which uses this same launcher again, so article pages can chain.
     */
    private var articlePageResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                Timber.d("$TAG, ArticlePageResultLauncher")
                isFromAricleBack = true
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
                        launchArticleContentActivity(bundle)
                    }
                }
            }
        }

    /**
     * Runs on every return to home. It fetches announcements, then either loads reading
     * achievements or installs the record listener directly. It then rolls articleDate forward if
     * the device day changed, re-queries the Realm read data and refetches the list. Because of
     * that refetch, the list is rebuilt on every resume, including after the article page closes.
     */
    override fun onResume() {
        super.onResume()
        Timber.d("***> onResume")
        // New announcements appear on every resume; ids already stored in Realm are skipped inside
        // dialogIsNeedShow.
        getAnnouncement()

        /* Calendar view 日期更新控制
             * 只判斷日期更新，因此資訊以data部分為主
             * 執行getAnnouncement了解是否有其他消息
             * onResume ->事件結束後繼續 */if (localDataManger!!.isLogin == true) {
            // For a logged-in user the record button gets its click listener only inside the
            // achievements response, so until that response arrives the earlier listener, or none,
            // stays in place.
            getReadingAchievements()
        } else {
            setupMainRecordClickListener()
        }
        // The first resume only records today. Later resumes compare against it: && binds tighter
        // than ||, so the test reads as a later year, or the same year and a later month, or the
        // same month and a later day. Moving from the last day of one month to day 1 of the next
        // matches the second clause.
        if (lastArticleDate == null) {
            lastArticleDate = Date()
        } else if (lastArticleDate != null && (Date().year > lastArticleDate!!.year || Date().year == lastArticleDate!!.year && Date().month > lastArticleDate!!.month || Date().month == lastArticleDate!!.month && Date().date > lastArticleDate!!.date)) {
            Timber.d("***> have new date")
            lastArticleDate = Date()
            // 獲取日期
            articleDate = sdf.format(lastArticleDate)
            initCalendarView()

            // 如果是本月的最後1日
            val lastSelectedCal = Calendar.getInstance()
            // lastSelectedCal is today's month moved to its last day. isLastArticleDate is
            // therefore true only when today is the month's final day, and in that case the upper
            // bound below is not pushed one day ahead.
            lastSelectedCal[Calendar.DAY_OF_MONTH] = lastSelectedCal.getActualMaximum(Calendar.DAY_OF_MONTH)

            // 如果當前Calendar View選則為最大值
            val lastArticleCal = Calendar.getInstance()
            lastArticleCal.time = lastArticleDate
            val isLastArticleDate = lastSelectedCal[Calendar.DAY_OF_MONTH] == lastArticleCal[Calendar.DAY_OF_MONTH]
            if (isCalendarViewOpened) {
                Timber.d("***> add 1 day max")
                // 設定最小30天
                val cal30 = Calendar.getInstance()
                cal30.add(Calendar.DATE, -29)
                // minDate is cleared to 0 before the new lower bound, and date to 0 before
                // setDate, which matches the sequence in initCalendarView. Keep the two paths in
                // step when changing either.
                binding!!.calendarView.minDate = 0
                binding!!.calendarView.minDate = cal30.time.time

                // 設定最大 + 1天
                val calPlus1 = Calendar.getInstance()
                if (!isLastArticleDate) {
                    calPlus1.add(Calendar.DATE, 1)
                }
                binding!!.calendarView.maxDate = calPlus1.time.time
                binding!!.calendarView.date = 0
                // setDate(millis, animate = false, center = true) selects today without animation
                // and scrolls it into view.
                binding!!.calendarView.setDate(Date().time, false, true)
            }

            //test log
            Timber.d("***> minDate=" + Date(binding!!.calendarView.minDate).date +
                    ", maxDate=" + Date(binding!!.calendarView.maxDate).date +
                    ", selectDate=" + Date(binding!!.calendarView.date).date)
        }
        // Refreshes the live Realm results for articleDate before the list request. Any read
        // recorded after this lands in the record for the date being shown.
        initLocalUserReadData(articleDate)
        // The callback receives (articleGroupId, date string) once rows exist. doSendListViewEvent
        // drops repeats for the same date, so resuming on one day sends the list-view event only
        // once.
        getArticleList(articleDate) { s: String, selectedDate: String -> doSendListViewEvent(s, selectedDate) }

        binding!!.mainDate.text = articleDate
        // articleDate is always in sdf's format by this point, so the parse does not fail here.
        binding!!.mainWeek.text = Utility.dateToDayOfWeek(sdf.parse(articleDate))

        // 设置audio 播放器小窗口状态
        AudioEventHelper.setAudioScreenState(this, "small").setAudioReferer(this, "home_article")
    }

    /**
     * Returns true once the record pop has been shown at least once (count != 0). It also returns
     * true if reading the stored count throws.
     */
    override fun getIsOnboarding(): Boolean {
        return try {
            val hasShownRecordPop = LocalDataManger.getInstance(this)!!.mainShowReadingRecordPopCount != 0
            hasShownRecordPop
        } catch (e: Exception) {
            true
        }
    }

    /**
     * Returns true only when stored full-screen ad JSON exists and its trigger list contains
     * "home". Gson parse errors are not caught here.
     */
    override fun getIsFullScreenAdPageNeedShow(): Boolean {
        Timber.d("getIsFullScreenAdPageNeedShow++")
        if (LocalDataManger.getInstance(this)!!.fullScreenAdData != null && LocalDataManger.getInstance(this)!!.fullScreenAdData!!.length != 0) {
            Timber.d("getIsFullScreenAdPageNeedShow+++")
            val fullScreenAdData = Gson().fromJson(LocalDataManger.getInstance(this)!!.fullScreenAdData!!, FullScreenAdData::class.java)
            for (trigger in fullScreenAdData.trigger) {
                if (trigger == "home") {
                    Timber.d("getIsFullScreenAdPageNeedShow -- true")
                    return true
                }
            }
        }
        return false
    }

    /**
     * After 500 ms, shows a bubble anchored below the week arrow, offset -7 dp in x and 5 dp in y,
     * with a looping bounce. Dismissing it sets hasShowedDateSelectGuide.
     */
    fun showDateSelectGuide() {
        Handler(Looper.getMainLooper()).postDelayed({
            val bubbleLayout = BubbleLayout(this)
            // 設置背景透明
            bubbleLayout.setShadowColor(Color.TRANSPARENT)
            bubbleLayout.setBubbleColor(resources.getColor(R.color.guide_background_grey))
            val bubbleDialog = BubbleDialog(this)
            bubbleDialog.setOnDismissListener {
                // local set has showed Guide!
                localDataManger!!.hasShowedDateSelectGuide = true
            }
            val v = LayoutInflater.from(this@MainActivity).inflate(R.layout.dialog_guide_text, null)
            (v.findViewById<View>(R.id.tv_guide) as TextView).text = "點擊切換其他日期文章"
            bubbleDialog.addContentView(v)
            bubbleDialog.setClickedView(binding!!.mainWeekArrow)
            bubbleDialog.setPosition(BubbleDialog.Position.BOTTOM, BubbleDialog.Position.LEFT)
            bubbleDialog.setBubbleLayout(bubbleLayout)
            bubbleDialog.setTransParentBackground()
            bubbleDialog.setOffsetX(Utility.dp2px(-7f, this).toInt())
            bubbleDialog.setOffsetY(Utility.dp2px(5f, this).toInt())
            bubbleDialog.calBar(true)
            bubbleDialog.show()
            doBounceAnimation(bubbleLayout)
        }, 500L)
    }

    /**
     * Same bubble as the date guide, but anchored to the record button with only an x offset. Its
     * dismiss listener also sets hasShowedDateSelectGuide, the same flag the date guide uses.
     */
    fun showMemberRecord() {
        Handler(Looper.getMainLooper()).postDelayed({
            val bubbleLayout = BubbleLayout(this)
            // 設置背景透明
            bubbleLayout.setShadowColor(Color.TRANSPARENT)
            bubbleLayout.setBubbleColor(resources.getColor(R.color.guide_background_grey))
            val bubbleDialog = BubbleDialog(this)
            bubbleDialog.setOnDismissListener {
                // local set ha showed Guide!
                localDataManger!!.hasShowedDateSelectGuide = true
            }
            val v = LayoutInflater.from(this@MainActivity).inflate(R.layout.dialog_guide_text, null)
            (v.findViewById<View>(R.id.tv_guide) as TextView).text = "查看你的閱讀成就"
            bubbleDialog.addContentView(v)
            bubbleDialog.setClickedView(binding!!.mainRecord)
            bubbleDialog.setPosition(BubbleDialog.Position.BOTTOM, BubbleDialog.Position.LEFT)
            bubbleDialog.setBubbleLayout(bubbleLayout)
            bubbleDialog.setTransParentBackground()
            bubbleDialog.setOffsetX(Utility.dp2px(-7f, this).toInt())
            bubbleDialog.calBar(true)
            bubbleDialog.show()
            doBounceAnimation(bubbleLayout)
        }, 500L)
    }

    /**
     * 限制彈窗次數，並記錄最後一次彈窗時間戳
     */
    fun checkAndShowRecordPop() {
        // Shows the record bubble at most 3 times, and at least 7 days apart. A missing timestamp
        // reads as 0, so the first call always passes the week test. The count and time are saved
        // right after scheduling, before the bubble's 500 ms delay runs. getArticleList calls this
        // after every successful load.
        var showRecordPopCount = localDataManger!!.mainShowReadingRecordPopCount ?: 0
        val lastTimestamp = localDataManger!!.mainLastShowReadingRecordPop ?: 0L

        if (showRecordPopCount >= 3) return // 彈窗次數已滿，返回

        val currentTimestamp = Calendar.getInstance().timeInMillis
        val oneWeekMilliseconds: Long = 7 * 24 * 60 * 60 * 1000

        if (currentTimestamp - lastTimestamp >= oneWeekMilliseconds) {
            showMemberRecord() // 彈窗
            showRecordPopCount++
            localDataManger!!.mainShowReadingRecordPopCount = showRecordPopCount
            localDataManger!!.mainLastShowReadingRecordPop = currentTimestamp
        }
    }

    /**
     * Loops translationY through -12, 20, -12 px (pixels, not dp) over 1300 ms after a 300 ms
     * delay, with an x² interpolator across the whole cycle. At half the duration the fraction is
     * 0.25, which is halfway through the first segment, so the view sits at 4 px.
     */
    private fun doBounceAnimation(targetView: View) {
        val interpolator = Interpolator { elapsedTimeRate ->
            getPowIn(
                    elapsedTimeRate, 2.0).toFloat()
        }
        val objectAnimator = ObjectAnimator.ofFloat(targetView, "translationY", -12f, 20f, -12f)
        // 设置插值器
        objectAnimator.interpolator = interpolator
        objectAnimator.startDelay = 300L
        objectAnimator.duration = 1300
        // 设置动画重复次数
        objectAnimator.repeatCount = ObjectAnimator.INFINITE
        objectAnimator.start()
    }

    //y=x^pow
    private fun getPowIn(elapsedTimeRate: Float, pow: Double): Float {
        return elapsedTimeRate.toDouble().pow(pow).toFloat()
    }

    // 開啟只含有音檔文章的語音列表頁
    fun openTtsPageIfReceiveFcmCommand() {
        Timber.d("MainActivity openTtsPageIfReceiveFcmCommand +")
        val newMutableList: MutableList<ArticleListData> = ArrayList()
        for (item in mutableList!!) {
            Timber.d("MainActivity $item")
            if (item.audio_url != null && item.audio_url!!.length != 0 && !item.id.equals("banner")) {
                newMutableList.add(item)
            }
        }
        val bundle = Bundle()
        var target_pos = 0
        for ((index, item) in newMutableList.withIndex()) {
            if (item.article_status == "1" && target_pos == 0) {
                target_pos = index
            }
        }

        bundle.putSerializable("article_list", newMutableList as Serializable)
        bundle.putBoolean("isFromFcmTts", true)

        val intent = Intent(this@MainActivity, AudioListActivity::class.java)
        intent.putExtras(bundle)

        startActivity(intent)
        overridePendingTransition(R.anim.activity_open_bottom_to_top, 0)
        Timber.d("MainActivity openTtsPageIfReceiveFcmCommand -")
    }

    /**
     * For an intent delivered to the running home screen: with no pending FCM or Branch message it
     * only resumes an interrupted FCM purchase and returns. Otherwise it opens
     * ArticleContentActivity with no extras. setIntent is not called, so getIntent still returns
     * the launch intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        if (!MyFirebaseMessageHelper.hasFirebaseCloudMessage(this) && !MyBranchHelper.hasBranchMessage(this)) {
            //如果訊息為空，且為購買狀態中斷，則重新彈出購買頁
            if (MyFirebaseMessageHelper.getFcmOpenPurchase(this)) {
                startActivity(Intent(this, InAppPurchasesActivity::class.java).putExtra("referer", "firebase"))
                MyFirebaseMessageHelper.setFcmOpenPurchase(this, false)
            }
            return
        }
        articlePageResultLauncher.launch(
                Intent(this, ArticleContentActivity::class.java))
    }

    /**
     * Order matters: localDataManger and apiService must exist before the checks below,
     * mutableList before initArticleRecyclerView hands it to the adapter, and initRealmDB before
     * initLocalUserReadData queries Realm. The list itself is first fetched in onResume.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.window.statusBarColor = resources.getColor(R.color.white, theme)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_main)
        Timber.d("***> onCreate")

        localDataManger = LocalDataManger.getInstance(this)
        apiService = AppClientManager.getClient().create(ApiService::class.java)

        isNewUser = intent.getBooleanExtra("isNewUser", false)
        Timber.d("$TAG, isNewUser=$isNewUser")

        // The notification prompt appears only while notifications are off and goOpenNotification
        // is false. Either prompt button sets that flag, and dismissing the prompt by cancelling
        // it does not.
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            if (!localDataManger!!.goOpenNotification!!) {
                // show notification close pop
                showNotificationClosePop()
            }
        }

        // A "welcome" referer opens the purchase page on top of home right away.
        val referer = intent.getStringExtra("referer")
        if (!referer.isNullOrEmpty()) {
            if (referer == "welcome") {
                // Open InAppPurchasesActivity
                startActivity(Intent(this, InAppPurchasesActivity::class.java).putExtra("referer", "welcome"))
            }
        }
        // Check FCM
        if (MyFirebaseMessageHelper.hasFirebaseCloudMessage(this) ||
            MyBranchHelper.hasBranchMessage(this)) {
            // Open Article Content Activity
            articlePageResultLauncher.launch(
                Intent(this, ArticleContentActivity::class.java)
            )
        } else {
            // Check FCM purchase
            if (MyFirebaseMessageHelper.getFcmOpenPurchase(this)) {
                // Open InAppPurchasesActivity
                startActivity(Intent(this, InAppPurchasesActivity::class.java).putExtra("referer", "firebase"))
                MyFirebaseMessageHelper.setFcmOpenPurchase(this, false)
            }
        }

        // Init view
        articleDate = sdf.format(Date())
        // Starts empty; the first getArticleList call from onResume fills it.
        mutableList = ArrayList()

        initRealmDB()
        initLocalUserReadData(articleDate)
        initArticleRecyclerView()
        initCalendarView()
        // An empty listener makes the top layout clickable, so taps on it are consumed instead of
        // reaching views behind it.
        binding.mainTopLayout.setOnClickListener { }
        binding.mainSetting.setOnClickListener {
            startActivity(Intent(this, SettingActivity::class.java))
            // Send Firebase Event
            sendFirebaseEvent("setting")
        }
        // With a stored uuid, member info is fetched through MemberInfoCallback. Without one,
        // analytics gets the member type, the notification on/off state and the user id "unknown".
        if (!localDataManger?.uuid.isNullOrEmpty()) {
            localDataManger?.let { getMemberInfo(it.uuid!!) }
        } else {
            FirebaseAnalytics.getInstance(this).setUserProperty("member", MinevelEventHelper.getInstance(this).getDailyMemberType())
            if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                FirebaseAnalytics.getInstance(this).setUserProperty("notification", "on")
            } else {
                FirebaseAnalytics.getInstance(this).setUserProperty("notification", "off")
            }
            FirebaseAnalytics.getInstance(this).setUserId("unknown")
        }
        binding.smallPlay.setOnClickListener { startMusic() }
        // Before stopping playback, logs tts_close with the playing article's id, title and
        // category, the estimated position, the duration and the voice. The article is looked up
        // in CwTtsManager.ttsDatas by media id, and nothing is logged if it is not found.
        binding.smallClose.setOnClickListener {
            Timber.d("MainActivity nowPlayingMediaMeta!!.id=${nowPlayingMediaMeta?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)}")
            if (nowPlayingMediaMeta != null) {
                // Send Firebase Event
                if (nowPlayingMediaMeta?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)?.length!! > 0) {
                    val articleData: ArticleListData? =
                        CwTtsManager.ttsDatas.find { it.id == nowPlayingMediaMeta?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) }
                    if (articleData != null) {
                        val eventParamsMap: MutableMap<String, String> = HashMap()
                        eventParamsMap["article_id"] = articleData.id!!
                        eventParamsMap["article_title"] = articleData.title!!
                        if (articleData.channel!!.isNotEmpty()) {
                            eventParamsMap["article_category"] = articleData.channel!!
                        } else {
                            eventParamsMap["article_category"] = "每日報"
                        }
                        // While playing, the position is extrapolated from the last update.
                        // Position 10,000 ms, 2,000 ms elapsed and speed 1.5 give 10,000 + 3,000 =
                        // 13,000 ms.
                        var finalPosition: Long
                        playbackState.apply {
                            finalPosition = if (state == PlaybackStateCompat.STATE_PLAYING) {
                                val timeDelta = SystemClock.elapsedRealtime() - lastPositionUpdateTime
                                (position + (timeDelta * playbackSpeed)).toLong()
                            } else {
                                position
                            }
                        }
                        eventParamsMap["time_sec"] = Utility.timestampToMSS(this, finalPosition)!!
                        eventParamsMap["duration"] = Utility.timestampToMSS(this, mediaDuration)!!
                        // Prefers the voice recorded in the media metadata and falls back to the
                        // currently selected TtsVoice.
                        eventParamsMap["voice"] =
                            nowPlayingMediaMeta?.getString("actual_voice")
                                ?: TtsVoice.current().eventValue

                        this.sendFirebaseEvent("tts_close", eventParamsMap)
                    }
                }
            }
            stopMusic()
        }
        // Tapping the mini player opens the audio list with only the rows that have audio, banner
        // excluded. The result returns to audioListResultLauncher with the article date, and the
        // page slides up from the bottom.
        binding.mainListMediaConstrain.setOnClickListener(object:
            View.OnClickListener {
            override fun onClick(v: View?) {
                val list = ArrayList<ArticleListData?>()
                for (item in mutableList!!) {
                    if (item.audio_url != null && item.audio_url?.length != 0 &&
                        !item.id.equals("banner")) {
                        list.add(item)
                    }
                }
                val bundle = Bundle()
                bundle.putSerializable("article_list", list)
                bundle.putString("bundle_key_article_date", articleDate)
                val intent = Intent(this@MainActivity, AudioListActivity::class.java)
                intent.putExtras(bundle)
                audioListResultLauncher.launch(intent)

                overridePendingTransition(R.anim.activity_open_bottom_to_top, 0)
            }
        })
    }

    /**
     * Starts the progress polling once the duration is known.
     */
    override fun onGetDuration() {
        updateProgress()
    }

    /**
     * Sets the progress bar from the extrapolated position, then reposts itself every 500 ms. The
     * chain ends when a run finds hasAudioPrepare false, because only updateProgress reposts. Each
     * onGetDuration call starts another chain.
     */
    fun updateProgress() {
        var finalPosition: Long
        playbackState.apply {
            finalPosition = if (state == PlaybackStateCompat.STATE_PLAYING) {
                val timeDelta = SystemClock.elapsedRealtime() - lastPositionUpdateTime
                (position + (timeDelta * playbackSpeed)).toLong()
            } else {
                position
            }
        }
        if (mediaDuration != 0L) {
            val playingPosition = finalPosition
            // Multiplying before dividing keeps the integer percent exact enough: 45,000 of
            // 180,000 ms gives 25. The zero-duration guard above prevents division by zero.
            val progress = (playingPosition * 100 / mediaDuration).toInt()
            updateProgressBar(progress)
        }

        val runnable = object: Runnable {
            override fun run() {
                if (hasAudioPrepare) {
                    updateProgress()
                } else {
                    handler.removeCallbacks { this.run() }
                }
            }
        }
        handler.postDelayed(runnable, 500)
    }

    fun updateProgressBar(progress: Int) {
        binding.smallProgress.progress = progress
    }

    /**
     * The bar is visible for buffering, playing and paused states, with the pause icon only while
     * playing; any other state hides it. A missing title shows the literal text "null". When a
     * media id is present, read flags are re-applied and the list redrawn, because playTtsAudio
     * records audio as read.
     */
    override fun onUpdatePlayerUi(
        playbackState: PlaybackStateCompat,
        mediaMetadata: MediaMetadataCompat
    ) {
        // Show Player UI
        when (playbackState.state) {
            PlaybackStateCompat.STATE_BUFFERING,
            PlaybackStateCompat.STATE_PLAYING,
            PlaybackStateCompat.STATE_PAUSED -> {
                if (playbackState.state == PlaybackStateCompat.STATE_PLAYING) {
                    binding.smallPlay.setImageDrawable(
                        ContextCompat.getDrawable(this, R.drawable.ic_small_player_pause)
                    )
                } else {
                    binding.smallPlay.setImageDrawable(
                        ContextCompat.getDrawable(this, R.drawable.ic_small_player_play)
                    )
                }
                binding.mainListMediaConstrain.visibility = View.VISIBLE
            } else -> {
                binding.mainListMediaConstrain.visibility = View.GONE
            }
        }
        displayTitle = mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE) ?: "null"
        binding.smallTitle.text = displayTitle

        val mediaId = mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
        if (mediaId != null) {
            // Refresh the read status shown in the list
            getReadStatusFromLocal()
            mainArticleListAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Hides the calendar and limits it to the 30 days from today-29 through today, with no future
     * dates. The header text and the arrow both toggle it in the same way and log a "date" event
     * on every tap, whether opening or closing.
     */
    private fun initCalendarView() {
        binding.calendarView.visibility = View.GONE
        binding.calendarViewBottom.visibility = View.GONE
        binding.mainWeekArrow.setImageResource(R.drawable.ic_arrow_down)
        binding.calendarViewBottom.setOnClickListener {
            binding.calendarView.visibility = View.GONE
            binding.calendarViewBottom.visibility = View.GONE
            binding.mainWeekArrow.setImageResource(R.drawable.ic_arrow_down)
        }

        val minDateCalendar = Calendar.getInstance()
        minDateCalendar.add(Calendar.DAY_OF_MONTH, -29)   // Earliest selectable date is 29 days ago
        binding.calendarView.minDate = 0L
        binding.calendarView.minDate = minDateCalendar.time.time
        val maxDateCalendar = Calendar.getInstance()
        binding.calendarView.maxDate = maxDateCalendar.time.time
        binding.calendarView.date = 0L
        binding.calendarView.setDate(Date().time, false, true)
        Timber.d("***> minDate=" + Date(binding.calendarView.minDate).date + ", maxDate=" + Date(binding.calendarView.maxDate).date + ", selectDate=" + Date(binding.calendarView.date).date)
        binding.mainWeek?.setOnClickListener {
            isCalendarViewOpened = true
            this.sendFirebaseEvent("date")
            if (binding.calendarView.visibility == View.VISIBLE) {
                binding.calendarView.visibility = View.GONE
                binding.calendarViewBottom.visibility = View.GONE
                binding.mainWeekArrow.setImageResource(R.drawable.ic_arrow_down)
            } else {
                binding.calendarView.visibility = View.VISIBLE
                binding.calendarViewBottom.visibility = View.VISIBLE
                binding.mainWeekArrow.setImageResource(R.drawable.ic_arrow_up)
            }
        }
        binding.mainWeekArrow.setOnClickListener {
            isCalendarViewOpened = true
            this.sendFirebaseEvent("date")
            if (binding.calendarView.visibility == View.VISIBLE) {
                binding.calendarView.visibility = View.GONE
                binding.calendarViewBottom.visibility = View.GONE
                binding.mainWeekArrow.setImageResource(R.drawable.ic_arrow_down)
            } else {
                binding.calendarView.visibility = View.VISIBLE
                binding.calendarViewBottom.visibility = View.VISIBLE
                binding.mainWeekArrow.setImageResource(R.drawable.ic_arrow_up)
            }
        }
        // CalendarView reports a 0-based month, which updateViewByDate converts when building the
        // date string.
        binding.calendarView.setOnDateChangeListener { _: CalendarView?, year: Int, month: Int, day: Int ->
            Timber.d("***> year=$year, month=$month, day=$day")

            doUpdateViewByDate(year, month, day)
        }
    }

    private fun initArticleRecyclerView() {
        binding.mainRecycle.layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        mainArticleListAdapter = MainArticleListAdapter(this)
        binding.mainRecycle.adapter = mainArticleListAdapter
        // Breaking-news taps whose url contains the article path take the last path segment as the
        // article id and open a one-item list with BREAKINGNEWSCW; a url ending in /12345 gives
        // "12345". A trailing slash leaves an empty id, and then nothing opens. Any other
        // non-empty url goes to WebViewActivity.
        mainArticleListAdapter?.breakingNewsOnItemClickListener(object : MainArticleListAdapter.BreakingNewsOnItemClickListener {
            override fun onItemClick(view: View, position: Int, newsPosition: Int?) {
                if (mutableList!![position].url!!.contains("cw.com.tw/article")) {
                    val uri = Uri.parse(mutableList!![position].url!!).toString()
                    val articleId = uri.split("/").last()
                    if (articleId.isNotEmpty()) {
                        val list = ArrayList<ArticleListData>()
                        val data = ArticleListData()
                        data.id = articleId
                        data.breakingNewstatus = mutableList!![position].breakingNewstatus
                        list.add(data)
                        val bundle = Bundle().apply {
                            if (list.size != 0){
                                putSerializable(ArticleContentActivity.BUNDLE_KEY_ARTICLE_LIST, list as Serializable)
                                putInt(ArticleContentActivity.BUNDLE_KEY_POSITION, 0)
                                putSerializable(ArticleContentActivity.BUNDEL_KEY_FROM, IntentType.BREAKINGNEWSCW)
                                articlePageResultLauncher.launch(
                                    Intent(
                                        this@MainActivity,
                                        ArticleContentActivity::class.java
                                    ).putExtras(this))
                            }
                        }
                    }
                    return
                }
                if (mutableList!![position].url!!.isNotEmpty()) {
                    startActivity(
                        Intent(this@MainActivity, WebViewActivity::class.java).putExtra(
                            "url", mutableList!![position].url!!
                        )
                    )
                }
            }
        })
        mainArticleListAdapter?.setKeywordItemShowListener(object :
            MainArticleListAdapter.KeywordItemShowListener {
            // Sends quote_view only on the first show after each list-view date change. The date
            // is marked as used before the null check, so a null quote also uses up that date. It
            // then stores the quote row's id as read, for paying members or when the row has
            // status "1".
            override fun onItemShow(wisdomQuote: WisdomQuoteData?, position: Int) {
                if (eventQuoteSelectedDateString == eventSelectedDateString) {
                    return
                }
                eventQuoteSelectedDateString = eventSelectedDateString
                if (wisdomQuote == null) {
                    return
                }

                val id = wisdomQuote.id ?: ""
                val content = wisdomQuote.content ?: ""

                sendFirebaseEvent("quote_view", hashMapOf(
                    "id" to id,
                    "content" to content,
                    "position" to "home"
                ))
                // The position comes from the adapter and indexes mutableList. A stale index
                // throws IndexOutOfBoundsException, which is swallowed here, so nothing is
                // recorded.
                try {
                    if (localDataManger!!.isPayMember()!! || mutableList!![position].article_status == "1") {

                        Timber.d("$TAG, point11")
                        // With no record for articleDate, a record is created with articleDate as
                        // its primary key. Creating one when it already exists would throw, so
                        // this size-0 check must stay accurate, which is why initLocalUserReadData
                        // runs whenever articleDate changes.
                        if (articleListAlreadyExits != null && articleListAlreadyExits?.size == 0) {
                            articleListDataRealm?.executeTransaction {
                                // At 30 stored dates, drop one before adding today's record
                                if (articleListTotalSize != null && articleListTotalSize?.size == 30) {
                                    articleListDataRealm
                                        ?.where(ArticleListDataDB::class.java)
                                        ?.sort("inputDate", Sort.ASCENDING)?.findAll()
                                        ?.deleteFromRealm(0)
                                }
                                val articleData: ArticleListDataDB? =
                                    it.createObject(
                                        ArticleListDataDB::class.java,
                                        articleDate
                                    )

                                // inputDate is the parsed articleDate, so the ascending sort used
                                // for trimming puts the oldest day first.
                                articleData?.inputDate = sdf.parse(articleDate)
                                articleData?.userData = RealmList(
                                    it.createObject(UserData::class.java).let { it1 ->
                                        it1.userId = currentUserId
                                        it1.readArticleList = RealmList(mutableList!![position].id!!)
                                        it1
                                    }
                                )
                            }
                        } else {
                            articleListDataRealm?.executeTransaction { it ->
                                val articleData =
                                    it
                                        .where(ArticleListDataDB::class.java)
                                        ?.equalTo(
                                            "articleDate",
                                            articleDate
                                        )?.findFirst()
                                // Finds this user's entry within the day record. The id is
                                // appended only if it is not already in the list, so each article
                                // appears at most once per user and day.
                                val userData: UserData? =
                                    articleData!!.userData!!.where()
                                        .equalTo("userId", currentUserId).findFirst()
                                if (userData != null) {
                                    var exits = false
                                    for (s in userData.readArticleList!!) {
                                        if (mutableList!![position].id == s) {
                                            exits = true
                                        }
                                    }
                                    if (!exits) {
                                        userData.readArticleList!!.add(mutableList!![position].id)
                                    }
                                } else {
                                    // An unmanaged UserData added to a managed RealmList inside a
                                    // transaction is copied into the Realm.
                                    val newUserData = UserData()
                                    newUserData.userId = currentUserId
                                    newUserData.readArticleList = RealmList(mutableList!![position].id!!)
                                    articleData.userData!!.add(newUserData)
                                }
                            }
                        }
                    }
                } catch (e:IndexOutOfBoundsException) {
                    e.toString();
                }
            }

        })
        // Quotes without a link ignore the tap. Otherwise quote_click is logged and the redirect
        // dialog opens the link when it closes.
        mainArticleListAdapter?.setKeywordItemClickListener(object :
            MainArticleListAdapter.KeywordItemClickListener {
            override fun onItemClick(wisdomQuote: WisdomQuoteData, position: Int) {
                if (wisdomQuote.link.isNullOrEmpty()) return

                val id = wisdomQuote.id ?: ""
                val content = wisdomQuote.content ?: ""
                val link = wisdomQuote.link ?: ""

                sendFirebaseEvent("quote_click", hashMapOf(
                    "id" to id,
                    "content" to content,
                    "link" to link,
                    "position" to "home"
                ))
                showIntentKeywordPageWarning(wisdomQuote.link.toString(), position)
            }

        })

        mainArticleListAdapter?.setKeywordShareClickListener(object :
            MainArticleListAdapter.KeywordShareClickListener {
            override fun onItemClick(wisdomQuote: WisdomQuoteData) {
                // Sharing waits for Picasso to load the quote photo; ShareQuoteTarget gets the
                // bitmap when it is ready.
                Picasso.get()
                    .load(wisdomQuote.photo)
                    .into(ShareQuoteTarget(wisdomQuote, this@MainActivity))
            }

        })

        // On a tap, banner and "sub" rows are ignored. The article is recorded as read for paying
        // members or free rows, the read flags are refreshed, and ArticleContentActivity opens on
        // a list without banner, "sub" or null-id rows. Any exception in here is logged and the
        // tap is dropped.
        mainArticleListAdapter?.setOnItemClickListener(object :
            MainArticleListAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int, newsPosition: Int?) {
                try {
                    if (mutableList!![position].id == "banner" || mutableList!![position].id == "sub") {
                        return
                    }
                    // 如果是付費會員 or 此文章為免費 則歸檔此文章已讀
                    if (localDataManger!!.isPayMember()!! || mutableList!![position].article_status == "1") {

                        Timber.d("$TAG, point11")
                        if (articleListAlreadyExits != null && articleListAlreadyExits?.size == 0) {
                            articleListDataRealm?.executeTransaction {
                                if (articleListTotalSize != null && articleListTotalSize?.size == 30) {
                                    articleListDataRealm
                                        ?.where(ArticleListDataDB::class.java)
                                        ?.sort("inputDate", Sort.ASCENDING)?.findAll()
                                        ?.deleteFromRealm(0)
                                }
                                val articleData: ArticleListDataDB? =
                                    it.createObject(
                                        ArticleListDataDB::class.java,
                                        articleDate
                                    )
                                articleData?.inputDate = sdf.parse(articleDate)
                                articleData?.userData = RealmList(
                                    it.createObject(UserData::class.java).let { it1 ->
                                        it1.userId = currentUserId
                                        it1.readArticleList =
                                            RealmList(mutableList!![position].id!!)
                                        it1
                                    }
                                )
                                // sentArticleRead fires when the day record is first created and
                                // when an id is newly added to an existing user entry. It does not
                                // fire when a new user entry is added to an existing day.
                                sentArticleRead(mutableList!![position].id!!, 1, 0)
                            }
                        } else {
                            articleListDataRealm?.executeTransaction {
                                val articleData =
                                    it
                                        .where(ArticleListDataDB::class.java)
                                        ?.equalTo(
                                            "articleDate",
                                            articleDate
                                        )?.findFirst()
                                val userData: UserData? =
                                    articleData!!.userData!!.where()
                                        .equalTo("userId", currentUserId).findFirst()
                                if (userData != null) {
                                    var exits = false
                                    for (s in userData.readArticleList!!) {
                                        if (mutableList!![position].id == s) {
                                            exits = true
                                        }
                                    }
                                    if (!exits) {
                                        userData.readArticleList!!.add(mutableList!![position].id)
                                        sentArticleRead(mutableList!![position].id!!, 1, 0)
                                    }
                                } else {
                                    val newUserData = UserData()
                                    newUserData.userId = currentUserId
                                    newUserData.readArticleList =
                                        RealmList(mutableList!![position].id!!)
                                    articleData.userData!!.add(newUserData)
                                }
                            }
                        }
                    }
                    // Marks the tapped row and the other stored ids as read before the list is
                    // redrawn on return.
                    getReadStatusFromLocal()

                    val channelLabel = mutableList!![position].channel?.takeIf { it.isNotEmpty() } ?: "每日報"

                    // The date row has id "", not null, so it stays at index 0 of filteredList and
                    // counts toward pos.
                    val filteredList = mutableList!!
                        .filterNot { it.id == "banner" || it.id == "sub" || it.id == null }

                    // pos is the first filtered index with the tapped id; with duplicate ids the
                    // earlier row wins. A row missing from the filtered list stops the tap here,
                    // with no event and no navigation.
                    val pos = filteredList.indexOfFirst { it.id == mutableList!![position].id }

                    if (pos == -1) {
                        Timber.e("Article not found in filtered list")
                        return
                    }

                    // The layout index adds 1 when international news exists and subtracts 1 for
                    // breaking news. For pos 4 with international and no breaking news, index is
                    // 5. mutableList[1] is then the international row, so (5-1)%3 == 1 and image
                    // is "true". A list shorter than 2 rows throws, which the outer catch absorbs.
                    var index = pos
                    if (hasInternationalNews) index++
                    if (hasBreakingNews) index--
                    this@MainActivity.pos = index

                    val imageFlag = if (mutableList!![1].isInternational) {
                        (index - 1) % 3 == 1  // 國際新聞位於1
                    } else {
                        index % 3 == 1
                    }

                    // The international scan row is logged with an empty article_id and a fixed
                    // category, while keeping its title and pos.
                    if (mutableList!![position].isInternational) {
                        sendFirebaseEvent(
                            "home_article_click",
                            "article_id", "",
                            "article_title", mutableList!![position].title!!,
                            "article_category", "國際新聞掃描",
                            "position_id", pos.toString(),
                            "image", "false",
                            "date", articleDate,
                            "article_group_id", mutableList!![0].articleGroupId!!
                        )
                    } else {
                        sendFirebaseEvent(
                            "home_article_click",
                            "article_id", mutableList!![position].id!!,
                            "article_title", mutableList!![position].title!!,
                            "article_category", channelLabel,
                            "position_id", pos.toString(),
                            "image", imageFlag.toString(),
                            "date", articleDate,
                            "article_group_id", mutableList!![0].articleGroupId!!
                        )
                    }

                    val bundle = Bundle().apply {
                        val newList = filteredList.toMutableList()
                        putSerializable(ArticleContentActivity.BUNDLE_KEY_ARTICLE_LIST, newList as Serializable)
                        putInt(ArticleContentActivity.BUNDLE_KEY_POSITION, pos)
                        putSerializable(ArticleContentActivity.BUNDEL_KEY_FROM, IntentType.NORMAL)
                        putString(ArticleContentActivity.BUNDLE_KEY_TODAY, articleDate)
                        putInt(ArticleContentActivity.BUNDLE_KEY_NEWS_INDEX, newsPosition ?: -1)
                        putBoolean(ArticleContentActivity.BUNDLE_KEY_IS_HOME, true)

                        // The slot that counts as the new user's free article moves down one when
                        // international news is shown, and one more for the breaking-news row.
                        val skipPosition = (if (hasInternationalNews) 2 else 1) + (if (hasBreakingNews) 1 else 0)

                        try {
                            // && binds before ||. The article becomes the new user's free one
                            // either when it sits at skipPosition for a new user, or when it has
                            // status "1" and the TTS guide has not been shown. With both
                            // international and breaking news present, skipPosition is 2 + 1 = 3.
                            // In every other case the stored id is cleared to "".
                            if ((position == skipPosition && isNewUser)
                                || mutableList!![position].article_status == "1"
                                && !localDataManger!!.hasShowedTtsGuide!!
                            ) {
                                LocalDataManger.getInstance(this@MainActivity)!!.newUserFreeArticleId =
                                    mutableList!![position].id
                            } else {
                                LocalDataManger.getInstance(this@MainActivity)!!.newUserFreeArticleId = ""
                            }
                        } catch (e: IndexOutOfBoundsException) {
                            Timber.e("$TAG, e=${e.message}")
                        }
                    }

                    articlePageResultLauncher.launch(
                        Intent(this@MainActivity, ArticleContentActivity::class.java).putExtras(
                            bundle
                        )
                    )
                    Timber.d("$TAG, articlePageResultLauncher.launch")
                } catch (e: Exception) {
                    Timber.e("onItemClick error: ${e.message}")
                }
            }
        })

        mainArticleListAdapter?.clickSmallAudioListener(object :
            MainArticleListAdapter.ClickSmallAudioListener {
            // Branches in order: an international row with status "1" plays directly. Paying
            // members, or logged-in users on rows with status "1", play unless emailVerifyStatus
            // is "4" and the address was not verified today. Logged-out users on status "1" rows
            // go to login. Everything else goes to the purchase page with referer "home_tts" and
            // the article details. isVip is true when article_status is "1".
            override fun clickSmallAudio(position: Int, articleData: ArticleListData) {
                val playableItems = ArrayList<ArticleListData>()

                var index = position

                // Collect the playable items; shift the index for each skipped item before it
                mutableList!!.forEachIndexed { i, it ->
                    Timber.d("mutableList for index=$i, articleData=$articleData, isKeyword=${articleData.isKeyword}")
                    if (it.isInternational) {
                        playableItems.add(it)
                    } else if (it.isKeyword) {
                        playableItems.add(it)
                    } else {
                        if (it.audio_url.isNullOrEmpty() || it.id == "banner") {
                            // Each skipped row at or before the tapped position moves index down
                            // by one, so index points into playableItems. Example: tapping 4 with
                            // a banner at 0 gives index 3.
                            if (position >= i) {
                                index--
                            }
                        } else {
                            playableItems.add(it)
                        }
                    }
                }

                // Throws if the tapped row itself was skipped at the end of the list, since index
                // can then equal playableItems.size.
                val articleDataCheck = playableItems[index]

                val international = articleDataCheck.isInternational
                val isLogin = localDataManger!!.isLogin()!!
                val isVip = articleDataCheck.article_status == "1"
                val isPayMember = localDataManger!!.isPayMember()!!

                when {
                    international && isVip -> {
                        playTtsAudio(playableItems, articleDataCheck)
                    }
                    (isPayMember || (isLogin && isVip)) -> {
                        val emailStatus = localDataManger!!.emailVerifyStatus!!
                        if (emailStatus == "4" && !EmailVerifyActivity.isVerifiedToday(this@MainActivity)) {
                            need_auto_play = true
                            startActivity(Intent(this@MainActivity, EmailVerifyActivity::class.java))
                        } else {
                            playTtsAudio(playableItems, articleDataCheck)
                        }
                    }
                    !isLogin && isVip -> {
                        need_auto_play = true
                        startActivity(Intent(this@MainActivity, LoginActivity::class.java))
                    }
                    else -> {
                        need_auto_play = true
                        startActivity(
                            Intent(this@MainActivity, InAppPurchasesActivity::class.java)
                                .putExtra("referer", "home_tts")
                                .putExtra("article_id", articleDataCheck.id)
                                .putExtra("article_title", articleDataCheck.title)
                                .putExtra("article_category", articleDataCheck.channel)
                                .putExtra("article_status", articleDataCheck.article_status)
                        )
                    }
                }
            }
        })

        // A scroll step of more than 20 px upward shows the mini player's controls, and one
        // downward hides them. For example, scrollY going from 100 to 70 is 30 px up, so the
        // controls show. The container's own visibility is unchanged.
        binding.mainRecycle.setOnScrollChangeListener(object : View.OnScrollChangeListener {
            override fun onScrollChange(
                v: View?,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                if ((oldScrollY > scrollY) && ((oldScrollY - scrollY) > SCROLLLIMIT)) {
                    mediaConstrainVisible()
                } else if ((oldScrollY < scrollY) && ((scrollY - oldScrollY) > SCROLLLIMIT)) {
                    mediaConstrainGone()
                }
            }

        })

        // On idle, each visible adapter position not yet in sentEventPositions is logged once
        // through processVisibleItem and added to the set. Positions stay logged until
        // doUpdateViewByDate clears the set.
        binding.mainRecycle.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Timber.d("$TAG onScrollStateChanged")
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val firstVisible = layoutManager.findFirstVisibleItemPosition()
                    val lastVisible = layoutManager.findLastVisibleItemPosition()

                    if (firstVisible >= 0 && lastVisible >= 0 && firstVisible <= lastVisible) {
                        for (i in firstVisible..lastVisible) {
                            if (!sentEventPositions.contains(i)) {
                                processVisibleItem(i)
                                sentEventPositions.add(i)
                                Timber.d("$TAG onScrollStateChanged i=$i")
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Replaces the shared CwTtsManager queue with audioList and the article date, plays the chosen
     * id, and passes isInternational as the flag. It then stores the id as read for today's
     * record, following the same create-or-append rules as the tap handlers.
     */
    fun playTtsAudio(audioList: MutableList<ArticleListData>, audio: ArticleListData) {
        AudioEventHelper.setAudioReferer(this@MainActivity, "home_article")
        CwTtsManager.ttsDatas.clear()
        CwTtsManager.ttsDatas.addAll(audioList)
        CwTtsManager.articleDate = articleDate
        if (audio.isInternational)
            playAudio(audio.id.toString(), true)
        else
            playAudio(audio.id.toString(), false)

        if (articleListAlreadyExits?.size == 0) {
            articleListDataRealm?.executeTransaction { realm: Realm ->
                articleListTotalSize?.let {
                    // Caps stored days at 30; when the cap is reached, the entry at index 0 of the
                    // inputDate-ascending results (the oldest) is deleted before today's entry is
                    // added.
                    if (it.size == 30) {
                        articleListDataRealm?.where(ArticleListDataDB::class.java)
                            ?.sort("inputDate", Sort.ASCENDING)
                            ?.findAll()?.deleteFromRealm(0)
                    }
                }

                realm.createObject(ArticleListDataDB::class.java, articleDate).apply {
                    inputDate = sdf.parse(articleDate)
                }.also { articleListDataDB ->
                    val userData = realm.createObject(UserData::class.java).apply {
                        userId = currentUserId
                        readArticleList = RealmList(audio.id)
                    }
                    articleListDataDB.userData = RealmList(userData)
                }
            }
        } else {

            // When this user has no entry in the existing day record, the Elvis branch adds a new
            // UserData holding only this id. An existing entry gains the id only if it is absent.
            articleListDataRealm?.executeTransaction { realm: Realm ->
                realm.where(ArticleListDataDB::class.java)
                    ?.equalTo("articleDate", articleDate)
                    ?.findFirst()
                    ?.userData!!
                    .where()
                    .equalTo("userId", currentUserId)
                    .findFirst()?.also { userData: UserData ->
                        var isReadDataNoReadId = false
                        for (temp in userData.readArticleList!!) {
                            if (audio.id.equals(temp)) {
                                isReadDataNoReadId = true
                            }
                        }
                        if (!isReadDataNoReadId)
                            userData.readArticleList!!.add(audio.id)
                    }
                    ?: run {
                        realm.where(ArticleListDataDB::class.java)
                            ?.equalTo("articleDate", articleDate)
                            ?.findFirst()
                            ?.also {
                                it.userData!!.add(UserData().apply {
                                    userId = currentUserId
                                    readArticleList = RealmList(audio.id)
                                })
                            }
                    }
            }
        }
    }

    /**
     * Shows a non-cancelable dialog and closes it after 1000 ms. The dismiss listener then opens
     * wisdomQuoteUrl with ACTION_VIEW in a new task, with the intent limited to one fixed browser
     * package.
     */
    fun showIntentKeywordPageWarning(wisdomQuoteUrl: String, position: Int) {
        val dialog = MaterialDialog(this)
            .customView(R.layout.layout_intent_keyword, noVerticalPadding = true, dialogWrapContent = true)
            .cancelable(false)
        dialog.show()
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
        dialog.view.setBackgroundColor(Color.TRANSPARENT)
        dialog.setOnDismissListener {
            val i = Intent(Intent.ACTION_VIEW, Uri.parse(wisdomQuoteUrl)).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                setPackage("com.android.chrome")
            }
            startActivity(i)
        }
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            dialog.dismiss()
        }, 1000)
    }

    /**
     * Logs home_article_view for one adapter position. Out-of-range positions are skipped, as are
     * rows with a null, empty or "banner" id; the date row's "" id is skipped this way. The date
     * and group id always come from the date row at index 0.
     */
    internal fun processVisibleItem(position: Int) {
        if (mutableList == null || mutableList!!.isEmpty() || position < 0 || position >= mutableList!!.size) return
        if (mutableList!![position].id == null || mutableList!![position]
                .id == "" || mutableList!![position].id == "banner"
        ) return
        Log.d(
            "MainArticleListAdapter",
            "sendItemAppearEvent: " + mutableList!![position].title
        )
        val payload: HashMap<String, String> = HashMap()
        payload["date"] = mutableList!![0].date ?: ""
        payload["article_group_id"] = mutableList!![0].articleGroupId ?: ""
        payload["article_id"] = mutableList!![position].id ?: ""
        payload["article_title"] = mutableList!![position].title ?: ""
        payload["position_id"] = position.toString()
        payload["article_category"] = mutableList!![position].channel ?: ""

        // Example: position 6, with international and breaking news both present, a banner at 4,
        // and the breaking row at index 1 rather than the international one. That gives 6+1-1-1 =
        // 5, and 5%3 = 2, so image is "false". A missing banner returns -1, which is outside the
        // range, so it causes no shift.
        var index = position
        if (hasInternationalNews)
            index += 1

        if (hasBreakingNews)
            index -= 1

        val bannerPosition =
            mutableList!!.indexOfFirst { it.id == "banner" }
        if (bannerPosition in 1 until position) //item在banner下面時index-1
            index -= 1

        if (mutableList!![1].isInternational)
            index -= 1

        if (index % 3 == 1)
            payload["image"] = "true"
        else
            payload["image"] = "false"

        sendFirebaseEvent("home_article_view", payload)
    }

    /**
     * Uses articlePageResultLauncher so a follow-up selection made on the article page returns to
     * its handler.
     */
    fun launchArticleContentActivity(bundle: Bundle) {
        val intent = Intent(this, ArticleContentActivity::class.java).also {
            it.putExtras(bundle)
        }
        articlePageResultLauncher.launch(intent)
    }

    /**
     * Both files allow queries and writes on the UI thread, because every Realm transaction in
     * this class runs inline on the main thread. Realm rejects UI-thread writes unless they are
     * allowed. The two names are separate files, each with its own instance.
     */
    private fun initRealmDB() {
        announcementDataConfig = RealmConfiguration.Builder()
            .allowQueriesOnUiThread(true)
            .allowWritesOnUiThread(true)
            .name("AnnouncementData")
            .build()
        announcementDataRealm = Realm.getInstance(announcementDataConfig!!)

        articleListDataConfig = RealmConfiguration.Builder()
            .allowQueriesOnUiThread(true)
            .allowWritesOnUiThread(true)
            .name("ArticleListDB")
            .build()
        articleListDataRealm = Realm.getInstance(articleListDataConfig!!)
    }

    /**
     * Starts from size-1, leaving out one row, and among non-international rows subtracts banners,
     * rows whose tag is anything but "" (null included), and keyword rows. A keyword row with a
     * non-empty tag is therefore subtracted twice.
     */
    private fun articleTotalSize(): Int {
        var atc_size = mutableList!!.size - 1
        for (index in 0 until mutableList!!.size) {
            if (!mutableList!![index].isInternational) {
                if (mutableList!![index].id == "banner") {
                    atc_size--
                } else if (mutableList!![index].tag != "") {
                    atc_size--
                }
                if (mutableList!![index].isKeyword) {
                    atc_size--
                }
            }
        }
        return atc_size
    }

    fun mediaConstrainGone() {
        if (binding.mainListMediaConstrain.visibility == View.VISIBLE) {
            binding.smallPlay.visibility = View.GONE
            binding.smallTitle.visibility = View.GONE
            binding.smallClose.visibility = View.GONE
        }
    }

    fun mediaConstrainVisible() {
        if (binding.mainListMediaConstrain.visibility == View.VISIBLE) {
            binding.smallPlay.visibility = View.VISIBLE
            binding.smallTitle.visibility = View.VISIBLE
            binding.smallClose.visibility = View.VISIBLE
        }
    }

    /**
     * Counts read articles for articleDate. Paying members count stored ids made only of digits,
     * which leaves out keyword ids of the form "MM月dd日 每日一句 <id>". Others count status-"1" rows in
     * the current list whose id is stored. Example: a paying member with ["101", "102", keyword
     * id] gets 2. With no day record for articleDate, the [0] lookup throws.
     */
    fun getUserReadCount(): Int {
        /**
         * 使用者已閱讀的數量
         */
        var userRead = 0
        Timber.d("$TAG articleDate=$articleDate")
        val data = articleListDataRealm?.where(ArticleListDataDB::class.java)
            ?.equalTo("articleDate", articleDate)
            ?.findAll()!![0]
        var userData: UserData? = null
        for (tempsUserData in data!!.userData!!) {
            if (tempsUserData.userId.equals(currentUserId)) userData = tempsUserData
        }
        if (userData != null) {
            if (localDataManger!!.isPayMember!!) { //如果是付費會員
                if (userData.readArticleList != null) {
                    for (readId in userData.readArticleList!!) {
                        if (readId!!.isNotEmpty() && !readId.contains("每日一句") && readId.matches("[0-9]+".toRegex())) {
                            Timber.d("$TAG readId check=$readId")
                            userRead += 1
                        }

                    }
                } else
                    userRead = 0
            } else {
                val articleFree = arrayListOf<String>()
                for (item in mutableList!!) { //判斷已經被閱讀過的免費文章數量
                    if (item.article_status.equals("1")) {
                        articleFree.add(item.id!!)
                    }
                }
                for (readId in articleFree) {
                    for (readIdRepository in userData.readArticleList!!) {
                        if (readId == readIdRepository) {
                            userRead++
                        }
                    }
                }
            }
        }

        return userRead
    }

    /**
     * Must run whenever articleDate changes and before any read is recorded, because the
     * create-or-append branches and the 30-day trim read these two live results.
     */
    fun initLocalUserReadData(date: String) {
        articleListAlreadyExits = articleListDataRealm?.where(ArticleListDataDB::class.java)
            ?.equalTo("articleDate", date)
            ?.findAll()
        articleListTotalSize = articleListDataRealm?.where(ArticleListDataDB::class.java)?.findAll()
    }

    /**
     * Sets article_read_status to true on rows whose id is in this user's list within the first
     * record for the date. Paying members get every match; others only rows with status "1". Flags
     * are only ever set to true here, never cleared, and nothing runs while Realm is closed or the
     * list is empty.
     */
    fun getReadStatusFromLocal() {
        if (articleListDataRealm != null && !articleListDataRealm!!.isClosed && articleListAlreadyExits != null)
            if (mutableList!!.size > 0 && articleListAlreadyExits!!.size > 0) {
                val data = articleListAlreadyExits!![0]
                var userData: UserData? = null
                for (tempsUserData in data!!.userData!!) {
                    if (tempsUserData.userId.equals(currentUserId)) userData = tempsUserData
                }
                if (userData != null) {
                    for (readID in userData.readArticleList!!) {
                        run {
                            for (index in mutableList!!) {
                                if (index.id.equals(readID)) {
                                    if (localDataManger!!.isPayMember!!) { //付費會員不區分區塊全部變為已點閱
                                        index.article_read_status = true
                                    } else { //非付費會員區分區塊進行更改，已點閱
                                        if (!index.article_status.equals("1")) continue
                                        index.article_read_status = true
                                    }
                                }
                            }
                        }
                    }
                }
            }
    }

    /**
     * 依日期更新文章列表。
     *
     * @param date 格式 "yyyy-MM-dd"；傳空字串代表今天。
     * @param callback 回傳 (articleGroupId, 對應日期字串)，讓外部需要時取得資訊。
     */
    @Throws(ParseException::class)
    fun getArticleList(date: String, callback: ((String, String) -> Unit)? = null) {
        // Any no-article dialog still showing is closed first, so its pending cancel cannot step
        // back a day over this new request.
        onArticleRequestDialog?.takeIf { it.isShowing }?.dismiss()

        // ─────────── 1. 日期與 API 呼叫 ───────────
        val targetDate = if (date.isEmpty()) Date() else sdf.parse(date)
        Timber.d("getArticleList sdf.format(today=${sdf.format(targetDate)}")

        // Retrofit on Android delivers these callbacks on the main thread, so the list and the
        // Realm are touched from the UI thread.
        apiService?.getArticleList(sdf.format(targetDate))?.enqueue(object : Callback<ArticleListResponses> {

            // ———————————— 錯誤處理 ————————————
            override fun onFailure(call: Call<ArticleListResponses>, t: Throwable) {
                // A failed request leaves the previous rows in place and clears the FCM TTS flag,
                // so a pending TTS open is not carried over to a later load.
                Utility.apiError(t, this@MainActivity)
                MyFirebaseMessageHelper.setFcmOpenTts(this@MainActivity, false)
            }

            // ———————————— 成功處理 ————————————
            override fun onResponse(
                call: Call<ArticleListResponses>,
                response: Response<ArticleListResponses>,
            ) {
                if (isFinishing || isDestroyed) return

                val body = response.body()
                if (body != null) {
                    // success=false returns before the list is touched and before getBreakingNews,
                    // so the adapter keeps showing whatever it had.
                    if (!body.success) {
                        MyFirebaseMessageHelper.setFcmOpenTts(this@MainActivity, false)
                        return
                    }
                    Timber.d("getArticleList = ${response.body()}")

                    val articleList: List<ArticleListData> =
                        response.body()?.items?.get(0)?.articleData!!
                    val voice = TtsVoice.current()
                    // Every item is passed through resolveAudioByVoice with the current voice
                    // before any row is built.
                    articleList.forEach { it.resolveAudioByVoice(voice) }

                    // New users get the first article (the first object with an id, after the
                    // international scan) marked with status "1".
                    if (isNewUser) articleList.firstOrNull { !it.id.isNullOrEmpty() }?.article_status = "1"

                    // ------- 2. 建立主列表（含特殊項） -------
                    mutableList!!.clear()

                    // 日期項
                    val dateItem = ArticleListData().apply {
                        // The date row is added outside the mapping below, so the id filter never
                        // drops it despite its "" id. It carries the date and group id that the
                        // analytics payloads read from index 0.
                        id = ""; this.date = sdf.format(targetDate)
                        articleGroupId = response.body()?.items?.get(0)?.articleGroupId ?: ""
                        Timber.d("getArticleList response.body()?.items?.get(0)?.articleGroupId = ${response.body()?.items?.get(0)?.articleGroupId}")
                    }
                    mutableList!!.add(dateItem)

                    // 對 articleList 做原地修改（重點！）
                    val articleTodayId = response.body()?.items?.get(0)?.articleGroupId ?: ""
                    // An id-less first item becomes the international row, with the group id as
                    // its id. An id-less last item becomes the keyword row, and any other id-less
                    // item is dropped by the filter. With an empty group id the international row
                    // keeps id "" and is dropped too.
                    val mappedNewArticleListData = articleList.mapIndexed { index, articleListData ->
                        // 只處理沒有 id 的情況
                        if (articleListData.id.isNullOrEmpty()) {
                            // 第一個元素
                            if (index == 0) {
                                articleListData.apply {
                                    isInternational = true
                                    id = articleTodayId
                                    title = internationalSdf.format(targetDate) + " 國際新聞掃描"
                                    channel = "國際新聞掃描"
                                }
                            } else if (index == articleList.lastIndex) { // 最後一個元素
                                articleListData.apply {
                                    isKeyword = true
                                    id = internationalSdf.format(targetDate) + " 每日一句 " + articleTodayId
                                    title = internationalSdf.format(targetDate) + " 每日關鍵句"
                                    channel = "樂讀APP 每日報"
                                }
                            }
                        }
                        // 不論有沒有修改，都把元素放進結果 list
                        articleListData
                    }.filter { !it.id.isNullOrEmpty() }
                    // The callback fires before the "sub", banner and breaking-news rows are added
                    // and before the adapter is updated.
                    callback?.invoke(articleTodayId, sdf.format(targetDate))
                    mappedNewArticleListData.forEachIndexed { index, articleListData ->
                        Timber.d("mappedNewArticleListData index=$index, articleListData=$articleListData")
                    }
                    mutableList!!.addAll(mappedNewArticleListData)

                    // 9.  插入訂閱項
                    val isInternationalNews =
                        mutableList!!.any { it.isInternational }   // 會回傳 true / false
                    // hasInternationalNews is written here, while hasBreakingNews is written only
                    // later, in getBreakingNews.
                    hasInternationalNews = isInternationalNews

                    // 先計算位置，確認都有足夠大小再操作 mutableList
                    val insertPositionInternationNews = 5
                    val insertPositionWithoutInternationNews = 4
                    if (!localDataManger!!.isPayMember!!) {
                        if (isInternationalNews && mutableList!!.size >= insertPositionInternationNews) {
                            val newItem = ArticleListData().apply {
                                id = "sub"
                            }
                            mutableList!!.add(insertPositionInternationNews, newItem)
                            Timber.d("新增 ArticleListData 到 mutableList 的第五個位置: $newItem")
                        }
                        if (!isInternationalNews && mutableList!!.size >= insertPositionInternationNews) {
                            val newItem = ArticleListData().apply {
                                id = "sub"
                            }
                            mutableList!!.add(insertPositionWithoutInternationNews, newItem)
                            Timber.d("新增 ArticleListData 到 mutableList 的第五個位置: $newItem")
                        }
                    }

                    // 8.  插入 Banner
                    run {
                        // Only the first banner is used, and only if it has an image. It is
                        // inserted before the last ordinary article; the date row is excluded by
                        // its empty id. When no ordinary article exists beyond index 0, no banner
                        // is added.
                        val bestBanner = response.body()?.items?.get(0)?.banner?.firstOrNull()
                        if (!bestBanner?.imageUrl.isNullOrEmpty()) {
                            val insertBanner = ArticleListData().apply {
                                id = "banner"
                                image_url = bestBanner!!.imageUrl
                                url = bestBanner.url
                            }
                            // 找出最後一篇一般文章（非關鍵句、非國際新聞、非訂閱項）的 index
                            val lastArticleIndex = mutableList!!.indexOfLast {
                                !it.isKeyword && !it.isInternational && !it.id.isNullOrEmpty() && it.id != "sub"
                            }

                            if (lastArticleIndex > 0) { // 確保找到且不在第一位
                                mutableList!!.add(lastArticleIndex, insertBanner)
                            }
                        }
                    }
                    // 從本地取得已讀狀態
                    getReadStatusFromLocal()

                    // Only getBreakingNews passes the rebuilt list to the adapter, so the new rows
                    // appear only after that second request finishes, whatever its outcome.
                    getBreakingNews()

                    // 顯示紀錄彈窗
                    checkAndShowRecordPop()

                    // 確定文章載入後才去打開 TTS 頁面
                    if (MyFirebaseMessageHelper.getFcmOpenTts(this@MainActivity)) {
                        // Runs here because it needs the filled list. The FCM flag is then cleared
                        // so the TTS page opens only once.
                        openTtsPageIfReceiveFcmCommand()
                        MyFirebaseMessageHelper.setFcmOpenTts(this@MainActivity, false)
                    }

                    // The subscription-success dialog takes precedence over the login-success one;
                    // at most one of the two is shown per load.
                    if (localDataManger!!.isPayMember!! && !localDataManger!!.hasShowedSubscriptionDialog!! && localDataManger!!.needShowSubscriptionDialog!!) {
                        showSubscriptionSuccessDialog()
                    } else if (localDataManger!!.isLogin!! && !localDataManger!!.hasShowedLoginDialog!!) {
                        showLoginSuccessDialog()
                    }
                } else {
                    // ———————————— 空資料處理 ————————————
                    MyFirebaseMessageHelper.setFcmOpenTts(this@MainActivity, false)
                    // A null body empties the list on screen and shows the no-article notice.
                    // After 2000 ms, cancel() fires the cancel listener even though
                    // setCancelable(false) blocks the user from cancelling, and the previous day
                    // is loaded. Repeated empty days keep stepping back once every 2 seconds until
                    // onPause clears the handler.
                    mutableList?.clear()
                    mainArticleListAdapter?.setArticleData(mutableList!!, sentEventPositions)
                    mainArticleListAdapter?.notifyDataSetChanged()
                    if (isByDateChange) {
                        isByDateChange = false
                        binding.mainRecycle.scrollToPosition(0)
                    }

                    // 顯示對話框
                    onArticleRequestDialog = Dialog(this@MainActivity).apply {
                        requestWindowFeature(Window.FEATURE_NO_TITLE)
                        setCancelable(false)
                        setOnCancelListener {
                            val calendar = Calendar.getInstance().apply {
                                time = targetDate
                                add(Calendar.DATE, -1)
                            }
                            sdf.format(calendar.time).apply {
                                // updateViewByDate rebuilds articleDate from the same calendar
                                // fields right after this, so the result here is the same string.
                                articleDate = this     //設置文章日期
                            }.also {
                                updateViewByDate(
                                    year = calendar.get(Calendar.YEAR),
                                    month = calendar.get(Calendar.MONTH),
                                    dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH),
                                    callback = callback
                                )
                            }
                        }
                        setContentView(R.layout.customer_toast_temp)
                        findViewById<TextView>(R.id.content).text = getString(R.string.text_no_article_today)
                        show()
                    }
                    onArticleRequestDialog!!.window?.setBackgroundDrawableResource(android.R.color.transparent)
                    switchTimeHandler = Handler(Looper.getMainLooper())
                    switchTimeHandler!!.postDelayed({ onArticleRequestDialog!!.cancel() }, 2000)
                }
            }
        })
    }

    /**
     * Requests announcements with "3" and the app version. Every entry of the date list, then of
     * the version list, goes through dialogIsNeedShow, so several new announcements can stack as
     * separate dialogs in one response.
     */
    fun getAnnouncement() {
        apiService?.let {
            val version = Utility.getVersion(this)!!
            it.getAnnouncement("3", version)?.enqueue(object : Callback<AnnouncementResponses> {
                override fun onFailure(call: Call<AnnouncementResponses>, t: Throwable) {
                    Utility.apiError(t, this@MainActivity)
                }

                override fun onResponse(
                    call: Call<AnnouncementResponses>,
                    response: Response<AnnouncementResponses>
                ) {
                    response.body()?.let { resp ->
                        Timber.d("$TAG resp=$resp")
                        if (resp.success) {
                            if (response.body()!!.items?.get(0)?.date?.size != 0) {
                                val dateSize =
                                    response.body()!!.items?.get(0)?.date?.size!!
                                for (i in 0 until dateSize) {
                                    dialogIsNeedShow(
                                        response.body()!!.items?.get(
                                            0
                                        )?.date!!, i
                                    )
                                }
                            }

                            if (response.body()!!.items?.get(0)?.version?.size == 0) {
                                return
                            } else {
                                val versionSize =
                                    response.body()!!.items?.get(0)?.version?.size!!
                                for (i in 0 until versionSize) {
                                    dialogIsNeedShow(
                                        response.body()!!.items?.get(
                                            0
                                        )?.version!!, i
                                    )
                                }
                            }
                        }
                    }
                }
            })
        }

    }

    /**
     * Shows announcement i only if its id is not stored yet, and stores the id in the same call,
     * so it appears once whether or not the user taps the button. When exactly 10 ids are stored,
     * the result at index 0 is deleted before the new id is added. The button opens linkUrl in
     * WebViewActivity when it is non-empty, then closes the dialog.
     */
    private fun dialogIsNeedShow(
        announcementDatas: List<AnnouncementData>,
        i: Int
    ) {

        totalAlreadyExits =
            announcementDataRealm?.where(AnnouncementShowId::class.java)?.equalTo(
                "announcementId",
                announcementDatas[i].id
            )
                ?.findAll()
        totalSize =
            announcementDataRealm?.where(AnnouncementShowId::class.java)?.findAll()

        if (totalAlreadyExits?.size == 0) {
            val dialog = MaterialDialog(this)
                .customView(R.layout.main_announcement_layout)
                .cornerRadius(literalDp = 10f)
            val view = dialog.findViewById(R.id.main_announcement_temp_img) as ImageView
            Picasso.get().load(announcementDatas[i].imageUrl)
                .fit()
                .into(view)
            dialog.findViewById<TextView>(R.id.main_announcement_temp_title).text =
                announcementDatas[i].title
            dialog.findViewById<TextView>(R.id.main_announcement_temp_content).text =
                announcementDatas[i].content
            dialog.findViewById<TextView>(R.id.main_announcement_btn).text =
                announcementDatas[i].confirmButton
            dialog.findViewById<TextView>(R.id.main_announcement_btn).setOnClickListener {
                if (announcementDatas[i].linkUrl != null && announcementDatas[i].linkUrl!!.isNotEmpty()) {
                    startActivity(
                        Intent(
                            this@MainActivity,
                            WebViewActivity::class.java
                        ).putExtra("url", announcementDatas[i].linkUrl)
                    )
                }
                dialog.dismiss()
            }
            dialog.show()
        }
        if (totalSize?.size == 10) {
            announcementDataRealm?.executeTransaction {
                totalSize?.deleteFromRealm(0)
            }
        }
        announcementDataRealm?.executeTransaction {
            if (totalAlreadyExits?.size == 0) {
                val announcementShowId = it.createObject(
                    AnnouncementShowId::class.java,
                    announcementDatas[i].id
                )
                it.insert(announcementShowId)
            }
        }
    }

    /**
     * Requests breaking news with "1" and "desc". Every outcome hands mutableList to the adapter,
     * starts visible-row events once per date and scrolls to top after a date change. Only a
     * successful non-empty response adds a row, with tag, title, url and status but no id, at
     * index 1 just below the date row, and sets hasBreakingNews.
     */
    fun getBreakingNews() {
        apiService?.let {
            it.getBreakingNews("1", "desc")
                ?.enqueue(object : Callback<BreakingNewsResponses> {
                    override fun onFailure(call: Call<BreakingNewsResponses>, t: Throwable) {
                        hasBreakingNews = false

                        mainArticleListAdapter?.setArticleData(
                            mutableList!!,
                            sentEventPositions
                        )
                        mainArticleListAdapter?.notifyDataSetChanged()

                        if (!isInitVisibleItemEventSend) {
                            sendVisibleItemEvent()
                        }

                        if (isByDateChange) {
                            isByDateChange = false
                            binding.mainRecycle.scrollToPosition(0)
                        }
                    }

                    override fun onResponse(
                        call: Call<BreakingNewsResponses>,
                        response: Response<BreakingNewsResponses>
                    ) {
                        if (response.body()?.success == true &&
                            response.body()!!.items!!.isNotEmpty()
                        ) {

                            val articleListData = ArticleListData()

                            articleListData.tag =
                                response.body()!!.items?.get(0)?.tag.toString()
                            articleListData.title =
                                response.body()!!.items?.get(0)?.title
                            articleListData.url = response.body()!!.items?.get(0)?.url
                            articleListData.breakingNewstatus =
                                response.body()!!.items?.get(0)?.status

                            mutableList?.add(1, articleListData)
                            hasBreakingNews = true

                            mutableList?.forEachIndexed { index, articleListData ->
                                Timber.d("mutableList?.forEachIndexed index=$index, articleListData=$articleListData")
                            }

                            mainArticleListAdapter?.setArticleData(
                                mutableList!!,
                                sentEventPositions
                            )

                            if (!isInitVisibleItemEventSend) {
                                sendVisibleItemEvent()
                            }

                            mainArticleListAdapter?.notifyDataSetChanged()

                            if (isByDateChange) {
                                isByDateChange = false
                                binding.mainRecycle.scrollToPosition(0)
                            }


                        } else {
                            hasBreakingNews = false

                            mutableList?.forEachIndexed { index, articleListData ->
                                Timber.d("mutableList?.forEachIndexed index=$index, articleListData=$articleListData")
                            }

                            mainArticleListAdapter?.setArticleData(
                                mutableList!!,
                                sentEventPositions
                            )
                            mainArticleListAdapter?.notifyDataSetChanged()

                            if (!isInitVisibleItemEventSend) {
                                sendVisibleItemEvent()
                            }

                            if (isByDateChange) {
                                isByDateChange = false
                                binding.mainRecycle.scrollToPosition(0)
                            }


                        }
                    }
                })
        }
    }

    /**
     * Registers a VisibleItemLayoutListener built with the layout manager and this activity on the
     * RecyclerView. The flag keeps this to one registration per loaded date until
     * doUpdateViewByDate resets it.
     */
    fun sendVisibleItemEvent() {
        isInitVisibleItemEventSend = true
        val layoutManager = binding.mainRecycle.layoutManager as LinearLayoutManager?
        binding.mainRecycle.addOnLayoutChangeListener(
            VisibleItemLayoutListener(
                layoutManager,
                this
            )
        )
    }

    /**
     * Treats a view as visible when its vertical span overlaps [scrollY, scrollY +
     * contentViewHight). With height 1000 and scrollY 500, a view spanning 1400–1600 is visible;
     * one spanning 1500–1700 is not, since top must be strictly below 1500.
     */
    internal fun isViewVisible(view: View, contentViewHight: Int, scrollY: Int): Boolean {
        try {
            //取得nestedScrollView裡元件的x,y
            //view.Top+paddingTop=元件的y
            val top = view.top
            //view.Bottom+paddingTop=元件的Bottom
            val bottom = view.bottom
            Timber.d("$TAG isViewVisible top=$top bottom=$bottom contentViewHight=$contentViewHight scrollY=$scrollY")
            //判斷元件是否在nestedScrollView內
            if (top < contentViewHight + scrollY && bottom > scrollY) {
                return true
            }
        } catch (e: NullPointerException) {
        }
        return false
    }

    // 取得會員資料與各訂閱到期日
    fun getMemberInfo(uuid: String) {
        val localData = LocalDataManger.getInstance(this)

        val api = AppMemberClientManager.getClient().create(ApiService::class.java)
            .memberInfo2(
                "application/json",
                "Bearer " + localData?.apiAccessToken,
                uuid,
                "cw",
                "FNAME,EMAIL,USERID,wEndDate,cEndDate,dEndDate,SUBNO"
            )
        api.enqueue(MemberInfoCallback(localData, this))
    }

    /**
     * Clears the one-per-date analytics state so the newly picked date sends its list-view event
     * and visible-row events again.
     */
    private fun doUpdateViewByDate(year: Int, month: Int, day: Int) {
        isInitVisibleItemEventSend = false
        sentEventPositions.clear()
        updateViewByDate(year, month, day) { s, selectedDate ->
            doSendListViewEvent(s, selectedDate)
        }
    }

    /**
     * Zero-pads the 1-based month and the day into "yyyy-MM-dd": month 8 and day 5 become
     * "-09-05". The request is asynchronous, so the calendar hiding, header update and the
     * initLocalUserReadData call after it all finish before its response arrives.
     */
    private fun updateViewByDate(year: Int, month: Int, dayOfMonth: Int, callback: ((String, String) -> Unit)?) {
        Timber.d("***> updateViewByDate year=$year, month=$month, day=$dayOfMonth")
        when {
            month + 1 > 9 && dayOfMonth > 9 -> {
                articleDate = "$year-${month + 1}-$dayOfMonth"
                binding.mainDate.text = articleDate
                isByDateChange = true
                getArticleList(articleDate, callback)
            }
            month + 1 > 9 && dayOfMonth <= 9 -> {
                articleDate = "$year-${month + 1}-0$dayOfMonth"
                binding.mainDate.text = articleDate
                isByDateChange = true
                getArticleList(articleDate, callback)
            }
            month + 1 <= 9 && dayOfMonth > 9 -> {
                articleDate = "$year-0${month + 1}-$dayOfMonth"
                binding.mainDate.text = articleDate
                isByDateChange = true
                getArticleList(articleDate, callback)
            }
            else -> {
                articleDate = "$year-0${month + 1}-0$dayOfMonth"
                binding.mainDate.text = articleDate
                isByDateChange = true
                getArticleList(articleDate, callback)
            }
        }
        sendFirebaseEvent("date_change", "date", articleDate)
        binding.calendarView.visibility = View.GONE
        binding.calendarViewBottom.visibility = View.GONE
        binding.mainWeek.text = Utility.dateToDayOfWeek(sdf.parse(articleDate)!!)
        binding.calendarView.setDate(sdf.parse(articleDate)!!.time, false, true)
        if (binding.calendarView.visibility == View.VISIBLE) binding.calendarView.visibility = View.GONE
        if (binding.calendarViewBottom.visibility == View.VISIBLE) binding.calendarViewBottom.visibility = View.GONE
        binding.mainWeekArrow.setImageResource(R.drawable.ic_arrow_down)

        // 初始化當天已讀資料
        initLocalUserReadData(articleDate)
    }

    /**
     * Drops a pending auto-cancel of the no-article dialog, which stops the step-back chain while
     * the screen is not in front.
     */
    override fun onPause() {
        super.onPause()
        switchTimeHandler?.removeCallbacksAndMessages(null)
    }

    /**
     * Back closes an open calendar instead of leaving. The arrow icon is not reset here.
     */
    override fun onBackPressed() {
        if (binding.calendarView.visibility == View.VISIBLE) {
            binding.calendarView.visibility = View.GONE
            binding.calendarViewBottom.visibility = View.GONE
            return
        } else super.onBackPressed()
    }

    /**
     * Only an empty userId maps to "visitor". A null userId becomes the string "null" through
     * toString and is stored under that id.
     */
    val currentUserId: String get() {
        val userId = localDataManger!!.userId.toString()
        return if (userId.isEmpty()) "visitor" else userId
    }

    /**
     * "Open" first tries the app notification settings screen, with package and uid extras for
     * both the newer and the older key names. On any exception it falls back to the app details
     * screen. Both buttons set goOpenNotification, so onCreate stops showing the prompt.
     */
    fun showNotificationClosePop() {
        //彈窗推播開關警示
        val dialog = MaterialDialog(this)
            .customView(R.layout.notification_close_pop)
            .cancelable(true)
            .cornerRadius(10f)
        //跳轉
        dialog.findViewById<TextView>(R.id.notification_close_pop_to_open).setOnClickListener {
            val intent = Intent()
            try {
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"

                intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
                intent.putExtra("android.provider.extra.CHANNEL_ID", applicationInfo.uid)
                intent.putExtra("app_package", packageName)
                intent.putExtra("app_uid", applicationInfo.uid)

                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                intent.data = Uri.fromParts("package", packageName, null)
                intent.putExtra("package", packageName)
                startActivity(intent)
            }
            localDataManger!!.goOpenNotification = true
            dialog.dismiss()
        }
        //跳過
        dialog.findViewById<TextView>(R.id.notification_close_pop_to_skip).setOnClickListener {
            localDataManger!!.goOpenNotification = true//完成開啟開關引導
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * On a successful response it logs refresh_token "true", stores the first item's access token
     * and fetches member info again. A failure logs "false", and an unsuccessful response logs
     * nothing.
     */
    internal fun getUuidToken(uuid: String) {
        val apiMemberClient: ApiService? = AppMemberClientManager.client.create(ApiService::class.java)
        val call: Call<AccessTokenData>? = apiMemberClient?.getUuidToken(uuid)
        call?.enqueue(object : Callback<AccessTokenData> {
            override fun onFailure(call: Call<AccessTokenData>, t: Throwable) {
                val params = HashMap<String, String>()
                params["success"] = "false"
                sendFirebaseEvent("refresh_token", params)
            }

            override fun onResponse(call: Call<AccessTokenData>, response: Response<AccessTokenData>) {
                if (response.body()?.isSuccess == true) {
                    val params = HashMap<String, String>()
                    params["success"] = "true"
                    sendFirebaseEvent("refresh_token", params)
                    localDataManger?.apiAccessToken = response.body()!!.items!![0].access_token
                    getMemberInfo(localDataManger?.uuid!!)
                }
            }
        })
    }

    private fun showLoginSuccessDialog() {
        // Type 1 selects the login-success variant of the dialog.
        val dialog = DailyDialogFragment.newInstance(1)
        dialog.show(supportFragmentManager, DailyDialogFragment.TAG)
        // Dismisses the dialog after 3000 ms on the main thread; this handler is not
        // switchTimeHandler, so onPause does not cancel it, and home may be stopped by then.
        Handler(Looper.getMainLooper()).postDelayed({
            dialog.dismissAllowingStateLoss()
        }, 3000) // 3秒後自動關閉窗口
    }

    private fun showSubscriptionSuccessDialog() {
        // Type 2 selects the subscription-success variant, which has no auto-dismiss.
        val dialog = DailyDialogFragment.newInstance(2)
        dialog.show(supportFragmentManager, DailyDialogFragment.TAG)
    }

    /**
     * 送出 firebase 切換日期事件
     */
    private fun doSendListViewEvent(eventSelectedType: String, selectedDate: String) {
        //日期相同直接返回不送出 firebase
        if (selectedDate == eventSelectedDateString) {
            return
        }
        // The date is recorded before the event is sent, so later callbacks for the same date are
        // dropped even though the group id is not compared.
        eventSelectedDateString = selectedDate
        sendListViewEvent(eventSelectedType, selectedDate)
    }

    /**
     * 我的閱讀紀錄檢查
     */
    fun getReadingAchievements() {
        // The weekly statistics request sends the stored access token as a Bearer header.
        val call = apiService?.getReadingAchievements( "application/json", "Bearer ${localDataManger!!.apiAccessToken}")
        call!!.enqueue(object : Callback<WeeklyReadingStatisticsResponse> {
            override fun onResponse(call: Call<WeeklyReadingStatisticsResponse>,
                                    response: Response<WeeklyReadingStatisticsResponse>) {
                if (response.isSuccessful) {
                    val weeklyReadingStatisticsResponse = response.body()
                    val endDate = weeklyReadingStatisticsResponse?.items?.endDate
                    val listRecordDate = localDataManger!!.mainReadingRecordEndDate ?: ""

                    // 檢查是否需要更新圖標
                    if (weeklyReadingStatisticsResponse?.items?.processing == false
                        && (listRecordDate.isEmpty() || (endDate != null && endDate > listRecordDate))) {
                        localDataManger!!.mainReadingRecordEndDate = endDate
                        // 更新首頁的圖標
                        binding.mainRecord.setImageDrawable(ContextCompat.getDrawable(this@MainActivity, R.drawable.new_record_icon))
                    }

                    // 更新Firebase analytics
                    val level = weeklyReadingStatisticsResponse?.items?.level
                    // A null or out-of-range level is reported as "level01".
                    val levelStringValue = when (level) {
                        1 -> "level01"
                        2 -> "level02"
                        3 -> "level03"
                        4 -> "level04"
                        5 -> "level05"
                        else -> "level01"
                    }
                    FirebaseAnalytics.getInstance(this@MainActivity).setUserProperty("board_level", levelStringValue)

                    // 設置點擊事件監聽器
                    setupMainRecordClickListener()
                }
            }

            // On failure the record button keeps its earlier listener, or none.
            override fun onFailure(call: Call<WeeklyReadingStatisticsResponse>, t: Throwable) {
            }
        })
    }

    fun setupMainRecordClickListener() {
        // For logged-in users a tap resets the icon to the normal one and logs home_board_click.
        // Every tap opens RecordActivity with referer "home".
        binding.mainRecord.setOnClickListener {
            if (localDataManger!!.isLogin == true) {
                binding.mainRecord.setImageDrawable(ContextCompat.getDrawable(this@MainActivity, R.drawable.record_icon))
                sendFirebaseEvent("home_board_click")
            }
            //開啟 Record Activity
            startActivity(Intent(this@MainActivity, RecordActivity::class.java).putExtra("referer", "home"))
        }
    }

    override fun onDestroy() {
        // Closing the Realm instances invalidates the live results held in the fields above, so
        // they must not be read after this.
        super.onDestroy()
        // 關閉 Realm 實例
        announcementDataRealm?.close()
        articleListDataRealm?.close()
    }

    override fun isNeedCloseWhenExit(): Boolean {
        return true
    }
}
