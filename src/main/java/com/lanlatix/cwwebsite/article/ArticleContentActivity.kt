/*
 * Shows a swipeable pager of article pages and a small audio player bar docked above the bottom
 * system bar. The article list comes from one of several sources: a stored push message, a deep
 * link, or the intent extras. Its first page is chosen by a one-based click index. initData must
 * run before setupFragment, because the adapter, the starting page and the page callbacks all read
 * listData and clickIndex. onNewIntent repeats both steps. When an article date arrives, read
 * marks stored in Realm are copied onto the list entries. Playback callbacks from AudioActivity
 * drive the mini bar, its progress and its close event. Tapping the bar opens the audio list, and
 * an article picked there is passed back to this activity's caller.
 */
package com.lanlatix.cwwebsite.article

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.google.gson.Gson
import com.lanlatix.cwwebsite.AudioEventHelper
import com.lanlatix.cwwebsite.R
import com.lanlatix.cwwebsite.minevel.MyMinevelHelper
import com.lanlatix.cwwebsite.audio.AudioActivity
import com.lanlatix.cwwebsite.audio.AudioListActivity
import com.lanlatix.cwwebsite.audio.CwTtsManager
import com.lanlatix.cwwebsite.audio.TtsVoice
import com.lanlatix.cwwebsite.article.data.WebMessageData2
import com.lanlatix.cwwebsite.branch.MyBranchHelper
import com.lanlatix.cwwebsite.databinding.ActivityArticleContentBinding
import com.lanlatix.cwwebsite.firebase.MyFirebaseMessageHelper
import com.lanlatix.cwwebsite.main.MainActivity
import com.lanlatix.cwwebsite.main.data.ArticleListData
import com.lanlatix.cwwebsite.main.data.ArticleListDataDB
import com.lanlatix.cwwebsite.main.data.FullScreenAdData
import com.lanlatix.cwwebsite.main.data.UserData
import com.lanlatix.cwwebsite.purchases.InAppPurchasesActivity
import com.lanlatix.cwwebsite.util.ImageViewer
import com.lanlatix.cwwebsite.util.LocalDataManger
import com.lanlatix.cwwebsite.util.Utility
import com.xujiaji.happybubble.BubbleDialog
import com.xujiaji.happybubble.BubbleLayout
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmResults
import java.io.Serializable
import kotlin.math.pow
import org.json.JSONObject
import timber.log.Timber

/**
 * Extends AudioActivity, which supplies playbackState, mediaDuration, nowPlayingMediaMeta,
 * handler, startMusic and stopMusic. The overrides below are the hooks it calls back into.
 */
class ArticleContentActivity : AudioActivity() {
    /**
     * Set once in onCreate. Every later binding!! assumes onCreate has already run.
     */
    var binding: ActivityArticleContentBinding? = null

    /**
     * The pages of the pager. A trailing entry flagged isKeyword is kept in the list but not shown
     * as a page. initData drops a leading entry with no id when the list has more than one entry.
     */
    private var listData: MutableList<ArticleListData>? = null
    var position: Int? = null
    var isByScroll = false
    /**
     * One-based index of the tapped article, where 0 and 1 both mean the first page. For example,
     * clickIndex 3 opens page 2.
     */
    private var clickIndex = 0
    /**
     * Where the opening came from. It decides the back navigation, whether an audio-list pick
     * finishes this activity, and what each page fragment receives.
     */
    private var from: IntentType = IntentType.NORMAL
    /**
     * Article date, set only from intent extras. Only when it is non-null are the Realm files
     * opened and read marks applied.
     */
    var today: String? = null
    var newsIndex: Int? = null

    var isFirstSend = false

    /**
     * Both JVM accessors are renamed so they do not clash with the explicit getShareUrl and
     * setShareUrl below. The getter and setter still differ because the setter takes one argument.
     */
    @get:JvmName("shareUrlProperty")
    @set:JvmName("shareUrlProperty")
    var shareUrl: String? = null
    fun getShareUrl(): String? = shareUrl
    fun setShareUrl(url: String?) {
        shareUrl = url
    }
    var campaign: String = ""
    private var id_2: String = ""

    private var currentArticleId: String = ""
    /**
     * Kept so the next setupFragment call can unregister the callback before registering a new
     * one. Otherwise both callbacks would react to each page change.
     */
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    /**
     * Moves the view on translationY from -12 to 20 and back to -12 px, looping forever. Each loop
     * lasts 1300 ms and the first waits 300 ms. The x² curve is applied across the whole loop, so
     * at half time it has covered only a quarter of the path.
     */
    private fun doBounceAnimation(targetView: View) {
        val interpolator = Interpolator { x -> getPowIn(x, 2.0) }
        val animator = ObjectAnimator.ofFloat(
            targetView, "translationY", -12f, 20f, -12f
        )
        animator.interpolator = interpolator
        animator.startDelay = 300
        animator.duration = 1300
        animator.repeatCount = ObjectAnimator.INFINITE
        animator.start()
    }
    /**
     * Ease-in curve that raises elapsed time to a power. With pow 2.0, an input of 0.5 gives 0.25.
     */
    private fun getPowIn(elapsedTimeRate: Float, pow: Double): Float {
        return elapsedTimeRate.toDouble().pow(pow).toFloat()
    }

