package com.lanlatix.cwwebsite.article

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import com.lanlatix.cwwebsite.article.data.ArticleResponses
import com.lanlatix.cwwebsite.article.data.CwArticleContentResponses
import com.lanlatix.cwwebsite.article.data.ImageStringData
import com.lanlatix.cwwebsite.base.BaseFragment
import com.lanlatix.cwwebsite.databinding.FragmentArticleContentBinding
import com.lanlatix.cwwebsite.main.data.ArticleListData
import com.lanlatix.cwwebsite.retrofit.ApiService
import com.lanlatix.cwwebsite.util.LocalDataManger
import com.lanlatix.cwwebsite.util.Utility
import io.branch.indexing.BranchUniversalObject
import io.branch.referral.util.ContentMetadata
import io.branch.referral.util.LinkProperties
import java.io.Serializable
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import org.jsoup.Jsoup
import org.jsoup.select.Elements
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class ArticleContentFragment : BaseFragment() {
    private var from = IntentType.NORMAL
    private var today: String? = null
    private var position: Int? = null

    private var binding: FragmentArticleContentBinding? = null

    private var localDataManger: LocalDataManger? = null

    private var apiService : ApiService? = null

    private fun branchGenerateShortUrl(title: String, preface: String, imgUrl: String, shareUrl: String, articleId:String) {
        // Shares coming from the FIREBASE_FROM_CW or MINEVEL_FROM_CW entry types are marked "true".
        // Every other type, including NORMAL, is marked "false".
        val isFromCwdb = when (from) {
            IntentType.FIREBASE_FROM_CW, IntentType.MINEVEL_FROM_CW -> "true"
            else -> "false"
        }

        Timber.d("--> isFromCwdb = $isFromCwdb")

        val branchUniversalObject = BranchUniversalObject()
            .setCanonicalIdentifier("CWDailyNews")
            .setTitle(title)
            .setContentDescription(preface)
            .setContentImageUrl(imgUrl)
            .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
            .setLocalIndexMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
            .setContentMetadata(ContentMetadata()
                .addCustomMetadata("article_id", articleId)
                .addCustomMetadata("share_url", shareUrl)
                .addCustomMetadata("is_from_cwdb", isFromCwdb)
            )

        val linkProperties = LinkProperties()
            .setChannel("Android_CWDailyNews")
            .setFeature("sharing")
            .setCampaign("default")
            .addControlParameter("deeplink_campaign", "appshare")
            .addControlParameter("\$desktop_url", shareUrl)
            .addControlParameter("\$ios_url", "https://apps.apple.com/tw/app/%E5%A4%A9%E4%B8%8B%E9%9B%9C%E8%AA%8C%E6%AF%8F%E6%97%A5%E5%A0%B1/id756182893")
            .addControlParameter("\$ipad_url", "https://apps.apple.com/tw/app/%E5%A4%A9%E4%B8%8B%E9%9B%9C%E8%AA%8C%E6%AF%8F%E6%97%A5%E5%A0%B1/id756182893")
            .addControlParameter("\$android_url", "https://play.google.com/store/apps/details?id=com.lanlatix.cwwebsite")
            .addControlParameter("\$android_passive_deepview", "false")
            .addControlParameter("\$ios_passive_deepview", "false")
            .addControlParameter("\$always_deeplink", "true")
            .addControlParameter("\$deeplink_free", "true")

        // The callback runs once the short URL is ready. It returns early when the activity
        // already holds a share URL, so only the first callback stores it, opens the share sheet
        // and updates the link; later ones do nothing.
        branchUniversalObject.generateShortUrl(requireContext(), linkProperties
        ) { url, error ->
            if (!(activity as ArticleContentActivity).getShareUrl().isNullOrEmpty()) return@generateShortUrl
            (activity as ArticleContentActivity).setShareUrl(url)
            Timber.d("--> url = $url, shareUrl = ${(activity as ArticleContentActivity).getShareUrl()}")

            // 切成要複製的文字網址
            val realShareUrl = "https://www.news-site.example/applink/cwdaily/" + (activity as ArticleContentActivity).getShareUrl()!!.split("/")[3]

            // 觸發分享功能
            Utility.shareTo("每日報", realShareUrl, "分享到", requireContext())

            // 將連結資料加入 branch deeplink 後台
            updateDeeplink(url!!, shareUrl, isFromCwdb, title, preface, articleId, imgUrl, "appshare")
        }
    }

    private fun updateDeeplink(url: String, shareUrl: String, isFromCwdb: String, title: String, description: String, articleId: String, imgUrl: String, deeplink_campaign: String) {
        val jsonParams = generateJsonParams(getValueFromManifest("io.branch.sdk.BranchKey"),
            getValueFromManifest("io.branch.sdk.BranchSecret"),
            url,
            shareUrl,
            isFromCwdb,
            title,
            description,
            articleId,
            imgUrl,
            deeplink_campaign)

        val requestBody = jsonParams.toString().toRequestBody("application/json".toMediaTypeOrNull())

        // The generated short URL goes into the query string to pick the link being updated. The
        // JSON body carries the app key and secret read from the manifest.
        apiService!!.updateDeeplink("https://api2.branch.io/v1/url?url=$url", "application/json", requestBody).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                Timber.d("--> updateDeeplink code = ${response.code()}")
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Timber.e(t)
            }
        })
    }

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
        deeplink_campaign: String
    ): JSONObject {
        val jsonParams = JSONObject()
        jsonParams.put("branch_key", branchKey)
        jsonParams.put("branch_secret", branchSecret)
        // "url" takes the article's web address, not the short link. The short link only appears
        // inside the $android_url, $ios_url and $ipad_url redirect values below.
        jsonParams.put("url", shareUrl)

        val data = JSONObject()
        data.put("\$android_url", "http://www.news-site.example/deeplink?link=$url")
        data.put("\$ios_url", "http://www.news-site.example/deeplink?link=$url")
        data.put("\$ipad_url", "http://www.news-site.example/deeplink?link=$url")

        // "0" is sent as a string, like every flag in this object; the boolean-like values here
        // are also strings, not JSON booleans.
        data.put("\$exp_date", "0")
        data.put("\$android_passive_deepview", "false")
        data.put("\$ios_passive_deepview", "false")
        data.put("\$og_title", title)
        data.put("\$publicly_indexable", "true")
        data.put("\$og_description", description)
        data.put("source", "android")
        data.put("share_url", shareUrl)
        data.put("is_from_cwdb", isFromCwdb)
        data.put("article_id", articleId)
        data.put("\$og_image_url", imgUrl)
        data.put("\$desktop_url", shareUrl)
        data.put("\$always_deeplink", "true")
        data.put("type", "1")
        data.put("deeplink_campaign", deeplink_campaign)

        jsonParams.put("data", data)
        return jsonParams
    }

    private fun getValueFromManifest(name: String): String {
        // Reads the manifest <meta-data> entries. A missing name gives bundle[name] as null, and
        // toString() then turns it into the text "null", not an empty string.
        val applicationInfo: ApplicationInfo = requireContext().packageManager.getApplicationInfo(requireContext().packageName, PackageManager.GET_META_DATA)
        val bundle = applicationInfo.metaData
        return bundle[name].toString()
    }

    fun hideBackButton() {
        binding!!.articleBack.visibility = View.GONE
    }

    fun showBackButton() {
        binding!!.articleBack.visibility = View.VISIBLE
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun register_webview(){
        binding!!.webview.settings.javaScriptEnabled = true
        binding!!.webview.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        binding!!.webview.settings.allowFileAccessFromFileURLs = false
        binding!!.webview.settings.allowUniversalAccessFromFileURLs = false
        binding!!.webview.settings.defaultTextEncodingName = "utf-8"
        binding!!.webview.settings.domStorageEnabled = true
        binding!!.webview.settings.mediaPlaybackRequiresUserGesture = false
        // Pages call this bridge by the name "androidTestInterface". Each ready() call from page
        // script asks this fragment to create a message channel.
        binding!!.webview.addJavascriptInterface(WebInterface(requireContext(), this), "androidTestInterface")
        binding!!.webview.webChromeClient = object: WebChromeClient(){
            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                Timber.d("onConsoleMessage console.log = ${consoleMessage?.message()} from js")
                return super.onConsoleMessage(consoleMessage)
            }
        }
    }

    class WebInterface(var context: Context, fragment: ArticleContentFragment){
        /**
         * Nullable and mutable, so the bridge can be detached from the fragment; ready() then does
         * nothing.
         */
        var fragment: ArticleContentFragment? = fragment

        @JavascriptInterface
        fun ready(msg: String){
            Timber.d("webBridgeTest ready from js msg = $msg")
            fragment?.createMessageChannel()
        }
    }

    private fun processHtmlForYouTube(htmlContent: String): String {
        // An empty input is returned as is, without parsing.
        if (htmlContent.isEmpty()) return htmlContent
        
        try {
            val doc = Jsoup.parseBodyFragment(htmlContent)
            
            // 確保 head 元素存在
            var head = doc.head()
            // parseBodyFragment builds a full document, so head() is normally present; this keeps
            // the insert below from failing if it is not.
            if (head == null) {
                head = doc.prependElement("head")
            }
            
            // 設定 referrer meta 標籤，已存在則更新其 content
            head.select("meta[name=referrer]").let { meta ->
                if (meta.isEmpty()) {
                    head.prependElement("meta").attr("name", "referrer").attr("content", "strict-origin-when-cross-origin")
                } else {
                    meta.attr("content", "strict-origin-when-cross-origin")
                }
            }
            
            // 為 YouTube iframe 添加必要的屬性
            val iframes = doc.select("iframe")
            for (iframe in iframes) {
                val src = iframe.attr("src")
                // Only iframes pointing to YouTube embed or short-link hosts get the policy. Any
                // referrerpolicy already set on them is kept.
                if (src.contains("youtube.com/embed") || src.contains("youtu.be")) {
                    if (!iframe.hasAttr("referrerpolicy")) {
                        iframe.attr("referrerpolicy", "strict-origin-when-cross-origin")
                    }
                }
            }
            
            // Only the body markup is returned, so the head and its meta tag added above are
            // dropped from the result.
            return doc.body().html()
        } catch (e: Exception) {
            Timber.e("Error processing HTML for YouTube: ${e.message}")
            return htmlContent
        }
    }

    //從 html 中取得 string 前後之字串、圖片
    private val moreString = ArrayList<String>()
    private val imgUrl = ArrayList<ImageStringData>()
    private val spanImgstring = ArrayList<ImageStringData>()
    /**
     * Results accumulate in the three lists above and are never cleared here, so calling this
     * twice adds entries twice.
     */
    private fun getImg(htmltext: String) {
        val doc = Jsoup.parse(htmltext)
        // The same HTML is parsed twice: span lookups use doc, while img, p and more__btn lookups
        // use doc_span.
        val doc_span = Jsoup.parse(htmltext)
        //利用span tag 找到圖片對應的string
        val span_imges = doc.getElementsByTag("span")
        //找到所有圖片
        val html_imges = doc_span.getElementsByTag("img")
        //找出每個p tag內的圖片
        val p_imges: Elements = doc_span.getElementsByTag("p")
        //取得 more__btn 的文字
        val moreString_ = doc_span.getElementsByClass("more__btn")
        for (item in moreString_)
        {
            moreString.add("more" + item.text())
        }
        for (ele in p_imges) {
            val element = ele.getElementsByTag("img").attr("src")
            // attr on an Elements list returns the first matching img's src, or "" when the
            // paragraph has none. Paragraphs without an image are skipped.
            if (element != "") {
                val span_tag = if (ele.select("span").first() == null) {
                    ""
                } else {
                    // Takes the span's first child node as text. A span with no children makes
                    // childNode(0) throw.
                    ele.select("span").first().childNode(0).toString()
                }
                //如果圖片string裡面沒有含有<img 就當成一般的string
                if (span_tag.contains("<img")) {
                    //html內所有img tag
                    for (ele in html_imges) {
                        val html_imges = ele.attr("src")
                        Log.d("ewdw", html_imges)
                        val imgstring = ImageStringData()
                        imgstring.imgUrl = html_imges
                        imgstring.imgString = ""
                        imgUrl.add(imgstring)
                    }
                    //html內所有span取出src之tag
                    for (ele in span_imges) {
                        var span_data_string = ele.select("span").first().childNode(0).toString()
                        var span_net = ""
                        // A second child is taken as the link only when the first child holds
                        // "http" and the span has exactly two children; otherwise imgString stays
                        // "".
                        if (span_data_string.contains("http") && ele.select("span").first().childNodeSize() == 2) {
                            span_net = ele.select("span").first().childNode(1).toString()
                        }
                        val img_data = ImageStringData()
                        img_data.imgUrl = span_data_string
                        img_data.imgString = span_net
                        spanImgstring.add(img_data)
                    }
                }
                else
                {
                    val img_data = ImageStringData()
                    img_data.imgUrl = element
                    img_data.imgString = span_tag
                    imgUrl.add(img_data)
                }
            }
        }
    }

    //多作者版面
    fun getMutliAuthor(responses: ArticleResponses):String{
        var rs = ""
        // Only the first item is used. authorWriterType must have at least as many entries as
        // author, because it is indexed by the author's position.
        for ((index, item) in responses.items!![0].author!!.withIndex()){
            val writerType = responses.items!![0].authorWriterType!![index]
            // Writer types may arrive as the literal text "null", which is treated the same as a
            // missing type.
            if (writerType.isNullOrEmpty() || writerType == "null"){
                // With no type, the first author gets the default label, e.g. "文 • A". Later
                // untyped authors are appended bare: "文 • A、B".
                rs = if (index==0) {
                    "文 • $item"
                } else {
                    "$rs、$item"
                }
            } else{
                // A typed author is appended with its own label, e.g. rs "文 • A" plus type "圖" for
                // C gives "文 • A、圖 • C".
                rs += if (rs.isEmpty()) { "" } else { "、" } + "$writerType • $item"
            }
        }
        return rs
    }

    //多作者版面CW
    fun getMutliAuthor(responses: CwArticleContentResponses):String{
        var rs = ""
        for ((index, item) in responses.items!![0].author!!.withIndex()){
            val writerType = responses.items!![0].authorWriterType!![index]
            if (writerType.isNullOrEmpty() || writerType == "null"){
                rs = if (index==0) {
                    "文 • $item"
                } else {
                    "$rs、$item"
                }
            } else{
                rs += if (rs.isEmpty()) { "" } else { "、" } + "$writerType • $item"
            }
        }
        return rs
    }

    //回傳目前使用者id，為空時回傳 visitor
    fun getCurrentUserId(): String{
        // toString() is applied before the empty check, so a null userId becomes "null", not
        // "visitor".
        val user = localDataManger!!.userId.toString()
        return if (user.isEmpty()) { "visitor" } else { user }
    }

    companion object{
        val TAG: String = ArticleContentFragment::class.java.name
        val TYPE_BAD = 0
        val TYPE_GOOD = 1

        @JvmStatic
        fun newInstance(
            data: List<ArticleListData>?,
            position: Int,
            from: IntentType,
            today: String?
        ): ArticleContentFragment {
            val fragment = ArticleContentFragment()
            val args = Bundle()
            // A null list fails the cast to Serializable here, so callers must pass a non-null
            // list.
            args.putSerializable(ArticleContentActivity.BUNDLE_KEY_ARTICLE_LIST, data as Serializable)
            args.putSerializable(ArticleContentActivity.BUNDEL_KEY_FROM, from)
            args.putInt(ArticleContentActivity.BUNDLE_KEY_POSITION, position)
            args.putString(ArticleContentActivity.BUNDLE_KEY_TODAY, today)
            fragment.arguments = args
            return fragment
        }
    }
}
