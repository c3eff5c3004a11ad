package com.lanlatix.cwwebsite.main

import android.app.Activity
import android.app.Dialog
import android.os.Handler
import android.os.Looper
import android.view.Window
import android.widget.TextView
import com.lanlatix.cwwebsite.R
import com.lanlatix.cwwebsite.audio.AudioActivity
import com.lanlatix.cwwebsite.audio.TtsVoice
import com.lanlatix.cwwebsite.audio.extension.resolveAudioByVoice
import com.lanlatix.cwwebsite.firebase.MyFirebaseMessageHelper
import com.lanlatix.cwwebsite.main.data.ArticleListData
import com.lanlatix.cwwebsite.main.data.ArticleListResponses
import com.lanlatix.cwwebsite.retrofit.ApiService
import com.lanlatix.cwwebsite.util.LocalDataManger
import com.lanlatix.cwwebsite.util.Utility
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class MainActivity : AudioActivity() {


    /**
     * The pattern is "yyyy-MM-dd", matching the date parameter. SimpleDateFormat is not
     * thread-safe, and here it is used on the main-thread callbacks.
     */
    var sdf = SimpleDateFormat("yyyy-MM-dd", Locale.TAIWAN)

    private var apiService: ApiService? = null

    var localDataManger: LocalDataManger? = null
    var instance: Activity? = null
    var isNewUser = false

    var mutableList: MutableList<ArticleListData>? = null

    var mainArticleListAdapter: MainArticleListAdapter? = null

    var onArticleRequestDialog: Dialog? = null
    var switchTimeHandler: Handler? = null

    var isByDateChange = false

    /** 已送出事件的項目位置。 */
    private val sentEventPositions = HashSet<Int>()





    /**
     * 依日期更新文章列表。
     *
     * @param date 格式 "yyyy-MM-dd"；傳空字串代表今天。
     * @param callback 回傳 (articleGroupId, 對應日期字串)，讓外部需要時取得資訊。
     */
    @Throws(ParseException::class)
    fun getArticleList(date: String, callback: ((String, String) -> Unit)? = null) {
        // Closes any "no article" dialog left over from an earlier empty-date request, so its
        // pending cancel does not step back a day on top of this new request.
        onArticleRequestDialog?.takeIf { it.isShowing }?.dismiss()

        // ─────────── 1. 日期與 API 呼叫 ───────────
        val targetDate = if (date.isEmpty()) Date() else sdf.parse(date)
        Timber.d("getArticleList sdf.format(today=${sdf.format(targetDate)}")

        apiService?.getArticleList(sdf.format(targetDate))?.enqueue(object : Callback<ArticleListResponses> {

            // ———————————— 錯誤處理 ————————————
            override fun onFailure(call: Call<ArticleListResponses>, t: Throwable) {
                Utility.apiError(t, this@MainActivity)
                // Clears the open-TTS flag so a push request does not stay pending after a failed
                // load.
                MyFirebaseMessageHelper.setFcmOpenTts(this@MainActivity, false)
            }

            // ———————————— 成功處理 ————————————
            override fun onResponse(
                call: Call<ArticleListResponses>,
                response: Response<ArticleListResponses>,
            ) {
                // The response can arrive after the activity has finished, and touching its views
                // or dialogs at that point would fail.
                if (isFinishing || isDestroyed) return

                val body = response.body()
                if (body != null) {
                    if (!body.success) {
                        MyFirebaseMessageHelper.setFcmOpenTts(this@MainActivity, false)
                        return
                    }
                    Timber.d("getArticleList = ${response.body()}")

                    // Only the first item's articles are used, so the body must hold at least one
                    // item with non-null articleData.
                    val articleList: List<ArticleListData> =
                        response.body()?.items?.get(0)?.articleData!!
                    val voice = TtsVoice.current()
                    articleList.forEach { it.resolveAudioByVoice(voice) }

                    // New users get the first article marked with status "1".
                    if (isNewUser) articleList[0].article_status = "1"

                    // ------- 2. 建立主列表（含特殊項） -------
                    mutableList!!.clear()

                    // 日期項
                    val triDateItem = ArticleListData().apply {
                        id = ""; this.date = sdf.format(targetDate)
                        articleGroupId = response.body()?.items?.get(0)?.articleGroupId ?: ""
                        Timber.d("getArticleList response.body()?.items?.get(0)?.articleGroupId = ${response.body()?.items?.get(0)?.articleGroupId}")
                    }
                    mutableList!!.add(triDateItem)

                    // 對 articleList 做原地修改（重點！）
                    val articleTodayId = response.body()?.items?.get(0)?.articleGroupId ?: ""
                    // Elements are changed in place. A first element without an id becomes the
                    // international scan and a last one becomes the daily key sentence, both with
                    // ids built from the group id. Any other element without an id is dropped by
                    // the filter below.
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
                    // The callback gets the group id and date before the subscription and banner
                    // rows are inserted.
                    callback?.invoke(articleTodayId, sdf.format(targetDate))
                    mappedNewArticleListData.forEachIndexed { index, articleListData ->
                        Timber.d("mappedNewArticleListData index=$index, articleListData=$articleListData")
                    }
                    mutableList!!.addAll(mappedNewArticleListData)

                    // 9.  插入訂閱項
                    val isInternationalNews =
                        mutableList!!.any { it.isInternational }   // 會回傳 true / false

                    // 先計算位置，確認都有足夠大小再操作 mutableList
                    val insertPositionInternationNews = 5
                    val insertPositionWithoutInternationNews = 4
                    // Non-paying users get a "sub" row. It goes at index 5 when an international
                    // row exists, which shifts articles down by one, and at index 4 otherwise.
                    // Both cases need at least 5 rows. Example: a date row, an international row
                    // and 4 articles make 6 rows, so "sub" goes at index 5.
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
                        // Only the first banner is shown, and only when it has an image URL.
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

                            // The date row at index 0 has an empty id and never matches, so a
                            // value above 0 means an ordinary article was found. The banner is
                            // placed just before that article.
                            if (lastArticleIndex > 0) { // 確保找到且不在第一位
                                mutableList!!.add(lastArticleIndex, insertBanner)
                            }
                        }
                    }
                    // 從本地取得已讀狀態
                    getReadStatusFromLocal()

                    // The breaking-news request and the record pop-up run only after the list has
                    // been rebuilt.
                    getBreakingNews()

                    // 顯示紀錄彈窗
                    checkAndShowRecordPop()

                    // 確定文章載入後才去打開 TTS 頁面
                    if (MyFirebaseMessageHelper.getFcmOpenTts(this@MainActivity)) {
                        // TTS opens from a push only once articles exist, and the flag is cleared
                        // so it opens just once.
                        openTtsPageIfReceiveFcmCommand()
                        MyFirebaseMessageHelper.setFcmOpenTts(this@MainActivity, false)
                    }

                    // The subscription dialog takes precedence, so at most one of the two dialogs
                    // is shown per load.
                    if (localDataManger!!.isPayMember!! && !localDataManger!!.hasShowedSubscriptionDialog!! && localDataManger!!.needShowSubscriptionDialog!!) {
                        showSubscriptionSuccessDialog()
                    } else if (localDataManger!!.isLogin!! && !localDataManger!!.hasShowedLoginDialog!!) {
                        showLoginSuccessDialog()
                    }
                } else {
                    // ———————————— 空資料處理 ————————————
                    MyFirebaseMessageHelper.setFcmOpenTts(this@MainActivity, false)
                    mutableList?.clear()
                    mainArticleListAdapter?.setArticleData(mutableList!!, sentEventPositions)
                    mainArticleListAdapter?.notifyDataSetChanged()
                    // Scrolling back to the top happens once per date change, and the flag is
                    // reset here.
                    if (isByDateChange) {
                        isByDateChange = false
                        binding.mainRecycle.scrollToPosition(0)
                    }

                    // 顯示對話框
                    onArticleRequestDialog = Dialog(this@MainActivity).apply {
                        requestWindowFeature(Window.FEATURE_NO_TITLE)
                        // Back press cannot cancel the dialog, so only the delayed cancel below
                        // reaches the cancel listener.
                        setCancelable(false)
                        // Cancelling moves to the previous day. If that day is empty too, the same
                        // path repeats and keeps stepping back.
                        setOnCancelListener {
                            val calendar = Calendar.getInstance().apply {
                                time = targetDate
                                add(Calendar.DATE, -1)
                            }
                            sdf.format(calendar.time).apply {
                                setArticleDate(this)     //設置文章日期
                            }.also {
                                updateViewByDate(
                                    year = calendar.get(Calendar.YEAR),
                                    month = calendar.get(Calendar.MONTH),
                                    day = calendar.get(Calendar.DAY_OF_MONTH),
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
                    // After 2000 ms the dialog is cancelled, which triggers the previous-day load.
                    switchTimeHandler!!.postDelayed({ onArticleRequestDialog!!.cancel() }, 2000)
                }
            }
        })
    }
}