    /**
     * Parses the stored full-screen ad JSON and returns true if any of its trigger names is
     * exactly "article". For example, triggers ["home","article"] give true. A null or empty
     * stored string gives false without parsing.
     */
    override fun getIsFullScreenAdPageNeedShow(): Boolean {
        if (
            LocalDataManger.getInstance(this@ArticleContentActivity)!!.fullScreenAdData != null &&
            LocalDataManger.getInstance(this@ArticleContentActivity)!!.fullScreenAdData!!.isNotEmpty()
        ) {
            val fullScreenAdData = Gson().fromJson(
                LocalDataManger.getInstance(this@ArticleContentActivity)!!.fullScreenAdData!!, FullScreenAdData::class.java
            )
            for (i in fullScreenAdData.trigger) {
                if (i == "article") {
                    return true
                }
            }
        }

        return false
    }

    override fun onResume() {
        super.onResume()

        // Runs on every return to the foreground, so the audio state reports the small bar and the
        // article page as referer whenever this screen is showing.
        AudioEventHelper.setAudioScreenState(this@ArticleContentActivity, "small")
            .setAudioReferer(this@ArticleContentActivity, "article")
        instance = this
    }

    /**
     * Set to this activity in onResume.
     */
    var instance: Activity? = null

    /**
     * A new intent becomes the activity's intent, then rebuilds the list and installs a fresh
     * pager adapter, which replaces the previous pages.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        initData()
        setupFragment()
        Timber.d("$TAG onNewIntent")
    }

    /**
     * Order matters here. Binding comes first, then inset handling, then list and pager setup,
     * then read marks when a date exists, then the purchase check for home openings.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this@ArticleContentActivity, R.layout.activity_article_content)

        // The prompt appears only while notifications are off and the stored goOpenNotification
        // flag is false. Either dialog button sets that flag, so the prompt is shown at most until
        // the user answers it.
        if (!NotificationManagerCompat.from(this@ArticleContentActivity).areNotificationsEnabled() &&
            !LocalDataManger.getInstance(this@ArticleContentActivity)!!.goOpenNotification!!
        ) {
            showNotificationClosePop()
        }

        ViewCompat.setOnApplyWindowInsetsListener(
            binding!!.articleContentMediaConstrain
        ) { view, insets ->
            val inset = insets.getInsets(WindowInsetsCompat.Type.systemBars())

            val lp = view.layoutParams as ViewGroup.MarginLayoutParams
            // The bottom margin is 60 dp plus the system bar inset. For example, at density 3 with
            // a 48 px navigation bar, that is 180 + 48 = 228 px.
            lp.bottomMargin = Utility.dp2px(60f, this@ArticleContentActivity).toInt() + inset.bottom
            view.layoutParams = lp

            insets
        }

        initData()
        setupFragment()
        // Only the extras paths of initData set today, so pages opened from a push or deep link on
        // first create skip the Realm lookup.
        if (today != null) {
            initRealmDB()
            initLocalUserReadData(today!!)
            getReadStatusFromLocal()
        }

        intent.extras?.let {
            if (it.getBoolean(BUNDLE_KEY_IS_HOME, false)) {
                // clickIndex - 1 is the entry of the page that was opened.
                val articleStatus = listData!![clickIndex - 1].article_status
                val isInternational = listData!![clickIndex - 1].isInternational

                Timber.d("${TAG} clickIndex=${clickIndex - 1}, articleStatus=${articleStatus}, listData==${listData!![clickIndex - 1]}")

                // A home-opened article that is neither international nor has status "1" starts
                // the purchase screen on top, with referer "home_article". The article stays
                // underneath.
                if (!isInternational && articleStatus != "1") {
                    val intent =
                        Intent(this@ArticleContentActivity, InAppPurchasesActivity::class.java)
                            .putExtra("referer", "home_article")
                    startActivity(intent)
                }
            }
        }
    }


    /**
     * Opened in initRealmDB and closed in onDestroy. They stay null when no date was given, which
     * is why the closes use ?.
     */
    var announcementDataConfig: RealmConfiguration? = null
    var announcementDataRealm: Realm? = null
    var articleListDataConfig: RealmConfiguration? = null
    var articleListDataRealm: Realm? = null
    var articleListAlreadyExits: RealmResults<ArticleListDataDB>? = null
    var articleListTotalSize: RealmResults<ArticleListDataDB>? = null

