package com.lanlatix.cwwebsite.article

import android.annotation.SuppressLint
import android.util.Log
import android.view.View
import coil.Coil
import coil.request.ImageRequest
import com.lanlatix.cwwebsite.MinevelEventHelper
import com.lanlatix.cwwebsite.MyApplication
import com.lanlatix.cwwebsite.article.data.CwArticleContentResponses
import com.lanlatix.cwwebsite.base.BaseFragment
import io.realm.Realm
import io.realm.RealmList
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import kotlin.text.Charsets

/**
 * Shows one article: it fetches the content, fills the header views, sizes text from the stored
 * setting, loads the web view, and reports view and read events.
 */
class ArticleContentFragment : BaseFragment() {
    var binding: com.lanlatix.cwwebsite.databinding.FragmentArticleContentBinding? = null
    var articlePreviewAdapter: ArticlePreviewAdapter? = null

    internal var articleId: String? = null
    private var articleTitle: String? = null
    private var articleChannel: String? = null
    private var articlePreface: String? = null
    private var articleStatus: String? = null
    private var articleShareLink: String? = null
    var publishTime: String? = null
    var articleListDataRealm: Realm? = null
    internal var localDataManger: com.lanlatix.cwwebsite.util.LocalDataManger? = null
    private var listData: MutableList<com.lanlatix.cwwebsite.main.data.ArticleListData>? = null
    private var open = false

    private var position: Int? = null
    private var from: IntentType = IntentType.NORMAL
    private var apiService: com.lanlatix.cwwebsite.retrofit.ApiService? = null

