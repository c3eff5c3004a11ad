package com.lanlatix.cwwebsite.article

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import com.lanlatix.cwwebsite.audio.CwTtsManager
import com.lanlatix.cwwebsite.base.BaseFragment
import com.lanlatix.cwwebsite.databinding.FragmentArticleContentBinding
import com.lanlatix.cwwebsite.main.data.ArticleListData
import com.lanlatix.cwwebsite.main.data.ArticleListDataDB
import com.lanlatix.cwwebsite.register.EmailVerifyActivity
import com.lanlatix.cwwebsite.util.LocalDataManger
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmResults
import androidx.activity.result.ActivityResultLauncher

class ArticleContentFragment : BaseFragment() {
    private var listData: MutableList<ArticleListData>? = null
    private var position: Int? = null
    private var binding: FragmentArticleContentBinding? = null

    private var articleTitle: String? = null
    private var articleChannel: String? = null
    var articleId: String? = null
    private var favoriteStatus = false
    private var articleStatus: String? = null
    private var from: IntentType = IntentType.NORMAL
    var today: String? = null

    private var articleListDataRealm: Realm? = null
    private var articleListDataConfig: RealmConfiguration? = null
    private var articleListAlreadyExits: RealmResults<ArticleListDataDB>? = null
    var localDataManger: LocalDataManger? = null

    private var need_auto_play = false
    private var need_auto_favorite = false