    /**
     * Opens two Realm files by name, AnnouncementData and ArticleListDB. Queries and writes are
     * allowed on the UI thread because the reads below run on the main thread.
     */
    private fun initRealmDB() {
        announcementDataConfig =
            RealmConfiguration.Builder().allowQueriesOnUiThread(true).allowWritesOnUiThread(true)
                .name("AnnouncementData").build()
        announcementDataRealm = Realm.getInstance(announcementDataConfig!!)

        articleListDataConfig =
            RealmConfiguration.Builder().allowQueriesOnUiThread(true).allowWritesOnUiThread(true)
                .name("ArticleListDB").build()
        articleListDataRealm = Realm.getInstance(articleListDataConfig!!)
    }

    /**
     * Loads the stored records for the given article date into articleListAlreadyExits, and every
     * stored record into articleListTotalSize.
     */
    private fun initLocalUserReadData(date: String) {
        articleListAlreadyExits = articleListDataRealm?.where(ArticleListDataDB::class.java)
            ?.equalTo("articleDate", date)
            ?.findAll()
        articleListTotalSize = articleListDataRealm?.where(ArticleListDataDB::class.java)
            ?.findAll()
    }

    /**
     * The Realm instances are closed before the base teardown runs.
     */
    override fun onDestroy() {
        announcementDataRealm?.close()
        articleListDataRealm?.close()
        super.onDestroy()
    }

    /**
     * Uses the first stored record for the date. Among its users, the last entry whose userId
     * matches the current user wins. Each listed read id marks the matching non-keyword article:
     * all of them for paying members, otherwise only those with status "1". For example, a
     * non-member who has read a (status "1") and b (status "0") gets only a marked. filter builds
     * a new list of the same objects, so the marks land in listData.
     */
    private fun getReadStatusFromLocal() {
        if (listData!!.size > 0 && articleListAlreadyExits!!.size > 0) {
            var pastUserData: UserData? = null
            articleListAlreadyExits!![0]!!.userData!!.forEach {
                if (it.userId == LocalDataManger.getInstance(this@ArticleContentActivity)!!.userId) {
                    pastUserData = it
                }
            }
            pastUserData?.let { data ->
                listData!!.filter { !it.isKeyword }.let { list ->
                    data.readArticleList!!.forEach { readArticleId ->
                        list.forEach {
                            if (it.id == readArticleId) {
                                if (LocalDataManger.getInstance(this@ArticleContentActivity)!!.isPayMember!!) {
                                    it.article_read_status = true
                                } else if (it.article_status == "1") {
                                    it.article_read_status = true
                                }
                            }
                        }
                    }
                }
            }

            listData!!.forEach {
                Timber.d("${AudioListActivity.TAG} it=$it")
            }
        }

    }

