/*
 * Shows a signed-in member's weekly reading record. On every resume it sets the paywall from the
 * stored pay flag and, for logged-in members, fires two independent Retrofit calls. The weekly
 * statistics call fills seven day bars. When it succeeds, it passes its start and end dates to two
 * further calls for the channel distribution and the recommended articles, so those never run
 * without it. The achievements call picks the badge drawables and the share button's visibility.
 * Each answer writes straight into the data-bound views, and a failure only logs, leaving the
 * views as they were.
 */
package com.lanlatix.cwwebsite.record

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import com.lanlatix.cwwebsite.R
import com.lanlatix.cwwebsite.article.ArticleContentActivity
import com.lanlatix.cwwebsite.article.IntentType
import com.lanlatix.cwwebsite.base.BaseActivity
import com.lanlatix.cwwebsite.databinding.ActivityRecordBinding
import com.lanlatix.cwwebsite.main.data.ArticleListData
import com.lanlatix.cwwebsite.main.data.CategoryDistributionResponse
import com.lanlatix.cwwebsite.main.data.ReadingStatisticsResponse
import com.lanlatix.cwwebsite.main.data.RecommendArticle
import com.lanlatix.cwwebsite.main.data.RecommendArticleResponse
import com.lanlatix.cwwebsite.main.data.WeeklyReadingStatisticsResponse
import com.lanlatix.cwwebsite.purchases.InAppPurchasesActivity
import com.lanlatix.cwwebsite.retrofit.ApiService
import com.lanlatix.cwwebsite.retrofit.AppClientManager
import com.lanlatix.cwwebsite.util.LocalDataManger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber
import java.io.File
import java.io.FileOutputStream
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Reading achievements ("閱讀成就"): this week's reads per day, the channel distribution of the
 * week, recommended articles, and last week's level with its share card. Started from Main's
 * record icon (referer "home") and from the readingAchievements deep link (referer "minevel").
 * Members who have not subscribed see the paywall over the records.
 */
class RecordActivity : BaseActivity() {

    companion object {
        /**
         * Intent extra key that onCreate reads into referer.
         */
        const val BUNDLE_KEY_REFERER = "referer"
    }

    private lateinit var binding: ActivityRecordBinding
    private var localDataManger: LocalDataManger? = null
    private var apiService: ApiService? = null
    private var referer: String? = null

