/*
 * Drives the reading features under Robolectric with AppDriver against the local server, which is
 * started once for the class. These are the home list, the article screen, pushes and Branch
 * links, sharing, the paywall, text size, summary feedback and favourites. Before each test, reset
 * wipes stored data, sets fixed preferences, clears stored push-article info and deletes the
 * article Realm file, so each test starts as a visitor with no read marks. Helpers create members
 * over plain HTTP on the server and then write the login into LocalDataManger the way the app
 * stores one. Other helpers build the intents the home list sends and find rows by their text.
 * Tests act through views, WebView shadows and the page bridge. They then check what the server
 * recorded (favourites, readings, branchLinks, formPosts) or which activity was started.
 */
package com.lanlatix.cwwebsite

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebMessage
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.lanlatix.cwwebsite.article.ArticleContentActivity
import com.lanlatix.cwwebsite.article.ArticleContentFragment
import com.lanlatix.cwwebsite.article.DailyKeywordActivity
import com.lanlatix.cwwebsite.article.IntentType
import com.lanlatix.cwwebsite.favorite.FavoriteActivity
import com.lanlatix.cwwebsite.firebase.MyFirebaseMessageHelper
import com.lanlatix.cwwebsite.login.LoginActivity
import com.lanlatix.cwwebsite.main.MainActivity
import com.lanlatix.cwwebsite.main.data.ArticleListData
import com.lanlatix.cwwebsite.main.data.ArticleListDataDB
import com.lanlatix.cwwebsite.purchases.InAppPurchasesActivity
import com.lanlatix.cwwebsite.stubserver.LocalApiServer
import com.lanlatix.cwwebsite.ui.DailyDialogFragment
import com.lanlatix.cwwebsite.ui.SplashActivity
import com.lanlatix.cwwebsite.util.ImageViewer
import com.lanlatix.cwwebsite.util.LocalDataManger
import io.realm.Realm
import io.realm.RealmConfiguration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboWebMessagePort
import java.io.Serializable
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration

