package com.lanlatix.cwwebsite.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import com.google.gson.Gson
import com.lanlatix.cwwebsite.AudioEventHelper
import com.lanlatix.cwwebsite.R
import com.lanlatix.cwwebsite.article.ArticleContentActivity
import com.lanlatix.cwwebsite.audio.AudioActivity
import com.lanlatix.cwwebsite.audio.AudioListActivity
import com.lanlatix.cwwebsite.branch.MyBranchHelper
import com.lanlatix.cwwebsite.databinding.ActivityMainBinding
import com.lanlatix.cwwebsite.firebase.MyFirebaseMessageHelper
import com.lanlatix.cwwebsite.main.data.ArticleListData
import com.lanlatix.cwwebsite.main.data.FullScreenAdData
import com.lanlatix.cwwebsite.purchases.InAppPurchasesActivity
import com.lanlatix.cwwebsite.util.LocalDataManger
import com.lanlatix.cwwebsite.util.Utility
import com.xujiaji.happybubble.BubbleDialog
import com.xujiaji.happybubble.BubbleLayout
import android.animation.ObjectAnimator
import android.graphics.Color
import android.view.animation.Interpolator
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.pow
import timber.log.Timber

class MainActivity : AudioActivity() {
    private var articleDate = ""
    private var sdf = SimpleDateFormat("yyyy-MM-dd", Locale.TAIWAN)

    var pos = 0
    var isInitVisibleItemEventSend = false
    private var instance: Activity? = null
    private var localDataManger: LocalDataManger? = null
    lateinit var binding: ActivityMainBinding

    private var mutableList: MutableList<ArticleListData>? = null
    private lateinit var articlePageResultLauncher: ActivityResultLauncher<Intent>
    var eventSelectedDateString: String? = null
    var eventQuoteSelectedDateString: String? = null

    /* Calendar view 日期更新控制
        * 只判斷日期更新，因此資訊以data部分為主
        * 執行getAnnouncement了解是否有其他消息
        * onResume ->事件結束後繼續 */
    private var lastArticleDate: Date? = null

    lateinit var audioListResultLauncher: ActivityResultLauncher<Intent>
        private set

    override fun onResume() {
        super.onResume()
        Timber.d("***> onResume")
        getAnnouncement()

        /* Calendar view 日期更新控制
             * 只判斷日期更新，因此資訊以data部分為主
             * 執行getAnnouncement了解是否有其他消息
             * onResume ->事件結束後繼續 */if (localDataManger!!.isLogin == true) {
            getReadingAchievements()
        } else {
            setupMainRecordClickListener()
        }
        // The first resume only records today's date; articleDate is not set here and keeps its
        // previous value, so the list below is requested with that value.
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
            // Moves a copy of today to the last day of the current month, so the next comparison
            // tells whether lastArticleDate is the month's final day.
            lastSelectedCal[Calendar.DAY_OF_MONTH] = lastSelectedCal.getActualMaximum(Calendar.DAY_OF_MONTH)

            // 如果當前Calendar View選則為最大值
            val lastArticleCal = Calendar.getInstance()
            lastArticleCal.time = lastArticleDate
            val isLastArticleDate = lastSelectedCal[Calendar.DAY_OF_MONTH] == lastArticleCal[Calendar.DAY_OF_MONTH]
            // Range changes only run while the calendar view is open; the flag sits in the
            // companion object, so it is shared by every MainActivity instance.
            if (isCalendarViewOpened) {
                Timber.d("***> add 1 day max")
                // 設定最小30天
                val cal30 = Calendar.getInstance()
                // Going back 29 days plus today gives a 30-day selectable window, e.g. on the 31st
                // the earliest date is the 2nd.
                cal30.add(Calendar.DATE, -29)
                // minDate is reset to 0 before the real value, so the new lower bound is never
                // checked against a stale bound from the previous day.
                binding!!.calendarView.minDate = 0
                binding!!.calendarView.minDate = cal30.time.time

                // 設定最大 + 1天
                val calPlus1 = Calendar.getInstance()
                // On the month's last day the max date stays at today instead of today plus one
                // day.
                if (!isLastArticleDate) {
                    calPlus1.add(Calendar.DATE, 1)
                }
                binding!!.calendarView.maxDate = calPlus1.time.time
                // Clearing the date first makes the following setDate a real change, so the view
                // scrolls to today with the center flag set.
                binding!!.calendarView.date = 0
                binding!!.calendarView.setDate(Date().time, false, true)
            }

            //test log
            Timber.d("***> minDate=" + Date(binding!!.calendarView.minDate).date +
                    ", maxDate=" + Date(binding!!.calendarView.maxDate).date +
                    ", selectDate=" + Date(binding!!.calendarView.date).date)
        }
        initLocalUserReadData(articleDate)
        getArticleList(articleDate) { s: String, selectedDate: String -> doSendListViewEvent(s, selectedDate) }

