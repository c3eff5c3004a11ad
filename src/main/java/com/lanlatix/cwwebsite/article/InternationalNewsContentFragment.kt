/*
 * Shows one international-news digest entry from an article list passed in its arguments. It
 * renders each internationalNews item into a scrolling column, and it gates the text and the audio
 * button behind a paywall that depends on login, membership, entry type and push type. It also
 * reports views, scroll depth, shares and text-size changes as analytics events. onCreate unpacks
 * the arguments and opens the Realm read-history store, onViewCreated builds the views and
 * listeners, and onResume records the read, writes per-day read history and applies the paywall.
 * Playback filters listData into a queue held by CwTtsManager, then hands an id to the host
 * ArticleContentActivity; listData and position are the shared state that many methods index with
 * !!.
 */
package com.lanlatix.cwwebsite.article

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.forEach
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView

import com.lanlatix.cwwebsite.MinevelEventHelper
import com.lanlatix.cwwebsite.R
import com.lanlatix.cwwebsite.audio.CwTtsManager
import com.lanlatix.cwwebsite.base.BaseFragment
import com.lanlatix.cwwebsite.databinding.FragmentInternationalNewsContentBinding
import com.lanlatix.cwwebsite.login.LoginActivity
import com.lanlatix.cwwebsite.main.MainActivity
import com.lanlatix.cwwebsite.main.data.ArticleListData
import com.lanlatix.cwwebsite.main.data.ArticleListDataDB
import com.lanlatix.cwwebsite.main.data.ArticleReadRequest
import com.lanlatix.cwwebsite.main.data.UserData
import com.lanlatix.cwwebsite.purchases.InAppPurchasesActivity
import com.lanlatix.cwwebsite.register.EmailVerifyActivity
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
import io.realm.RealmList
import io.realm.RealmResults
import io.realm.Sort

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.math.min
import kotlin.math.pow

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

import timber.log.Timber

/**
 * Create it through newInstance so the arguments bundle carries the list, position, entry type,
 * date and news index. Several paths cast activity or context to ArticleContentActivity, so only
 * that activity can host it.
 */
class InternationalNewsContentFragment : BaseFragment() {
    /**
     * Assigned in onCreateView and reached through !! or ?. afterwards, so any code touching it
     * must run while the view exists.
     */
    var binding: FragmentInternationalNewsContentBinding? = null
    /**
     * The full list the host pages through; position picks the entry shown here, and the audio
     * queue is built from all of it.
     */
    private var listData: MutableList<ArticleListData>? = null
    /**
     * Entry type that decides the paywall branch, the analytics referer and the back-button
     * behaviour. It stays NORMAL when reading the arguments fails before this key is read.
     */
    private var from = IntentType.NORMAL
    /**
     * Index into listData, read with getInt, which yields 0 when the key is missing.
     */
    private var position: Int? = null
    /**
     * True while a programmatic jump to a news item is pending. onScrollChange returns early
     * during that time, so the jump neither toggles the paywall or back button nor counts as
     * reader scrolling.
     */
    private var stopListenScrollChange = false
    /**
     * Set when playback was diverted to EmailVerifyActivity; onResume checks it on return and
     * tries playAudio again.
     */
    var need_auto_play = false
    /**
     * Minimum change in scroll Y, in pixels, before the back button and media bar react. Moving
     * from 300 to 270 (a change of 30) shows them, while a change of 15 does nothing.
     */
    val SCROLLLIMIT = 20
    /**
     * These four flags make each scroll-depth milestone send its event at most once per fragment
     * instance.
     */
    private var percent25 = false
    private var percent50 = false
    private var percent75 = false
    private var percent100 = false
    private var location = "title"
    /**
     * Registered in onCreate, because registerForActivityResult must be called before the fragment
     * reaches STARTED.
     */
    private lateinit var audioLoginResultLauncher: ActivityResultLauncher<Intent>
    /**
     * Both are created in onViewCreated, so onResume and the click handlers rely on that having
     * run first.
     */
    private var apiService: ApiService? = null
    private var localDataManger: LocalDataManger? = null
    private var id_2: String? = null
    /**
     * Date string from the arguments. It is shown as the header and used as the Realm key; sdf
     * parses it, so it must match yyyy-MM-dd.
     */
    var today: String? = null
    /**
     * Index of the news item to scroll to on open; -1 means no jump, and newInstance maps a null
     * index to -1.
     */
    var newsIndex: Int? = -1
    var isVisibleToUser: Boolean? = false
    /**
     * Live result of every per-day record, used only for its size to cap the history at 30
     * records.
     */
    var articleListTotalSize: RealmResults<ArticleListDataDB>? = null
    /**
     * Records whose articleDate equals today; size 0 means today's record must be created in
     * onResume.
     */
    var articleListAlreadyExits: RealmResults<ArticleListDataDB>? = null
    /**
     * Opened by initLocalUserReadData and left null when no date arrived, which turns every ?.
     * history call into a no-op.
     */
    var articleListDataRealm: Realm? = null
    var articleListDataConfig: RealmConfiguration? = null
    /**
     * Parses today into the inputDate field, which orders records when the oldest one is evicted.
     */
    var sdf = SimpleDateFormat("yyyy-MM-dd", Locale.TAIWAN)
    /**
     * Unpacks the arguments, opens the history store when a date is present, and registers the
     * login result launcher used by the audio button.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { bundle ->
            try {
                // newInstance stored the list with putSerializable, so it is read back the same
                // way.
                listData = bundle.getSerializable(ArticleContentActivity.BUNDLE_KEY_ARTICLE_LIST) as MutableList<ArticleListData>
                from = bundle.getSerializable(ArticleContentActivity.BUNDEL_KEY_FROM) as IntentType
                // getInt returns 0 when the key is absent, so position becomes 0 rather than null.
                position = bundle.getInt(ArticleContentActivity.BUNDLE_KEY_POSITION)
                today = bundle.getString(ArticleContentActivity.BUNDLE_KEY_TODAY)
                // newInstance always writes this key, with -1 when the caller gave no index.
                newsIndex = bundle.getInt(BUNDLE_KEY_NEWS_INDEX)
                // Realm is opened only for a non-empty date; otherwise the history writes in
                // onResume are all skipped.
                if(!today.isNullOrEmpty()){
                    initLocalUserReadData(today!!)
                }
            } catch (e: Exception) {

            }
        }
        // Runs when LoginActivity returns. Only RESULT_OK continues, and it repeats the audio
        // checks from the click handler before starting playback.
        audioLoginResultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityResultCallback { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    // Only an empty string triggers the toast; a null audio_url passes this check.
                    if(listData!![position!!].audio_url == ""){
                        Toast.makeText(context, "此篇文章尚無音頻", Toast.LENGTH_SHORT).show()
                        return@ActivityResultCallback
                    }
                    // Only push or link entries and paid members continue; other logged-in users
                    // get no playback from this path.
                    if (from == IntentType.FIREBASE_ID || from == IntentType.FIREBASE_FROM_CW || from == IntentType.BRANCH || from == IntentType.BRANCH_FROM_CW
                        || localDataManger!!.isPayMember!!
                    ) {
                        // When the email status is "4" and today's check has not passed, the user
                        // goes to verification first. need_auto_play lets onResume start playback
                        // on return.
                        if("4" == localDataManger!!.getEmailVerifyStatus()!! && !EmailVerifyActivity.isVerifiedToday(
                                requireContext()
                            )) {
                            startActivity(Intent(context, EmailVerifyActivity::class.java))
                            need_auto_play = true
                            return@ActivityResultCallback
                        }
                        // Converts position into an index within the filtered queue. For the list
                        // [banner, A without audio, B, C] with position 3, both removals are at or
                        // before 3, so the index drops to 1, and [B, C] at index 1 is C.
                        var afterFilterDataPos = position!!
                        val audioUrlList = arrayListOf<ArticleListData>()
                        // International items are copied with id set to articleGroupId, so the
                        // queue refers to the group while listData itself keeps the original ids.
                        listData!!.forEachIndexed { index, articleListData ->
                            if (articleListData.isInternational()) {
                                val copy = articleListData.deepCopy()
                                copy.id = articleListData.articleGroupId
                                audioUrlList.add(copy)
                            } else {
                                // Items without audio and banner entries are left out. A removal
                                // at or before position, including position itself, moves the
                                // index back by one.
                                if (articleListData.audio_url.isNullOrEmpty() || "banner"== articleListData.id) {
                                    if(position!! >= index){
                                        afterFilterDataPos--
                                    }
                                } else {
                                    audioUrlList.add(articleListData)
                                }
                            }
                        }
                        val bundle = Bundle().apply {
                            putSerializable("audioUrlList", audioUrlList)
                            putString("need_auto_play", "true")
                            putString("tts_play_type", "small")
                            putString("referer", "article")
                        }
                        // The shared queue is cleared before refilling, so entries from an earlier
                        // screen never linger, and then the activity plays the chosen id.
                        CwTtsManager.getTtsDatas().clear()
                        CwTtsManager.getTtsDatas().addAll(audioUrlList)
                        (context as ArticleContentActivity).playAudio(audioUrlList[afterFilterDataPos].id!!, true)
                    }
                }
            })
    }

    /**
     * Opens the read-history Realm named ArticleListDB and loads two live queries. Reads and
     * writes on the UI thread are enabled because onResume writes from the main thread.
     */
    fun initLocalUserReadData(date: String) {
        articleListDataConfig = RealmConfiguration.Builder()
            .allowQueriesOnUiThread(true)
            .allowWritesOnUiThread(true)
            .name("ArticleListDB")
            .build()
        articleListDataRealm = Realm.getInstance(articleListDataConfig!!)
        // Matches the day record for the given date; onResume treats an empty result as "create
        // today's record".
        articleListAlreadyExits =
            articleListDataRealm?.where(ArticleListDataDB::class.java)
                ?.equalTo("articleDate", date)?.findAll()
        // All day records; only their count is used, for the eviction cap.
        articleListTotalSize =
            articleListDataRealm?.where(ArticleListDataDB::class.java)?.findAll()
    }

