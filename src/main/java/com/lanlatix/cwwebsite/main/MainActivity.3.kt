package com.lanlatix.cwwebsite.main

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.CalendarView
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.google.firebase.analytics.FirebaseAnalytics
import com.lanlatix.cwwebsite.MinevelEventHelper
import com.lanlatix.cwwebsite.R
import com.lanlatix.cwwebsite.article.ArticleContentActivity
import com.lanlatix.cwwebsite.audio.AudioActivity
import com.lanlatix.cwwebsite.audio.AudioListActivity
import com.lanlatix.cwwebsite.audio.CwTtsManager
import com.lanlatix.cwwebsite.audio.TtsVoice
import com.lanlatix.cwwebsite.branch.MyBranchHelper
import com.lanlatix.cwwebsite.firebase.MyFirebaseMessageHelper
import com.lanlatix.cwwebsite.main.data.ArticleListData
import com.lanlatix.cwwebsite.purchases.InAppPurchasesActivity
import com.lanlatix.cwwebsite.retrofit.ApiService
import com.lanlatix.cwwebsite.retrofit.AppClientManager
import com.lanlatix.cwwebsite.setting.SettingActivity
import com.lanlatix.cwwebsite.util.LocalDataManger
import com.lanlatix.cwwebsite.util.Utility
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import timber.log.Timber

// This excerpt shows one part of MainActivity: startup wiring, the now-playing bar,
// playback progress and the calendar strip. The other parts of the class are declared elsewhere.
//
// Members used here and declared in other parts:
//   lateinit var binding: ActivityMainBinding
//   val audioListResultLauncher: ActivityResultLauncher<Intent>
//   private fun initArticleRecyclerView()
//   private fun initRealmDB()
//   fun initLocalUserReadData(date: String)
//   fun getReadStatusFromLocal()
//   fun getMemberInfo(uuid: String)
//   private fun doUpdateViewByDate(year: Int, month: Int, day: Int)
//   fun showNotificationClosePop()
class MainActivity : AudioActivity() {
    private var localDataManger: LocalDataManger? = null
    private var apiService: ApiService? = null
    private var mainArticleListAdapter: MainArticleListAdapter? = null
    private var isNewUser = false
    /**
     * Article dates use the yyyy-MM-dd form, for example 2024-03-05.
     */
    private var sdf = SimpleDateFormat("yyyy-MM-dd", Locale.TAIWAN)
    var articleDate = ""
    lateinit var displayTitle: String
    private lateinit var articlePageResultLauncher: ActivityResultLauncher<Intent>

    var mutableList: MutableList<ArticleListData>? = null

    companion object {
        val TAG = MainActivity::class.java.simpleName
        var hasBreakingNews = false
        var hasInternationalNews = false
        var isCalendarViewOpened = false
        var lastReadCount = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.window.statusBarColor = resources.getColor(R.color.white, theme)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_main)
        Timber.d("***> onCreate")

        localDataManger = LocalDataManger.getInstance(this)
        apiService = AppClientManager.getClient().create(ApiService::class.java)