        binding!!.mainDate.text = articleDate
        // sdf.parse needs articleDate in yyyy-MM-dd form; an empty string here makes parse throw.
        binding!!.mainWeek.text = Utility.dateToDayOfWeek(sdf.parse(articleDate))

        // 设置audio 播放器小窗口状态
        AudioEventHelper.setAudioScreenState(this, "small").setAudioReferer(this, "home_article")
    }

    override fun getIsOnboarding(): Boolean {
        return try {
            // Counts as onboarding done once the reading record pop has been shown at least once;
            // any failure reading local data also returns true.
            val hasShownRecordPop = LocalDataManger.getInstance(this)!!.mainShowReadingRecordPopCount != 0
            hasShownRecordPop
        } catch (e: Exception) {
            true
        }
    }

    override fun getIsFullScreenAdPageNeedShow(): Boolean {
        Timber.d("getIsFullScreenAdPageNeedShow++")
        // The full-screen ad page is shown only when the stored JSON is non-empty and one of its
        // triggers is exactly "home".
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

    fun showDateSelectGuide() {
        // Waits 500 ms before building the bubble, giving the anchor view time to be laid out.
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

    fun showMemberRecord() {
        Handler(Looper.getMainLooper()).postDelayed({
            val bubbleLayout = BubbleLayout(this)
            // 設置背景透明
            bubbleLayout.setShadowColor(Color.TRANSPARENT)
            bubbleLayout.setBubbleColor(resources.getColor(R.color.guide_background_grey))
            val bubbleDialog = BubbleDialog(this)
            // Dismissing this dialog sets the same date-select guide flag as showDateSelectGuide.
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
        var showRecordPopCount = localDataManger!!.mainShowReadingRecordPopCount ?: 0
        val lastTimestamp = localDataManger!!.mainLastShowReadingRecordPop ?: 0L

        if (showRecordPopCount >= 3) return // 彈窗次數已滿，返回

        val currentTimestamp = Calendar.getInstance().timeInMillis
        // 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, which fits in Int, so the Long assignment does
        // not overflow.
        val oneWeekMilliseconds: Long = 7 * 24 * 60 * 60 * 1000

        if (currentTimestamp - lastTimestamp >= oneWeekMilliseconds) {
            showMemberRecord() // 彈窗
            // The count and timestamp are saved right away, although the bubble itself appears
            // only after the 500 ms delay.
            showRecordPopCount++
            localDataManger!!.mainShowReadingRecordPopCount = showRecordPopCount
            localDataManger!!.mainLastShowReadingRecordPop = currentTimestamp
        }
    }

    private fun doBounceAnimation(targetView: View) {
        // Eases the time curve as t², so each pass starts slowly and speeds up. For example, at
        // half time the progress is 0.25.
        val interpolator = Interpolator { elapsedTimeRate ->
            getPowIn(
                    elapsedTimeRate, 2.0).toFloat()
        }
        // Bounces from 12 px above the rest point to 20 px below and back. It repeats forever
        // until the view or animator is dropped.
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
        // mutableList must have been filled before this runs, or the !! throws.
        for (item in mutableList!!) {
            Timber.d("MainActivity $item")
            // Keeps only real articles that have a non-empty audio URL, skipping banner entries.
            if (item.audio_url != null && item.audio_url!!.length != 0 && !item.id.equals("banner")) {
                newMutableList.add(item)
            }
        }
        val bundle = Bundle()
        var target_pos = 0
        for ((index, item) in newMutableList.withIndex()) {
            // Records the first index whose article_status is "1". A match at index 0 leaves
            // target_pos at 0, so later matches can still overwrite it.
            if (item.article_status == "1" && target_pos == 0) {
                target_pos = index
            }
        }

        // The list is passed as Serializable, so ArticleListData must be serializable too.
        bundle.putSerializable("article_list", newMutableList as Serializable)
        bundle.putBoolean("isFromFcmTts", true)

        val intent = Intent(this@MainActivity, AudioListActivity::class.java)
        intent.putExtras(bundle)

        startActivity(intent)
        overridePendingTransition(R.anim.activity_open_bottom_to_top, 0)
        Timber.d("MainActivity openTtsPageIfReceiveFcmCommand -")
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // With neither a Firebase nor a Branch message, the only action is reopening an
        // interrupted purchase flow. The flag is cleared so this happens once.
        if (!MyFirebaseMessageHelper.hasFirebaseCloudMessage(this) && !MyBranchHelper.hasBranchMessage(this)) {
            //如果訊息為空，且為購買狀態中斷，則重新彈出購買頁
            if (MyFirebaseMessageHelper.getFcmOpenPurchase(this)) {
                startActivity(Intent(this, InAppPurchasesActivity::class.java).putExtra("referer", "firebase"))
                MyFirebaseMessageHelper.setFcmOpenPurchase(this, false)
            }
            return
        }
        // A pending message opens the article page through the launcher, so any result returns to
        // this activity.
        articlePageResultLauncher.launch(
                Intent(this, ArticleContentActivity::class.java))
    }

    companion object {
        var isCalendarViewOpened = false
    }
}
