package com.lanlatix.cwwebsite.main

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.google.firebase.analytics.FirebaseAnalytics
import com.lanlatix.cwwebsite.R
import com.lanlatix.cwwebsite.audio.AudioActivity
import com.lanlatix.cwwebsite.login.data.AccessTokenData
import com.lanlatix.cwwebsite.main.data.WeeklyReadingStatisticsResponse
import com.lanlatix.cwwebsite.record.RecordActivity
import com.lanlatix.cwwebsite.retrofit.ApiService
import com.lanlatix.cwwebsite.retrofit.AppMemberClientManager
import com.lanlatix.cwwebsite.ui.DailyDialogFragment
import com.lanlatix.cwwebsite.util.LocalDataManger
import com.lanlatix.cwwebsite.util.Utility
import io.realm.Realm
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Locale

class MainActivity : AudioActivity() {
    var localDataManger: LocalDataManger? = null
        private set
    private var apiService: ApiService? = null
    private var sdf: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.TAIWAN)
    private var articleDate: String = ""
    private var articleListDataRealm: Realm? = null
    private var announcementDataRealm: Realm? = null
    private var switchTimeHandler: Handler? = null
    private var isByDateChange = false

    private fun updateViewByDate(year: Int, month: Int, dayOfMonth: Int, callback: (String, String?) -> Unit) {
        Timber.d("***> updateViewByDate year=$year, month=$month, day=$dayOfMonth")
        when {
            // The month argument is zero-based, so it is shifted by one; each branch zero-pads
            // month and day to two digits so the result parses with "yyyy-MM-dd", e.g. (2023, 2,
            // 5) gives "2023-03-05".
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
        // The parse must succeed because articleDate was just built in the same pattern as sdf; a
        // mismatch would throw here.
        binding.mainWeek.text = Utility.dateToDayOfWeek(sdf.parse(articleDate)!!)
        // Moves the calendar to the chosen day without animating and centers it on screen.
        binding.calendarView.setDate(sdf.parse(articleDate)!!.time, false, true)
        if (binding.calendarView.visibility == View.VISIBLE) binding.calendarView.visibility = View.GONE
        if (binding.calendarViewBottom.visibility == View.VISIBLE) binding.calendarViewBottom.visibility = View.GONE
        binding.mainWeekArrow.setImageResource(R.drawable.ic_arrow_down)

        // 初始化當天已讀資料
        initLocalUserReadData(articleDate)
    }

    override fun onPause() {
        super.onPause()
        // Clears every pending callback so timed switches do not run while the activity is paused.
        switchTimeHandler?.removeCallbacksAndMessages(null)
    }

    override fun onBackPressed() {
        // While the calendar is open, back only closes it and its bottom bar instead of leaving
        // the screen.
        if (binding.calendarView.visibility == View.VISIBLE) {
            binding.calendarView.visibility = View.GONE
            binding.calendarViewBottom.visibility = View.GONE
            return
        } else super.onBackPressed()
    }

    fun getCurrentUserId(): String {
        val userId = localDataManger!!.userId.toString()
        // An empty user id is reported as "visitor".
        return if (userId.isEmpty()) "visitor" else userId
    }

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
                // The app notification settings screen is tried first with both the standard
                // extras and the older "app_package"/"app_uid" keys; if it cannot be started, the
                // catch falls back to the app details screen.
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"

                intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
                intent.putExtra("android.provider.extra.CHANNEL_ID", applicationInfo.uid)
                intent.putExtra("app_package", packageName)
                intent.putExtra("app_uid", applicationInfo.uid)

                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                intent.putExtra("package", packageName)
                startActivity(intent)
            }
            // The guide counts as done whether the user opens settings or skips, so the prompt is
            // not shown again.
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

    private fun getUuidToken(uuid: String) {
        val apiMemberClient: ApiService? = AppMemberClientManager.client.create(ApiService::class.java)
        val call: Call<AccessTokenData>? = apiMemberClient?.getUuidToken(uuid)
        call?.enqueue(object : Callback<AccessTokenData> {
            override fun onFailure(call: Call<AccessTokenData>, t: Throwable) {
                val params = HashMap<String, String>()
                params["success"] = "false"
                sendFirebaseEvent("refresh_token", params)
            }

            override fun onResponse(call: Call<AccessTokenData>, response: Response<AccessTokenData>) {
                // Only a successful body stores the new token and then reloads member info; a
                // failed response is dropped silently, while a network failure is only logged to
                // analytics.
                if (response.body()?.isSuccess == true) {
                    val params = HashMap<String, String>()
                    params["success"] = "true"
                    sendFirebaseEvent("refresh_token", params)
                    // Takes the first item's token; this assumes a successful body carries at
                    // least one item.
                    localDataManger?.apiAccessToken = response.body()!!.items!![0].access_token
                    getMemberInfo(localDataManger?.uuid!!)
                }
            }
        })
    }

    private fun showLoginSuccessDialog() {
        val dialog = DailyDialogFragment.newInstance(1)
        dialog.show(supportFragmentManager, DailyDialogFragment.TAG)
        // Dismisses the dialog after 3000 ms on the main thread; this handler is not
        // switchTimeHandler, so onPause does not cancel it.
        Handler(Looper.getMainLooper()).postDelayed({
            dialog.dismiss()
        }, 3000) // 3秒後自動關閉窗口
    }

    private fun showSubscriptionSuccessDialog() {
        val dialog = DailyDialogFragment.newInstance(2)
        dialog.show(supportFragmentManager, DailyDialogFragment.TAG)
    }

    private var eventSelectedDateString: String? = null

    /**
     * 送出 firebase 切換日期事件
     */
    private fun doSendListViewEvent(eventSelectedType: String, selectedDate: String) {
        //日期相同直接返回不送出 firebase
        if (selectedDate == eventSelectedDateString) {
            return
        }
        eventSelectedDateString = selectedDate
        sendListViewEvent(eventSelectedType, selectedDate)
    }

    /**
     * 我的閱讀紀錄檢查
     */
    fun getReadingAchievements() {
        // The call fails with an exception if apiService is still null.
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
                        // Saving the end date here means the new-record icon is shown once per new
                        // week, not on every call.
                        localDataManger!!.mainReadingRecordEndDate = endDate
                        // 更新首頁的圖標
                        binding.mainRecord.setImageDrawable(ContextCompat.getDrawable(this@MainActivity, R.drawable.new_record_icon))
                    }

                    // 更新Firebase analytics
                    val level = weeklyReadingStatisticsResponse?.items?.level
                    // Any level outside 1 to 5, including a missing level, is reported as
                    // "level01" so the user property never goes blank.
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

            override fun onFailure(call: Call<WeeklyReadingStatisticsResponse>, t: Throwable) {
            }
        })
    }

    fun setupMainRecordClickListener() {
        binding.mainRecord.setOnClickListener {
            // Only a logged-in user's tap resets the icon and logs the click; every tap opens
            // RecordActivity.
            if (localDataManger!!.isLogin == true) {
                binding.mainRecord.setImageDrawable(ContextCompat.getDrawable(this@MainActivity, R.drawable.record_icon))
                sendFirebaseEvent("home_board_click")
            }
            //開啟 Record Activity
            startActivity(Intent(this@MainActivity, RecordActivity::class.java).putExtra("referer", "home"))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // 關閉 Realm 實例
        announcementDataRealm?.close()
        articleListDataRealm?.close()
    }

    companion object {
        val TAG: String = MainActivity::class.java.simpleName
        var isCalendarViewOpened = false
        var lastReadCount = 0
        var hasBreakingNews = false
        var hasInternationalNews = false
    }

    override fun isNeedCloseWhenExit(): Boolean {
        return true
    }
}