        isNewUser = intent.getBooleanExtra("isNewUser", false)
        Timber.d("$TAG, isNewUser=$isNewUser")

        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            // The pop-up shows only when system notifications are off and goOpenNotification is
            // false.
            if (!localDataManger!!.goOpenNotification!!) {
                // show notification close pop
                showNotificationClosePop()
            }
        }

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
                // The flag is cleared after use, so the purchase page opens once per push and not
                // on every later launch.
                MyFirebaseMessageHelper.setFcmOpenPurchase(this, false)
            }
        }

        // Init view
        articleDate = sdf.format(Date())
        // This starts empty before the list and read data are set up, because the audio bar click
        // handler iterates it.
        mutableList = ArrayList()

        // The local database is set up before the read data for today's date is loaded from it,
        // and both come before the list that shows them.
        initRealmDB()
        initLocalUserReadData(articleDate)
        initArticleRecyclerView()
        initCalendarView()
        // An empty listener makes the top bar absorb taps, so they do not reach the views beneath
        // it.
        binding.mainTopLayout.setOnClickListener { }
        binding.mainSetting.setOnClickListener {
            startActivity(Intent(this, SettingActivity::class.java))
            // Send Firebase Event
            sendFirebaseEvent("setting")
        }
        // Users with a uuid get their analytics properties through getMemberInfo. Otherwise the
        // member type and notification state are set here, with the user id "unknown".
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
        binding.smallClose.setOnClickListener {
            Timber.d("MainActivity nowPlayingMediaMeta!!.id=${nowPlayingMediaMeta!!.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)}")
            if (nowPlayingMediaMeta != null) {
                // Send Firebase Event
                if (nowPlayingMediaMeta?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)?.length!! > 0) {
                    val articleData: ArticleListData? =
                        CwTtsManager.getTtsDatas().find { it.id == nowPlayingMediaMeta?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) }
                    if (articleData != null) {
                        val eventParamsMap: MutableMap<String, String> = HashMap()
                        eventParamsMap["article_id"] = articleData.id!!
                        eventParamsMap["article_title"] = articleData.title!!
                        if (articleData.channel!!.isNotEmpty()) {
                            eventParamsMap["article_category"] = articleData.channel!!
                        } else {
                            // An article with an empty channel is reported under a fixed fallback
                            // category.
                            eventParamsMap["article_category"] = "每日報"
                        }
                        var finalPosition: Long
                        getPlaybackState().apply {
                            finalPosition = if (state == PlaybackStateCompat.STATE_PLAYING) {
                                // While playing, the stored position is only as fresh as
                                // lastPositionUpdateTime, so the elapsed time since then, scaled
                                // by playbackSpeed, is added. For example, position 10000 ms, 500
                                // ms elapsed at speed 1.5 gives 10750 ms. When paused or buffering
                                // the stored position is used as is.
                                val timeDelta = SystemClock.elapsedRealtime() - lastPositionUpdateTime
                                (position + (timeDelta * playbackSpeed)).toLong()
                            } else {
                                position
                            }
                        }
                        eventParamsMap["time_sec"] = Utility.timestampToMSS(this, finalPosition)!!
                        eventParamsMap["duration"] = Utility.timestampToMSS(this, mediaDuration)!!
                        // The voice that actually played, if the metadata carries it, is preferred
                        // over the currently selected voice.
                        eventParamsMap["voice"] =
                            nowPlayingMediaMeta?.getString("actual_voice")
                                ?: TtsVoice.current().eventValue

                        this.sendFirebaseEvent("tts_close", eventParamsMap)
                    }
                }
            }
            // Playback stops whether or not the event was sent.
            stopMusic()
        }
        binding.mainListMediaConstrain.setOnClickListener(object:
            View.OnClickListener {
            override fun onClick(v: View?) {
                val list = ArrayList<ArticleListData?>()
                for (item in mutableList!!) {
                    // Only items with a non-empty audio_url are passed on, and banner rows are
                    // left out, so the audio list gets playable articles only.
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

                // The new screen slides up from the bottom. Passing 0 leaves this activity without
                // an exit animation.
                overridePendingTransition(R.anim.activity_open_bottom_to_top, 0)
            }
        })
    }

    override fun onGetDuration() {
        updateProgress()
    }

    /**
     * Called once the duration is known, then repeats itself through the handler.
     */
    fun updateProgress() {
        var finalPosition: Long
        getPlaybackState().apply {
            finalPosition = if (state == PlaybackStateCompat.STATE_PLAYING) {
                // Same extrapolation as the close handler: position plus elapsed real time times
                // playbackSpeed, only while STATE_PLAYING.
                val timeDelta = SystemClock.elapsedRealtime() - lastPositionUpdateTime
                (position + (timeDelta * playbackSpeed)).toLong()
            } else {
                position
            }
        }
        // A zero duration means the length is not yet known; skipping avoids a division by zero
        // and leaves the bar unchanged.
        if (mediaDuration != 0L) {
            val playingPosition = finalPosition
            // Multiplying before dividing keeps the integer percentage exact enough. For example,
            // 45000 ms of 180000 ms gives 4500000 / 180000 = 25.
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
        // Each call schedules the next one 500 ms later, so the bar refreshes twice a second for
        // as long as hasAudioPrepare stays true.
        handler.postDelayed(runnable, 500)
    }

    fun updateProgressBar(progress: Int) {
        binding.smallProgress.progress = progress
    }

    override fun onUpdatePlayerUi(
        playbackState: PlaybackStateCompat,
        mediaMetadata: MediaMetadataCompat
    ) {
        // Show Player UI
        when (playbackState.state) {
            // The mini player stays visible while buffering or paused, so it can be resumed. The
            // pause icon shows only while playing. Any other state hides the bar.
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
        // A missing title becomes the text "null" because toString is applied to the nullable
        // value.
        displayTitle = mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE).toString()
        binding.smallTitle.text = displayTitle

        val mediaId = mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
        // When a track with an id updates the player, read statuses are reloaded and the whole
        // list is redrawn to match.
        if (mediaId != null) {
            // Refresh the read status shown in the list
            getReadStatusFromLocal()
            mainArticleListAdapter?.notifyDataSetChanged()
        }
    }

    private fun initCalendarView() {
        binding.calendarView.visibility = View.GONE
        binding.calendarViewBottom.visibility = View.GONE
        binding.mainWeekArrow.setImageResource(R.drawable.ic_arrow_down)
        // Tapping the area below the calendar closes it and restores the down arrow, matching the
        // toggle's closed state.
        binding.calendarViewBottom.setOnClickListener {
            binding.calendarView.visibility = View.GONE
            binding.calendarViewBottom.visibility = View.GONE
            binding.mainWeekArrow.setImageResource(R.drawable.ic_arrow_down)
        }

        val minDateCalendar = Calendar.getInstance()
        // Together with maxDate set to now, the picker spans today and the 29 days before it, 30
        // days in all.
        minDateCalendar.add(Calendar.DAY_OF_MONTH, -29)   // Earliest selectable date is 29 days ago
        // minDate is reset to 0 before the real value, so the new minimum is applied even if an
        // earlier one was later than it.
        binding.calendarView.minDate = 0L
        binding.calendarView.minDate = minDateCalendar.time.time
        val maxDateCalendar = Calendar.getInstance()
        binding.calendarView.maxDate = maxDateCalendar.time.time
        // The selection is cleared first, so the following setDate(now, animate = false, center =
        // true) always moves to today and scrolls it into view.
        binding.calendarView.date = 0L
        binding.calendarView.setDate(Date().time, false, true)
        Timber.d("***> minDate=" + Date(binding.calendarView.minDate).date + ", maxDate=" + Date(binding.calendarView.maxDate).date + ", selectDate=" + Date(binding.calendarView.date).date)
        binding.mainWeek?.setOnClickListener {
            // Set even when the click closes the calendar, so it records that the user opened it
            // at least once, not whether it is open now.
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
        // The arrow toggles exactly as mainWeek does, so both stay in step with the same
        // visibility checks.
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
        // The month passed here is zero-based, as CalendarView reports it.
        binding.calendarView.setOnDateChangeListener { _: CalendarView?, year: Int, month: Int, day: Int ->
            Timber.d("***> year=$year, month=$month, day=$day")

            doUpdateViewByDate(year, month, day)
        }
    }
}