/** The reading jobs (J10–J20) as a user reaches them, against the local server. */
@RunWith(AppTestRunner::class)
class ReadingJobsTest {
    companion object {
        lateinit var server: LocalApiServer

        @JvmStatic
        @BeforeClass
        fun server() {
            server = AppDriver.startServer()
        }
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private val local get() = LocalDataManger.getInstance(app)!!

    @Before
    fun reset() {
        // clearAll drops any login. The settings after it give every test text size 24, no paying
        // member, no deep-link-free flag, notifications on and both guides marked as shown.
        local.clearAll()
        local.textSize = 24f
        local.setPayMember(false)
        local.setBranchIsDeepLinkFree("")
        local.goOpenNotification = true
        local.hasShowedTtsGuide = true
        local.hasShowedFavoriteGuide = true
        MyFirebaseMessageHelper.clearFcmArticleInfo(app)
        // Deleting the article Realm removes read marks saved by earlier tests, so j10's read
        // check sees only its own.
        Realm.deleteRealm(RealmConfiguration.Builder().name("ArticleListDB").build())
    }

    // ---- helpers ----------------------------------------------------------------------------

    /** A member registered on the server (password pass1234); gives its uuid. */
    private fun register(email: String): String =
        post("oauth/member/register", "email=$email&name=Reader&mobile=0900000000&password=pass1234&register_from=C_daily_android")
            .substringAfter("\"uuid\":\"").substringBefore('"')

    /** A member registered and logged in on the server, stored as the app stores a login. */
    private fun login(email: String, paid: Boolean = false, verifyStatus: String = "3"): String {
        // Registers the member, then takes the access_token out of the token reply by text,
        // between "access_token":" and the next quote.
        val uuid = register(email)
        val token = post("oauth/uuid/token", "uuid=$uuid").substringAfter("\"access_token\":\"").substringBefore('"')
        // Making the member paying on the server keeps a later member refresh consistent with the
        // paid flag stored below.
        if (paid) server.setSubscription(uuid, true)
        server.members.getValue(uuid).verified = verifyStatus != "4"     // the member refresh reads it back
        // The login is written straight into storage; no login screen is used.
        local.setLogin(true); local.setUuid(uuid); local.setApiAccessToken(token)
        local.setEmailVerifyStatus(verifyStatus); local.setPayMember(paid)
        return uuid
    }

    /**
     * A form-encoded POST that returns the reply body as UTF-8. HttpURLConnection throws when
     * reading the body of an error status, so a refused call fails the test here.
     */
    private fun post(path: String, form: String): String {
        val c = URL(server.baseUrl + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"; c.doOutput = true
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        c.outputStream.use { it.write(form.toByteArray()) }
        return c.inputStream.readBytes().toString(Charsets.UTF_8)
    }

    /**
     * Fetches the group for the first edition date and returns the objects of its first item.
     * Tests use it for the real article order and for the key-sentence entry, which is the last
     * element.
     */
    private fun edition(): List<ArticleListData> {
        val date = server.editionDates()[0]
        val json = URL(server.baseUrl + "cw-daily/v2/article-group/$date").readText()
        val items = com.google.gson.JsonParser.parseString(json).asJsonObject["items"].asJsonArray[0].asJsonObject["objects"]
        return com.google.gson.Gson().fromJson(items, Array<ArticleListData>::class.java).toList()
    }

    /** The intent the home list sends for one article (as MainActivity builds it). */
    private fun articleIntent(list: List<ArticleListData>, position: Int, from: IntentType = IntentType.NORMAL) =
        Intent(app, ArticleContentActivity::class.java)
            .putExtra(ArticleContentActivity.BUNDLE_KEY_ARTICLE_LIST, ArrayList(list) as Serializable)
            .putExtra(ArticleContentActivity.BUNDLE_KEY_POSITION, position)
            .putExtra(ArticleContentActivity.BUNDEL_KEY_FROM, from)
            .putExtra(ArticleContentActivity.BUNDLE_KEY_TODAY, server.editionDates()[0])
            .putExtra(ArticleContentActivity.BUNDLE_KEY_NEWS_INDEX, -1)

    /** Opens one article (id) as a one-item list, the way favourites and links open it. */
    private fun open(id: String, from: IntentType = IntentType.NORMAL): ArticleContentActivity {
        // The article is wrapped as a one-item list at position 0; two seconds of looper time lets
        // its content request finish.
        val a = AppDriver.launch(articleIntent(listOf(ArticleListData().apply { this.id = id }), 0, from)) as ArticleContentActivity
        AppDriver.run(Duration.ofSeconds(2))
        return a
    }

    /**
     * first() throws if the screen holds no article fragment yet.
     */
    private fun fragment(a: FragmentActivity) = a.supportFragmentManager.fragments.filterIsInstance<ArticleContentFragment>().first()
    private fun ArticleContentFragment.view(id: Int): View = requireView().findViewById(id)
    private fun ArticleContentFragment.text(id: Int) = (view(id) as TextView).text.toString()
    /**
     * Checks the activity's own start queue first and then the application's, for starts made from
     * the application context. Each call takes one intent off the queue.
     */
    private fun started(a: Activity): Intent? = shadowOf(a).nextStartedActivity ?: shadowOf(app).nextStartedActivity
    /**
     * Drains both queues until empty; calling it and discarding the result clears leftovers before
     * the action under test.
     */
    private fun startedAll(a: Activity) = generateSequence { started(a) }.toList()
    /**
     * Climbs from the matching TextView up to the list's direct child, so that the row's click
     * listener fires rather than the text's.
     */
    private fun clickRow(list: RecyclerView, text: String) {
        var row = findText(list, text)!!
        while (row.parent !== list) row = row.parent as View
        row.performClick()
    }

    /**
     * Depth-first search that returns the first TextView whose whole text equals the given text.
     */
    private fun findText(root: View, text: String): View? = when {
        root is TextView && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { findText(root.getChildAt(it), text) }
        else -> null
    }

    /** Home with its list laid out as a phone shows it. */
    private fun home(): Pair<Activity, RecyclerView> {
        val main = AppDriver.launch(Intent(app, MainActivity::class.java))
        AppDriver.run(Duration.ofSeconds(3))
        val list = main.findViewById<RecyclerView>(R.id.main_recycle)
        // A RecyclerView creates no rows until it is measured and laid out. An exact 1080 × 8000
        // size makes enough rows exist for findText to reach them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 8000)
        return main to list
    }

    // ---- jobs -------------------------------------------------------------------------------

    @Test
    fun j10_readDailyArticleFromHomeList() {
        val (main, list) = home()
        clickRow(list, "央行維持利率不變")
        val article = AppDriver.followNext(main) as ArticleContentActivity
        AppDriver.run(Duration.ofSeconds(2))
        val f = fragment(article)
        assertEquals("央行維持利率不變", f.text(R.id.article_title))
        val web = f.view(R.id.article_web_view) as WebView
        val loaded = shadowOf(web).lastLoadDataWithBaseURL
        // The page is loaded from the bundled article.html with the site as its base URL.
        assertEquals("https://www.news-site.example/", loaded.baseUrl)
        assertEquals(app.assets.open("article.html").readBytes().toString(Charsets.UTF_8), loaded.data)
        // The page's bridge: ready() opens the channel; the init message hands the page the article.
        (shadowOf(web).getJavascriptInterface("cwAppBridge") as ArticleContentFragment.WebInterface).ready("ready")
        AppDriver.run()
        // The last port pair is the one made for the init message; ports[0] carries the app's
        // callback.
        val ports = shadowOf(web).createdPorts.last()
        assertNotNull(ports[0].webMessageCallback)
        // Read state: the article is stored as read for the visitor on today's date.
        val realm = Realm.getInstance(RealmConfiguration.Builder().name("ArticleListDB").build())
        // findFirst()!! fails if no record exists for today's edition date.
        val day = realm.where(ArticleListDataDB::class.java).equalTo("articleDate", server.editionDates()[0]).findFirst()!!
        assertTrue(day.userData!!.any { it.userId == "visitor" && "1001" in it.readArticleList!! })
    }

    @Test
    fun aLinkOnTheOpenArticleScreenArrivesAsANewIntent() {
        val (main, list) = home()
        clickRow(list, "AI 晶片需求持續成長")
        // The home intent is kept so it can be delivered again later. start returns a controller,
        // so the test can deliver new intents to the same screen.
        val fromHome = started(main)!!
        val screen = AppDriver.start(fromHome)
        val a = screen.get() as ArticleContentActivity
        AppDriver.run(Duration.ofSeconds(2))
        // A link to another daily article reaches the screen on top (singleTop) as a new intent: its article shows.
        val web = fragment(a).view(R.id.article_web_view) as WebView
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "https://www.news-site.example/daily/article/1003")
        // The WebView client started an intent for the link; delivering it as a new intent reuses
        // the open screen instead of launching a second one.
        screen.newIntent(started(a)!!)
        AppDriver.run(Duration.ofSeconds(2))
        val pager = a.findViewById<ViewPager2>(R.id.article_view_pager)
        // After the link, the pager holds only the linked article.
        assertEquals(1, pager.adapter!!.itemCount)
        assertTrue(a.supportFragmentManager.fragments.filterIsInstance<ArticleContentFragment>().any { it.text(R.id.article_title) == "歐盟通過新氣候法案" })
        // The home list's intent again, at its last article: a drag past it opens the key sentence once.
        screen.newIntent(fromHome)
        AppDriver.run(Duration.ofSeconds(2))
        // Clears starts left from earlier steps, so the count below sees only what the drag
        // started.
        startedAll(a)
        // An empty fake drag on the last page counts as dragging past it.
        pager.beginFakeDrag()
        pager.endFakeDrag()
        assertEquals(1, startedAll(a).count { it.component?.className == DailyKeywordActivity::class.java.name })
    }

    @Test
    fun j11_cwArticleFromPushAndInAppLink() {
        // Stores the push's article id and share URL; a bare launch of the article screen reads
        // them instead of intent extras.
        MyFirebaseMessageHelper.setFcmArticleId(app, "5001")
        MyFirebaseMessageHelper.setFcmShareUrl(app, server.baseUrl + "article/5001")
        val a = AppDriver.launch(Intent(app, ArticleContentActivity::class.java)) as ArticleContentActivity
        AppDriver.run(Duration.ofSeconds(2))
        assertEquals("產業轉型的下一步", fragment(a).text(R.id.article_title))
        // A link to a CW article inside the page opens it in a new article screen.
        val web = fragment(a).view(R.id.article_web_view) as WebView
        // Returning from shouldOverrideUrlLoading, the client has started another article screen,
        // which followNext picks up.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "https://www.news-site.example/article/5001")
        val next = AppDriver.followNext(a) as ArticleContentActivity
        AppDriver.run(Duration.ofSeconds(2))
        assertEquals("產業轉型的下一步", fragment(next).text(R.id.article_title))
    }

    @Test
    fun j11_cwArticleFromABranchLink() {
        // A Branch link made for a CW article (free by its data), tapped by a returning user while the app isn't running.
        local.appVersion = "5.9.5"; local.isNotNewInstallUser = true
        // Asks the local server's link endpoint for a short link carrying this data; the link code
        // is the last path part of the returned URL.
        val short = post("v1/url", """{"data":{"article_id":"5001","share_url":"${server.baseUrl}article/5001","is_from_cwdb":"true","deeplink_free":"true"}}""")
            .substringAfter("\"url\":\"").substringBefore('"')
        // The tap is aimed at the splash with the short code, as an opened link would arrive.
        val tap = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.news-site.example/applink/cwdaily/" + short.substringAfterLast('/')))
            .setClassName(app, SplashActivity::class.java.name)
        val main = AppDriver.followNext(AppDriver.launch(tap)) as MainActivity
        AppDriver.run()
        // Home hands the link on to the article screen (and offers a non-member the subscription cover meanwhile).
        val a = AppDriver.launch(startedAll(main).single { it.component!!.className == ArticleContentActivity::class.java.name }) as ArticleContentActivity
        AppDriver.run(Duration.ofSeconds(2))
        assertEquals("產業轉型的下一步", fragment(a).text(R.id.article_title))
        assertFalse(locked(a))
    }

    @Test
    fun j16_shareMakesABranchShortLinkForTheArticle() {
        val a = open("1001")
        fragment(a).view(R.id.article_share).performClick()
        AppDriver.run(Duration.ofSeconds(2))
        // The stored share URL ends in the link code that the server filed the link data under.
        val code = a.shareUrl!!.substringAfterLast('/')
        // The chooser wraps the send intent in EXTRA_INTENT, and the shared text is the app-link
        // form of the code.
        val chooser = started(a)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://www.news-site.example/applink/cwdaily/$code", chooser.getStringExtra(Intent.EXTRA_TEXT))
        // The app's update of the link: the data that a tap on it hands back.
        val data = server.branchLinks.getValue(code)
        // The link carries the article id, is_from_cwdb "false" for a daily article and the
        // campaign "appshare".
        assertEquals(listOf("1001", "false", "appshare"), listOf("article_id", "is_from_cwdb", "deeplink_campaign").map { data[it].asString })
    }

    @Test
    fun j12_aMemberOpensTheInternationalNewsScanFromHome() {
        val uuid = login("intl12@example.com")
        val (main, list) = home()
        // Clicks the scan's row by its text; the scan then opens with its headlines.
        clickRow(list, "美就業")
        val a = AppDriver.followNext(main)!!
        AppDriver.run(Duration.ofSeconds(2))
        assertNotNull(findText(a.window.decorView, "美國就業數據持平"))
        assertNotNull(findText(a.window.decorView, "日銀調整政策"))
        // The scan's read is reported under the edition's group id.
        assertTrue(server.readings.getValue(uuid).any { it.id == 201 && it.type == 10 })
    }

    @Test
    fun j13_dailyKeySentenceLinkAndShare() {
        // The edition's last entry is the key sentence, passed whole with the edition date.
        val quote = edition().last()
        val a = AppDriver.launch(Intent(app, DailyKeywordActivity::class.java)
            .putExtra(DailyKeywordActivity.KEY_KEYWORD_DATA, quote).putExtra(DailyKeywordActivity.KEY_ARTICLE_DATE, server.editionDates()[0]))
        assertNotNull(findText(a.window.decorView, "學而不思則罔，思而不學則殆。"))
        a.findViewById<View>(R.id.layout_keyword_share_inner).performClick()
        AppDriver.run(Duration.ofSeconds(2))
        val link = shadowOf(a).nextStartedActivity
        // Tapping the sentence opens the quote page in the named browser package.
        assertEquals(server.baseUrl + "quote/1", link.dataString)
        assertEquals("com.android.chrome", link.`package`)
        a.findViewById<View>(R.id.cv_keyword_share).performClick()
        AppDriver.run(Duration.ofSeconds(3))
        val chooser = shadowOf(a).nextStartedActivity
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shared image is a content URI under the app's own provider authority.
        assertEquals("com.lanlatix.cwwebsite.provider", send.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!.authority)
    }

    @Test
    fun j14_paywallForNonMemberLeadsToPurchase() {
        // Entries without an id are dropped, so index 2 is article 1002, as the comment below
        // says.
        val list = edition().filter { !it.id.isNullOrEmpty() }
        val a = AppDriver.launch(articleIntent(list, 2).putExtra(ArticleContentActivity.BUNDLE_KEY_IS_HOME, true)) // 1002, paid
        // Opening a paid article from home as a visitor starts the purchase screen at once, with
        // referer "home_article". It is checked before the run so that later starts are not mixed
        // in.
        assertEquals("home_article", startedAll(a).single { it.component!!.className == InAppPurchasesActivity::class.java.name }.getStringExtra("referer"))
        AppDriver.run(Duration.ofSeconds(2))
        val f = fragment(a as FragmentActivity)
        assertEquals(View.VISIBLE, f.view(R.id.article_paywall_layout).visibility)
        assertEquals(View.VISIBLE, f.view(R.id.article_paywall_login).visibility)
        // The paywall's subscribe button starts purchase again, now with the paywall referer, the
        // article id and "pay" status.
        f.view(R.id.article_paywall_sub).performClick()
        val sub = startedAll(a).single { it.component!!.className == InAppPurchasesActivity::class.java.name }
        assertEquals("paywall_without_login", sub.getStringExtra("referer"))
        assertEquals("1002", sub.getStringExtra("article_id"))
        assertEquals("pay", sub.getStringExtra("article_status"))
    }

    @Test
    fun j15_favouriteAndUnfavourite() {
        val uuid = login("fav15@example.com")
        val a = open("1001")
        val f = fragment(a)
        // The first heart tap adds the article to the member's favourites on the server; the
        // second removes it.
        f.view(R.id.article_favorite).performClick()
        AppDriver.run(Duration.ofSeconds(2))
        assertEquals(listOf("1001"), server.favourites[uuid])
        f.view(R.id.article_favorite).performClick()
        AppDriver.run(Duration.ofSeconds(3))
        assertEquals(emptyList<String>(), server.favourites[uuid])
    }

    @Test
    fun j15_aVisitorLogsInFromTheHeartAndTheArticleIsAdded() {
        val uuid = register("fav15-login@example.com")
        // Marking the member verified keeps the login from branching to e-mail verification.
        server.members.getValue(uuid).verified = true
        val a = open("1001")
        fragment(a).view(R.id.article_favorite).performClick()
        // The heart started the login screen for a visitor; it is launched by hand from that
        // intent.
        val toLogin = shadowOf(a).nextStartedActivity
        val login = AppDriver.launch(toLogin)
        login.findViewById<TextView>(R.id.edit_account).text = "fav15-login@example.com"
        login.findViewById<TextView>(R.id.edit_password).text = "pass1234"
        login.findViewById<View>(R.id.btn_submit).performClick()
        AppDriver.run()
        org.robolectric.shadows.ShadowDialog.getLatestDialog()!!.findViewById<View>(R.id.start).performClick()
        AppDriver.run()
        assertTrue(login.isFinishing)
        // Hands the login's result back to the article screen as the system would; the screen then
        // adds the favourite it was asked for.
        shadowOf(a).receiveResult(toLogin, shadowOf(login).resultCode, shadowOf(login).resultIntent)
        AppDriver.run()
        assertEquals(listOf("1001"), server.favourites[uuid])
    }

    @Test
    fun j16_j20_cwArticlesShareAsCwAndShowTheirImageFromEverySource() {
        // Stores link data for article 5001 as if a Branch link had been opened; the next bare
        // launch of the article screen reads it.
        com.lanlatix.cwwebsite.branch.MyBranchHelper.obtainBranchMessage(app, "5001", "", "true", "true", "appshare")
        val fromLink = AppDriver.launch(Intent(app, ArticleContentActivity::class.java)).also { AppDriver.run(Duration.ofSeconds(2)) }
        for (a in listOf(open("5001", IntentType.BREAKINGNEWSCW), fromLink as ArticleContentActivity)) {
            fragment(a).view(R.id.article_share).performClick()
            AppDriver.run(Duration.ofSeconds(2))
            // Both sources of a CW article must produce share links flagged is_from_cwdb "true".
            assertEquals("true", server.branchLinks.getValue(a.shareUrl!!.substringAfterLast('/'))["is_from_cwdb"].asString)
        }
        MyFirebaseMessageHelper.setFcmArticleId(app, "5001")
        MyFirebaseMessageHelper.setFcmShareUrl(app, server.baseUrl + "article/5001")
        val fromPush = AppDriver.launch(Intent(app, ArticleContentActivity::class.java)).also { AppDriver.run(Duration.ofSeconds(2)) }
        // Clears earlier starts, so the next start taken is the image viewer's.
        startedAll(fromPush)
        fragment(fromPush as FragmentActivity).view(R.id.article_img).performClick()
        // Tapping the header image opens the viewer with the article's media URL.
        assertEquals(server.baseUrl + "media/5001.png", started(fromPush)!!.getStringExtra("imgUrl"))
    }

    @Test
    fun j17_textSize() {
        val a = open("1001")
        val f = fragment(a)
        f.view(R.id.article_text_size).performClick()
        assertEquals(View.VISIBLE, f.view(R.id.article_text_size_layout).visibility)
        (f.view(R.id.article_text_size_seek_bar) as android.widget.SeekBar).progress = 100
        assertEquals(28f, local.textSize)
        assertEquals(28f, (f.view(R.id.article_title) as TextView).textSize / app.resources.displayMetrics.scaledDensity, 0.01f)
        val web = f.view(R.id.article_web_view) as WebView
        // The loaded page markup stays the bundled article.html.
        assertEquals(app.assets.open("article.html").readBytes().toString(Charsets.UTF_8), shadowOf(web).lastLoadDataWithBaseURL.data)
        // The stored step applies to the next article opened.
        val next = open("1004")
        // The next article opens with the stored size, without touching the bar.
        assertEquals(28f, (fragment(next).view(R.id.article_title) as TextView).textSize / app.resources.displayMetrics.scaledDensity, 0.01f)
    }

    @Test
    fun j18_summaryFeedbackForm() {
        val a = open("1001")
        val f = fragment(a)
        // The summary preview shows for a free article.
        assertEquals(View.VISIBLE, f.view(R.id.cl_preview).visibility)
        assertNotNull(findText(f.view(R.id.rv_article_preview), "重點: 央行理監事會決議利率維持不變，並關注通膨走勢。"))
        f.view(R.id.iv_summary_bad).performClick()
        AppDriver.run()
        val dialog = a.supportFragmentManager.findFragmentByTag(DailyDialogFragment.TAG) as DialogFragment
        val root = dialog.requireView()
        val options = root.findViewById<RecyclerView>(R.id.rv_summary_feedback)
        // The feedback options list must be measured and laid out before its rows exist for
        // clickRow.
        options.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        options.layout(0, 0, 1000, 2000)
        val first = app.resources.getStringArray(R.array.summary_feedback_bad_options)[0]
        clickRow(options, first)
        // The post count taken before submitting isolates the one new post that the submit sends.
        val posts = server.formPosts.size
        root.findViewById<View>(R.id.bt_submit).performClick()
        AppDriver.run()
        val form = server.formPosts.drop(posts).single()
        // Exactly one new form post, carrying 1001, the rating "壞" and the chosen option.
        assertTrue(form.query["entry.1798837836"] == "1001" && form.query["entry.623346118"] == "壞" && form.query["entry.466288578"] == first)
        val thanks = a.supportFragmentManager.fragments.filterIsInstance<DailyDialogFragment>().last()
        // Submitting replaces the form with the thanks dialog type.
        assertEquals(DailyDialogFragment.TYPE_SUMMARY_FEEDBACK_SUCCESS, thanks.requireArguments().getInt("fragment_dialog_type"))
    }

    @Test
    fun j19_favouritesListOpenEditDelete() {
        val uuid = login("fav19@example.com")
        // Seeds favourites through the server endpoint, in the order 1001, 1004, 1006.
        post("cw-daily/favorite/add?uuid=$uuid&items=" + URLEncoder.encode("""[{"id":"1001"},{"id":"1004"},{"id":"1006"}]""", "UTF-8"), "")
        val fav = AppDriver.launch(Intent(app, FavoriteActivity::class.java))
        AppDriver.run()
        val list = fav.findViewById<RecyclerView>(R.id.favorite_recycle_view)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        assertEquals(3, list.adapter!!.itemCount)
        list.getChildAt(0).performClick()                                  // newest first: 1006
        val opened = started(fav)!!
        assertEquals(IntentType.FAVORITE, opened.getSerializableExtra(ArticleContentActivity.BUNDEL_KEY_FROM))
        assertEquals("1006", (opened.getSerializableExtra(ArticleContentActivity.BUNDLE_KEY_ARTICLE_LIST) as List<*>).filterIsInstance<ArticleListData>()[0].id)
        fav.findViewById<View>(R.id.favorite_edit).performClick()
        // In edit mode, a row tap selects the row instead of opening it.
        list.getChildAt(0).performClick()
        fav.findViewById<View>(R.id.favorite_bottom_select_delete).performClick()
        val confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog()!!
        // Deleting asks for confirmation; confirming removes the selected row on the server.
        confirm.findViewById<View>(R.id.tv_confirm).performClick()
        AppDriver.run()
        assertEquals(listOf("1001", "1004"), server.favourites[uuid])
        fav.findViewById<View>(R.id.favorite_edit).performClick()
        fav.findViewById<View>(R.id.favorite_bottom_select_all).performClick()
        fav.findViewById<View>(R.id.favorite_bottom_select_delete).performClick()
        AppDriver.run()
        assertEquals(emptyList<String>(), server.favourites[uuid])
        // Once nothing is left, the empty state shows.
        assertEquals(View.VISIBLE, fav.findViewById<View>(R.id.favorite_nothing).visibility)
    }

    @Test
    fun j20_imageViewerFromArticleImage() {
        val a = open("1001")
        val web = fragment(a).view(R.id.article_web_view) as WebView
        (shadowOf(web).getJavascriptInterface("cwAppBridge") as ArticleContentFragment.WebInterface).ready("ready")
        AppDriver.run()
        // The page posts a tapped image over the port the init message gave it.
        val ports = shadowOf(web).createdPorts.last()
        // The page's image message: the payload list gives the URL and caption, and the app starts
        // the image viewer with them.
        ports[0].webMessageCallback.onMessage(ports[0], WebMessage("""{"event":{"payload":[{"url":"${server.baseUrl}media/1001.png","desc":"央行"}],"type":"image"},"source":"cw-app-bridge"}"""))
        val viewer = AppDriver.launch(started(a)!!)
        // The activity started from the message must be the image viewer.
        assertEquals(ImageViewer::class.java, viewer.javaClass)
        assertEquals("央行", viewer.findViewById<TextView>(R.id.image_text).text.toString())
        viewer.findViewById<View>(R.id.image_close_window).performClick()
        assertTrue(viewer.isFinishing)
    }

    // ---- rules ------------------------------------------------------------------------------

    private fun locked(a: ArticleContentActivity) = fragment(a).view(R.id.article_paywall_layout).visibility == View.VISIBLE

    @Test
    fun paywallDecisionTable() {
        // A free article stays open for a visitor.
        assertTrue(!locked(open("1001")))                                   // free article, visitor
        login("pw1@example.com")
        val daily = open("1002")                                            // paid, logged-in non-member: one-day trial
        assertTrue(locked(daily))
        // The one-day trial button shows in place of the login button.
        assertEquals(View.VISIBLE, fragment(daily).view(R.id.article_paywall_sub_daily).visibility)
        assertEquals(View.GONE, fragment(daily).view(R.id.article_paywall_login).visibility)
        login("pw2@example.com", paid = true)
        assertTrue(!locked(open("1002")))                                   // member
        // clearAll returns to a visitor before the push and Branch rows.
        local.clearAll()
        // For paid article 1002 opened by a visitor from a push, type "1" opens it and type "2"
        // locks it.
        for ((pushType, isLocked) in listOf("1" to false, "2" to true)) {   // push: article_push_type rules
            MyFirebaseMessageHelper.setFcmArticleId(app, "1002")
            MyFirebaseMessageHelper.setArticlePushType(app, pushType)
            assertEquals(isLocked, locked(AppDriver.launch(Intent(app, ArticleContentActivity::class.java)).also { AppDriver.run(Duration.ofSeconds(2)) } as ArticleContentActivity))
        }
        // The same article from a Branch link is open when deeplink_free is "true" and locked when
        // it is "false".
        for ((free, isLocked) in listOf("true" to false, "false" to true)) { // Branch: deeplink_free rules
            com.lanlatix.cwwebsite.branch.MyBranchHelper.obtainBranchMessage(app, "1002", "", "false", free, "appshare")
            assertEquals(isLocked, locked(AppDriver.launch(Intent(app, ArticleContentActivity::class.java)).also { AppDriver.run(Duration.ofSeconds(2)) } as ArticleContentActivity))
        }
    }

    @Test
    fun favouriteNeedsLoginAndFailedCallChangesNothing() {
        val a = open("1001")
        fragment(a).view(R.id.article_favorite).performClick()
        // A visitor's heart tap starts the login screen with source "article".
        val toLogin = started(a)!!
        assertEquals(LoginActivity::class.java.name, toLogin.component!!.className)
        assertEquals("article", toLogin.getStringExtra("source"))
        // Logged in but the server refuses (no such member): nothing stored, no confirmation.
        login("fav-fail@example.com")
        // The stored uuid is swapped for one the server doesn't know, so the add call is refused.
        local.setUuid("no-such-member")
        val b = open("1001")
        fragment(b).view(R.id.article_favorite).performClick()
        AppDriver.run()
        assertTrue(server.favourites["no-such-member"] == null)
        // After the refusal, no favourites entry is created for that uuid and no confirmation
        // dialog is showing.
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog()?.isShowing != true)
    }