    @SuppressLint("SetTextI18n")
    fun getCwArticle(id: String) {
        Timber.d("$TAG, id=$id, freeId=${localDataManger!!.newUserFreeArticleId}")

        val call = apiService?.getCwArticle(id)
        call?.enqueue(object : Callback<CwArticleContentResponses?> {
            @SuppressLint("SetTextI18n")
            override fun onResponse(
                call: Call<CwArticleContentResponses?>,
                response: Response<CwArticleContentResponses?>
            ) {
                Timber.d("$TAG getCwArticle response=$response")
                // An empty body and a network failure are both dropped without any UI change.
                if (response.body() != null) {
                    Timber.d("$TAG getCwArticle response=$response")
                    // Throws if the response omits success.
                    if (response.body()!!.success!!) {
                        setCwArticleResponses(response.body()!!)
                        articleId = response.body()!!.items?.get(0)?.id
                        articleTitle = response.body()!!.items?.get(0)?.title
                        articlePreface = response.body()!!.items?.get(0)?.preface
                        articleChannel = response.body()!!.items?.get(0)?.channel

                        response.body()!!.items?.forEach {
                            // Keeps the first non-empty publish time among the items. A
                            // publishTime that is already set is never overwritten, so an earlier
                            // value survives a reload.
                            if (publishTime.isNullOrEmpty() && !it.publishTime.isNullOrEmpty()) {
                                publishTime = it.publishTime
                            }
                        }

                        Timber.d("after return")
                        // The article stored as the new user's free article is always treated as
                        // free ("1"), whatever status the server returns.
                        articleStatus = if (id == localDataManger!!.newUserFreeArticleId) {
                            "1"
                        } else {
                            response.body()!!.items?.get(0)?.articleStatus
                        }
                        articleShareLink = response.body()!!.items?.get(0)?.shareUrl
                        // position must index into listData, because the entry's audio URL and
                        // title are overwritten with the fetched values.
                        listData!![position!!].audio_url = response.body()!!.items?.get(0)?.audioURL
                        listData!![position!!].title = articleTitle
                        // The channel is copied back only when the list holds exactly this one
                        // article, matched by id.
                        if (listData!!.size == 1 && listData!![0].id.equals(id)) {
                            listData!![0].channel = response.body()!!.items?.get(0)?.channel
                        }
                        binding!!.articleTitle?.text = response.body()!!.items?.get(0)?.title
                        binding!!.articlePreface?.text = response.body()!!.items?.get(0)?.preface

                        // Throws if the first item has no content.
                        getImg(response.body()!!.items?.get(0)?.content!!)
                        binding!!.articleImageDescription?.text = getMutliAuthor(response.body()!!)

                        val url = StringBuilder()
                        val articleContentAndroid = "article_view"

                        if (MyApplication.instance.cssEnv == "develop") {
                            url.append("<HTML><HEAD><LINK href=\"https://storage.googleapis.com/dev-www-newsdaily/newsdaily-app/css/android-webview.css\" type=\"text/css\" rel=\"stylesheet\"/></HEAD><body>")
                        } else {
                            url.append("<HTML><HEAD><LINK href=\"https://cdn-www.newsdaily.example/newsdaily-app/css/android-webview.css\" type=\"text/css\" rel=\"stylesheet\"/></HEAD><body>")
                        }

                        val context = this@ArticleContentFragment.context
                        // Only the exact sizes 20, 24 and 28 match. Any other stored size leaves
                        // the view text sizes and the extra stylesheet unchanged. Each branch
                        // appends a second HTML/HEAD block after the base one.
                        if (com.lanlatix.cwwebsite.util.LocalDataManger.getInstance(context)?.textSize == 20f) {
                            url.append("<HTML><HEAD><LINK href=\"https://cdn-www.newsdaily.example/newsdaily-app/css/android-webview-min.css\" type=\"text/css\" rel=\"stylesheet\"/></HEAD><body>")
                            binding!!.articleTitle?.textSize = 20f
                            binding!!.articlePreface?.textSize = 16f
                            binding!!.tvPreviewTitle.textSize = 16f
                            if (articlePreviewAdapter != null) articlePreviewAdapter?.updateTextSize(16f)
                            binding!!.articleImageDescription?.textSize = 10f
                            binding!!.tvPreviewAuthor.textSize = 10f
                        }

                        val context2 = this@ArticleContentFragment.context
                        if (com.lanlatix.cwwebsite.util.LocalDataManger.getInstance(context2)?.textSize == 24f) {
                            url.append("<HTML><HEAD><LINK href=\"https://cdn-www.newsdaily.example/newsdaily-app/css/android-webview-default.css\" type=\"text/css\" rel=\"stylesheet\"/></HEAD><body>")
                            binding!!.articleTitle?.textSize = 24f
                            binding!!.articlePreface?.textSize = 20f
                            binding!!.tvPreviewTitle.textSize = 20f
                            if (articlePreviewAdapter != null) articlePreviewAdapter?.updateTextSize(20f)
                            binding!!.articleImageDescription?.textSize = 14f
                            binding!!.tvPreviewAuthor.textSize = 14f
                        }

                        val context3 = this@ArticleContentFragment.context
                        if (com.lanlatix.cwwebsite.util.LocalDataManger.getInstance(context3)?.textSize == 28f) {
                            url.append("<HTML><HEAD><LINK href=\"https://cdn-www.newsdaily.example/newsdaily-app/css/android-webview-max.css\" type=\"text/css\" rel=\"stylesheet\"/></HEAD><body>")
                            binding!!.articleTitle?.textSize = 28f
                            binding!!.articlePreface?.textSize = 24f
                            binding!!.tvPreviewTitle.textSize = 24f
                            if (articlePreviewAdapter != null) articlePreviewAdapter?.updateTextSize(24f)
                            binding!!.articleImageDescription?.textSize = 16f
                            binding!!.tvPreviewAuthor.textSize = 16f
                        }

                        // The YouTube-processed article body goes between the opening stylesheet
                        // block and the closing tags.
                        url.append(processHtmlForYouTube(response.body()!!.items?.get(0)?.content!!))
                        url.append("</body></HTML>")
                        Log.d("*****", "url = $url")

                        // 讀取 assets 中的 article.html
                        val inputStream = context!!.assets.open("article.html")
                        // The buffer is sized from available() and filled by one read, which
                        // assumes the asset arrives whole in a single call.
                        val buffer = ByteArray(inputStream.available())
                        inputStream.read(buffer)
                        inputStream.close()
                        val htmlContent = String(buffer, Charsets.UTF_8)

                        // The page comes from the bundled article.html. The base URL makes
                        // relative links and resources in it resolve against the site's origin.
                        binding!!.articleWebView?.loadDataWithBaseURL(
                            "https://www.newsdaily.example/",
                            htmlContent,
                            "text/html",
                            "UTF-8",
                            null
                        )

                        binding!!.articleWebView.setBackgroundColor(android.R.color.transparent)
                        binding!!.articleImg?.let { articleImg ->
                            val imageUrl = response.body()!!.items?.get(0)?.imageUrl
                            Coil.imageLoader(articleImg.context).enqueue(
                                ImageRequest.Builder(articleImg.context)
                                    .data(imageUrl)
                                    .target(articleImg)
                                    .build()
                            )
                        }

                        // These entry types send a full article_view event with id, title,
                        // category and status. Every other entry type sends one only when reached
                        // by swiping and not on the first send.
                        if (from == IntentType.FIREBASE_FROM_CW ||
                            from == IntentType.BRANCH_FROM_CW ||
                            from == IntentType.BREAKINGNEWSCW ||
                            from == IntentType.MINEVEL_FROM_CW ||
                            from == IntentType.READING_INTEREST_MORE_ARTICLE
                        ) {
                            Timber.d("FIREBASEEVENT --> ")
                            val eventMap: MutableMap<String, String> = HashMap()
                            // A missing id becomes the text "null". A missing title or channel
                            // throws here.
                            eventMap["article_id"] = response.body()!!.items?.get(0)?.id.toString()
                            eventMap["article_title"] = response.body()!!.items?.get(0)?.title!!
                            eventMap["article_category"] = response.body()!!.items?.get(0)?.channel!!
                            // Only status "1" counts as free. Null or any other value is reported
                            // as "pay".
                            if (response.body()!!.items?.get(0)?.articleStatus == "1") {
                                eventMap["article_status"] = "free"
                            } else {
                                eventMap["article_status"] = "pay"
                            }

                            eventMap["referer"] = from.eventName


                            // The campaign key is added only when the host is
                            // ArticleContentActivity. "無" stands in when the campaign is null or
                            // empty.
                            if (requireActivity() is com.lanlatix.cwwebsite.article.ArticleContentActivity) {
                                val campaign =
                                    (requireActivity() as com.lanlatix.cwwebsite.article.ArticleContentActivity).campaign
                                if (!campaign.isNullOrEmpty()) {
                                    eventMap["deeplink_campaign"] = campaign
                                } else {
                                    eventMap["deeplink_campaign"] = "無"
                                }
                            }

                            Timber.d("$TAG, ${articleContentAndroid} eventMap=$eventMap")
                            sendFirebaseEvent(articleContentAndroid, eventMap)

                            // The paywall is updated before the Minevel event so that "lock" or
                            // "unlock" reflects its current visibility.
                            showPaywallForNotSubUser()

                            MinevelEventHelper.getInstance(requireContext()).sendArticleViewEvent(
                                eventMap["article_id"].toString(),
                                eventMap["article_status"].toString(),
                                eventMap["article_category"].toString(),
                                (if (binding!!.articlePaywallLayout.visibility == View.VISIBLE) "lock" else "unlock"),
                                eventMap["referer"].toString()
                            )
                        } else {
                            // The cast throws if this fragment is hosted by any other activity.
                            if ((activity as com.lanlatix.cwwebsite.article.ArticleContentActivity).isByScroll && !(activity as com.lanlatix.cwwebsite.article.ArticleContentActivity).isFirstSend) {
                                val eventMap: MutableMap<String, String> = HashMap()

                                // 統計文章內容瀏覽次數
                                eventMap["referer"] = "leftright"
                                // Non-members on a paid article get the entry type's referer.
                                // Members, or anyone reading a free article, have the read
                                // recorded in Realm for today and the current user.
                                if (!localDataManger!!.isPayMember!! &&
                                    !listData!![position!!].article_status.equals("1")
                                ) {
                                    (activity as com.lanlatix.cwwebsite.article.ArticleContentActivity).isFirstSend =
                                        false
                                    eventMap["referer"] = from.eventName
                                } else {
                                    // Does nothing when articleListDataRealm is null.
                                    articleListDataRealm?.executeTransaction { realm ->
                                        val articleListDataDB =
                                            realm.where(com.lanlatix.cwwebsite.main.data.ArticleListDataDB::class.java)
                                                .equalTo("articleDate", getToday()).findFirst()
                                        // Throws if no record exists for today's date or if its
                                        // userData list is null.
                                        val userData =
                                            articleListDataDB!!.userData!!.where()
                                                .equalTo("userId", getCurrentUserId())
                                                .findFirst()
                                        if (userData != null) {
                                            // The article id is added and reported only if this
                                            // user has not already read it today, so repeat views
                                            // send nothing here.
                                            val isNoRepeat =
                                                userData.readArticleList!!.none { id ->
                                                    val bool =
                                                        listData!![position!!].id.equals(id)

                                                    bool
                                                }

                                            if (isNoRepeat) {
                                                userData.readArticleList!!.add(listData!![position!!].id)
                                                sentArticleRead(
                                                    listData!![position!!].id!!,
                                                    1,
                                                    0
                                                )
                                            }
                                        } else {
                                            // This user's first read of the day creates their
                                            // entry, seeded with this article, and reports it.
                                            val tempUserData =
                                                com.lanlatix.cwwebsite.main.data.UserData()
                                            tempUserData.userId = getCurrentUserId()
                                            tempUserData.readArticleList =
                                                RealmList(listData!![position!!].id!!)
                                            articleListDataDB.userData!!.add(tempUserData)
                                            sentArticleRead(listData!![position!!].id!!, 1, 0)
                                        }
                                    }
                                }

                                // Here the campaign key is added only for Branch entries.
                                if (requireActivity() is com.lanlatix.cwwebsite.article.ArticleContentActivity) {
                                    if (from.eventName == IntentType.BRANCH.eventName) {
                                        val campaign =
                                            (requireActivity() as com.lanlatix.cwwebsite.article.ArticleContentActivity).campaign
                                        if (!campaign.isNullOrEmpty()) {
                                            eventMap["deeplink_campaign"] = campaign
                                        } else {
                                            eventMap["deeplink_campaign"] = "無"
                                        }
                                    }
                                }

                                Timber.d("$TAG, ${articleContentAndroid} eventMap=$eventMap")
                                sendFirebaseEvent(articleContentAndroid, eventMap)

                                showPaywallForNotSubUser()

                                MinevelEventHelper.getInstance(requireContext()).sendArticleViewEvent(
                                    eventMap["article_id"].toString(),
                                    eventMap["article_status"].toString(),
                                    eventMap["article_category"].toString(),
                                    (if (binding!!.articlePaywallLayout.visibility == View.VISIBLE) "lock" else "unlock"),
                                    eventMap["referer"].toString()
                                )

                                // This report is sent on every pass through this branch, in
                                // addition to any sent inside the Realm transaction above.
                                sentArticleRead(listData!![position!!].id!!, 1, 0)
                            }
                        }
                    }
                }
            }

            override fun onFailure(call: Call<CwArticleContentResponses?>, t: Throwable) {
                Timber.d("$TAG getCwArticle onFailure")
            }
        })
    }

    /**
     * Reports one read of articleId. type and tts are passed through unchanged.
     */
    fun sentArticleRead(articleId: String, type: Int, tts: Int) {
        // The timestamp uses the device's default locale and time zone.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val sendArticleReadRequest = com.lanlatix.cwwebsite.main.data.ArticleReadRequest(
            Integer.parseInt(articleId),
            type,
            tts,
            sdf.format(Date())
        )
        // The call is cast to Call<Any?> because the body is never read.
        @Suppress("UNCHECKED_CAST")
        val call = apiService?.sendArticleRead(
            "application/json",
            "Bearer ${localDataManger!!.apiAccessToken}",
            sendArticleReadRequest
        ) as Call<Any?>?
        call!!.enqueue(object : Callback<Any?> {
            // The result is ignored: success and failure both leave no trace.
            override fun onResponse(call: Call<Any?>, response: Response<Any?>) {

            }

            override fun onFailure(call: Call<Any?>, t: Throwable) {

            }
        })
    }
}