    private var audioLoginResultLauncher: ActivityResultLauncher<Intent>? = null
    private var favoriteLoginResultLauncher: ActivityResultLauncher<Intent>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Any missing or mistyped argument is swallowed here, so later force-unwraps of
            // listData and position throw instead.
            try {
                listData = it.get(ArticleContentActivity.BUNDLE_KEY_ARTICLE_LIST) as MutableList<ArticleListData>
                from = it.get(ArticleContentActivity.BUNDEL_KEY_FROM) as IntentType
                position = it.getInt(ArticleContentActivity.BUNDLE_KEY_POSITION)
                // The Realm lookup for read data runs only when a non-empty date is passed in.
                today = it.getString(ArticleContentActivity.BUNDLE_KEY_TODAY).also { date ->
                    if (date?.isNotEmpty() == true) {
                        initLocalUserReadData(date)
                    }
                }
            } catch (_: Exception) { }
        }

        audioLoginResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // 用戶登入成功，執行音頻播放邏輯
                if (listData!![position!!].audio_url != "") {
                    // Articles opened from these entry sources, or with articleStatus "1", play
                    // without a membership check. Every other source needs a paying member, or the
                    // result is ignored.
                    if (from == IntentType.FIREBASE_ID || from == IntentType.FIREBASE_FROM_CW || from == IntentType.BRANCH || from == IntentType.BRANCH_FROM_CW || from == IntentType.MINEVEL_ID || from == IntentType.MINEVEL_FROM_CW || articleStatus == "1"   ) {
                    } else if (!localDataManger!!.isPayMember()!!) {
                        return@registerForActivityResult
                    }
                    val emailVerifyStatus = localDataManger!!.getEmailVerifyStatus()!!
                    // Status "4" must pass email verification once per day before audio plays.
                    // need_auto_play records the request so playback can resume after
                    // verification.
                    if ( emailVerifyStatus == "4" && !EmailVerifyActivity.isVerifiedToday(requireContext())) {
                        startActivity(Intent(context, EmailVerifyActivity::class.java))
                        need_auto_play = true
                        return@registerForActivityResult
                    }
                    var index = position!!
                    val audioList = mutableListOf<ArticleListData>()
                    listData!!.forEachIndexed { idx, articleListData ->
                        // 判斷是否要過濾掉此文章的播放：該文沒有音頻檔或是被使用為 banner 的 data
                        if (!articleListData.audio_url.isNullOrEmpty() && articleListData.id != "banner") {
                            audioList.add(articleListData)
                        } else {
                            // Each skipped item at or before the current position shifts it one
                            // slot left in audioList, so index ends up pointing at the same
                            // article. Example: position 3 with items 0 and 2 skipped gives index
                            // 1. If the current item itself has no audio, it is counted too.
                            if (position!! >= idx) {
                                index--
                            }
                        }
                    }

                    // The shared TTS queue is replaced, not appended to, so it holds only this
                    // list's playable articles, in list order.
                    CwTtsManager.ttsDatas.clear()
                    CwTtsManager.ttsDatas.addAll(audioList)
                    // today is force-unwrapped here, so this path expects BUNDLE_KEY_TODAY to have
                    // been supplied.
                    CwTtsManager.setArticleDate(today!!)
                    (context as ArticleContentActivity).playAudio(audioList[index].id!!, false)
                } else {
                    Toast.makeText(context, "此篇文章尚無音頻", Toast.LENGTH_SHORT).show()
                }
            }
        }

        // Both branches send the same "favorite" event. A non-member first passes the daily email
        // check for status "4", with need_auto_favorite set so the action can continue afterwards.
        favoriteLoginResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // 用戶登入成功，執行收藏按鈕邏輯
                if ( localDataManger!!.isPayMember()!!) {
                    val firebaseMap = HashMap<String, String>()
                    firebaseMap["article_id"] = articleId!!
                    firebaseMap["article_title"] = articleTitle!!
                    // An empty channel is reported under the fixed category "每日報". A null channel
                    // fails at the force-unwrap instead.
                    if (articleChannel == ""){
                        firebaseMap["article_category"] = "每日報"
                    }else{
                        firebaseMap["article_category"] = articleChannel!!
                    }
                    //switch favorite button action
                    if (favoriteStatus) {
                        checkFavoriteArticleState(listData!![position!!].id!!, true)
                        firebaseMap["option"] = "cancel"
                    } else {
                        addFavorite(listData!![position!!].id!!)
                        firebaseMap["option"] = "collect"
                    }

                    sendFirebaseEvent("favorite", firebaseMap)
                } else {
                    val emailVerifyStatus = localDataManger!!.getEmailVerifyStatus()!!
                    if ( emailVerifyStatus == "4" && !EmailVerifyActivity.isVerifiedToday(requireContext())) {
                        startActivity(Intent(context, EmailVerifyActivity::class.java))
                        need_auto_favorite = true
                        return@registerForActivityResult
                    }
                    val firebaseMap = HashMap<String, String>()
                    firebaseMap["article_id"] = articleId!!
                    firebaseMap["article_title"] = articleTitle!!
                    if (articleChannel == ""){
                        firebaseMap["article_category"] = "每日報"
                    }else{
                        firebaseMap["article_category"] = articleChannel!!
                    }
                    //switch favorite button action
                    if (favoriteStatus) {
                        checkFavoriteArticleState(listData!![position!!].id!!, true)
                        firebaseMap["option"] = "cancel"
                    } else {
                        addFavorite(listData!![position!!].id!!)
                        firebaseMap["option"] = "collect"
                    }

                    sendFirebaseEvent("favorite", firebaseMap)
                }
            }
        }
    }

    /**
     * Opens the "ArticleListDB" Realm with UI-thread queries and writes allowed, and loads the
     * stored rows whose articleDate equals date.
     */
    fun initLocalUserReadData( date: String ){
        articleListDataConfig = RealmConfiguration.Builder()
            .allowQueriesOnUiThread(true)
            .allowWritesOnUiThread(true)
            .name("ArticleListDB")
            .build()
        articleListDataRealm = Realm.getInstance(articleListDataConfig!!)
        articleListAlreadyExits = articleListDataRealm?.where(ArticleListDataDB::class.java)?.equalTo("articleDate", date)?.findAll()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentArticleContentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    /**
     * The paywall check runs on every resume, so it is re-evaluated after returning from the login
     * or verification screens.
     */
    override fun onResume() {
        super.onResume()
        showPaywallForNotSubUser()
    }

    /**
     * Loops the view's vertical offset from -12 to 20 and back without end, after a 300 ms delay,
     * with 1300 ms per cycle.
     */
    private fun doBounceAnimation(targetView: View) {
        // A squared ease-in, so each cycle starts slowly and speeds up toward its end.
        val bounceInterpolator = Interpolator { t ->
            getPowIn(t, 2.toDouble())
        }

        val animator = ObjectAnimator.ofFloat(targetView, "translationY", -12f, 20f, -12f)
        animator.interpolator = bounceInterpolator
        animator.startDelay = 300
        animator.duration = 1300
        animator.repeatCount = ObjectAnimator.INFINITE
        animator.start()
    }

    /**
     * Raises the elapsed fraction to pow. With pow 2, a fraction of 0.5 maps to 0.25.
     */
    private fun getPowIn(elapsedTimeRate: Float, pow: Double): Float {
        return Math.pow(elapsedTimeRate.toDouble(), pow).toFloat()
    }
}