    @Test
    fun favouriteWithUnverifiedEmailGoesToVerification() {
        // Status "4" is stored locally and mirrored on the server as unverified; the heart then
        // leads to verification instead of adding.
        login("fav-verify@example.com", verifyStatus = "4")
        val a = open("1001")
        fragment(a).view(R.id.article_favorite).performClick()
        assertEquals(com.lanlatix.cwwebsite.register.EmailVerifyActivity::class.java.name, started(a)!!.component!!.className)
    }

    @Test
    fun textSizeStepsSnapAndStore() {
        val f = fragment(open("1001"))
        val bar = f.view(R.id.article_text_size_seek_bar) as android.widget.SeekBar
        val listener = shadowOf(bar).onSeekBarChangeListener
        // Released positions snap to stored steps: 10 becomes 20, 60 becomes 24 and 80 becomes 28.
        // onStopTrackingTouch is called by hand because setting progress alone does not release
        // the bar.
        for ((released, size) in listOf(10 to 20f, 60 to 24f, 80 to 28f)) {
            bar.progress = released
            listener.onStopTrackingTouch(bar)
            assertEquals(size, local.textSize)
        }
    }

    @Test
    fun summaryFeedbackGoodTypeAndLockedSummary() {
        val a = open("1001")
        fragment(a).view(R.id.iv_summary_good).performClick()
        AppDriver.run()
        val dialog = a.supportFragmentManager.findFragmentByTag(DailyDialogFragment.TAG) as DialogFragment
        // The good icon opens the feedback dialog with the plain feedback type.
        assertEquals(DailyDialogFragment.TYPE_SUMMARY_FEEDBACK, dialog.requireArguments().getInt("fragment_dialog_type"))
        val posts = server.formPosts.size
        dialog.requireView().findViewById<View>(R.id.bt_submit).performClick()             // empty text is allowed
        AppDriver.run()
        // The one new post carries the rating "好".
        assertEquals("好", server.formPosts.drop(posts).single().query["entry.623346118"])
        // A non-member can't open the summary of a paid article.
        val f = fragment(open("1002"))
        val before = f.view(R.id.rv_article_preview).visibility
        f.view(R.id.iv_article_preview_more).performClick()
        // Tapping "more" on a paid article's summary leaves its visibility unchanged for a
        // non-member.
        assertEquals(before, f.view(R.id.rv_article_preview).visibility)
    }