    /**
     * Inflates the binding and keeps it in binding; all later view work goes through it.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = FragmentInternationalNewsContentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    /**
     * Each resume re-sends the read record and the view analytics, updates local read history on
     * swipe arrivals, applies the paywall, refreshes the audio icon, retries a pending auto-play,
     * and may show the one-time audio guide.
     */
    override fun onResume() {
        super.onResume()
        // isVisible requires the fragment to be added with its view shown. Logged-in readers get a
        // read record with type 10 and tts 0, whereas playAudio sends tts 1.
        if (isVisible) {
            if (localDataManger!!.isLogin!!) {
                sentArticleRead(listData!![position!!].id!!.toString(),10,0)
            }
        }


        // Requires listData and position to be set; both are dereferenced with !!.
        val article = listData!![position!!]
        listData?.forEach {
            Timber.d("$TAG article1 : ${it}")
        }
        Timber.d("$TAG position: $position")
        Timber.d("$TAG article: $article")
        // The view event and the history write happen only when the entry has both an id and a
        // title; the status sent is always the fixed pay value.
        if (!article.id.isNullOrEmpty() && !article.title.isNullOrEmpty()) {
            val map = hashMapOf(
                FIREBASE_EVENT_KEY_ARTICLE_ID to article.id!!,
                FIREBASE_EVENT_KEY_ARTICLE_TITLE to article.title!!,
                FIREBASE_EVENT_KEY_ARTICLE_CATEGORY to "國際新聞掃描",
                FIREBASE_EVENT_KEY_ARTICLE_STATUS to FIREBASE_EVENT_VALUE_PAY,

                )
            // The history write happens only on this branch: the page was reached by a swipe and
            // the activity has already sent its first view. The other branch clears isFirstSend
            // and uses the entry type's eventName as the referer.
            if ((activity as ArticleContentActivity).isByScroll && !(activity as ArticleContentActivity).isFirstSend) {
                map.put(FIREBASE_EVENT_KEY_ARTICLE_REFERER, "leftright")
                // An empty result means no record exists for today yet, so one is created inside a
                // single transaction.
                if (articleListAlreadyExits?.size == 0) {
                    articleListDataRealm?.executeTransaction {
                        // Once exactly 30 records exist, the first result of the
                        // inputDate-ascending query is deleted before the new one is added, so
                        // the count stays at 30.
                        if (articleListTotalSize?.size == 30) {
                            articleListDataRealm?.where(
                                ArticleListDataDB::class.java
                            )?.sort("inputDate", Sort.ASCENDING)?.findAll()?.deleteFromRealm(0)
                        }

                        // today is the primary key value. inputDate is its parsed form, and a
                        // string that is not yyyy-MM-dd makes parse throw inside the transaction.
                        var articleListDataDB =
                            it.createObject(ArticleListDataDB::class.java, today).apply {
                                inputDate = sdf.parse(today)
                            }
                        // The first reader of the day gets a UserData keyed by currentUserId,
                        // whose list starts with this article's id.
                        val userData = it.createObject(UserData::class.java).apply {
                            userId = currentUserId
                            readArticleList = RealmList(article.id!!)
                        }
                        articleListDataDB.userData = RealmList(userData)
                    }
                } else {
                    // Today's record already exists; this branch adds the article to the reader's
                    // list or adds the reader.
                    articleListDataRealm?.executeTransaction {
                        var articleListDataDB =
                            it.where(ArticleListDataDB::class.java)
                                .equalTo("articleDate", today).findFirst()!!
                        // Looks for this reader only among the users linked to today's record.
                        var userData =
                            articleListDataDB.userData!!.where()
                                .equalTo("userId", currentUserId).findFirst()
                        if (userData != null) {
                            // A linear scan keeps each article id at most once per reader per day,
                            // however often the page resumes.
                            var exitsUserReadData = false
                            userData.readArticleList!!.forEach {
                                if (article.id!! == it) {
                                    exitsUserReadData = true
                                }
                            }
                            if (!exitsUserReadData) {
                                userData.readArticleList!!.add(article.id!!)
                            }
                        } else {
                            // The new UserData is built unmanaged; adding it to the managed list
                            // inside the transaction stores it in Realm.
                            userData = UserData().apply {
                                userId = currentUserId

                                readArticleList = RealmList(article.id!!)
                            }
                            articleListDataDB.userData!!.add(userData)
                        }
                    }
                }
            } else {
                (activity as ArticleContentActivity).isFirstSend = false
                map.put(FIREBASE_EVENT_KEY_ARTICLE_REFERER, from.eventName)
            }
            //deeplink_campaign
            if((requireActivity() is ArticleContentActivity)&&from.eventName==IntentType.BRANCH.eventName){
                (requireActivity() as ArticleContentActivity).campaign.let {
                    // The campaign comes from the host activity for link entries. A null or empty
                    // campaign is sent as a fixed placeholder, so the key is always present for
                    // those entries.
                    if (it.isNullOrEmpty()) map.put("deeplink_campaign", "無") else map.put(
                        "deeplink_campaign",
                        it!!
                    )
                }
            }
            // The same map also feeds MinevelEventHelper, so both trackers receive matching id,
            // status, category and referer.
            sendFirebaseEvent("article_view", map)
            // Paywall visibility is read before showPaywallForNotSubUser runs below, so lock or
            // unlock reflects the state left by the previous pass or by scrolling.
            val freeType = if(binding!!.articlePaywallLayout.visibility == View.VISIBLE) "lock" else "unlock"
            MinevelEventHelper.getInstance(requireContext())
                .sendArticleViewEvent(map[FIREBASE_EVENT_KEY_ARTICLE_ID].toString(),map[FIREBASE_EVENT_KEY_ARTICLE_STATUS].toString(),map[FIREBASE_EVENT_KEY_ARTICLE_CATEGORY].toString(),freeType,map[FIREBASE_EVENT_KEY_ARTICLE_REFERER].toString())
        }
        // Entries with article_status "1" skip the paywall logic entirely; any other status runs
        // it.
        if (listData != null && listData!!.size > 0 && (position != null) &&
            listData!![position!!].article_status != "1"
        ) {
            showPaywallForNotSubUser()
        }

        // Refreshed on every resume, because the paywall branches may have set the disabled icon
        // directly.
        audioIconIsDisable()

        // A pending auto-play runs only once the email status is no longer "4"; if it is still
        // "4", the flag is dropped.
        if (need_auto_play) {
            if(localDataManger!!.getEmailVerifyStatus() != "4") {
                playAudio()
            } else {
                need_auto_play = false
            }
        }

        // Show Animation Guide
        if(!localDataManger!!.hasShowedTtsGuide!!) {
            // Waits one second before anchoring the guide to the audio button. isAdded returns
            // early if the fragment was removed during the wait, because requireContext would
            // throw.
            Handler(Looper.getMainLooper()).postDelayed({
                if (!isAdded) return@postDelayed
                // Transparent shadow and a grey bubble to match the guide style.
                val bubbleLayout = BubbleLayout(requireContext()).apply {
                    setShadowColor(Color.TRANSPARENT)
                    setBubbleColor(resources.getColor(R.color.guide_background_grey))
                }
                val bubbleDialog = BubbleDialog(requireContext()).apply {
                    // The guide is marked as shown only on dismiss, so it appears again on later
                    // resumes until it is dismissed once.
                    setOnDismissListener {
                        localDataManger!!.hasShowedTtsGuide = true
                    }
                    val guideView = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_guide_text, null)
                    guideView.findViewById<TextView>(R.id.tv_guide).text = "文章也可以用聽的"
                    addContentView(guideView)
                    // The bubble points at the audio button and sits above it, nudged by -1 dp.
                    setClickedView(binding!!.articleAudio)
                    setPosition(BubbleDialog.Position.TOP)
                    setBubbleLayout(bubbleLayout)
                    setTransParentBackground()
                    setOffsetY(
                        Utility.dp2px(-1f, requireContext()).toInt()
                    )
                    calBar(true)
                    show()
                }
                // The bounce runs on the bubble layout so the whole guide moves together.
                doBounceAnimation(bubbleLayout)
            }, 1000)
        }
    }

    /**
     * Moves the view along Y through -12, 20, -12 pixels over 1300 ms after a 300 ms delay,
     * repeating forever. The ease-in curve squares elapsed time, so halfway through the cycle
     * progress is at 0.25.
     */
    private fun doBounceAnimation(targetView: View) {
        // Raises the elapsed fraction to pow; with pow 2.0, 0.5 becomes 0.25, so motion starts
        // slowly and speeds up.
        fun getPowIn(elapsedTimeRate: Float, pow: Double): Float {
            return elapsedTimeRate.toDouble().pow(pow).toFloat()
        }

        val objectAnimator = ObjectAnimator.ofFloat(targetView, "translationY", -12f, 20f, -12f)
        val interpolator = Interpolator { elapsedTimeRate -> getPowIn(elapsedTimeRate, 2.0) }
        objectAnimator.interpolator = interpolator
        objectAnimator.setStartDelay(300)
        objectAnimator.setDuration(1300)
        objectAnimator.repeatCount = ValueAnimator.INFINITE
        objectAnimator.start()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Adds system-bar insets to the layout. The back button and date header move down by the
        // top inset plus 20 dp or 87 dp, and the bottom bar grows by the bottom inset and pads its
        // content up by the same amount, so its 60 dp area stays clear of the navigation bar.
        ViewCompat.setOnApplyWindowInsetsListener(binding!!.root) { _, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            val lp = binding!!.articleBack.layoutParams as ViewGroup.MarginLayoutParams
            lp.topMargin = insets.top + Utility.dp2px(20f, requireContext()).toInt()
            binding!!.articleBack.layoutParams = lp

            val lp2 = binding!!.internationalNewsHeaderDate.layoutParams as ViewGroup.MarginLayoutParams
            lp2.topMargin = insets.top + Utility.dp2px(87f, requireContext()).toInt()
            binding!!.internationalNewsHeaderDate.layoutParams = lp2

            val lp3 = binding!!.articleBottomBar.layoutParams as ViewGroup.MarginLayoutParams
            lp3.height = Utility.dp2px(60f, requireContext()).toInt() + insets.bottom
            binding!!.articleBottomBar.layoutParams = lp3
            binding!!.articleBottomBar.setPadding(0, 0, 0, insets.bottom)
            windowInsets
        }

        // These two are created before anything below that reads them, including the click
        // handlers and onResume.
        localDataManger = LocalDataManger.getInstance(context)
        apiService = AppClientManager.getClient().create(ApiService::class.java)
        // Progress is set before the listener is attached, so the initial value neither saves a
        // size nor sends a text_size event.
        updateArticleTextSizeSeekBarProgress()
        // This first pass sizes only the header, because the news items are inflated further down;
        // the second call covers them.
        updateTextSize()
        setSeekBarChangeListener()
        binding!!.internationalNewsHeaderDate.text = this.today
        // The entry at position supplies the list of news items rendered below.
        val internationalItem = listData!![position!!]
        val internationalNews = internationalItem.internationalNews
        // Cleared first so a recreated view does not stack a second copy of the items.
        binding?.internationalNewsLayout?.removeAllViews()
        internationalNews.forEachIndexed { index, item ->
            val itemView=LayoutInflater.from(context).inflate(R.layout.international_news_item_temp, null)
            itemView.findViewById<TextView>(R.id.international_news_title).text=item.longTitle
            // The source suffix is appended only when a source exists; otherwise the content is
            // shown alone.
            val source=if(item.source.isNullOrEmpty()) "" else "（資料來源：${item.source}）"
            itemView.findViewById<TextView>(R.id.international_news_content).text=item.content+source
            val bottomLine=itemView.findViewById<View>(R.id.bottom_line)
            // The divider is hidden on the last item only.
            if (internationalNews.lastIndex==index){
                bottomLine.visibility=View.GONE
            }
            // Tag used to find the item again when jumping to newsIndex.
            itemView.tag="international-news-item-${index}"
            binding?.internationalNewsLayout?.addView(itemView)
        }
        updateTextSize()
        val status = listData!![position!!].article_status
        // The jump happens only for unlocked content, meaning status "1", or status "2" for a paid
        // member. Posting with zero delay runs it after layout, so the item's top is measured.
        newsIndex?.let {
            if (it >-1) {
                val newsItemView=binding?.internationalNewsLayout?.findViewWithTag<View>("international-news-item-${newsIndex}")
                newsItemView?.let { scrollTo ->
                    if (status == "1" || (status == "2" && localDataManger?.isPayMember == true)) {
                        stopListenScrollChange=true
                        binding!!.articleScrollView.postDelayed(object : Runnable {
                            override fun run() {
                                binding!!.articleScrollView.scrollTo(0, scrollTo.top)
                                stopListenScrollChange=false
                            }
                        },0)
                    }
                }
            }
        }

        // 字體大小佈局顯示
        binding!!.articleTextSize.setOnClickListener {
            // The text-size panel and the activity's media bar take turns: showing the panel hides
            // the media bar, and hiding it shows the bar again.
            if (binding!!.articleTextSizeLayout.visibility == View.VISIBLE) {
                binding!!.articleTextSizeLayout.visibility = View.GONE
                (context as ArticleContentActivity).mediaConstrainVisible(this)
            } else {
                binding!!.articleTextSizeLayout.visibility = View.VISIBLE
                (context as ArticleContentActivity).mediaConstrainGone(this)
            }
        }
        // Shares a fixed link and title for every entry, then logs the share with the bottom bar
        // as the location.
        binding!!.articleShare.setOnClickListener {
            Utility.shareTo("今日新聞","https://applink.news.example/DailyAINews","分享到",requireContext())
            val data = listData!![position!!]
            // Missing id or title are sent as empty strings, so the share event is logged even
            // without them.
            val share = hashMapOf<String, String>(
                FIREBASE_EVENT_KEY_ARTICLE_ID to (data.id ?: ""),
                FIREBASE_EVENT_KEY_ARTICLE_TITLE to (data.title ?: ""),
                FIREBASE_EVENT_KEY_ARTICLE_CATEGORY to "國際新聞掃描",
                FIREBASE_EVENT_KEY_LOCATION to "bottombar",
                FIREBASE_EVENT_KEY_SHARE_LINK to "https://applink.news.example/DailyAINews",
            )
            sendFirebaseEvent(FIREBASE_EVENT_NAME_SHARE, share)
        }
        // Any audio tap first closes the text-size panel. An entry without audio then ends the tap
        // silently.
        binding!!.articleAudio.setOnClickListener {
            if (binding!!.articleTextSizeLayout.visibility == View.VISIBLE) {
                binding!!.articleTextSizeLayout.visibility = View.GONE
            }
            if(listData!![position!!].audio_url.isNullOrEmpty()){
                return@setOnClickListener
            }
            // Status "1" plays for everyone, including guests; other statuses require login.
            if (status == "1") {
                playAudio()
            } else {
                if (localDataManger!!.isLogin!!) {
                    if(listData!![position!!].audio_url == ""){
                        Toast.makeText(context, "此篇文章尚無音頻", Toast.LENGTH_SHORT).show()
                        return@setOnClickListener
                    }
                    // Unlike the login callback, this list also admits MINEVEL_FROM_INTERNATIONAL,
                    // so those readers reach the push-type check below.
                    if (from == IntentType.FIREBASE_ID || from == IntentType.FIREBASE_FROM_CW || from == IntentType.BRANCH || from == IntentType.BRANCH_FROM_CW
                        || localDataManger!!.isPayMember!! || from == IntentType.MINEVEL_FROM_INTERNATIONAL
                    ) {
                        if("4" == localDataManger!!.getEmailVerifyStatus()!! && !EmailVerifyActivity.isVerifiedToday(
                                requireContext()
                            )) {
                            startActivity(Intent(context, EmailVerifyActivity::class.java))
                            need_auto_play = true
                            return@setOnClickListener
                        }
                        // A non-member coming from a push or link entry can play only when
                        // article_push_type is "1". With an empty push type, playback is allowed
                        // unless the entry is MINEVEL_FROM_INTERNATIONAL.
                        if (localDataManger!!.isPayMember!!) {
                            playAudio()
                        } else {
                            if (listData!![position!!].article_push_type != "") {
                                if (listData!![position!!].article_push_type == "1") {
                                    playAudio()
                                }
                            } else {
                                if (from != IntentType.MINEVEL_FROM_INTERNATIONAL) {
                                    playAudio()
                                }
                            }
                        }
                    }
                } else {
                    // Guests go through the launcher, whose callback re-runs the checks and starts
                    // playback after a successful login.
                    val intent = Intent(context, LoginActivity::class.java)
                    intent.putExtra("source", "article")
                    audioLoginResultLauncher.launch(intent)
                }
            }
        }

        //set pay wall
        binding!!.articlePaywallLogin.setOnClickListener {
            // Started without a result launcher; returning from login resumes the fragment, and
            // onResume re-applies the paywall.
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra("source", "article")
            startActivity(intent)
        }

        // Subscribe button for guests: the purchase screen gets the entry type and article
        // details. id and title are asserted non-null.
        binding!!.articlePaywallSub.setOnClickListener {
            val intent = Intent(context, InAppPurchasesActivity::class.java)
                .putExtra("referer", "paywall_without_login")
                .putExtra("paywall_type", from.eventName)
                .putExtra("article_id", listData!![position!!].id!!)
                .putExtra("article_title", listData!![position!!].title!!)
                .putExtra("article_category", listData!![position!!].channel)
                .putExtra("article_status", listData!![position!!].article_status)
            //deeplink_campaign
            if((requireActivity() is ArticleContentActivity)&&from.eventName==IntentType.BRANCH.eventName){
                (requireActivity() as ArticleContentActivity).campaign.let {
                    if (it.isNullOrEmpty()) intent.putExtra(
                        "deeplink_campaign",
                        "無"
                    ) else intent.putExtra(
                        "deeplink_campaign",
                        it
                    )
                }
            }
            startActivity(intent)
        }
        // Variant tagged as the logged-in paywall. showPaywallForNotSubUser shows this button only
        // for logged-in non-members from ordinary entries.
        binding!!.articlePaywallSubDaily.setOnClickListener {
            val intent = Intent(context, InAppPurchasesActivity::class.java)
                .putExtra("referer", "paywall_with_login")
                .putExtra("paywall_type", from.eventName)
                .putExtra("article_id", listData!![position!!].id!!)
                .putExtra("article_title", listData!![position!!].title!!)
                .putExtra("article_category", listData!![position!!].channel)
                .putExtra("article_status", listData!![position!!].article_status)
            //deeplink_campaign
            if((requireActivity() is ArticleContentActivity)&&from.eventName==IntentType.BRANCH.eventName){
                (requireActivity() as ArticleContentActivity).campaign.let {
                    if (it.isNullOrEmpty()) intent.putExtra(
                        "deeplink_campaign",
                        "無"
                    ) else intent.putExtra(
                        "deeplink_campaign",
                        it
                    )
                }
            }
            startActivity(intent)
        }

        // 內文滑動距離
        binding!!.articleScrollView.setOnScrollChangeListener(object :
            NestedScrollView.OnScrollChangeListener {
            // Reacts to reader scrolling: it toggles chrome by direction, shows or hides the
            // paywall by depth, and sends depth and bottom events.
            override fun onScrollChange(
                v: NestedScrollView,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                // Skips everything while a programmatic jump to a news item is pending.
                if(stopListenScrollChange)return
                // Scrolling up by more than SCROLLLIMIT shows the media bar and back button, and
                // scrolling down by more hides them; smaller moves change nothing.
                val activity = activity as ArticleContentActivity?
                if (oldScrollY > scrollY && oldScrollY - scrollY > SCROLLLIMIT) {
                    activity!!.mediaConstrainVisible(this@InternationalNewsContentFragment)
                    showBackButton()
                } else if (oldScrollY < scrollY && scrollY - oldScrollY > SCROLLLIMIT) {
                    activity!!.mediaConstrainGone(this@InternationalNewsContentFragment)
                    hideBackButton()
                }

                // Depth is scroll Y over the scrollable range, capped at 100. With content 3000
                // px, viewport 1000 px and Y 500, it is 25, which is not above 25. When content
                // and viewport match at Y 0 the result is NaN, so every comparison below is false.
                val viewportHeight =
                    binding!!.articleScrollView.getHeight().toFloat()
                val content = binding!!.articleScrollView.getChildAt(0)
                val contentHeight = content.getHeight().toFloat()
                // Shadows the Int parameter as a Float for the division and the bottom check.
                val scrollY = scrollY.toFloat()
                // Calculate the scroll percentage
                val percentage = (100
                        * min(scrollY / (contentHeight - viewportHeight), 1f))

                // Past 25% depth, guests see login and subscribe, logged-in non-members see
                // subscribe only, and members see no change. At 25% or less all three are hidden,
                // even a paywall that showPaywallForNotSubUser had shown.
                if (percentage > 25) {
                    if (!localDataManger!!.isLogin!!) {
                        binding!!.articlePaywallLayout.visibility = View.VISIBLE
                        binding!!.articlePaywallLogin.visibility = View.VISIBLE
                        binding!!.articlePaywallSub.visibility = View.VISIBLE
                    } else {
                        if (!localDataManger!!.isPayMember!!) {
                            binding!!.articlePaywallLayout.visibility = View.VISIBLE
                            binding!!.articlePaywallLogin.visibility = View.GONE
                            binding!!.articlePaywallSub.visibility = View.VISIBLE
                        }
                    }
                } else {
                    binding!!.articlePaywallLayout.visibility = View.GONE
                    binding!!.articlePaywallLogin.visibility = View.GONE
                    binding!!.articlePaywallSub.visibility = View.GONE
                }

                // Each milestone fires once, the first time depth passes it; scrolling back and
                // forth does not repeat it.
                if (!percent25 && percentage > 25) {
                    percent25 = true
                    sendScrollFirebaseEvent("25%")
                }

                if (!percent50 && percentage > 50) {
                    percent50 = true
                    sendScrollFirebaseEvent("50%")
                }

                if (!percent75 && percentage > 75) {
                    percent75 = true
                    sendScrollFirebaseEvent("75%")
                }

                // Uses >= because the cap makes 100 the largest value depth can take.
                if (!percent100 && percentage >= 100) {
                    percent100 = true
                    sendScrollFirebaseEvent("100%")
                }

                // Compares against measured heights for an exact bottom hit. The event is sent on
                // every callback that lands there, not only once.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()).toFloat()) {
                    val map = hashMapOf<String, String>()
                    if (!internationalItem.id.isNullOrEmpty()) {
                        map.put(FIREBASE_EVENT_KEY_ARTICLE_ID, internationalItem.id!!)
                        map.put(FIREBASE_EVENT_KEY_ARTICLE_TITLE, internationalItem.title!!)
                        map.put(FIREBASE_EVENT_KEY_ARTICLE_CATEGORY, "國際新聞掃描")
                        sendFirebaseEvent(FIREBASE_EVENT_NAME_ARTICLE_BOTTOM, map)
                    }
                }
            }
        })
        // Push, link and Minevel entries open MainActivity first so that a screen remains after
        // this activity finishes with RESULT_OK.
        binding!!.articleBack.setOnClickListener {
            if (from == IntentType.FIREBASE_ID || from == IntentType.FIREBASE_FROM_CW || from == IntentType.BRANCH || from == IntentType.BRANCH_FROM_CW || from == IntentType.MINEVEL_FROM_INTERNATIONAL) {
                startActivity(Intent(context, MainActivity::class.java))
            }
            activity?.setResult(Activity.RESULT_OK)
            activity?.finish()
        }
        // Swipe arrows are hidden for the listed entry types and for one-item lists; all other
        // cases show them.
        when (from) {
            IntentType.FAVORITE, IntentType.FIREBASE_FROM_CW, IntentType.FIREBASE_ID, IntentType.BREAKINGNEWSCW, IntentType.BREAKINGNEWS, IntentType.BRANCH -> {
                binding!!.articleLeftOrRightLayout.visibility = View.GONE
            }

            else -> {
                binding!!.articleLeftOrRightLayout.visibility = View.VISIBLE
            }
        }
        if(listData!!.size == 1 ){
            binding!!.articleLeftOrRightLayout.visibility = View.GONE
        }


    }

    /**
     * Builds the same filtered queue as the login callback, but it adds international items
     * unchanged and sends a tts read record for each of them, not just the current one.
     */
    private fun playAudio() {
        Timber.d("$TAG playAudio+")
        var afterFilterDataPos = position!!
        val audioUrlList = arrayListOf<ArticleListData>()
        listData!!.forEachIndexed { index, articleListData ->
            if (articleListData.isInternational()) {
                audioUrlList.add(articleListData)
                // international_id goes through sentArticleRead, which calls toInt, so it must be
                // numeric.
                sentArticleRead(articleListData.international_id.toString(),10,1) //tts紀錄
            } else {
                if (articleListData.audio_url.isNullOrEmpty() || "banner"== articleListData.id) {
                    if(position!! >= index){
                        afterFilterDataPos--
                    }
                } else {
                    audioUrlList.add(articleListData)
                }
            }
        }
        CwTtsManager.getTtsDatas().clear()
        CwTtsManager.getTtsDatas().addAll(audioUrlList)
        (context as ArticleContentActivity).playAudio(audioUrlList[afterFilterDataPos].id!!, true)
    }

    /**
     * Chooses the lock state. Members are always unlocked. Logged-in readers from Minevel or from
     * push and link entries depend on article_push_type, and other logged-in readers are locked
     * with the daily subscribe button. Guests from NORMAL or breaking-news entries are always
     * locked, and other guests depend on push type. Push type is read from listData[0], not from
     * position.
     */
    fun showPaywallForNotSubUser() {
        if (localDataManger!!.isPayMember!!) {
            binding!!.articleScrollView.setScroll(true)
            binding!!.articlePaywallLayout.visibility = View.GONE
            audioIconIsDisable()
        } else {
            if (localDataManger!!.isLogin!!) {
                if (from == IntentType.MINEVEL_FROM_INTERNATIONAL) {
                    if (listData!![0].article_push_type != "") {
                        if (listData!![0].article_push_type == "1") {
                            binding!!.articleScrollView.setScroll(true)
                            binding!!.articlePaywallLayout.visibility = View.GONE
                            binding!!.articlePaywallLogin.visibility = View.GONE
                            binding!!.articlePaywallSub.visibility = View.GONE
                            audioIconIsDisable()
                        } else {
                            binding!!.articleScrollView.setScroll(false)
                            binding!!.articlePaywallLayout.visibility = View.VISIBLE
                            binding!!.articlePaywallLogin.visibility = View.GONE
                            binding!!.articlePaywallSub.visibility = View.VISIBLE
                            // Sets the disabled icon directly rather than going through
                            // audioIconIsDisable, so audio looks unavailable even for an entry
                            // that has audio.
                            binding!!.articleAudio.setImageResource(R.drawable.bottom_earphone_disable)
                        }
                    } else {
                        binding!!.articleScrollView.setScroll(false)
                        binding!!.articlePaywallLayout.visibility = View.VISIBLE
                        binding!!.articlePaywallLogin.visibility = View.GONE
                        binding!!.articlePaywallSub.visibility = View.VISIBLE
                        audioIconIsDisable()
                    }
                } else if (from == IntentType.FIREBASE_ID || from == IntentType.BRANCH || from == IntentType.FIREBASE_FROM_CW || from == IntentType.BRANCH_FROM_CW) {
                    if (listData!![0].article_push_type != "") {
                        if (listData!![0].article_push_type == "1") {
                            // Push type "1" from a push or link entry unlocks through payWallOpen.
                            payWallOpen()
                        } else {
                            binding!!.articleScrollView.setScroll(false)
                            binding!!.articlePaywallLayout.visibility = View.VISIBLE
                            binding!!.articlePaywallLogin.visibility = View.GONE
                            binding!!.articlePaywallSub.visibility = View.VISIBLE
                            audioIconIsDisable()
                        }
                    } else {
                        // An empty push type from a push or link entry also unlocks, but leaves
                        // the login and subscribe views as they were.
                        binding!!.articleScrollView.setScroll(true)
                        binding!!.articlePaywallLayout.visibility = View.GONE
                        audioIconIsDisable()
                    }
                }else{
                    // Locks with only the daily subscribe button and tells the activity to show
                    // its media bar for this fragment.
                    binding!!.articleScrollView.setScroll(false)
                    binding!!.articlePaywallLayout.visibility = View.VISIBLE
                    binding!!.articlePaywallLogin.visibility = View.GONE
                    binding!!.articlePaywallSub.visibility = View.GONE
                    binding!!.articlePaywallSubDaily.visibility = View.VISIBLE
                    (context as ArticleContentActivity).mediaIsShow(this)
                    audioIconIsDisable()
                }
            } else {
                if (from == IntentType.MINEVEL_FROM_INTERNATIONAL) {
                    if (listData!![0].article_push_type != "") {
                        if (listData!![0].article_push_type == "1") {
                            binding!!.articleScrollView.setScroll(true)
                            binding!!.articlePaywallLayout.visibility = View.GONE
                            binding!!.articlePaywallLogin.visibility = View.GONE
                            binding!!.articlePaywallSub.visibility = View.GONE
                            audioIconIsDisable()
                        } else {
                            binding!!.articleScrollView.setScroll(false)
                            binding!!.articlePaywallLayout.visibility = View.VISIBLE
                            binding!!.articlePaywallLogin.visibility = View.VISIBLE
                            binding!!.articlePaywallSub.visibility = View.VISIBLE
                            binding!!.articlePaywallSubDaily.visibility = View.GONE
                            binding!!.articleAudio.setImageResource(R.drawable.bottom_earphone_disable)
                        }
                    } else {
                        binding!!.articleScrollView.setScroll(false)
                        binding!!.articlePaywallLayout.visibility = View.VISIBLE
                        binding!!.articlePaywallLogin.visibility = View.VISIBLE
                        binding!!.articlePaywallSub.visibility = View.VISIBLE
                        binding!!.articlePaywallSubDaily.visibility = View.GONE
                        binding!!.articleAudio.setImageResource(R.drawable.bottom_earphone_disable)
                    }
                }else if (from == IntentType.NORMAL || from == IntentType.BREAKINGNEWS || from == IntentType.BREAKINGNEWSCW) {
                    binding!!.articleScrollView.setScroll(false)
                    binding!!.articlePaywallLayout.visibility = View.VISIBLE
                    binding!!.articlePaywallLogin.visibility = View.VISIBLE
                    binding!!.articlePaywallSub.visibility = View.VISIBLE
                    binding!!.articlePaywallSubDaily.visibility = View.GONE
                    binding!!.articleAudio.setImageResource(R.drawable.bottom_earphone_disable)
                } else {
                    if (listData!![0].article_push_type != "") {
                        if (listData!![0].article_push_type == "1") {
                            binding!!.articleScrollView.setScroll(true)
                            binding!!.articlePaywallLayout.visibility = View.GONE
                            audioIconIsDisable()
                        } else {
                            binding!!.articleScrollView.setScroll(false)
                            binding!!.articlePaywallLayout.visibility = View.VISIBLE
                            binding!!.articlePaywallLogin.visibility = View.VISIBLE
                            binding!!.articlePaywallSub.visibility = View.VISIBLE
                            binding!!.articlePaywallSubDaily.visibility = View.GONE
                            binding!!.articleAudio.setImageResource(R.drawable.bottom_earphone_disable)
                        }
                    } else {
                        binding!!.articleScrollView.setScroll(true)
                        binding!!.articlePaywallLayout.visibility = View.GONE
                        audioIconIsDisable()
                    }
                }
            }
        }

        // Repositions the paywall only when the paywall, the activity's media bar and its small
        // play icon are all visible, so the paywall sits above both bars.
        val activity = activity as ArticleContentActivity
        val constrainLayout =
            activity.findViewById<ConstraintLayout>(R.id.article_content_media_constrain)
        val smallPlayIcon = activity.findViewById<ImageView>(R.id.small_play)
        if(binding!!.articlePaywallLayout.isVisible && constrainLayout.isVisible && smallPlayIcon.isVisible){
            // bottomBar 的高度
            val bottomBarHeight = binding!!.articleBottomBar.height.takeIf { it > 0 } ?: run {
                val bottomInset = ViewCompat.getRootWindowInsets(binding!!.root)
                    ?.getInsets(WindowInsetsCompat.Type.systemBars())?.bottom ?: 0
                Utility.dp2px(60f, requireContext()).toInt() + bottomInset
            }
            // Adding the media bar's height, say 200 px, to 228 px gives a 428 px bottom margin.
            val paywallMargin = if (constrainLayout.isVisible) constrainLayout.height else 0
            // The new params replace the paywall's existing ones entirely: full width, wrapped
            // height, pinned to the parent's bottom.
            val paywallLayout = requireView().findViewById<ConstraintLayout>(R.id.article_paywall_layout)
            val layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                bottomToBottom =  ConstraintLayout.LayoutParams.PARENT_ID
                setMargins(0, 0, 0, bottomBarHeight + paywallMargin)
            }
            paywallLayout.setLayoutParams(layoutParams)
        }
    }

    /**
     * Unlocks scrolling, hides all paywall views except the daily button, and recomputes the audio
     * icon.
     */
    private fun payWallOpen() {
        binding!!.articleScrollView.setScroll(true)
        binding!!.articlePaywallLayout.visibility = View.GONE
        binding!!.articlePaywallLogin.visibility = View.GONE
        binding!!.articlePaywallSub.visibility = View.GONE
        audioIconIsDisable()
    }

    /**
     * Picks the icon either way: enabled only when the current entry is international and has a
     * non-empty audio_url, and disabled otherwise.
     */
    private fun audioIconIsDisable() {
        if(listData!![position!!].isInternational() && !listData!![position!!].audio_url.isNullOrEmpty()){
            binding!!.articleAudio.setImageResource(R.drawable.bottom_earphone) //音頻圖標
        }else{
            binding!!.articleAudio.setImageResource(R.drawable.bottom_earphone_disable) //音頻圖標
        }
    }

    /**
     * Writes a default size of 24 on first use, then maps 20, 24 and 28 to positions 0, 50 and
     * 100. Any other stored value shows the middle position.
     */
    fun updateArticleTextSizeSeekBarProgress() {
        //初始化字體
        if (LocalDataManger.getInstance(context)?.textSize == null) {
            LocalDataManger.getInstance(context)?.textSize = 24f
        }
        // 依據字體大小顯示SeekBar
        val initialProgress = when (LocalDataManger.getInstance(context)?.textSize) {
            20f -> 0
            24f -> 50
            28f -> 100
            else -> 50 // 其他情況，設置默認值或其他狀態
        }
        binding!!.articleTextSizeSeekBar.progress = initialProgress
    }
    /**
     * Converts the stored size into an offset applied to fixed base sizes in sp. With size 28 the
     * offset is +4, so the title becomes 30 and news content 24.
     */
    fun updateTextSize() {
        // 依據字體大小顯示文章標題內容
        val increment = when (LocalDataManger.getInstance(context)?.textSize) {
            20f -> -4f
            24f -> 0f
            28f -> 4f
            else -> 0f
        }
        binding!!.internationalNewsHeaderDate.textSize = 16f + increment
        binding!!.internationalNewsHeaderTitle.textSize = 26f + increment
        binding!!.internationalNewsHeaderEditor.textSize = 14f + increment
        val internationalNewsLayout=binding!!.internationalNewsLayout
        // Every child is expected to be a news item inflated by onViewCreated, with title and
        // content views.
        internationalNewsLayout.forEach { itemView->
            val title=itemView.findViewById<TextView>(R.id.international_news_title)
            val content=itemView.findViewById<TextView>(R.id.international_news_content)
            title.textSize = 26f + increment
            content.textSize = 20f + increment
        }
    }
    /**
     * The seek bar has three stops. At exactly 0, 50 or 100 it highlights the matching label,
     * saves the size and sends a text_size event. Any other progress only re-applies the stored
     * size.
     */
    fun setSeekBarChangeListener() {
        binding!!.articleTextSizeSeekBar.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                //當seekbar拉到0時顯示小字體的顏色
                if (progress == 0) {
                    // The selected label takes the switch_btn colour and the other two are reset
                    // to black.
                    binding!!.articleTextSizeSmall.setTextColor(
                        ContextCompat.getColor(
                            context!!,
                            R.color.switch_btn
                        )
                    )
                    binding!!.articleTextSizeMedium.setTextColor(
                        ContextCompat.getColor(
                            context!!,
                            R.color.black
                        )
                    )
                    binding!!.articleTextSizeLarge.setTextColor(
                        ContextCompat.getColor(
                            context!!,
                            R.color.black
                        )
                    )
                    // The saved size is read back by updateTextSize at the end of this callback.
                    LocalDataManger.getInstance(context)?.textSize = (20f)
                    val map = hashMapOf<String, String>()
                    map.put(FIREBASE_EVENT_KEY_TEXT_LOCATION, "article")
                    map.put(FIREBASE_EVENT_KEY_TEXT_SIZE, "小")
                    sendFirebaseEvent("text_size", map)
                }
                //當seekbar拉到50時顯示中字體的顏色
                if (progress == 50) {
                    binding!!.articleTextSizeSmall.setTextColor(
                        ContextCompat.getColor(
                            context!!,
                            R.color.black
                        )
                    )
                    binding!!.articleTextSizeMedium.setTextColor(
                        ContextCompat.getColor(
                            context!!,
                            R.color.switch_btn
                        )
                    )
                    binding!!.articleTextSizeLarge.setTextColor(
                        ContextCompat.getColor(
                            context!!,
                            R.color.black
                        )
                    )
                    LocalDataManger.getInstance(context)?.textSize = (24f)
                    val map = hashMapOf<String, String>()
                    map.put(FIREBASE_EVENT_KEY_TEXT_LOCATION, "article")
                    map.put(FIREBASE_EVENT_KEY_TEXT_SIZE, "中")
                    sendFirebaseEvent("text_size", map)
                }
                //當seekbar拉到100時顯示大字體的顏色
                if (progress == 100) {
                    binding!!.articleTextSizeSmall.setTextColor(
                        ContextCompat.getColor(
                            context!!,
                            R.color.black
                        )
                    )
                    binding!!.articleTextSizeMedium.setTextColor(
                        ContextCompat.getColor(
                            context!!,
                            R.color.black
                        )
                    )
                    binding!!.articleTextSizeLarge.setTextColor(
                        ContextCompat.getColor(
                            context!!,
                            R.color.switch_btn
                        )
                    )
                    LocalDataManger.getInstance(context)?.textSize = (28f)
                    val map = hashMapOf<String, String>()
                    map.put(FIREBASE_EVENT_KEY_TEXT_LOCATION, "article")
                    map.put(FIREBASE_EVENT_KEY_TEXT_SIZE, "大")
                    sendFirebaseEvent("text_size", map)
                }
                // Runs on every progress change; between stops the stored size has not changed, so
                // the text stays the same.
                updateTextSize()
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {
            }

            // Snaps on release: below 25 goes to 0, 25 through 74 goes to 50, and 75 or more goes
            // to 100. Setting progress calls onProgressChanged again; for example, releasing at 60
            // snaps to 50 and saves 24.
            override fun onStopTrackingTouch(seekbar: SeekBar?) {
                val progressValue = seekbar!!.progress
                //當seekbar拉到0到25時，設置progress的值為0
                if (progressValue < 25) binding!!.articleTextSizeSeekBar.progress = 0

                //當seekbar拉到25到50時，設置progress的值為50
                if (25 <= progressValue && progressValue < 51) binding!!.articleTextSizeSeekBar.progress =
                    50

                //當seekbar拉到51到75時，設置progress的值為50
                if (51 <= progressValue && progressValue < 75) binding!!.articleTextSizeSeekBar.progress =
                    50

                //當seekbar拉到75到100時，設置progress的值為100
                if (75 <= progressValue) binding!!.articleTextSizeSeekBar.progress = 100
            }

        })
    }
    /**
     * Builds a Branch link object and link properties for the article, then generates a short URL
     * asynchronously. The first URL for the host activity is stored, shared and pushed to the
     * deeplink update request.
     */
    private fun branchGenerateShortUrl(
        title: String,
        preface: String,
        imgUrl: String,
        shareUrl: String,
        articleId: String
    ) {
        // The flag is the string "true" only for FIREBASE_FROM_CW entries, and "false" for every
        // other entry type.
        val is_from_cwdb = when (from) {
            IntentType.FIREBASE_FROM_CW -> {
                "true"
            }

            else -> {
                "false"
            }
        }
        // The metadata carries the article id, its web URL and the flag, so a link opened later
        // can identify the article.
        val buo = BranchUniversalObject()
            .setCanonicalIdentifier("NewsApp")
            .setTitle(title)
            .setContentDescription(preface)
            .setContentImageUrl(imgUrl)
            .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
            .setLocalIndexMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
            .setContentMetadata(
                ContentMetadata().addCustomMetadata("article_id", articleId)
                    .addCustomMetadata("share_url", shareUrl)
                    .addCustomMetadata("is_from_cwdb", is_from_cwdb)
            )

        // The link properties pin the channel, feature and campaign, set per-platform fallback
        // URLs, and turn off passive deepviews.
        val lp = LinkProperties()
            .setChannel("Android_NewsApp")
            .setFeature("sharing")
            .setCampaign("default")
            .addControlParameter("\$deeplink_campaign", "appshare")
            .addControlParameter("\$desktop_url", shareUrl)
            .addControlParameter("\$ios_url", "https://apps.apple.com/app/idYOUR_APP_STORE_ID")
            .addControlParameter("\$ipad_url", "https://apps.apple.com/app/idYOUR_APP_STORE_ID")
            .addControlParameter("\$android_url", "https://play.google.com/store/apps/details?id=YOUR_PACKAGE_NAME")
            .addControlParameter("\$android_passive_deepview", "false")
            .addControlParameter("\$ios_passive_deepview", "false")
            .addControlParameter("\$always_deeplink", "true")
            .addControlParameter("\$deeplink_free", "true")
        // Errors and null URLs end the callback with nothing shared. The isNullOrEmpty check means
        // only the first URL per activity is stored and used.
        buo.generateShortUrl(requireContext(), lp) { url, error ->
            if (error != null || url == null) return@generateShortUrl
            if ((activity as ArticleContentActivity).shareUrl.isNullOrEmpty()) {
                (activity as ArticleContentActivity).shareUrl = url
                val deepUrlId = (activity as ArticleContentActivity).shareUrl!!.split("/")
                val deepUrl = "https://www.news.example/applink/daily/"+deepUrlId[3]
                Utility.shareTo("今日新聞",deepUrl,"分享到",requireContext())
                updateDeeplink(
                    url,
                    shareUrl,
                    is_from_cwdb,
                    title,
                    preface,
                    articleId,
                    imgUrl,
                    "appshare"
                )
            }
        }
    }

    /**
     * Sends the link data as JSON, with the key and secret taken from manifest meta-data. The
     * generated short URL goes into the request address, and the response is handled by
     * UpdateDeeplinkCallback.
     */
    private fun updateDeeplink(
        url: String,
        shareUrl: String,
        isFromCwdb: String,
        title: String,
        description: String,
        articleId: String,
        imgUrl: String,
        deeplink_campaign: String,
    ) {
        val json = generateJsonParams(
            getValueFromManifest("io.branch.sdk.BranchKey"),
            getValueFromManifest("io.branch.sdk.BranchSecret"),
            url,
            shareUrl,
            isFromCwdb,
            title,
            description,
            articleId,
            imgUrl,
            deeplink_campaign
        )

        // Serialized as application/json to match the content type sent alongside it.
        val body = json.toString().toRequestBody("application/json".toMediaTypeOrNull())

        apiService!!.updateDeeplink("https://api2.branch.io/v1/url?url=$url", "application/json", body)
            .enqueue(UpdateDeeplinkCallback())
    }

    /**
     * Builds the request body: credentials and the article's web URL at the top level, and the
     * link data under data. The JSON url field holds shareUrl, while the short URL appears only
     * inside the redirect values.
     */
    private fun generateJsonParams(
        branchKey: String,
        branchSecret: String,
        url: String,
        shareUrl: String,
        isFromCwdb: String,
        title: String,
        description: String,
        articleId: String,
        imgUrl: String,
        deeplink_campaign: String,
    ) = JSONObject().apply {
        put("branch_key", branchKey)
        put("branch_secret", branchSecret)
        put("url", shareUrl)
        put("data", JSONObject().apply {
            // The short URL is appended by plain concatenation, without URL-encoding.
            put("\$android_url", "http://www.news.example/deeplink?link=" + url)
            put("\$ios_url", "http://www.news.example/deeplink?link=" + url)
            put("\$ipad_url", "http://www.news.example/deeplink?link=" + url)
            put("\$exp_date", "0")
            put("\$android_passive_deepview", "false")
            put("\$ios_passive_deepview", "false")
            put("\$og_title", title)
            put("\$publicly_indexable", "true")
            put("\$og_description", description)
            put("source", "android")
            put("share_url", shareUrl)
            put("is_from_cwdb", isFromCwdb)
            put("article_id", articleId)
            put("\$og_image_url", imgUrl)
            put("\$desktop_url", shareUrl)
            put("\$always_deeplink", "true")
            put("type", "1")
            put("deeplink_campaign", deeplink_campaign)
        })
    }

    /**
     * Reads a value from the app's own application meta-data. A missing key gives null, which
     * toString turns into the text "null".
     */
    private fun getValueFromManifest(name: String): String {
        val ai = requireContext().packageManager
            .getApplicationInfo(
                requireContext().packageName,
                PackageManager.GET_META_DATA
            )

        val value = ai.metaData[name]
        return value.toString()
    }

    /**
     * Key for the reader in local history; an empty user id becomes "visitor", so guests share one
     * entry per day.
     */
    val currentUserId: String
        get() {
            val uid = localDataManger!!.userId.toString()
            return if (uid.isEmpty()) {
                "visitor"
            } else uid
        }
    /**
     * Called from onScrollChange when the reader scrolls down past SCROLLLIMIT.
     */
    fun hideBackButton() {
        binding!!.articleBack.visibility = View.GONE
    }
    /**
     * Called from onScrollChange when the reader scrolls up past SCROLLLIMIT.
     */
    fun showBackButton() {
        binding!!.articleBack.visibility = View.VISIBLE
    }
    /**
     * Sends one depth milestone for the current entry when it has an id. The referer here is the
     * enum constant's name, whereas the view event uses eventName.
     */
    fun sendScrollFirebaseEvent(percent_scrolled: String) {
        val map = hashMapOf<String, String>()
        val data = listData!![position!!]
        if (!data.id.isNullOrEmpty()) {
            map.put(FIREBASE_EVENT_KEY_ARTICLE_ID, data.id!!)
            map.put(FIREBASE_EVENT_KEY_ARTICLE_TITLE, data.title!!)
            map.put(FIREBASE_EVENT_KEY_ARTICLE_CATEGORY, "國際新聞掃描")
            map.put(FIREBASE_EVENT_KEY_ARTICLE_STATUS, FIREBASE_EVENT_VALUE_PAY)
            map.put(FIREBASE_EVENT_KEY_ARTICLE_PERCENT_SCROLLED, percent_scrolled)
            map.put(FIREBASE_EVENT_KEY_ARTICLE_REFERER, from.name)
            //deeplink_campaign
            if((requireActivity() is ArticleContentActivity)&&from.eventName==IntentType.BRANCH.eventName){
                (requireActivity() as ArticleContentActivity).campaign.let {
                    if (it.isNullOrEmpty()) map.put("deeplink_campaign", "無") else map.put(
                        "deeplink_campaign",
                        it!!
                    )
                }
            }
            sendFirebaseEvent(FIREBASE_EVENT_NAME_ARTICLE_SCROLL, map)
        }
    }
    fun sendArticleViewFinish() {
        val map = hashMapOf<String, String>()
        val data = listData!![position!!]
        if (!data.id.isNullOrEmpty()) {
            map.put(FIREBASE_EVENT_KEY_ARTICLE_ID, data.id!!)
            map.put(FIREBASE_EVENT_KEY_ARTICLE_PUBLISH_DATE, data.id!!)
            map.put(FIREBASE_EVENT_KEY_ARTICLE_TITLE, data.id!!)
            map.put(FIREBASE_EVENT_KEY_MEMBER_STATUS, data.id!!)
            map.put(FIREBASE_EVENT_NAME_ARTICLE_VIEW_FINISHED, data.id!!)
            map.put(FIREBASE_EVENT_KEY_ARTICLE_ID, data.id!!)
        }
    }
    /**
     * Posts a read record with the current time, formatted as yyyy-MM-dd HH:mm:ss in the device
     * locale, and the stored access token as a bearer header. articleId must be a decimal integer
     * string, because toInt throws otherwise.
     */
    fun sentArticleRead(articleId:String,type:Int,tts:Int){
        val current = Date()
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val readTime = formatter.format(current)
        val request = ArticleReadRequest(articleId.toInt(), type, tts, readTime)
        apiService!!.sendArticleRead("application/json","Bearer ${localDataManger!!.getApiAccessToken()}",request).enqueue(
            SentArticleReadCallback())
    }
    companion object {
        val TAG = "InternationalNewsContentFragment"
        /**
         * data must be non-null, because casting null to Serializable throws. A null newsIndex is
         * stored as -1, which onViewCreated reads as no jump.
         */
        @JvmStatic
        fun newInstance(
            data: MutableList<ArticleListData>?,
            position: Int,
            from: IntentType,
            today: String?,
            newsIndex: Int?
        ): InternationalNewsContentFragment {
            val fragment = InternationalNewsContentFragment()
            val args = Bundle()
            args.putSerializable(ArticleContentActivity.BUNDLE_KEY_ARTICLE_LIST, data as Serializable)
            args.putSerializable(ArticleContentActivity.BUNDEL_KEY_FROM, from)
            args.putInt(ArticleContentActivity.BUNDLE_KEY_POSITION, position)
            args.putString(ArticleContentActivity.BUNDLE_KEY_TODAY, today)
            args.putInt(BUNDLE_KEY_NEWS_INDEX, newsIndex?:-1)
            fragment.arguments = args
            return fragment
        }

        /**
         * Read in onCreate into newsIndex.
         */
        const val BUNDLE_KEY_NEWS_INDEX="news_index"

        // FireBase
        const val FIREBASE_EVENT_KEY_ARTICLE_ID = "article_id"
        const val FIREBASE_EVENT_KEY_ARTICLE_TITLE = "article_title"
        const val FIREBASE_EVENT_KEY_ARTICLE_CATEGORY = "article_category"
        const val FIREBASE_EVENT_KEY_SHARE_LINK = "share_link"
        const val FIREBASE_EVENT_KEY_LOCATION = "location"
        const val FIREBASE_EVENT_KEY_ARTICLE_STATUS = "article_status"
        const val FIREBASE_EVENT_KEY_ARTICLE_REFERER = "referer"
        const val FIREBASE_EVENT_KEY_ARTICLE_PUBLISH_DATE = "article_publish_date"
        const val FIREBASE_EVENT_KEY_ARTICLE_PERCENT_SCROLLED = "percent_scrolled"
        /**
         * View and scroll events always carry this value, whatever the entry's own article_status
         * is.
         */
        const val FIREBASE_EVENT_VALUE_PAY = "pay"

        const val FIREBASE_EVENT_NAME_SHARE = "share"
        const val FIREBASE_EVENT_NAME_ARTICLE_BOTTOM = "article_bottom"
        const val FIREBASE_EVENT_NAME_ARTICLE_SCROLL = "article_scroll"
        const val FIREBASE_EVENT_NAME_ARTICLE_VIEW_FINISHED = "article_view_finished"
        /**
         * The seek bar passes the literal "text_size" rather than this constant; both hold the
         * same string.
         */
        const val FIREBASE_EVENT_NAME_TEXT_SIZE = "text_size"
        const val FIREBASE_EVENT_KEY_TEXT_SIZE = "size"
        /**
         * Holds the same key string as FIREBASE_EVENT_KEY_LOCATION, so both land in the same event
         * parameter.
         */
        const val FIREBASE_EVENT_KEY_TEXT_LOCATION = "location"
        const val FIREBASE_EVENT_KEY_MEMBER_STATUS = "member_status"
    }
}
