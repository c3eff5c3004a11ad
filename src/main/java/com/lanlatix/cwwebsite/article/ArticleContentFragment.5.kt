package com.lanlatix.cwwebsite.article

import android.annotation.SuppressLint
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.webkit.WebMessage
import android.webkit.WebMessagePort
import coil.load
import com.google.gson.Gson
import com.lanlatix.cwwebsite.MinevelEventHelper
import com.lanlatix.cwwebsite.article.data.ArticleResponses
import com.lanlatix.cwwebsite.article.data.WebMessageData
import com.lanlatix.cwwebsite.article.data.WebMessageDataEvent
import com.lanlatix.cwwebsite.audio.TtsVoice
import com.lanlatix.cwwebsite.audio.extension.resolveAudioByVoice
import com.lanlatix.cwwebsite.base.BaseFragment
import com.lanlatix.cwwebsite.databinding.FragmentArticleContentBinding
import com.lanlatix.cwwebsite.main.data.ArticleListData
import com.lanlatix.cwwebsite.main.data.ArticleListDataDB
import com.lanlatix.cwwebsite.main.data.UserData
import com.lanlatix.cwwebsite.retrofit.ApiService
import com.lanlatix.cwwebsite.util.LocalDataManger
import io.realm.Realm
import io.realm.RealmList
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class ArticleContentFragment : BaseFragment() {
    companion object {
        val TAG: String = ArticleContentFragment::class.java.simpleName
        private const val ARTICLE_BASE_URL = "https://www.news-site.example/"
    }

    var articleId: String? = null
    private var articleTitle: String? = null
    private var articlePreface: String? = null
    private var articleStatus: String? = null
    private var articleShareLink: String? = null
    private var position: Int? = null
    private var listData: List<ArticleListData>? = null
    private var articleChannel: String? = null
    private var open = false
    private var from: IntentType = IntentType.NORMAL
    private var apiService: ApiService? = null
    var articlePreviewAdapter: ArticlePreviewAdapter? = null
    var localDataManger: LocalDataManger? = null
    var publishTime: String? = null
    var binding: FragmentArticleContentBinding? = null
        private set
    var articleListDataRealm: Realm? = null
        private set

    fun getArticleData(id: String) {
        Timber.d("$TAG, id=$id, freeId=${localDataManger!!.newUserFreeArticleId}")
        apiService?.getArticleData(id)?.enqueue(object : Callback<ArticleResponses?> {
            override fun onResponse(
                call: Call<ArticleResponses?>,
                response: Response<ArticleResponses?>
            ) {
                // The fragment can be detached or its view destroyed before the network call
                // returns; every later step dereferences binding, context or activity with !!, so
                // the callback bails out here.
                if (!isAdded || context == null || activity == null || binding == null) {
                    return
                }
                // Only a non-null body with success true is handled; a failed or unsuccessful
                // response leaves all fields and the UI unchanged, and onFailure does nothing
                // either.
                if (response.body() != null && response.body()?.success!!) {
                    // The first item is treated as the article; an empty items list throws here,
                    // since get(0) is not guarded by the safe calls.
                    articleId = response.body()!!.items?.get(0)?.id
                    articleTitle = response.body()!!.items?.get(0)?.title
                    articlePreface = response.body()!!.items?.get(0)?.preface

                    response.body()!!.items?.let { items ->
                        for (i in items) {
                            // publishTime takes the first non-empty group name across all items,
                            // in order; once set, later items and groups are skipped, and a value
                            // left from an earlier call is never replaced.
                            if (publishTime.isNullOrEmpty()) {
                                if (!i.articleGroups.isNullOrEmpty()) {
                                    for (j in i.articleGroups!!) {
                                        if (publishTime.isNullOrEmpty()) {
                                            if (!j.name.isNullOrEmpty()) {
                                                publishTime = j.name
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    Timber.d("after return")

                    if (response.body()!!.items?.get(0)?.channel != null) {
                        articleChannel = response.body()!!.items?.get(0)?.channel
                    } else {
                        articleChannel = ""
                    }
                    // The new-user free article is forced to status "1" regardless of what the
                    // server reports, so it is treated like a free article.
                    if (id == localDataManger!!.newUserFreeArticleId) {
                        articleStatus = "1"
                    } else {
                        articleStatus = response.body()!!.items?.get(0)?.articleStatus
                    }

                    // With a single-entry list, the channel is copied only when that entry matches
                    // the requested id.
                    if (listData!!.size == 1) {
                        if (listData!![0].id.equals(id)) {
                            listData!![0].channel = response.body()!!.items?.get(0)?.channel
                        }
                    }

                    articleShareLink = response.body()!!.items?.get(0)?.shareUrl
                    // position must already index into listData; a null position or one out of
                    // range throws before the UI is filled.
                    listData!![position!!].audio_url = response.body()!!.items?.get(0)?.audioUrl
                    listData!![position!!].audio = response.body()!!.items?.get(0)?.audio
                    // Called after audio_url and audio are set, so the entry's audio is resolved
                    // from the fresh values for the currently selected voice.
                    listData!![position!!].resolveAudioByVoice(TtsVoice.current())
                    listData!![position!!].title = articleTitle
                    setArticleResponses(response.body())

                    // In the favorite flow the first entry is refreshed too, including
                    // article_status, which uses the server value even for the free article id.
                    if (from == IntentType.FAVORITE) {
                        listData!![0].audio_url = response.body()!!.items?.get(0)?.audioUrl
                        listData!![0].audio = response.body()!!.items?.get(0)?.audio
                        listData!![0].resolveAudioByVoice(TtsVoice.current())
                        listData!![0].title = response.body()!!.items?.get(0)?.title
                        listData!![0].channel = response.body()!!.items?.get(0)?.channel
                        listData!![0].article_status = response.body()!!.items?.get(0)?.articleStatus
                    }


                    // Only IllegalStateException is caught, and it is dropped silently; title,
                    // preface or summary may then be only partly applied.
                    try {
                        binding!!.articleTitle.text = response.body()!!.items?.get(0)?.title
                        binding!!.articlePreface.text = response.body()!!.items?.get(0)?.preface

                        // A null summary leaves the preview block's visibility as it was; only a
                        // non-null empty list hides it.
                        response.body()?.items?.get(0)?.summary?.let { summaryList ->
                            if (summaryList.isNotEmpty()) {
                                binding!!.clPreview.visibility = View.VISIBLE
                                articlePreviewAdapter = ArticlePreviewAdapter()
                                binding!!.rvArticlePreview.adapter = articlePreviewAdapter
                                articlePreviewAdapter!!.setSummaryList(summaryList)
                            } else {
                                binding!!.clPreview.visibility = View.GONE
                            }
                        }

                        response.body()?.items?.get(0)?.summary?.let {list ->
                            for (summary in list) {
                                val summaryText = if (summary.title.isNullOrBlank()) {
                                    summary.content
                                } else {
                                    "${summary.title}: ${summary.content}"
                                }
                                Timber.d("summary = $summaryText")
                            }
                        }
                    } catch (exception: IllegalStateException) {

                    }
                    // Content is required; a null content throws here.
                    getImg(response.body()!!.items?.get(0)?.content!!)
                    // Only the sizes 20, 24 and 28 restyle the views; any other stored size keeps
                    // the layout defaults. Within each size the preface and preview title are 4
                    // smaller than the title, and the caption texts smaller still, e.g. 24 gives
                    // 20 and 14.
                    if (LocalDataManger.getInstance(context)?.textSize == 20f) {
                        binding!!.articleTitle.textSize = 20f
                        binding!!.articlePreface.textSize = 16f
                        binding!!.tvPreviewTitle.textSize = 16f
                        // Skipped when no summary created the adapter; the adapter's own size is
                        // left unset then.
                        articlePreviewAdapter?.updateTextSize(16f)
                        binding!!.articleImageDescription.textSize = 10f
                        binding!!.tvPreviewAuthor.textSize = 10f

                    }
                    if (LocalDataManger.getInstance(context)?.textSize == 24f) {
                        binding!!.articleTitle.textSize = 24f
                        binding!!.articlePreface.textSize = 20f
                        binding!!.tvPreviewTitle.textSize = 20f
                        articlePreviewAdapter?.updateTextSize(20f)
                        binding!!.articleImageDescription.textSize = 14f
                        binding!!.tvPreviewAuthor.textSize = 14f
                    }
                    if (LocalDataManger.getInstance(context)?.textSize == 28f) {
                        binding!!.articleTitle.textSize = 28f
                        binding!!.articlePreface.textSize = 24f
                        binding!!.tvPreviewTitle.textSize = 24f
                        articlePreviewAdapter?.updateTextSize(24f)
                        binding!!.articleImageDescription.textSize = 16f
                        binding!!.tvPreviewAuthor.textSize = 16f
                    }

                    // The page shell is read from assets in one read sized by available(), which
                    // assumes the whole asset fits and arrives in one call.
                    val stream = context!!.assets.open("article.html")
                    val size = stream.available()
                    val buffer = ByteArray(size)
                    stream.read(buffer)
                    stream.close()

                    val str = String(buffer)
                    val newContent = str

                    // The base URL gives the page the same origin that postWebMessage targets in
                    // createMessageChannel.
                    binding!!.articleWebView?.let { webView ->
                        webView.loadDataWithBaseURL(
                            ARTICLE_BASE_URL,
                            newContent,
                            "text/html",
                            "UTF-8",
                            null
                        )
                    }
                    binding!!.articleWebView.setBackgroundColor(Color.TRANSPARENT)

                    binding!!.articleImageDescription?.text = getMutliAuthor(response.body()!!)
                    binding!!.articleImg?.let { imgView ->
                        val imageUrl = response.body()!!.items?.get(0)?.imageUrl
                        imgView.load(imageUrl)
                    }

                    //Firebase Event
                    val eventMap: HashMap<String?, String?> = HashMap()
                    eventMap["article_id"] = response.body()!!.items?.get(0)?.id.toString()
                    eventMap["article_title"] = response.body()!!.items?.get(0)?.title!!
                    // A null or empty channel is reported under the same default category label.
                    when {
                        response.body()!!.items?.get(0)?.channel != null -> {
                            if (response.body()!!.items?.get(0)?.channel!! == "") eventMap["article_category"] =
                                "每日報"
                            else eventMap["article_category"] =
                                response.body()!!.items?.get(0)?.channel!!
                        }

                        else -> {
                            eventMap["article_category"] = "每日報"
                        }
                    }
                    // Any status other than "1", including null, is reported as "pay".
                    if (response.body()!!.items?.get(0)?.articleStatus.equals("1"))
                        eventMap["article_status"] = "free"
                    else eventMap["article_status"] = "pay"
                    // Swiping to an article after the first event marks the referrer "leftright".
                    // Otherwise this is the first send, the flag is set to false, and the intent
                    // type's event name is used.
                    if ((activity as ArticleContentActivity).isByScroll && !(activity as ArticleContentActivity).isFirstSend) {
                        eventMap["referer"] = "leftright"
                        // Only paying members or free articles are stored as read for today's
                        // record under the current user.
                        if (localDataManger!!.isPayMember!! || listData!![position!!].article_status.equals(
                                "1"
                            )
                        ) {
                            // Any exception in the transaction, such as no record for today, is
                            // swallowed, so the read is simply not stored.
                            articleListDataRealm?.executeTransaction {
                                try {
                                    val articleListDataDB = it.where(ArticleListDataDB::class.java)
                                        ?.equalTo("articleDate", getToday())?.findFirst()
                                    val existUserData =
                                        articleListDataDB!!.userData!!.where()
                                            .equalTo("userId", getCurrentUserId())
                                            .findFirst()
                                    if (existUserData != null) {
                                        var existData = false
                                        for (data in existUserData.readArticleList!!) {
                                            if (listData!![position!!].id.equals(data)) {
                                                existData = true
                                            }
                                        }
                                        // The id is appended and reported only if it is not
                                        // already in the list, which keeps the read list free of
                                        // repeats.
                                        if (!existData) {
                                            existUserData.readArticleList!!.add(listData!![position!!].id)
                                            sentArticleRead(listData!![position!!].id!!, 1, 0)
                                        }
                                    } else {
                                        val userData = UserData().apply {
                                            userId = getCurrentUserId()
                                            readArticleList = RealmList(listData!![position!!].id!!)
                                        }
                                        articleListDataDB.userData!!.add(userData)
                                        sentArticleRead(listData!![position!!].id!!, 1, 0)
                                    }
                                } catch (e: Exception) {
                                }

                            }
                        }
                    } else {
                        (activity as ArticleContentActivity).isFirstSend = false
                        eventMap["referer"] = from.eventName
                    }
                    // The campaign is reported only for deep-link opens; a null or empty campaign
                    // is sent as a fixed placeholder.
                    if (requireActivity() is ArticleContentActivity && from.eventName == IntentType.BRANCH_FROM_CW.eventName) {
                        (requireActivity() as ArticleContentActivity).campaign.let { campaign ->
                            if (!campaign.isNullOrEmpty()) eventMap["deeplink_campaign"] =
                                campaign else eventMap["deeplink_campaign"] = "無"
                        }
                    }

                    Timber.d("$TAG, article_view eventMap=$eventMap")
                    sendFirebaseEvent("article_view", eventMap)
                    // Must run before the paywall visibility check below, which derives the lock
                    // or unlock state from the layout it sets.
                    showPaywallForNotSubUser()

                    val articleStatus =
                        if (binding!!.articlePaywallLayout.visibility == View.VISIBLE) "lock" else "unlock"

                    MinevelEventHelper
                        .getInstance(this@ArticleContentFragment.requireContext()).sendArticleViewEvent(
                            articleId = eventMap["article_id"].toString(),
                            articleStatus = eventMap["article_status"].toString(),
                            articleCategory = eventMap["article_category"].toString(),
                            articleReadStatus = articleStatus,
                            referrer = eventMap["referer"].toString()
                        )

                    // This read report is sent on every successful load, independent of the member
                    // and status checks above.
                    sentArticleRead(listData!![position!!].id!!, 1, 0)
                }
            }

            override fun onFailure(call: Call<ArticleResponses?>, t: Throwable) {
            }
        })
    }

    private var nativePort: WebMessagePort? = null
    private var webPort: WebMessagePort? = null

    @SuppressLint("RequiresFeature")
    fun createMessageChannel() {
        // Posted to the view's queue so the channel is created after pending view work.
        binding!!.articleWebView.post {
            Timber.d("webBridgeTest init")
            // Port 0 stays on the native side, and port 1 is handed to the page with the init
            // message so the page can reply.
            val ports = binding!!.articleWebView.createWebMessageChannel()
            nativePort = ports[0]
            webPort = ports[1]
            val initMessage = WebMessageData(WebMessageDataEvent(null, "init"), "cw-app-bridge")
            // The target origin matches the base URL the page was loaded with; a page from another
            // origin would not receive the message.
            binding!!.articleWebView.postWebMessage(
                WebMessage(
                    Gson().toJson(initMessage),
                    arrayOf(webPort)
                ), Uri.parse(ARTICLE_BASE_URL)
            )
            // Receive messages sent back by the page on the native port.
            nativePort!!.setWebMessageCallback(object : WebMessagePort.WebMessageCallback() {
                @SuppressLint("RequiresFeature")
                override fun onMessage(port: WebMessagePort, message: WebMessage?) {
                    Timber.d("webBridgeTest receive message=${message?.data}")
                    // Message data must be a JSON object string; anything else makes the
                    // JSONObject constructor throw. The reply is dropped once the fragment is no
                    // longer in an ArticleContentActivity.
                    message?.data?.let {
                        (activity as? ArticleContentActivity)?.handleWebResult(JSONObject(it))
                    }
                    super.onMessage(port, message)
                }
            })
        }
    }

}