    @Test
    fun leavingTheArticleWhileTheFeedbackThanksShowsDoesNotCrash() {
        // A controller rather than a plain launch, so the test can drive the screen's lifecycle to
        // destroy afterwards.
        val screen = AppDriver.start(articleIntent(listOf(ArticleListData().apply { id = "1001" }), 0))
        AppDriver.run(Duration.ofSeconds(2))
        val f = fragment(screen.get() as FragmentActivity)
        f.view(R.id.iv_summary_good).performClick()
        AppDriver.run()
        (screen.get() as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<DailyDialogFragment>().last()
            .requireView().findViewById<View>(R.id.bt_submit).performClick()
        AppDriver.run()
        // Back finishes the screen while the thanks dialog is still up.
        f.view(R.id.article_back).performClick()
        assertTrue(screen.get().isFinishing)
        screen.pause().stop().destroy()                                     // the system ends the finished screen
        AppDriver.run(Duration.ofSeconds(4))                                // past the thanks' 3 s close
    }

    @Test
    fun articleNotFoundLoadsNothing() {
        // An unknown id leaves the title empty and loads no page at all.
        val f = fragment(open("9999"))
        assertEquals("", f.text(R.id.article_title))
        assertEquals(null, shadowOf(f.view(R.id.article_web_view) as WebView).lastLoadDataWithBaseURL)
    }

    @Test
    fun emptyFavouritesShowTheEmptyState() {
        login("fav-empty@example.com")
        val fav = AppDriver.launch(Intent(app, FavoriteActivity::class.java))
        AppDriver.run()
        assertEquals(View.VISIBLE, fav.findViewById<View>(R.id.favorite_nothing).visibility)
        fav.findViewById<View>(R.id.favorite_edit).performClick()
        // On an empty list, edit does not bring up the selection bar.
        assertEquals(View.GONE, fav.findViewById<View>(R.id.favorite_bottom_select).visibility)
    }
}