    /**
     * Fills listData, clickIndex, from and, on the extras paths, today and newsIndex. It runs on
     * create and again on each new intent.
     */
    fun initData() {
        // The sources are checked in a fixed order: Firebase, then Branch, then Minevel message,
        // then Minevel push type, then the intent extras. Each helper's stored info is cleared
        // after it is read, so a later onNewIntent falls through to the next source.
        if (MyFirebaseMessageHelper.hasFirebaseCloudMessage(this@ArticleContentActivity)) {
            if (MyFirebaseMessageHelper.isArticleFromCw(this@ArticleContentActivity)) {
                from = IntentType.FIREBASE_FROM_CW
            } else {
                from = IntentType.FIREBASE_ID
            }

            // Push and deep-link openings carry a single article, with only its id and push type
            // filled in, shown as the first page.
            val data = ArticleListData()
            val fcmArticleId = MyFirebaseMessageHelper.getFcmArticleId(this@ArticleContentActivity)
            val articlePushType = MyFirebaseMessageHelper.getArticlePushType(this@ArticleContentActivity)
            data.id = fcmArticleId
            data.article_push_type = articlePushType
            listData = mutableListOf(data)
            clickIndex = 0
            MyFirebaseMessageHelper.clearFcmArticleInfo(this@ArticleContentActivity)
        } else if (MyBranchHelper.hasBranchMessage(this@ArticleContentActivity)) {
            val data = ArticleListData()
            data.id = MyBranchHelper.getBranchId(this@ArticleContentActivity)
            Timber.d("--> hasBranchMessage id = ${MyBranchHelper.getBranchId(this@ArticleContentActivity)}")
            listData = mutableListOf(data)
            campaign = MyBranchHelper.getBranchCampaign(this@ArticleContentActivity)
            clickIndex = 0
            // The helper returns a string here. toBoolean is true only for "true" in any letter
            // case, so any other value counts as an ordinary deep link.
            if (MyBranchHelper.getBranchIsFromCwdb(this@ArticleContentActivity).toBoolean()) {
                from = IntentType.BRANCH_FROM_CW
            } else {
                from = IntentType.BRANCH
            }
            MyBranchHelper.clearBranchInfo(this@ArticleContentActivity)
        } else if (MyMinevelHelper.hasMinevelMessage(this@ArticleContentActivity)) {
            if (MyMinevelHelper.getMinevelFrom(this@ArticleContentActivity)) {
                from = IntentType.MINEVEL_FROM_CW
            } else {
                from = IntentType.MINEVEL_ID
            }
            val data = ArticleListData()
            val minevelArticleId = MyMinevelHelper.getMinevelArticleId(this@ArticleContentActivity)
            data.article_push_type = MyMinevelHelper.getMinevelPushType(this@ArticleContentActivity)
            data.id = minevelArticleId
            listData = mutableListOf(data)
            clickIndex = 0
            MyMinevelHelper.clearMinevelArticleInfo(this@ArticleContentActivity)
        } else if (MyMinevelHelper.hasMinevelPushType(this@ArticleContentActivity)) {
            // Same as the plain extras path, but the stored push type is stamped on the first
            // entry. The stored info is cleared only if every extra is read and cast without an
            // exception. A missing extra throws at its cast, and the catch keeps whatever was
            // already assigned.
            try {
                listData = null
                listData = intent.extras?.get(BUNDLE_KEY_ARTICLE_LIST) as MutableList<ArticleListData>
                listData!![0].article_push_type =
                    MyMinevelHelper.getMinevelPushType(this@ArticleContentActivity)
                clickIndex = intent.extras?.get(BUNDLE_KEY_POSITION) as Int
                from = intent.extras?.get(BUNDEL_KEY_FROM) as IntentType
                today = intent.extras?.getString(BUNDLE_KEY_TODAY)

                newsIndex = intent.extras?.get(BUNDLE_KEY_NEWS_INDEX) as Int
                MyMinevelHelper.clearMinevelArticleInfo(this@ArticleContentActivity)
            } catch (e: Exception) {
            }
        } else if (from == IntentType.READING_INTEREST_MORE_ARTICLE) {
            clickIndex = 0
        } else {
            // Any missing or wrongly typed extra throws, and the catch keeps the fields assigned
            // before it. A missing list leaves listData null.
            try {
                listData = null
                listData = intent.extras?.get(BUNDLE_KEY_ARTICLE_LIST) as MutableList<ArticleListData>
                listData?.forEach {
                    Timber.d("${TAG} listData=$it")
                }
                clickIndex = intent.extras?.get(BUNDLE_KEY_POSITION) as Int
                from = intent.extras?.get(BUNDEL_KEY_FROM) as IntentType
                today = intent.extras?.getString(BUNDLE_KEY_TODAY)

                newsIndex = intent.extras?.get(BUNDLE_KEY_NEWS_INDEX) as Int
            } catch (e: Exception) {

            }
        }

        // With more than one entry, a leading entry without an id is dropped. For example, ["",
        // a1, a2] becomes [a1, a2]. clickIndex is not shifted.
        if (listData?.isNotEmpty() == true && listData!!.size > 1) {
            if (listData!![0].id.isNullOrEmpty()) {
                listData!!.removeAt(0)
            }
        }

        isFirstSend = true
        Timber.d("${TAG}articleDate=$today")
        Timber.d("--> intentType = " + from.eventName)
    }

