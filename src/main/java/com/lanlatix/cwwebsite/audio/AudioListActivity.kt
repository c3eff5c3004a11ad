/*
 * Shows the list of text-to-speech articles and drives playback of them through the media-session
 * transport controls inherited from AudioActivity. onCreate reads the list from the intent, opens
 * two Realm databases to mark articles the current user has read, filters the list, and wires
 * every button, the seek bar and the first-run guide bubbles. Taps on an item, and the auto-play
 * path for notification launches, check membership before copying the list into the shared
 * CwTtsManager.ttsDatas queue and calling playAudio. The base class then calls onGetDuration and
 * onUpdatePlayerUi, which keep the progress bar, play icon and highlighted row current. The share
 * button ends in a chain that builds a deep link and posts its data to the deep-link service.
 */
package com.lanlatix.cwwebsite.audio

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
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
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.analytics.FirebaseAnalytics
import com.lanlatix.cwwebsite.AudioEventHelper
import com.lanlatix.cwwebsite.R
import com.lanlatix.cwwebsite.article.IntentType
import com.lanlatix.cwwebsite.article.UpdateDeeplinkCallback
import com.lanlatix.cwwebsite.databinding.ActivityAudioListBinding
import com.lanlatix.cwwebsite.login.LoginActivity
import com.lanlatix.cwwebsite.main.data.ArticleListData
import com.lanlatix.cwwebsite.main.data.ArticleListDataDB
import com.lanlatix.cwwebsite.main.data.UserData
import com.lanlatix.cwwebsite.purchases.InAppPurchasesActivity
import com.lanlatix.cwwebsite.register.EmailVerifyActivity
import com.lanlatix.cwwebsite.report.TtsReportActivity
import com.lanlatix.cwwebsite.retrofit.ApiService
import com.lanlatix.cwwebsite.retrofit.AppClientManager
import com.lanlatix.cwwebsite.util.LocalDataManger
import com.lanlatix.cwwebsite.util.Utility
import com.xujiaji.happybubble.BubbleDialog
import com.xujiaji.happybubble.BubbleLayout

import io.branch.indexing.BranchUniversalObject
import io.branch.referral.util.ContentMetadata
import io.branch.referral.util.LinkProperties
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmResults

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

import timber.log.Timber

/**
 * Full-screen playlist player; the base class supplies playbackState, nowPlayingMediaMeta,
 * mediaDuration, transportControls, handler and playAudio, which all handlers here read.
 */
class AudioListActivity : AudioActivity() {

    /**
     * TAG prefixes log lines; BUNDLE_KEY_ARTICLE_DATE is the extra that carries the date used to
     * look up stored read status.
     */
    companion object {
        val TAG = "AudioListActivity"
        const val BUNDLE_KEY_ARTICLE_DATE = "bundle_key_article_date"
    }

    var binding: ActivityAudioListBinding? = null
    /**
     * Set from the "isFromFcmTts" extra; when true, onCreate tries to start the first playable
     * article at once.
     */
    var isFromFcmTts = false
    var audioListAdapter: AudioListAdapter? = null
    var localDataManger: LocalDataManger? = null
    /**
     * Filtered copy of listData that the adapter shows and that is copied into the shared play
     * queue; listData keeps the raw intent list.
     */
    private var newDataList: MutableList<ArticleListData>? = null
    private var listData: MutableList<ArticleListData>? = null
    var announcementDataRealm: Realm? = null
    var articleListDataRealm: Realm? = null
    /**
     * All stored ArticleListDataDB records; filled by initLocalUserReadData but not read again in
     * this class.
     */
    var articleListTotalSize: RealmResults<ArticleListDataDB>? = null
    /**
     * Records whose articleDate equals the intent date; getReadStatusFromLocal reads only the
     * first of them.
     */
    var articleListAlreadyExits: RealmResults<ArticleListDataDB>? = null
    var announcementDataConfig: RealmConfiguration? = null
    var articleListDataConfig: RealmConfiguration? = null
    /**
     * The speed radio buttons and dialog views are re-bound each time showSpeedChangeDialog
     * inflates a new layout.
     */
    var speed_0_5: RadioButton? = null
    var speed_0_75: RadioButton? = null
    var speed_1: RadioButton? = null
    var speed_1_25: RadioButton? = null
    var speed_1_5: RadioButton? = null
    var speed_1_75: RadioButton? = null
    var speed_2: RadioButton? = null
    var speed_confirm: Button? = null
    var speed_cancel: Button? = null
    var audioSpeedDialog: LinearLayout? = null
    var articleDate: String = ""
    /**
     * Rewind and forward jump sizes in milliseconds: 15 seconds back, 30 seconds ahead.
     */
    val REWIND_MS = 15000
    val FORWARD_MS = 30000
    /**
     * Launch source; decides which API the share button uses to fetch article details. Stays
     * NORMAL when the intent has no "from" extra.
     */
    private var from: IntentType = IntentType.NORMAL

    private var cwApiService: ApiService? = null
    private var nextGuideBubbleDialog: BubbleDialog? = null
    private var speedGuideBubbleDialog: BubbleDialog? = null
    /**
     * Separate main-thread handler for the guide bubbles, so onPause can cancel only these
     * runnables without touching the progress loop posted on the base handler.
     */
    private val guideHandler = Handler(Looper.getMainLooper())
    private var nextGuideRunnable: Runnable? = null
    private var speedGuideRunnable: Runnable? = null

    override fun getIsOnboarding(): Boolean {
        return false
    }