    /**
     * Parses the per-day dates of the weekly statistics; a date in any other form fails the parse
     * and that day is skipped.
     */
    private val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.TAIWAN)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_record)
        localDataManger = LocalDataManger.getInstance(this)
        // One Retrofit service per activity instance; all four endpoints below go through it.
        apiService = AppClientManager.client.create(ApiService::class.java)
        referer = intent.getStringExtra(BUNDLE_KEY_REFERER)

        binding.mainRecordToolbar.setNavigationOnClickListener { finish() }

        binding.mainRecordPaywallSub.setOnClickListener {
            startActivity(Intent(this, InAppPurchasesActivity::class.java).putExtra("referer", "board"))
        }
        // The report badge opens the level pop-up; both the close icon and the pop-up's button
        // hide it again.
        binding.lastWeekReadingReportLevel.setOnClickListener {
            binding.lastWeekReadingReportLevelPopLayout.visibility = View.VISIBLE
        }
        binding.closePop.setOnClickListener {
            binding.lastWeekReadingReportLevelPopLayout.visibility = View.GONE
        }
        binding.lastWeekReadingReportLevelButtonPop.setOnClickListener {
            binding.lastWeekReadingReportLevelPopLayout.visibility = View.GONE
        }
        binding.shareReadingButton.setOnClickListener {
            shareReadingLevel()
        }

        binding.nameRecord.text = localDataManger?.name ?: ""
    }

    /**
     * Runs on every return to the screen, so the paywall follows the stored pay flag at that
     * moment and all records are fetched again each time.
     */
    override fun onResume() {
        super.onResume()
        // The records are for paying members: everyone else gets the paywall and cannot scroll.
        if (localDataManger?.isPayMember == true) {
            binding.mainRecordPaywallLayout.visibility = View.GONE
            binding.mainRecordScrollview.setScroll(true)
        } else {
            binding.mainRecordPaywallLayout.visibility = View.VISIBLE
            binding.mainRecordScrollview.setScroll(false)
        }
        // The endpoints need the member's token.
        if (localDataManger?.isLogin == true) {
            getReadingRecord()
            getReadingAchievements()
        }
    }

    /**
     * Needs localDataManger, which onCreate sets, and is only reached from calls started when
     * isLogin is true.
     */
    private fun authorization(): String = "Bearer ${localDataManger!!.apiAccessToken}"

    /**
     * This week's reading statistics; its start and end dates then select the channel distribution
     * and the recommended articles.
     */
    private fun getReadingRecord() {
        apiService!!.readingRecord("application/json", authorization())
            .enqueue(object : Callback<ReadingStatisticsResponse> {
                override fun onResponse(call: Call<ReadingStatisticsResponse>, response: Response<ReadingStatisticsResponse>) {
                    // Retrofit gives no body for a non-2xx answer. That case, or success false,
                    // drops the answer silently, and neither follow-up call runs.
                    val body = response.body() ?: return
                    if (!body.success) return
                    showReadingRecord(body)
                    // Both follow-up calls reuse this week's range so all three sections cover the
                    // same days; they run in parallel and may answer in either order.
                    getReadingPreferences(body.startDate, body.endDate)
                    getRecommendArticles(body.startDate, body.endDate)
                }

                override fun onFailure(call: Call<ReadingStatisticsResponse>, t: Throwable) {
                    Timber.d("readingRecord onFailure: ${t.message}")
                }
            })
    }

    private fun showReadingRecord(body: ReadingStatisticsResponse) {
        binding.readingAccumulationNum.text = body.total.toString()
        val days = listOf(
            Pair(binding.progressMonday, binding.progressMondayStar),
            Pair(binding.progressTuesday, binding.progressTuesdayStar),
            Pair(binding.progressWednesday, binding.progressWednesdayStar),
            Pair(binding.progressThursday, binding.progressThursdayStar),
            Pair(binding.progressFriday, binding.progressFridayStar),
            Pair(binding.progressSaturday, binding.progressSaturdayStar),
            Pair(binding.progressSunday, binding.progressSundayStar)
        )
        // Every bar and star is reset first, so a day missing from items shows empty instead of
        // keeping a value from an earlier resume.
        days.forEach { (progress, star) ->
            progress.progress = 0
            star.visibility = View.INVISIBLE
        }
        body.items.forEach { item ->
            val date = try { sdf.parse(item.date) } catch (e: Exception) { null } ?: return@forEach
            val calendar = Calendar.getInstance().apply { time = date }
            // Monday is the first row, Sunday the last.
            val index = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7
            val (progress, star) = days[index]
            // Max falls back to 1 when total is 0, so a zero-total day keeps a valid bar. With
            // total 4 and count 3 the bar is three quarters full and the star hidden; count 4
            // shows the star.
            progress.max = if (item.total > 0) item.total else 1
            progress.progress = item.count
            // The star marks a day on which every article of the day was read.
            star.visibility = if (item.total > 0 && item.count >= item.total) View.VISIBLE else View.INVISIBLE
        }
    }

    private fun getReadingPreferences(startDate: String?, endDate: String?) {
        apiService!!.getReadingPreferences("application/json", authorization(), "desc", startDate, endDate)
            .enqueue(object : Callback<CategoryDistributionResponse> {
                override fun onResponse(call: Call<CategoryDistributionResponse>, response: Response<CategoryDistributionResponse>) {
                    val body = response.body() ?: return
                    if (!body.success) return
                    val rows = listOf(
                        Triple(binding.readingPreferencesLabelOne, binding.preferencesLabelOneProgress, binding.preferencesLabelOneProgressNum),
                        Triple(binding.readingPreferencesLabelTwo, binding.preferencesLabelTwoProgress, binding.preferencesLabelTwoProgressNum),
                        Triple(binding.readingPreferencesLabelThree, binding.preferencesLabelThreeProgress, binding.preferencesLabelThreeProgressNum),
                        Triple(binding.readingPreferencesLabelFour, binding.preferencesLabelFourProgress, binding.preferencesLabelFourProgressNum),
                        Triple(binding.readingPreferencesLabelFive, binding.preferencesLabelFiveProgress, binding.preferencesLabelFiveProgressNum)
                    )
                    // The five rows show the first five channels of the sorted list; rows without a
                    // channel are hidden.
                    rows.forEachIndexed { i, (label, progress, num) ->
                        val item = body.items.getOrNull(i)
                        // Channels past the fifth are not shown. A row is also hidden when its
                        // channel lacks a title or a rate.
                        setPreferenceRow(label, progress, num, item?.title, item?.distributionRate)
                    }
                    // The section is hidden only when the list is empty. A list whose rows all
                    // lack a title or rate leaves it visible with no rows.
                    binding.readingPreferencesLayout.visibility = if (body.items.isEmpty()) View.GONE else View.VISIBLE
                }

                override fun onFailure(call: Call<CategoryDistributionResponse>, t: Throwable) {
                    Timber.d("getReadingPreferences onFailure: ${t.message}")
                }
            })
    }

    private fun setPreferenceRow(label: TextView, progress: ProgressBar, num: TextView, title: String?, rate: Double?) {
        if (title == null || rate == null) {
            label.visibility = View.GONE
            progress.visibility = View.GONE
            num.visibility = View.GONE
            return
        }
        label.visibility = View.VISIBLE
        progress.visibility = View.VISIBLE
        num.visibility = View.VISIBLE
        // distribution_rate is a share of 1, e.g. 0.25 is shown as 25%.
        val percent = Math.round(rate * 100).toInt()
        label.text = title
        progress.max = 100
        progress.progress = percent
        num.text = "$percent%"
    }

    /**
     * The first mode of the answer fills the interest row, the second the "more" row; each row
     * shows its first article and opens it on a tap.
     */
    private fun getRecommendArticles(startDate: String?, endDate: String?) {
        apiService!!.getRecommendArticles("application/json", authorization(), startDate, endDate)
            .enqueue(object : Callback<RecommendArticleResponse?> {
                override fun onResponse(call: Call<RecommendArticleResponse?>, response: Response<RecommendArticleResponse?>) {
                    val body = response.body() ?: return
                    if (!body.success) return
                    setRecommendRow(binding.interestLayout, binding.interestChannel, binding.interestTitle,
                        body.items.getOrNull(0)?.articles?.firstOrNull())
                    setRecommendRow(binding.moreLayout, binding.moreChannel, binding.moreTitle,
                        body.items.getOrNull(1)?.articles?.firstOrNull())
                }

                override fun onFailure(call: Call<RecommendArticleResponse?>, t: Throwable) {
                    Timber.d("getRecommendArticles onFailure: ${t.message}")
                }
            })
    }

    private fun setRecommendRow(layout: View, channel: TextView, title: TextView, article: RecommendArticle?) {
        if (article == null) {
            layout.visibility = View.GONE
            return
        }
        layout.visibility = View.VISIBLE
        channel.text = article.channel
        title.text = article.title
        // Set on every answer, replacing the listener from an earlier resume, so a tap opens the
        // article shown now.
        layout.setOnClickListener { openArticle(article) }
    }

    private fun openArticle(article: RecommendArticle) {
        val data = ArticleListData().apply {
            // The id is passed as text. ArticleContentActivity receives a one-element list with
            // position 0 pointing at this article.
            id = article.id.toString()
            title = article.title
            channel = article.channel
            // Articles of the CW magazine database are read through the CW article API.
            isFromCwDb = article.product == "cw"
        }
        val bundle = Bundle()
        bundle.putSerializable(ArticleContentActivity.BUNDLE_KEY_ARTICLE_LIST, mutableListOf(data) as Serializable)
        bundle.putInt(ArticleContentActivity.BUNDLE_KEY_POSITION, 0)
        bundle.putSerializable(ArticleContentActivity.BUNDEL_KEY_FROM, IntentType.READING_INTEREST_MORE_ARTICLE)
        startActivity(Intent(this, ArticleContentActivity::class.java).putExtras(bundle))
    }

    /**
     * Last week's achievement; the level picks the badge of the report, the pop-up and the share
     * card.
     */
    private fun getReadingAchievements() {
        apiService!!.getReadingAchievements("application/json", authorization())
            .enqueue(object : Callback<WeeklyReadingStatisticsResponse> {
                override fun onResponse(call: Call<WeeklyReadingStatisticsResponse>, response: Response<WeeklyReadingStatisticsResponse>) {
                    // Only items is checked, not a success flag; a missing body or items keeps the
                    // previous badges.
                    val items = response.body()?.items ?: return
                    val (levelRes, shareRes) = when (items.level) {
                        1 -> Pair(R.drawable.member_level1, R.drawable.member_level1_share)
                        2 -> Pair(R.drawable.member_level2, R.drawable.member_level2_share)
                        3 -> Pair(R.drawable.member_level3, R.drawable.member_level3_share)
                        // Levels 4 and 5 share one badge; any other value, such as 0 or 6, falls
                        // back to the plain level art.
                        4, 5 -> Pair(R.drawable.member_level4, R.drawable.member_level4_share)
                        else -> Pair(R.drawable.member_level, R.drawable.member_level_share)
                    }
                    setLevelImage(binding.lastWeekReadingReportLevel, levelRes)
                    setLevelImage(binding.lastWeekReadingReportLevelPop, levelRes)
                    // The share card gets its own drawable, which shareReadingLevel later renders
                    // into a bitmap.
                    setLevelImage(binding.lastWeekReadingReportLevelForShare, shareRes)
                    binding.lastWeekReadingReportTitle.text = "${items.startDate} ~ ${items.endDate}"
                    // The share button is hidden while processing is true.
                    binding.shareReadingButton.visibility = if (items.processing) View.GONE else View.VISIBLE
                }

                override fun onFailure(call: Call<WeeklyReadingStatisticsResponse>, t: Throwable) {
                    Timber.d("getReadingAchievements onFailure: ${t.message}")
                }
            })
    }

    private fun setLevelImage(imageView: ImageView, res: Int) {
        imageView.setImageDrawable(ContextCompat.getDrawable(this, res))
    }

    /**
     * Shares the level card as a PNG through the app's FileProvider.
     */
    private fun shareReadingLevel() {
        val view = binding.lastWeekReadingReportLevelForShare
        // A view that has not been laid out, or is GONE, has zero size, and createBitmap would
        // throw on it, so nothing is shared.
        if (view.width == 0 || view.height == 0) return
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // Renders the card's current drawing into the bitmap, whatever its position on screen.
        view.draw(Canvas(bitmap))
        val uri = getBitmapUri(bitmap) ?: return
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "image/png"
            putExtra(Intent.EXTRA_STREAM, uri)
            // Lets the app chosen in the chooser read the content URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        startActivity(Intent.createChooser(intent, "分享閱讀成就"))
    }

    private fun getBitmapUri(bitmap: Bitmap): Uri? {
        return try {
            // A millisecond timestamp names the file, so each share writes a new file in the app's
            // external cache.
            val file = File(externalCacheDir, System.currentTimeMillis().toString() + ".png")
            val out = FileOutputStream(file)
            // PNG is lossless, so the quality value 90 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out)
            out.close()
            // getUriForFile throws if the file lies outside the paths configured for this
            // authority. The catch then returns null and the share is dropped.
            FileProvider.getUriForFile(this, "com.lanlatix.cwwebsite.provider", file)
        } catch (e: java.lang.Exception) {
            null
        }
    }
}