    /**
     * Installs a fresh adapter each call, so the old pages are replaced. offscreenPageLimit 2
     * keeps up to two pages on each side of the current one alive.
     */
    fun setupFragment() {
        val pagerAdapter = ScreenSlidePagerAdapter(this@ArticleContentActivity)
        binding!!.articleViewPager.offscreenPageLimit = 2
        binding!!.articleViewPager.adapter = pagerAdapter
        // For example, clickIndex 0 or 1 gives page 0, and clickIndex 4 gives page 3.
        val curItem = if (clickIndex > 0) clickIndex - 1 else 0
        binding!!.articleViewPager.setCurrentItem(curItem, false)
        // Built with a string template, so a null list or null id becomes the text "null". The
        // keyword check compares against this value.
        currentArticleId = "${listData?.get(curItem)?.id}"

        // Captured by the callback below and fresh for each setup. previousState lets a drag that
        // ends without changing page be detected.
        var previousState = 0
        var index = 0
        // A new intent sets the pager up again, so the previous setup's callback is removed first.
        pageChangeCallback?.let { binding!!.articleViewPager.unregisterOnPageChangeCallback(it) }
        binding!!.articleViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                Timber.d("-----> onPageSelected position = $position")
                // Clearing the share URL on every page change stops a later share from using the
                // previous article's link.
                shareUrl = null
                index = position
                currentArticleId = "${listData?.get(position)?.id}"

                try {
                    if (listData?.get(position)?.isInternational == true) {
                        // FragmentStateAdapter tags its fragments "f" plus the item id, which by
                        // default is the position. A missing fragment or a failed cast is
                        // swallowed, so mediaIsShow is then skipped.
                        mediaIsShow(supportFragmentManager.findFragmentByTag("f$position") as InternationalNewsContentFragment)
                    } else {
                        mediaIsShow(supportFragmentManager.findFragmentByTag("f$position") as ArticleContentFragment)
                    }
                } catch (e: Exception) {
                }

                isByScroll = true
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                // Dragging past either end of the pager opens the daily keyword page
                if (
                    (index >= pagerAdapter.itemCount - 1 || index <= 0) &&
                    previousState == ViewPager2.SCROLL_STATE_DRAGGING &&
                    state == ViewPager2.SCROLL_STATE_IDLE
                ) {
                    // The keyword page opens only when the list ends with a keyword entry and the
                    // current article sits just before it, which is the last shown page. For
                    // example, with [a, b, k] and 2 pages, dragging on b opens the keyword page
                    // with k and the date.
                    if (listData != null && listData!!.size > 1
                        && listData!!.last().isKeyword && listData!![listData!!.size - 2].id == currentArticleId) {
                        val intent = Intent(this@ArticleContentActivity, DailyKeywordActivity::class.java).apply {
                            putExtra("key_keyword_data", listData!!.last())
                            putExtra("key_article_date", today)
                        }
                        startActivity(intent)
                    }
                }

                previousState = state
            }
        }.also { pageChangeCallback = it })



        // Play and pause are both handled by startMusic in AudioActivity.
        binding!!.smallPlay.setOnClickListener {
            startMusic()
        }

        binding!!.smallClose.setOnClickListener {
            // Before stopping, a tts_close event is sent if the playing media id matches an entry
            // in CwTtsManager.ttsDatas. Playback stops either way.
            nowPlayingMediaMeta?.let {  currentMeta ->
                val mediaId = currentMeta.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                if (mediaId!!.isNotEmpty()) {
                    var articleData: ArticleListData? = null
                    run loop@{
                        CwTtsManager.ttsDatas.forEach {
                            if (it.id == currentMeta.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)) {
                                articleData = it
                                return@loop
                            }
                        }
                    }
                    if (articleData != null) {
                        val params: MutableMap<String, String> = HashMap()
                        params["article_id"] = articleData!!.id!!
                        params["article_title"] = articleData!!.title!!
                        val channels = articleData!!.channel?.let {
                            // An empty channel and a null channel both fall back to the fixed
                            // default category label.
                            if (if (it.isNotEmpty()) false else true) {
                                "每日報"
                            } else {
                                it
                            }
                        } ?: let {
                            "每日報"
                        }
                        params["article_category"] = channels
                        // State 3 is PlaybackStateCompat.STATE_PLAYING. While playing, the
                        // position is extrapolated from the last update: for example, 10000 ms
                        // plus 2000 ms elapsed at speed 1.0 gives 12000 ms. Otherwise the stored
                        // position is used.
                        val currentPosition: Long = if (playbackState.state == 3) {
                            val elapsed = SystemClock.elapsedRealtime() - playbackState.lastPositionUpdateTime
                            (playbackState.position + elapsed * playbackState.playbackSpeed).toLong()
                        } else {
                            playbackState.position
                        }
                        params["time_sec"] =
                            Utility.timestampToMSS(this@ArticleContentActivity, currentPosition)!!
                        params["duration"] =
                            Utility.timestampToMSS(this@ArticleContentActivity, mediaDuration)!!
                        // Prefers the voice recorded in the metadata and falls back to the current
                        // voice's event value.
                        params["voice"] = currentMeta.getString("actual_voice") ?: TtsVoice.current().eventValue

                        sendFirebaseEvent("tts_close", params)
                    }
                }
            }

            stopMusic()
        }

        binding!!.articleContentMediaConstrain.setOnClickListener {
            // Only entries with a non-empty audio_url are listed, and the entry with id "banner"
            // is skipped.
            var audioList: MutableList<ArticleListData> = mutableListOf()
            listData!!.forEach {
                if (it.audio_url?.isNotEmpty() == true && it.id != "banner") {
                    audioList.add(it)
                }
            }

            val bundle = Bundle().apply {
                putSerializable(BUNDLE_KEY_ARTICLE_LIST, audioList as Serializable)
                putSerializable("from", from)
                putString("bundle_key_article_date", today)
            }
            val intent = Intent(this@ArticleContentActivity, AudioListActivity::class.java).apply {
                putExtras(bundle)
            }
            // The list slides up from the bottom. Its result comes back through
            // audioListResultLauncher.
            audioListResultLauncher.launch(intent)
            overridePendingTransition(R.anim.activity_open_bottom_to_top, 0)
        }
    }

    /**
     * Registered as a property initializer, so registration happens before the activity starts, as
     * the Activity Result API requires. An article picked in the audio list is returned to this
     * activity's caller as RESULT_OK. The screen then closes unless it was opened from more
     * reading-interest articles.
     */
    val audioListResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK && result.data!!.getSerializableExtra("articleData") != null) {
                val articleData =
                    result.data!!.getSerializableExtra("articleData") as ArticleListData
                val intent = Intent()
                intent.putExtra("articleData", articleData as Serializable?)
                // Activity finished ok, return the data
                setResult(RESULT_OK, intent)
                if (from != IntentType.READING_INTEREST_MORE_ARTICLE) {
                    finish()
                }
            }
        }

    /**
     * Called on each page selection. It currently only hides the bar's controls through
     * mediaConstrainGone.
     */
    fun <T> mediaIsShow(currentFragment: T) {
        mediaConstrainGone(currentFragment)

        val condition1 = currentFragment is ArticleContentFragment
    }

    /**
     * Hides the play, title and close controls while leaving the bar container itself visible.
     * Exceptions, such as a missing binding, are swallowed.
     */
    fun <T> mediaConstrainGone(currentFragment: T) {
        try {
            if (binding!!.articleContentMediaConstrain.visibility == View.VISIBLE) {
                binding!!.smallPlay.visibility = View.GONE
                binding!!.smallTitle.visibility = View.GONE
                binding!!.smallClose.visibility = View.GONE
            }

            val condition1 = currentFragment is ArticleContentFragment
        }catch (e: Exception) {

        }
    }

    /**
     * Restores the three bar controls, but only when the bar container is showing.
     */
    fun <T> mediaConstrainVisible(currentFragment: T) {
        if (binding!!.articleContentMediaConstrain.visibility == View.VISIBLE) {
            binding!!.smallPlay.visibility = View.VISIBLE
            binding!!.smallTitle.visibility = View.VISIBLE
            binding!!.smallClose.visibility = View.VISIBLE
        }
    }


    /**
     * Reads listData live on every call, so it depends on initData having set the list before the
     * adapter is installed.
     */
    private inner class ScreenSlidePagerAdapter(fa: AppCompatActivity) :
        FragmentStateAdapter(fa) {
        // A trailing keyword entry is not shown as a page
        override fun getItemCount(): Int = listData?.let {
            var needRemove = 0
            if (listData!!.last().isKeyword) {
                Timber.d("listData!!.last()=${listData!!.last()}")
                needRemove = 1
            }
            it.size - needRemove
        } ?: kotlin.run {
            0
        }



        /**
         * Every page receives the whole list plus its own position. International pages also get
         * newsIndex.
         */
        override fun createFragment(position: Int): Fragment {
            return if (listData?.get(position)?.isInternational == true) {
                listData?.forEach {
                    Timber.d("${TAG} listData=$it")
                }

                InternationalNewsContentFragment.newInstance(
                    listData,
                    position,
                    from,
                    today,
                    newsIndex
                )
            } else {
                ArticleContentFragment.newInstance(
                    listData,
                    position,
                    from,
                    today
                )
            }
        }
    }

    /**
     * Moves the bar below the screen with a negative bottom margin equal to 60 dp plus the bottom
     * inset, and hides its controls. For example, 180 + 48 px gives -228 px.
     */
    fun hasPaywallPlayAudio() {
        val params = binding!!.articleContentMediaConstrain.layoutParams as ConstraintLayout.LayoutParams
        params.topMargin = 0
        params.marginStart = 0
        params.marginEnd = 0
        params.bottomMargin = -((ViewCompat.getRootWindowInsets(binding!!.root)?.getInsets(WindowInsetsCompat.Type.systemBars())?.bottom ?: 0) +
                Utility.dp2px(60f, this).toInt())
        binding!!.articleContentMediaConstrain.layoutParams = params

        binding!!.smallPlay.visibility = View.GONE
        binding!!.smallTitle.visibility = View.GONE
        binding!!.smallClose.visibility = View.GONE
    }

    /**
     * Reverses hasPaywallPlayAudio. It sets the same margin as a positive value, for example 228
     * px, and shows the controls again.
     */
    fun hasPaywallPlayAudio2() {
        val params = binding!!.articleContentMediaConstrain.layoutParams as ConstraintLayout.LayoutParams
        params.topMargin = 0
        params.marginStart = 0
        params.marginEnd = 0
        params.bottomMargin = (ViewCompat.getRootWindowInsets(binding!!.root)?.getInsets(WindowInsetsCompat.Type.systemBars())?.bottom ?: 0) +
                Utility.dp2px(60f, this).toInt()
        binding!!.articleContentMediaConstrain.layoutParams = params

        binding!!.smallPlay.visibility = View.VISIBLE
        binding!!.smallTitle.visibility = View.VISIBLE
        binding!!.smallClose.visibility = View.VISIBLE
    }

    override fun onBackPressed() {
        try {
            // The current page's ArticleContentFragment gets the first chance to consume back. If
            // it returns true, the activity stays open.
            val fragment = supportFragmentManager.findFragmentByTag("f${binding?.articleViewPager?.currentItem ?: 0}")
            if (fragment is ArticleContentFragment && fragment.onBackPressed())
                return
        } catch (e: Exception) {
            e.printStackTrace()
        }



        // These openings start from a push or deep link, so the main screen is started before this
        // activity closes.
        if (from == IntentType.FIREBASE_ID ||
            from == IntentType.FIREBASE_FROM_CW ||
            from == IntentType.BRANCH ||
            from == IntentType.BRANCH_FROM_CW ||
            from == IntentType.MINEVEL_ID ||
            from == IntentType.MINEVEL_FROM_CW ||
            from == IntentType.MINEVEL_FROM_INTERNATIONAL
        ) {
            startActivity(
                Intent(
                    this@ArticleContentActivity,
                    MainActivity::class.java
                )
            )
        }

        setResult(RESULT_OK)
        super.onBackPressed()
    }

    /**
     * Both buttons set goOpenNotification, so onCreate stops showing this prompt. The open button
     * first tries the app notification settings screen. If starting it throws, it falls back to
     * the app details settings for this package.
     */
    fun showNotificationClosePop() {
        val dialog = MaterialDialog(this)
            .customView(R.layout.notification_close_pop)
            .cancelable(true)
            .cornerRadius(10f)
        dialog.findViewById<TextView>(R.id.notification_close_pop_to_open).setOnClickListener {
            val intent = Intent()
            try {
                intent.apply {
                    action = "android.settings.APP_NOTIFICATION_SETTINGS"
                    putExtra("android.provider.extra.APP_PACKAGE", packageName)
                    putExtra("android.provider.extra.CHANNEL_ID", applicationInfo.uid)
                    putExtra("app_package", packageName)
                    putExtra("app_uid", applicationInfo.uid)
                }
                startActivity(intent)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                intent.apply {
                    action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                    data = Uri.fromParts("package", packageName, null)
                    putExtra("package", packageName)
                }
                startActivity(intent)
            }
            LocalDataManger.getInstance(this)!!.goOpenNotification = true

            dialog.dismiss()
        }
        dialog.findViewById<TextView>(R.id.notification_close_pop_to_skip).setOnClickListener {
            LocalDataManger.getInstance(this)!!.goOpenNotification = true

            dialog.dismiss()
        }
        dialog.show()

    }

    /**
     * Called by AudioActivity once the duration is known, and starts the repeating progress
     * update.
     */
    override fun onGetDuration() {
        updateProgress()
    }

    /**
     * Computes the current position as in the close handler and sets the bar to a percentage. For
     * example, 30000 ms of 120000 ms gives 25. A zero duration skips the bar update to avoid
     * dividing by zero. Each call posts a new runnable 500 ms later, and that runnable calls this
     * method again while hasAudioPrepare is true.
     */
    fun updateProgress() {
        val currentPosition: Long = if (playbackState.state == 3) {
            val elapsed = SystemClock.elapsedRealtime() - playbackState.lastPositionUpdateTime
            (playbackState.position + elapsed * playbackState.playbackSpeed).toLong()
        } else {
            playbackState.position
        }
        if (mediaDuration != 0L) {
            updateProgressBar(((currentPosition * 100) / mediaDuration).toInt())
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
        binding!!.smallProgress.progress = progress
    }

    var displayTitle: String = ""

    /**
     * Buffering, playing and paused show the bar. Only playing shows the pause icon, and the other
     * two show the play icon. Any other state hides the bar. The title is refreshed in every case.
     */
    override fun onUpdatePlayerUi(
        playbackState: PlaybackStateCompat,
        mediaMetadata: MediaMetadataCompat
    ) {
        if (playbackState.state == PlaybackStateCompat.STATE_BUFFERING ||
            playbackState.state == PlaybackStateCompat.STATE_PLAYING ||
            playbackState.state == PlaybackStateCompat.STATE_PAUSED
        ) {
            if (playbackState.state == PlaybackStateCompat.STATE_PLAYING) {
                binding!!.smallPlay.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_small_player_pause))
            } else {
                binding!!.smallPlay.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_small_player_play))

            }

            binding!!.articleContentMediaConstrain.visibility = View.VISIBLE

            displayTitle = "${mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE)}"
            binding!!.smallTitle.text = displayTitle

            // While the stored guide flag is false, a bouncing bubble appears above the bar after
            // 500 ms. The flag is set only when that bubble is dismissed.
            if (!LocalDataManger.getInstance(this@ArticleContentActivity)!!.hasShowedTtsPanelGuide!!) {
                Handler(Looper.getMainLooper()).postDelayed({
                    val context: Context = this@ArticleContentActivity
                    val bl = BubbleLayout(context)
                    bl.shadowColor = 0
                    bl.setBubbleColor(resources.getColor(R.color.guide_background_grey))

                    val dialog = BubbleDialog(context)
                    dialog.setOnDismissListener(DialogInterface.OnDismissListener {
                        LocalDataManger.getInstance(this@ArticleContentActivity)!!
                            .hasShowedTtsPanelGuide = true
                    })
                    val view =
                        LayoutInflater.from(context).inflate(R.layout.dialog_guide_text, null)
                    val tvGuide = view.findViewById<TextView>(R.id.tv_guide)
                    tvGuide.text = "點擊展開收聽列表"
                    dialog.addContentView(view)
                    dialog.setClickedView(binding!!.articleContentMediaConstrain)
                    dialog.setPosition(BubbleDialog.Position.TOP)
                    dialog.setBubbleLayout(bl)
                    dialog.setTransParentBackground()
                    dialog.setOffsetY(12)
                    dialog.calBar(true)
                    dialog.show()

                    doBounceAnimation(bl)
                }, 500)
            }
        } else {
            binding!!.articleContentMediaConstrain.visibility = View.GONE
        }

        displayTitle = "${mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE)}"
        binding!!.smallTitle.text = displayTitle

    }

    /**
     * Always false for this screen.
     */
    override fun getIsOnboarding(): Boolean {
        return false
    }

    /**
     * A message the article page sent back over the web message channel, in the form
     * {"event":{"payload":[{"url":…,"desc":…}],"type":…},"source":…}: the first image of the
     * payload opens in the image viewer with its description.
     */
    fun handleWebResult(result: JSONObject) {
        Timber.d("$TAG handleWebResult result=$result")
        val webMessageData = Gson().fromJson(result.toString(), WebMessageData2::class.java)
        // A message that does not parse, or whose payload is empty, returns here without opening
        // anything.
        val payload = webMessageData?.event?.payload?.firstOrNull() ?: return
        val bundle = Bundle()
        bundle.putString("imgUrl", payload.url)
        bundle.putString("imgString", payload.desc)
        startActivity(Intent(this@ArticleContentActivity, ImageViewer::class.java).putExtras(bundle))
    }

    override fun isNeedCloseWhenExit(): Boolean = false

    /**
     * Keys and event values shared with the code that builds this activity's intent and with the
     * page fragments.
     */
    companion object {
        val TAG = "ArticleContentActivity"

        const val FIREBASE_EVENT_VALUE_FREE = "free"
        const val FIREBASE_EVENT_VALUE_PAY = "pay"
        const val FIREBASE_EVENT_KEY_ARTICLE_VIEW = "article_view"

        const val FIREBASE_EVENT_KEY_ARTICLE_ID = "article_id"
        const val FIREBASE_EVENT_KEY_ARTICLE_TITLE = "article_title"
        const val FIREBASE_EVENT_KEY_ARTICLE_STATUS = "article_status"
        const val FIREBASE_EVENT_KEY_ARTICLE_CATEGORY = "article_category"
        const val FIREBASE_EVENT_KEY_ARTICLE_CATEGORY_VALUE = "每日報"
        const val FIREBASE_EVENT_KEY_CAMPAIGN = "deeplink_campaign"
        const val FIREBASE_EVENT_KEY_ARTICLE_REFERER = "referer"

        private const val NUM_PAGES = 5

        val BUNDLE_KEY_ARTICLE_LIST = "article_list"
        val BUNDLE_KEY_POSITION = "position"
        val BUNDEL_KEY_FROM = "from"
        val BUNDLE_KEY_TITLE = "title"
        val BUNDLE_KEY_SHAREURL = "share_url"
        val BUNDLE_KEY_TODAY = "today"
        val BUNDLE_KEY_NEWS_INDEX = "news_index"
        val BUNDLE_KEY_IS_HOME = "is_from_home"
    }

    /**
     * Returns false because onCreate applies the bottom inset to the mini bar's margin itself.
     */
    override fun shouldApplySystemInsets(): Boolean = false
}
