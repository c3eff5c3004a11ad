/*
 * Splash screen that binds its layout to SplashViewModel, registers itself as the view model's
 * OnLaunchRequestListener, and hands it the launching intent through startInit. Each onLaunch*
 * callback starts one destination and finishes the splash. startLaunch runs in onResume and
 * stopLaunch in onPause, so the launch step is tied to the screen being in the foreground. For the
 * "internationalnews" page it fetches today's article list over Retrofit and opens
 * ArticleContentActivity with a built international-news entry. Every other outcome falls back to
 * MainActivity after clearing the stored minevel article info.
 */
package com.lanlatix.cwwebsite.ui

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import com.google.firebase.messaging.FirebaseMessaging
import com.lanlatix.cwwebsite.R
import com.lanlatix.cwwebsite.WebViewActivity
import com.lanlatix.cwwebsite.minevel.MyMinevelHelper
import com.lanlatix.cwwebsite.article.ArticleContentActivity
import com.lanlatix.cwwebsite.article.IntentType
import com.lanlatix.cwwebsite.audio.TtsVoice
import com.lanlatix.cwwebsite.audio.extension.resolveAudioByVoice
import com.lanlatix.cwwebsite.base.BaseActivity
import com.lanlatix.cwwebsite.databinding.ActivitySplashBinding
import com.lanlatix.cwwebsite.favorite.FavoriteActivity
import com.lanlatix.cwwebsite.login.LoginActivity
import com.lanlatix.cwwebsite.main.MainActivity
import com.lanlatix.cwwebsite.main.data.ArticleListData
import com.lanlatix.cwwebsite.main.data.ArticleListResponses
import com.lanlatix.cwwebsite.purchases.InAppPurchasesActivity
import com.lanlatix.cwwebsite.record.RecordActivity
import com.lanlatix.cwwebsite.retrofit.ApiService
import com.lanlatix.cwwebsite.retrofit.AppClientManager
import com.lanlatix.cwwebsite.setting.SettingActivity
import com.lanlatix.cwwebsite.setting.VoiceSettingActivity
import com.lanlatix.cwwebsite.util.LocalDataManger
import com.lanlatix.cwwebsite.util.Utility
import com.lanlatix.cwwebsite.viewMedel.OnLaunchRequestListener
import com.lanlatix.cwwebsite.viewMedel.SplashVMFactory
import com.lanlatix.cwwebsite.viewMedel.SplashViewModel
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class SplashActivity : BaseActivity(), OnLaunchRequestListener {

    private var appLinkAction: String = ""
    private var appLinkData: Uri? = null
    private lateinit var binding: ActivitySplashBinding
    /**
     * Created lazily through SplashVMFactory on first access.
     */
    private val viewModel by viewModels<SplashViewModel> { SplashVMFactory }
    /**
     * Built in onCreate; getArticleList calls it with safe calls, so no request is sent while it
     * is still null.
     */
    var apiService: ApiService? = null
    private var listData: List<ArticleListData>? = null
    private var localDataManger: LocalDataManger? = null
    /**
     * List handed to ArticleContentActivity; created in onCreate and dereferenced with !! in the
     * response callback.
     */
    var mutableList: MutableList<ArticleListData>? = null
    /**
     * The yyyy-MM-dd string is used as the request's date parameter, in the built title, and as
     * the BUNDLE_KEY_TODAY extra.
     */
    var sdf = SimpleDateFormat("yyyy-MM-dd", Locale.TAIWAN)
    var internationalSdf = SimpleDateFormat("MM月dd日", Locale.TAIWAN)
    var onArticleRequestDialog: Dialog? = null
    private var page: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The minevel routing below dereferences this with !!, so it must be assigned before any
        // callback arrives.
        localDataManger = LocalDataManger.getInstance(this)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_splash)
        // Without a lifecycle owner, LiveData bound in the layout would not refresh the view.
        binding.lifecycleOwner = this
        binding.viewModel = viewModel
        // The listener is registered before startInit, so any callback raised during
        // initialisation reaches this activity.
        viewModel.setOnLaunchRequestListenr(this)
        val intent = this.intent
        viewModel.startInit(this, this, intent)

        apiService = AppClientManager.getClient().create(ApiService::class.java)

        mutableList = ArrayList()
        // The token is fetched asynchronously and only logged; a failed task is silently ignored.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                return@addOnCompleteListener
            }
            val pushToken = task.result
            Timber.i("PUSH_TOKEN pushToken: $pushToken")
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to the splash restarts the launch step that onPause
        // stopped.
        viewModel.startLaunch(this)
    }

    override fun onPause() {
        super.onPause()
        viewModel.stopLaunch()
    }

    /**
     * Every callback finishes the splash, so Back from the destination does not return here.
     */
    override fun onLaunchMainRequest() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun onLaunchWelcomeRequest() {
        startActivity(Intent(this, TutorialFirstActivity::class.java))
        finish()
    }

    override fun onLaunchWelcomeRequestAppUpgraded() {
        // An upgraded app skips the tutorial and opens Main with referer "welcome".
        startActivity(Intent(this, MainActivity::class.java).putExtra("referer", "welcome"))
        finish()
    }

    override fun onLaunchArticleRequest() {
        startActivity(Intent(this, ArticleContentActivity::class.java))
        finish()
    }

    /**
     * isNeedBackToMain is passed along to WebViewActivity.
     */
    override fun onLaunchWebViewRequest(url: String) {
        startActivity(
            Intent(this, WebViewActivity::class.java)
                .putExtra("url", url)
                .putExtra("isNeedBackToMain", true)
        )
        finish()
    }

    /**
     * Exact page names are matched first, and each branch returns. Unmatched names containing
     * "article" open ArticleContentActivity, and anything else clears the minevel info and opens
     * Main; for example, "dailyarticle" matches no branch but reaches the article case.
     */
    override fun onLaunchMinevelRequest(page: String, article_push_type: String) {
        when (page) {
            "home" -> {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
                return
            }

            "internationalnews" -> {
                // This branch does not finish here; getArticleList's callbacks finish the activity
                // on every response and failure path.
                getArticleList()
                return
            }

            "subscribe" -> {
                // Non-members go to purchases with referer "minevel". Members only get Main when
                // the splash is the task root; otherwise finishing reveals the existing stack.
                if (!localDataManger!!.isPayMember()!!) {
                    startActivity(
                        Intent(this, InAppPurchasesActivity::class.java).putExtra(
                            "referer",
                            "minevel"
                        )
                    )
                } else {
                    if (isTaskRoot) {
                        startActivity(Intent(this, MainActivity::class.java))
                    }
                }
                finish()
                return
            }

            "favorite" -> {
                // Favorites require a login; logged-out users land on Main.
                if (localDataManger!!.isLogin()!!) {
                    startActivity(Intent(this, FavoriteActivity::class.java))
                } else {
                    startActivity(Intent(this, MainActivity::class.java))
                }
                finish()
                return
            }

            "readingAchievements" -> {
                startActivity(Intent(this, RecordActivity::class.java).putExtra("referer", "minevel"))
                finish()
                return
            }

            "setting" -> {
                startActivity(Intent(this, SettingActivity::class.java))
                finish()
                return
            }

            "ttslist" -> {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
                return
            }

            "voice_setting" -> {
                // As the task root, startActivities places Main beneath VoiceSetting so Back lands
                // in Main; otherwise VoiceSetting opens over the existing stack.
                if (isTaskRoot) {
                    startActivities(
                        arrayOf(
                            Intent(this, MainActivity::class.java),
                            Intent(this, VoiceSettingActivity::class.java)
                        )
                    )
                } else {
                    startActivity(Intent(this, VoiceSettingActivity::class.java))
                }
                finish()
                return
            }
            "login" -> {
                if (!localDataManger!!.isLogin()!!) {
                    startActivity(Intent(this, LoginActivity::class.java))
                } else {
                    startActivity(Intent(this, MainActivity::class.java))
                }
                finish()
                return
            }

        }

        // The plain name "article" has no branch above, so it also reaches this check.
        if (page.contains("article")) {
            startActivity(Intent(this, ArticleContentActivity::class.java))
            finish()
            return
        }

        /**
         * 找不到page的fallback
         */
        MyMinevelHelper.clearMinevelArticleInfo(this)
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    /**
     * Shared exit for failed or unusable article responses. It clears the minevel info and starts
     * Main only when no other activity is below this one in the task.
     */
    private fun fallbackFinish() {
        MyMinevelHelper.clearMinevelArticleInfo(this)
        if (isTaskRoot) {
            startActivity(Intent(this, MainActivity::class.java))
        }
        finish()
    }

    private fun getArticleList() {
        // Today's date is taken from the device clock and formatted with the Taiwan locale.
        var date = sdf.format(Date())
        apiService?.getArticleList(date)?.enqueue(object : Callback<ArticleListResponses?> {
            override fun onFailure(call: Call<ArticleListResponses?>, t: Throwable) {
                Utility.apiError(t, this@SplashActivity)
                fallbackFinish()
            }

            override fun onResponse(
                call: Call<ArticleListResponses?>,
                response: Response<ArticleListResponses?>
            ) {
                // Both a body and its success flag are required; otherwise the fallback runs.
                if (response.body() != null && response.body()!!.success) {
                    // Placeholder placed at index 0, which the position and news index extras
                    // below both point to.
                    val emptyData = ArticleListData()
                    emptyData.id = ""
                    // Only the first item's articleData is read; a missing or empty list falls
                    // back instead.
                    val listData = response.body()?.items?.firstOrNull()?.articleData
                    if (listData.isNullOrEmpty()) {
                        fallbackFinish()
                        return
                    }
                    // Every item's audio is resolved for the current TTS voice before listData[0]
                    // is copied below.
                    val voice = TtsVoice.current()

                    for (news in listData) {
                        news.resolveAudioByVoice(voice)
                    }

                    // The list is a field that outlives the request, so it is cleared to keep only
                    // the two entries built here.
                    mutableList!!.clear()
                    mutableList!!.add(emptyData)

                    // An empty first id is logged as "no article today" and gets the international
                    // entry. Any other first item takes the fallback.
                    if (listData.first().id == "") {
                        Timber.d("${MainActivity.TAG}, no article today")
                        Timber.d("${MainActivity.TAG}, response.body()?.items?.get(0).articleGroupId?=" + response.body()?.items?.get(0)?.articleGroupId)
                        // The international entry copies the first item, is flagged international,
                        // and takes the group id of the first response item. Its title is today's
                        // date plus the scan label.
                        val international = listData[0].deepCopy()
                        international.international = true
                        international.id = response.body()?.items?.get(0)?.articleGroupId
                        international.title = sdf.format(Date()) + " 國際新聞掃描"
                        international.channel = "國際新聞掃描"
                        mutableList!!.add(international)

                        // Index 1 is the international entry just added. Its push type comes from
                        // local storage, and !! throws if none is stored.
                        mutableList!![1].article_push_type = localDataManger!!.getMinevelPushType()!!

                        // The resulting list is [placeholder, international], with position 0 and
                        // news index 0, marked as coming from MINEVEL_FROM_INTERNATIONAL.
                        val bundle = Bundle()
                        bundle.putSerializable(
                            ArticleContentActivity.BUNDLE_KEY_ARTICLE_LIST,
                            mutableList as Serializable
                        )
                        bundle.putInt(ArticleContentActivity.BUNDLE_KEY_POSITION, 0)
                        bundle.putSerializable(
                            ArticleContentActivity.BUNDEL_KEY_FROM,
                            IntentType.MINEVEL_FROM_INTERNATIONAL
                        )
                        bundle.putString(
                            ArticleContentActivity.BUNDLE_KEY_TODAY,
                            sdf.format(Date())
                        )
                        bundle.putInt(ArticleContentActivity.BUNDLE_KEY_NEWS_INDEX, 0)
                        startActivity(
                            Intent(this@SplashActivity, ArticleContentActivity::class.java)
                                .putExtras(bundle)
                        )
                        // The stored minevel info is cleared once the article screen has been
                        // started.
                        MyMinevelHelper.clearMinevelArticleInfo(this@SplashActivity)
                        finish()
                    } else {
                        fallbackFinish()
                    }

                } else {
                    fallbackFinish()
                }
            }
        })
    }
}