    override fun isNeedCloseWhenExit(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before the inset listener and every click listener below, since
        // they all go through binding!!.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_audio_list)

        // apply system bar insets to the close button and the list
        ViewCompat.setOnApplyWindowInsetsListener(binding!!.root) { view, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Pushes the close button down by the status-bar inset plus 25 dp, and pads the list
            // bottom by the navigation-bar inset so the last rows stay reachable.
            val params = binding!!.audioClose.layoutParams as ViewGroup.MarginLayoutParams
            val value = Utility.dp2px(25f, this)
            params.topMargin = insets.top + value.toInt()
            binding!!.audioClose.layoutParams = params
            binding!!.audioRecycleView.setPadding(0, 0, 0, insets.bottom)
            windowInsets
        }

        // The "article_list" extra is required: if the extras bundle or the key is missing, the
        // cast of null to a non-null list throws and the screen fails to open.
        intent.extras.apply {
            listData = this?.getSerializable("article_list") as MutableList<ArticleListData>

            if (this != null) {
                isFromFcmTts = getBoolean("isFromFcmTts", false)
                articleDate = this.getString(BUNDLE_KEY_ARTICLE_DATE, "")
                // The launch source is replaced only when the extra is present, so the NORMAL
                // default holds otherwise.
                if (this.get("from") != null) {
                    from = this.get("from") as IntentType
                }
                Timber.d("$TAG articleDate=$articleDate")
            }
        }

        newDataList = ArrayList<ArticleListData>()
        localDataManger = LocalDataManger.getInstance(this@AudioListActivity)

        // Realm must be opened before initLocalUserReadData, which queries articleListDataRealm.
        initRealmDB()
        // Read status is only looked up when a date came with the intent; without it
        // articleListAlreadyExits stays null and getReadStatusFromLocal returns early every time.
        if (articleDate.isNotEmpty()) {
            initLocalUserReadData(articleDate)
            getReadStatusFromLocal()
        }

        // Removes at most one entry, the first whose audio_url is null; the break also stops the
        // loop straight after the list was changed under it.
        for ((i, data) in listData!!.withIndex()) {
            if (data.audio_url == null) {
                listData!!.removeAt(i)
                break
            }
        }

        binding!!.audioClose.setOnClickListener { view -> this@AudioListActivity.finish() }

        // Report button: looks up the currently playing item in the shared queue and passes its id
        // and title to the report screen. With no playing media id the loop stops early and the
        // report screen opens without article extras.
        binding!!.audioReport.setOnClickListener { view ->
            var articleData: ArticleListData? = null
            for (it in CwTtsManager.ttsDatas) {
                val mediaId = nowPlayingMediaMeta?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) ?: break
                if (mediaId.isEmpty()) break
                if (it.id == nowPlayingMediaMeta?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)) {
                    articleData = it
                    break
                }
            }
            val intent = Intent(this@AudioListActivity, TtsReportActivity::class.java)
            articleData?.let {
                intent.putExtra("bundle_key_article_id", it.id)
                intent.putExtra("bundle_key_article_title", it.title)
            }
            startActivity(intent)
        }

        val linearLayoutManager = LinearLayoutManager(this@AudioListActivity)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        binding!!.audioRecycleView.layoutManager = linearLayoutManager
        var i = 0
        val size2 = listData!!.size
        // Copies into newDataList each entry whose audio_url differs from the empty string,
        // keeping the original order.
        while (i < size2) {
            if (listData!![i].audio_url != "") {
                newDataList!!.add(listData!![i])
                Timber.d("-----> listData!![i] = " + listData!![i])
            }
            i++
        }

        // Runs after newDataList is filled, so the read flags reach the objects the adapter is
        // about to show.
        getReadStatusFromLocal()
        audioListAdapter = AudioListAdapter(newDataList!!, this@AudioListActivity)
        binding!!.audioRecycleView.adapter = audioListAdapter
        audioListAdapter!!.setOnItemClickListener(object : AudioListAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                Timber.d("-----> position = " + position)
                // Playback is allowed for pay members, or for logged-in users when the tapped
                // article has article_status "1"; everyone else is sent to login.
                val isPayMember = localDataManger!!.isPayMember!!
                val isAdvancedMember = localDataManger!!.isLogin!! &&
                        (newDataList!![position].article_status == "1")

                if (!isPayMember && !isAdvancedMember) {
                    // neither a pay member nor a logged-in user opening a member article -> navigate to login page
                    startActivity(Intent(this@AudioListActivity, LoginActivity::class.java))
                } else {
                    AudioEventHelper.setAudioReferer(this@AudioListActivity, "play_list")
                    // The whole visible list replaces the shared queue before playing, so
                    // skip-next and skip-previous move within this list and articleDate travels
                    // with it.
                    CwTtsManager.ttsDatas.clear()
                    CwTtsManager.ttsDatas.addAll(newDataList!!)
                    CwTtsManager.articleDate = articleDate

                    if (newDataList!![position].isInternational) {
                        playAudio(newDataList!![position].id.toString(), true)
                    } else {
                        playAudio(newDataList!![position].id.toString(), false)
                    }
                }
            }
        })

        // Auto-play for launches from a notification, using only the first list item.
        // International articles with status "1" play without checks; pay members and logged-in
        // users on status "1" articles play unless the stored email status is "4" and no
        // verification happened today; logged-out users on status "1" go to login; all other cases
        // open the purchase screen with the article details.
        if (isFromFcmTts) {
            if (newDataList!!.isNotEmpty()) {
                val data = newDataList!![0]
                // check if the individual article needs to login first
                val isAdvancedArticle = data.article_status == "1"
                val isLogin = localDataManger!!.isLogin!!
                if (data.isInternational && isAdvancedArticle) {
                    // is international then allow local user to play
                    autoPlayFromList(data)
                } else {
                    // if user is pay member else normal user
                    val isPayMember = localDataManger!!.isPayMember!!
                    if (isPayMember ||
                        (isLogin && isAdvancedArticle)
                    ) {
                        val isVerifiedToday = EmailVerifyActivity.isVerifiedToday(this)
                        val emailStatus = localDataManger!!.emailVerifyStatus!!
                        if (emailStatus == "4" && !isVerifiedToday) {
                            // if user is not email verified and today not verified yet
                            // then jump to the verify page first.
                            startActivity(Intent(this, EmailVerifyActivity::class.java))
                        } else {
                            autoPlayFromList(data)
                        }
                    } else if (!isLogin && isAdvancedArticle) {
                        // if not login then navigate to login page
                        startActivity(Intent(this, LoginActivity::class.java))
                    } else {
                        // else navigate to purchase page
                        startActivity(Intent(this, InAppPurchasesActivity::class.java)
                            .putExtra("referer", "home_tts")
                            .putExtra(
                                "article_id",
                                data.id
                            ).putExtra(
                                "article_title",
                                data.title
                            ).putExtra(
                                "article_category",
                                data.channel
                            ).putExtra(
                                "article_status",
                                data.article_status
                            ))
                    }
                }
            }
        }
        binding!!.audioPlay.setOnClickListener{
            // Buffering counts as playing here, so a tap during buffering pauses instead of
            // starting a second play request.
            if (playbackState.state != PlaybackStateCompat.STATE_BUFFERING &&
                playbackState.state != PlaybackStateCompat.STATE_PLAYING
            ) {
                AudioEventHelper.setAudioReferer(this@AudioListActivity, "play_list")
                transportControls?.play()
                // Send Firebase audio play event
                if (nowPlayingMediaMeta?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) != null) {
                    sendPlayListEvent("play")
                }
            } else {
                transportControls?.pause()
                // Send Firebase audio pause event
                if (nowPlayingMediaMeta?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) != null) {
                    sendPlayListEvent("pause")
                }
            }
        }
        // The bar runs 0 to 100. A user drag seeks to mediaDuration / 100 * progress; for a 250000
        // ms track at 40 that is 2500 * 40 = 100000 ms. Integer division drops the remainder below
        // one percent.
        binding!!.audioProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    transportControls?.seekTo(mediaDuration / 100 * progress)
                    transportControls?.play()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // seekByUser is shared through CwTtsManager and stays true while the finger is
                // down; it is cleared 500 ms after release so position updates arriving right
                // after the seek are still flagged as user-driven.
                CwTtsManager.seekByUser = true
                transportControls?.pause()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                transportControls?.play()
                handler.postDelayed(
                    {
                        CwTtsManager.seekByUser = false
                    },
                    500L
                )
            }
        })
        binding!!.audioNext.setOnClickListener {
            // Next and previous only act for pay members; for other users the tap does nothing and
            // no event is sent.
            if (localDataManger!!.isPayMember!!) {
                AudioEventHelper.setAudioReferer(this@AudioListActivity, "next")
                transportControls?.skipToNext()
                // Send Firebase audio play next event
                if (nowPlayingMediaMeta?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) != null) {
                    sendPlayListEvent("next")
                }
            }
        }
        
        // Show next button guide bubble dialog for first-time users
        val hasShownNextGuide = localDataManger!!.hasShowedTtsNextGuide!!
        // First-run hint for the next button, shown 1000 ms after creation. It is skipped when the
        // activity is finishing, destroyed or lacks window focus at that moment; the shown flag is
        // only set when the bubble is dismissed, so a skipped hint is tried again on the next
        // visit.
        if (!hasShownNextGuide) {
            nextGuideRunnable = Runnable {
                // Check if activity is still valid before showing dialog
                if (!isFinishing && !isDestroyed && hasWindowFocus()) {
                    val bubbleLayoutForNext = BubbleLayout(this@AudioListActivity)
                    bubbleLayoutForNext.shadowColor = 0
                    bubbleLayoutForNext.bubbleColor = resources.getColor(R.color.guide_background_grey)
                    nextGuideBubbleDialog = BubbleDialog(this@AudioListActivity)
                    nextGuideBubbleDialog!!.setOnDismissListener {
                        // Mark that guide has been shown
                        localDataManger!!.hasShowedTtsNextGuide = true
                    }
                    val textGuideLayout = LayoutInflater
                        .from(this@AudioListActivity)
                        .inflate(R.layout.dialog_guide_text, null)
                    textGuideLayout.findViewById<TextView>(R.id.tv_guide).text = "下一首"
                    nextGuideBubbleDialog!!.addContentView(textGuideLayout)
                    nextGuideBubbleDialog!!.setClickedView(binding!!.audioNext)
                    nextGuideBubbleDialog!!.setPosition(
                        BubbleDialog.Position.BOTTOM,
                        BubbleDialog.Position.RIGHT
                    )
                    nextGuideBubbleDialog!!.setBubbleLayout(bubbleLayoutForNext)
                    nextGuideBubbleDialog!!.setTransParentBackground()
                    nextGuideBubbleDialog!!.calBar(true)
                    nextGuideBubbleDialog!!.show()
                    doBounceAnimation(bubbleLayoutForNext)
                }
            }
            guideHandler.postDelayed(nextGuideRunnable!!, 1000)
        }
        
        binding!!.audioPrevious.setOnClickListener {
            if (localDataManger!!.isPayMember!!) {
                AudioEventHelper.setAudioReferer(this@AudioListActivity, "previous")
                transportControls?.skipToPrevious()
                // Send Firebase audio play previous event
                if (nowPlayingMediaMeta?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) != null) {
                    sendPlayListEvent("previous")
                }
            }
        }
        // The player reports a position at lastPositionUpdateTime, so while playing the current
        // spot is estimated by adding elapsed time times speed. Example: position 40000 ms,
        // updated 2000 ms ago at 1.5x gives 43000, and rewind seeks to 28000.
        binding!!.audioRewind.setOnClickListener {
                transportControls?.let { controls ->
                    val state = playbackState
                    val pos = if (state.state == PlaybackStateCompat.STATE_PLAYING) {
                        val elapsed = SystemClock.elapsedRealtime() -
                                      state.lastPositionUpdateTime
                        (state.position + (elapsed * state.playbackSpeed)).toLong()
                    } else {
                        state.position
                    }
                    controls.seekTo(pos - REWIND_MS)
                }
                // Send Firebase audio rewind event
                if (nowPlayingMediaMeta?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) != null) {
                    sendPlayListEvent("rewind")
                }
            }
        // Same position estimate as rewind, then seeks 30000 ms ahead; when paused the stored
        // position is used as is.
        binding!!.audioForward.setOnClickListener {
            transportControls?.let { controls ->
                val state = playbackState
                val pos = if (state.state == PlaybackStateCompat.STATE_PLAYING) {
                    val elapsed = SystemClock.elapsedRealtime() -
                            state.lastPositionUpdateTime
                    (state.position + (elapsed * state.playbackSpeed)).toLong()
                } else {
                    state.position
                }
                controls.seekTo(pos  + FORWARD_MS)
            }
                // Send Firebase audio forward event
                if (nowPlayingMediaMeta?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) != null) {
                    sendPlayListEvent("forward")
                }
        }

        // An empty stored speed is replaced by "1" and saved, so the speed label and dialog always
        // start from a value.
        if (localDataManger!!.audioSpeed == "") {
            localDataManger!!.audioSpeed = "1"
            binding!!.audioChangeSpeed.text = "${localDataManger!!.audioSpeed}x"
        } else {
            binding!!.audioChangeSpeed.text = "${localDataManger!!.audioSpeed}x"
        }

        binding!!.layoutSpeed.setOnClickListener { showSpeedChangeDialog() }

        binding!!.audioChangeVoice.text = getString(TtsVoice.current().displayNameRes)
        // The red dot shows until the voice panel is tapped once; the flag is checked with != true
        // so a null flag also counts as not yet tapped.
        if (localDataManger!!.hasClickedVoicePanelRedDot != true) {
            binding!!.voicePanelRedDot.visibility = View.VISIBLE
        }
        binding!!.layoutVoice.setOnClickListener {
            if (localDataManger!!.hasClickedVoicePanelRedDot != true) {
                localDataManger!!.hasClickedVoicePanelRedDot = true
                binding!!.voicePanelRedDot.visibility = View.GONE
            }
            showVoiceChangeDialog() 
        }
        // Hide the voice panel when no article in the list has audio data
        if (listData!!.all { it.audio.isNullOrEmpty() }) {
            binding!!.layoutVoice.visibility = View.GONE
        }

        // Share: finds the playing article in the shared queue and fetches its details from one of
        // two APIs depending on the launch source. If no queued item matches, first throws and the
        // empty catch swallows it, so the tap only sends the analytics event.
        binding!!.layoutShare.setOnClickListener {
            sendPlayListEvent("share")
            try {
                nowPlayingMediaMeta?.let { metaData ->
                    // Find the currently playing article
                    val articleData = CwTtsManager.ttsDatas.first {
                        it.id == metaData.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                    }
                    if (from == IntentType.FIREBASE_FROM_CW ||
                        from == IntentType.BRANCH_FROM_CW ||
                        from == IntentType.MINEVEL_FROM_CW) {
                        val apiService = AppClientManager.client.create(ApiService::class.java)
                        apiService?.getCwArticle(articleData.id!!)?.enqueue(CwArticleCallback(this@AudioListActivity, articleData))
                    } else {
                        val apiService = AppClientManager.client.create(ApiService::class.java)
                        apiService.getArticleData(articleData.id!!).enqueue(ArticleDataCallback(this@AudioListActivity, articleData))
                    }
                }
            } catch (e: Exception) {
            }
        }
        
        // Show guide bubble dialog for first-time users
        val hasShownGuide = localDataManger!!.hasShowedTtsSpeedControlGuide!!
        // First-run hint for the speed label, placed above the label and shifted 24 px left, with
        // an upward bounce; same delay, focus check and dismiss-to-mark rule as the next-button
        // hint.
        if (!hasShownGuide) {
            speedGuideRunnable = Runnable {
                // Check if activity is still valid before showing dialog
                if (!isFinishing && !isDestroyed && hasWindowFocus()) {
                    val bubbleLayout = BubbleLayout(this@AudioListActivity)
                    bubbleLayout.shadowColor = 0
                    bubbleLayout.bubbleColor = resources.getColor(R.color.guide_background_grey)
                    speedGuideBubbleDialog = BubbleDialog(this@AudioListActivity)
                    speedGuideBubbleDialog!!.setOnDismissListener {
                        // Mark that guide has been shown
                        localDataManger!!.hasShowedTtsSpeedControlGuide = true
                    }
                    val textLayout = LayoutInflater
                        .from(this@AudioListActivity)
                        .inflate(R.layout.dialog_guide_text, null)
                    textLayout.findViewById<TextView>(R.id.tv_guide).text = "倍速播放"
                    speedGuideBubbleDialog!!.addContentView(textLayout)
                    speedGuideBubbleDialog!!.setClickedView(binding!!.audioChangeSpeed)
                    speedGuideBubbleDialog!!.setPosition(
                        BubbleDialog.Position.TOP,
                        BubbleDialog.Position.RIGHT
                    )
                    speedGuideBubbleDialog!!.setBubbleLayout(bubbleLayout)
                    speedGuideBubbleDialog!!.setTransParentBackground()
                    speedGuideBubbleDialog!!.setOffsetX(-24)
                    speedGuideBubbleDialog!!.calBar(true)
                    speedGuideBubbleDialog!!.show()
                    doUpBounceAnimation(bubbleLayout)
                }
            }
            guideHandler.postDelayed(speedGuideRunnable!!, 1000)
        }
        
        // Returns the playing article to the caller as the result and closes; data is null when
        // nothing in the queue matches the playing id.
        binding!!.layoutArticle.setOnClickListener {
            sendPlayListEvent("article_button")
            val data: ArticleListData? = CwTtsManager.ttsDatas.find {
                it.id == nowPlayingMediaMeta?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
            }
            val intent = Intent()
            intent.putExtra("articleData", data)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        binding!!.audioTitle.setOnClickListener {
            sendPlayListEvent("article_title")
            val data: ArticleListData? = CwTtsManager.ttsDatas.find {
                it.id == nowPlayingMediaMeta?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
            }
            val intent = Intent()
            intent.putExtra("articleData", data)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        // Marks the player screen as "large" for audio events; onDestroy switches it back to
        // "small".
        AudioEventHelper.setAudioReferer(this@AudioListActivity, "play_list")
            .setAudioScreenState(this@AudioListActivity, "large")
    }

    /**
     * Builds a fresh speed dialog each time. The radio button matching the stored speed is
     * pre-checked; an unknown stored value leaves none checked. Confirm saves the first checked
     * speed and updates the label; with none checked nothing is saved but playback is still paused
     * and resumed.
     */
    fun showSpeedChangeDialog() {
        val view = LayoutInflater.from(this@AudioListActivity).inflate(R.layout.dialog_audio_speed, null)
        audioSpeedDialog = view as LinearLayout
        speed_0_5 = audioSpeedDialog!!.findViewById(R.id.speed_0_5) as RadioButton
        speed_0_75 = audioSpeedDialog!!.findViewById(R.id.speed_0_75) as RadioButton
        speed_1 = audioSpeedDialog!!.findViewById(R.id.speed_1) as RadioButton
        speed_1_25 = audioSpeedDialog!!.findViewById(R.id.speed_1_25) as RadioButton
        speed_1_5 = audioSpeedDialog!!.findViewById(R.id.speed_1_5) as RadioButton
        speed_1_75 = audioSpeedDialog!!.findViewById(R.id.speed_1_75) as RadioButton
        speed_2 = audioSpeedDialog!!.findViewById(R.id.speed_2) as RadioButton
        speed_confirm = audioSpeedDialog!!.findViewById(R.id.speed_confirm) as Button
        speed_cancel = audioSpeedDialog!!.findViewById(R.id.speed_cancel) as Button
        // Matches the stored speed as an exact string, so a value such as "1.0" checks no button.
        when (LocalDataManger.getInstance(this@AudioListActivity)?.audioSpeed) {
            "0.5" -> speed_0_5!!.isChecked = true
            "0.75" -> speed_0_75!!.isChecked = true
            "1" -> speed_1!!.isChecked = true
            "1.25" -> speed_1_25!!.isChecked = true
            "1.5" -> speed_1_5!!.isChecked = true
            "1.75" -> speed_1_75!!.isChecked = true
            "2" -> speed_2!!.isChecked = true
        }
        val dialog = AlertDialog.Builder(this@AudioListActivity)
            .setView(audioSpeedDialog)
            .create()
        dialog.show()
        speed_cancel!!.setOnClickListener { view -> dialog.dismiss() }
        speed_confirm!!.setOnClickListener {
            if (speed_0_5!!.isChecked) {
                LocalDataManger.getInstance(this@AudioListActivity)?.audioSpeed = "0.5"
                binding!!.audioChangeSpeed.text = "0.5x"
            } else if (speed_0_75!!.isChecked) {
                LocalDataManger.getInstance(this@AudioListActivity)?.audioSpeed = "0.75"
                binding!!.audioChangeSpeed.text = "0.75x"
            } else if (speed_1!!.isChecked) {
                LocalDataManger.getInstance(this@AudioListActivity)?.audioSpeed = "1"
                binding!!.audioChangeSpeed.text = "1x"
            } else if (speed_1_25!!.isChecked) {
                LocalDataManger.getInstance(this@AudioListActivity)?.audioSpeed = "1.25"
                binding!!.audioChangeSpeed.text = "1.25x"
            } else if (speed_1_5!!.isChecked) {
                LocalDataManger.getInstance(this@AudioListActivity)?.audioSpeed = "1.5"
                binding!!.audioChangeSpeed.text = "1.5x"
            } else if (speed_1_75!!.isChecked) {
                LocalDataManger.getInstance(this@AudioListActivity)?.audioSpeed = "1.75"
                binding!!.audioChangeSpeed.text = "1.75x"
            } else if (speed_2!!.isChecked) {
                LocalDataManger.getInstance(this@AudioListActivity)?.audioSpeed = "2"
                binding!!.audioChangeSpeed.text = "2x"
            }
            // Pause then play with seekByUser raised for 500 ms makes the restart count as
            // user-driven in the shared flag, the same pattern the seek bar uses.
            CwTtsManager.seekByUser = true
            transportControls?.pause()
            transportControls?.play()
            handler.postDelayed(
                {
                    CwTtsManager.seekByUser = false
                },
                500L
            )
            // The event is sent only when a media id is playing, since sendPlayListEvent needs it
            // to find the article.
            if (nowPlayingMediaMeta?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) != null) {
                sendPlayListEvent("speed")
            }
            dialog.dismiss()
        }
    }

    /**
     * Voice picker: pre-checks the current TtsVoice, and on confirm saves the chosen voice,
     * updates the label and the Firebase user property.
     */
    fun showVoiceChangeDialog() {
        val view = LayoutInflater.from(this@AudioListActivity).inflate(R.layout.dialog_voice_select, null)
        val voiceSelectDialog = view as LinearLayout
        val skyVoice = voiceSelectDialog.findViewById(R.id.voice_sky) as RadioButton
        val maleVoice = voiceSelectDialog.findViewById(R.id.voice_male) as RadioButton
        val femaleVoice = voiceSelectDialog.findViewById(R.id.voice_female) as RadioButton
        val voiceConfirm = voiceSelectDialog.findViewById(R.id.voice_confirm) as Button
        val voiceCancel = voiceSelectDialog.findViewById(R.id.voice_cancel) as Button
        when (TtsVoice.current()) {
            TtsVoice.SKY -> skyVoice.isChecked = true
            TtsVoice.MALE -> maleVoice.isChecked = true
            TtsVoice.FEMALE -> femaleVoice.isChecked = true
        }
        val dialog = AlertDialog.Builder(this@AudioListActivity)
            .setView(voiceSelectDialog)
            .create()
        dialog.show()
        voiceCancel.setOnClickListener { view -> dialog.dismiss() }
        voiceConfirm.setOnClickListener {
            // SKY is the fallback whenever neither male nor female is checked.
            val newVoice = when {
                maleVoice.isChecked -> TtsVoice.MALE
                femaleVoice.isChecked -> TtsVoice.FEMALE
                else -> TtsVoice.SKY
            }
            // Compared before the new value is saved, because TtsVoice.current() reflects the
            // stored preference afterwards.
            val hasChanged = newVoice != TtsVoice.current()
            LocalDataManger.getInstance(this@AudioListActivity)?.voiceType = newVoice.prefValue
            binding!!.audioChangeVoice.text = getString(newVoice.displayNameRes)
            FirebaseAnalytics.getInstance(this@AudioListActivity).setUserProperty("tts_voice", newVoice.eventValue)
            if (hasChanged) {
                // When the voice changed and a media id is playing, the same id is played again so
                // playback picks up the new voice; with a null or empty id nothing restarts.
                when(nowPlayingMediaMeta?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)) {
                    null,"" -> {
                        // noop
                    }
                    else -> {
                        CwTtsManager.seekByUser = true
                        transportControls?.playFromMediaId(
                                nowPlayingMediaMeta?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID),
                                null)
                        handler.postDelayed({
                            CwTtsManager.seekByUser = false
                        }, 500L)
                    }
                }
            }
            if (!nowPlayingMediaMeta?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID).isNullOrEmpty()) {
                sendPlayListEvent("voice")
            }
            dialog.dismiss()
        }
    }
    

    /**
     * Called by the base class once the duration is known; starts the progress loop.
     */
    override fun onGetDuration() {
        updateProgress()
    }

    /**
     * Estimates the current position, converts it to a percent of mediaDuration and reposts itself
     * every 500 ms while hasAudioPrepare stays true. Example: 30000 ms into a 120000 ms track
     * gives 30000 * 100 / 120000 = 25. A zero duration skips the bar update to avoid dividing by
     * zero, but the loop still continues.
     */
    fun updateProgress() {
        var currentPlayPosition: Long = 0
        val state = playbackState
        currentPlayPosition = if (state.state == PlaybackStateCompat.STATE_PLAYING) {
            val timeDelta = SystemClock.elapsedRealtime() -
                    state.lastPositionUpdateTime
            (state.position + (timeDelta * state.playbackSpeed)).toLong()
        } else {
            state.position
        }
        Timber.d("-----> currentPlayPosition = $currentPlayPosition")
        if (mediaDuration != 0L) updateProgressBar((currentPlayPosition * 100 / mediaDuration).toInt())
        handler.postDelayed(object : Runnable {
            override fun run() {
                if (hasAudioPrepare) {
                    updateProgress()
                } else {
                    // Stops this loop once audio is no longer prepared; a later onGetDuration
                    // starts a new one.
                    handler.removeCallbacks(this)
                }
            }
        }, 500L)
    }

    /**
     * Sets the bar to the given percent and the time label to the estimated position and the
     * duration, each formatted by Utility.timestampToMSS and joined with a slash.
     */
    fun updateProgressBar(progress: Int) {
        Timber.d("-----> progress = $progress")
        binding!!.audioProgress.progress = progress
        binding!!.audioTime.text = "${
            Utility.timestampToMSS(
                this,
                run {
                    var playPos = 0L
                    val state = playbackState
                    playPos = if (state.state == PlaybackStateCompat.STATE_PLAYING) {
                        val elapsed = SystemClock.elapsedRealtime() -
                                state.lastPositionUpdateTime
                        (state.position + (elapsed * state.playbackSpeed)).toLong()
                    } else {
                        state.position
                    }
                    playPos
                })
        }/${
            Utility.timestampToMSS(
                this,
                mediaDuration
            )
        }"
    }

    /**
     * Called by the base class on playback or metadata changes. Only STATE_PLAYING shows the pause
     * icon and highlights the row by media id; paused, buffering and every other state show the
     * play icon and clear the highlight.
     */
    override fun onUpdatePlayerUi(playbackState: PlaybackStateCompat, mediaMetadata: MediaMetadataCompat) {
        if (playbackState.state == PlaybackStateCompat.STATE_PAUSED ||
            playbackState.state == PlaybackStateCompat.STATE_PLAYING ||
            playbackState.state == PlaybackStateCompat.STATE_BUFFERING
        ) {
            if (playbackState.state == PlaybackStateCompat.STATE_PLAYING) {
                binding!!.audioPlay.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.audio_pause))
                audioListAdapter!!.setPlayingId(mediaMetadata
                        .getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
                        .toString())
            } else {
                binding!!.audioPlay.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.audio_play))
                audioListAdapter!!.setPlayingId("")
            }
        } else {
            Timber.d("-----> playbackState.state = ${playbackState.state}")
            binding!!.audioPlay.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.audio_play))
            audioListAdapter!!.setPlayingId("")
        }
        // A missing display title shows as an empty string rather than leaving the previous title.
        binding!!.audioTitle.text = mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE)?: ""
        // Re-applies read flags and refreshes all rows whenever a media id is present, so the list
        // reflects both the playing row and read marks.
        if (mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) != null) {
            getReadStatusFromLocal()
            if (audioListAdapter != null) {
                audioListAdapter!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * Opens two named Realm files with UI-thread queries and writes allowed, since they are
     * queried directly in onCreate; both are closed in onDestroy.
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
     * Loads records for the given date and all records; both are live Realm results tied to
     * articleListDataRealm.
     */
    private fun initLocalUserReadData(date: String) {
        articleListAlreadyExits = articleListDataRealm?.where(ArticleListDataDB::class.java)
            ?.equalTo("articleDate", date)?.findAll()
        articleListTotalSize = articleListDataRealm?.where(ArticleListDataDB::class.java)?.findAll()
    }

    /**
     * Marks items in newDataList as read using the stored record for this date. It returns early
     * if either list is null or empty.
     */
    private fun getReadStatusFromLocal() {
        // Get local all read article data
        if ((listData == null) || (articleListAlreadyExits == null)) {
            return
        }
        if (listData!!.size <= 0 || articleListAlreadyExits!!.size <= 0) {
            return
        }
        // Find the current user's read data stored for this article date
        val dbData = articleListAlreadyExits!![0]!!
        var tmpQueryUserData: UserData? = null
        // Keeps the last userData entry whose userId matches the logged-in user; no match means
        // nothing is marked.
        for (userData in dbData.userData!!) {
            if (userData!!.userId == localDataManger!!.userId) {
                tmpQueryUserData = userData
            }
        }
        tmpQueryUserData?.let { tmpUserData ->
            for (readArticleId in tmpUserData.readArticleList!!) {
                newDataList?.forEach { data ->
                    if (data.id == readArticleId) {
                        // Pay members get every stored read id marked; other users only get status
                        // "1" articles marked. Flags are never cleared here, only set.
                        if (localDataManger!!.isPayMember!!) {
                            data.article_read_status = true
                        } else if ((data.article_status == "1")) {
                            data.article_read_status = true
                        }
                    }
                }
            }
        }
        audioListAdapter?.notifyDataSetChanged()
        listData?.forEach {
            Timber.d("$TAG it=$it")
        }
    }

    /**
     * Same queue setup as a list tap: the shared queue is replaced by newDataList before playAudio
     * starts the given article.
     */
    private fun autoPlayFromList(articleData: ArticleListData) {
        AudioEventHelper.setAudioReferer(this@AudioListActivity, "play_list")
        CwTtsManager.ttsDatas.clear()
        CwTtsManager.ttsDatas.addAll(newDataList!!)
        CwTtsManager.articleDate = articleDate
        playAudio(articleData.id.toString(), articleData.isInternational)
    }

    @SuppressLint("ObjectAnimatorBinding")
    private fun doUpBounceAnimation(targetView: View) {
        val interpolator = Interpolator { value ->
            getPowIn(value, 2.0).toFloat()
        }
        val animator = ObjectAnimator.ofFloat(targetView, "translationY", 12f, -20f, 12f)
        animator.interpolator = interpolator
        animator.startDelay = 300
        animator.duration = 1300
        animator.repeatCount = ObjectAnimator.INFINITE
        animator.start()
    }

    @SuppressLint("ObjectAnimatorBinding")
    private fun doBounceAnimation(targetView: View) {
        val interpolator = Interpolator { value ->
            getPowIn(value, 2.0).toFloat()
        }
        val animator = ObjectAnimator.ofFloat(targetView, "translationY", -12f, 20f, -12f)
        animator.interpolator = interpolator
        animator.startDelay = 300
        animator.duration = 1300
        animator.repeatCount = ObjectAnimator.INFINITE
        animator.start()
    }

    /**
     * Raises the time fraction to pow; with pow 2, halfway through (0.5) the animation is only
     * 0.25 of the way along.
     */
    private fun getPowIn(elapsedTimeRate: Float, pow: Double): Float {
        return Math.pow(elapsedTimeRate.toDouble(), pow).toFloat()
    }

    /**
     * Cancels guide runnables not yet run and closes any open guide bubble. Dismissing here fires
     * its OnDismissListener, so a bubble that was already on screen counts as shown.
     */
    override fun onPause() {
        super.onPause()
        // Cancel pending guide tasks
        nextGuideRunnable?.let { guideHandler.removeCallbacks(it) }
        speedGuideRunnable?.let { guideHandler.removeCallbacks(it) }
        // Dismiss guide dialogs if showing
        nextGuideBubbleDialog?.let { if (it.isShowing) it.dismiss() }
        speedGuideBubbleDialog?.let { if (it.isShowing) it.dismiss() }
    }

    /**
     * Switches the audio screen state back to "small" and closes both Realm instances opened in
     * initRealmDB.
     */
    override fun onDestroy() {
        super.onDestroy()
        AudioEventHelper.setAudioScreenState(this@AudioListActivity, "small")
        announcementDataRealm?.close()
        articleListDataRealm?.close()
    }

    /**
     * Plays the top-to-bottom close animation whenever the screen finishes, including via the
     * result-returning taps.
     */
    override fun finish() {
        super.finish()
        @Suppress("DEPRECATION")
        overridePendingTransition(0, R.anim.activity_close_top_to_bottom)
    }

    /**
     * Sends a "tts_playlist_panel" Firebase event with id, title, category and action for the
     * playing article. Nothing is sent when there is no playing id or no queued item matches it.
     */
    fun sendPlayListEvent(action: String) {
        val hashMap: HashMap<String, String> = hashMapOf()
        // Nothing is sent when there is no playing id or no queued item matches it.
        val mediaId = nowPlayingMediaMeta?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) ?: return
        (CwTtsManager.ttsDatas.firstOrNull {
            it.id == mediaId
        } ?: return).also {
            hashMap["article_id"] = it.id!!
            hashMap["article_title"] = it.title!!
            // A null or empty channel falls back to a fixed category label so the event always
            // carries article_category.
            if (it.channel != null && it.channel!!.isNotEmpty()) {
                hashMap["article_category"] = it.channel!!
            } else {
                hashMap["article_category"] = "每日報"
            }
            hashMap["tts_action"] = action

            // Only "speed" and "voice" actions add an extra key, read from the stored speed and
            // current voice at send time.
            when(action) {
                "speed" ->
                    hashMap["speed_type"] =
                            LocalDataManger.getInstance(this@AudioListActivity)!!.audioSpeed!!
                "voice" ->
                    hashMap["voice_type"] = TtsVoice.current().eventValue
            }

        }

        Timber.d("---> hashMap = $hashMap")
        sendFirebaseEvent("tts_playlist_panel", hashMap)
    }
    
    /**
     * Creates a short share link for an article, opens the share sheet with an app link built from
     * it, then posts the link data to the deep-link service through updateDeeplink.
     */
    fun branchGenerateShortUrl(
        title: String?,
        preface: String?,
        imgUrl: String?,
        shareUrl: String?,
        id: String,
        isFromCwdb: String
    ) {
        Timber.d("--> title = $title, preface = $preface, imgUrl = $imgUrl, shareUrl = $shareUrl, id = $id")
        val branchUniversalObject = BranchUniversalObject()
            .setCanonicalIdentifier("CWDailyNews")
            .setTitle(title ?: "")
            .setContentDescription(preface)
            .setContentImageUrl(imgUrl ?: "")
            .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
            .setLocalIndexMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
            .setContentMetadata(
                ContentMetadata()
                    .addCustomMetadata("article_id", id)
                    .addCustomMetadata("share_url", shareUrl)
                    .addCustomMetadata("is_from_cwdb", isFromCwdb)
            )
        val linkProperties = LinkProperties()
            .setChannel("Android_CWDailyNews")
            .setFeature("sharing")
            .setCampaign("default")
            .addControlParameter("\$deeplink_campaign", "appshare")
            .addControlParameter("\$desktop_url", shareUrl)
            .addControlParameter("\$ios_url", "https://apps.apple.com/app/id0000000000")
            .addControlParameter("\$ipad_url", "https://apps.apple.com/app/id0000000000")
            .addControlParameter("\$android_url", "https://play.google.com/store/apps/details?id=com.lanlatix.cwwebsite")
            .addControlParameter("\$android_passive_deepview", "false")
            .addControlParameter("\$ios_passive_deepview", "false")
            .addControlParameter("\$always_deeplink", "true")
            .addControlParameter("\$deeplink_free", "true")

        // On error or a null url nothing is shared and no update is sent.
        branchUniversalObject.generateShortUrl(this, linkProperties) { url, error ->
            if (error != null || url == null) return@generateShortUrl
            val split = url.split("/").toTypedArray()
            Utility.shareTo(
                "每日報",
                "https://www.news.example/applink/daily/" + split[3],
                "分享到",
                this@AudioListActivity
            )
            updateDeeplink(
                url,
                shareUrl,
                isFromCwdb,
                title,
                preface,
                id,
                imgUrl,
                "appshare"
            )
        }
    }

    /**
     * Reads the key and secret stored as manifest meta-data, builds the JSON body and enqueues a
     * POST to the service's URL endpoint with the short link as the url query parameter; the
     * result goes to UpdateDeeplinkCallback.
     */
    private fun updateDeeplink(
        branchAndroidShortURL: String,
        branchOriginUrl: String?,
        isFromCwdb: String,
        branchTitle: String?,
        branchDescription: String?,
        branchArticleId: String,
        branchImgUrl: String?,
        deeplink_campaign: String
    ) {
        val branchKey = getValueFromManifest("io.branch.sdk.BranchKey")
        val branchSecret = getValueFromManifest("io.branch.sdk.BranchSecret")
        val shortURL = "https://api2.branch.io/v1/url?url=$branchAndroidShortURL"
        val requestJson = generateJsonParams(
                branchKey, branchSecret, branchAndroidShortURL, branchOriginUrl,
                isFromCwdb, branchTitle, branchDescription, branchArticleId,
                branchImgUrl, deeplink_campaign
        ).toString()
        val requestBody = requestJson.toRequestBody("application/json".toMediaTypeOrNull())
        val apiService = AppClientManager.client.create(ApiService::class.java)
        apiService.updateDeeplink(shortURL, "application/json", requestBody)
                .enqueue(UpdateDeeplinkCallback())
    }

    /**
     * Top level holds key, secret and original url; "data" holds the link targets, Open Graph
     * fields and article fields. JSONObject.put with a null value removes that key, so a null
     * title, description, image or origin url is simply left out.
     */
    private fun generateJsonParams(
        branchKey: String,
        branchSecret: String,
        branchAndroidShortURL: String,
        branchOriginUrl: String?,
        isFromCwdb: String,
        branchTitle: String?,
        branchDescription: String?,
        branchArticleId: String,
        branchImgUrl: String?,
        deeplink_campaign: String
    ): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("branch_key", branchKey)
        jsonObject.put("branch_secret", branchSecret)
        jsonObject.put("url", branchOriginUrl)

        val branchData = JSONObject()
        // Android, iOS and iPad targets all point at the same web deeplink page that carries the
        // short link.
        branchData.put("\$android_url",
                        "http://www.news.example/deeplink?link=$branchAndroidShortURL")
        branchData.put("\$ios_url",
                        "http://www.news.example/deeplink?link=$branchAndroidShortURL")
        branchData.put("\$ipad_url",
                        "http://www.news.example/deeplink?link=$branchAndroidShortURL")
        branchData.put("\$exp_date", "0")
        branchData.put("\$android_passive_deepview", "false")
        branchData.put("\$ios_passive_deepview", "false")
        branchData.put("\$og_title", branchTitle)
        branchData.put("\$publicly_indexable", "true")
        branchData.put("\$og_description", branchDescription)
        branchData.put("source", "android")
        branchData.put("share_url", branchOriginUrl)
        branchData.put("is_from_cwdb", isFromCwdb)
        branchData.put("article_id", branchArticleId)
        branchData.put("\$og_image_url", branchImgUrl)
        branchData.put("\$desktop_url", branchOriginUrl)
        branchData.put("\$always_deeplink", "true")
        branchData.put("type", "1")
        branchData.put("deeplink_campaign", deeplink_campaign)

        jsonObject.put("data", branchData)
        return jsonObject
    }

    /**
     * Reads a value from the application meta-data; a missing key yields the text "null" because
     * toString is called on a null value.
     */
    private fun getValueFromManifest(key: String): String {
        val info: ApplicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
        return info.metaData[key].toString()
    }
}
