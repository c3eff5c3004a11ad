package com.lanlatix.cwwebsite

import android.app.Activity
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CalendarView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.lanlatix.cwwebsite.main.MainActivity
import com.lanlatix.cwwebsite.main.data.ArticleListDataDB
import com.lanlatix.cwwebsite.main.data.AnnouncementShowId
import com.lanlatix.cwwebsite.purchases.InAppPurchasesActivity
import com.lanlatix.cwwebsite.setting.SettingActivity
import com.lanlatix.cwwebsite.stubserver.LocalApiServer
import com.lanlatix.cwwebsite.ui.FullScreenAdActivity
import com.lanlatix.cwwebsite.ui.TutorialFirstActivity
import com.lanlatix.cwwebsite.ui.TutorialNotificationActivity
import com.lanlatix.cwwebsite.ui.TutorialSecondActivity
import com.lanlatix.cwwebsite.ui.TutorialThirdActivity
import com.lanlatix.cwwebsite.ui.WelcomeActivity
import com.lanlatix.cwwebsite.util.LocalDataManger
import io.realm.Realm
import io.realm.RealmConfiguration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL
import java.time.Duration
import java.time.LocalDate

/** The start, the first-run screens and the home screen (J1–J9, J42, J44), run as the program joins them. */
@RunWith(AppTestRunner::class)
class HomeJobsTest {
    companion object {
        /**
         * Set once per class, before any test runs.
         */
        lateinit var server: LocalApiServer

        @JvmStatic
        @BeforeClass
        fun server() {
            // Run in @BeforeClass so the address setting exists before any test's application is
            // created.
            server = AppDriver.startServer()
        }
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private val local get() = LocalDataManger.getInstance(app)!!
    /**
     * Today minus back days, in yyyy-MM-dd form, as the edition paths and the date label use.
     */
    private fun day(back: Long) = LocalDate.now().minusDays(back).toString()
    private fun realm(name: String) = Realm.getInstance(RealmConfiguration.Builder().name(name).build())

    @Before
    fun reset() {
        // The preferences façade is a process-wide singleton: a fresh one over this test's preferences.
        LocalDataManger::class.java.getDeclaredField("localDataManger").apply { isAccessible = true }.set(null, null)
        // Both realms are deleted so marks and announcements never carry over from one test to the
        // next.
        listOf("AnnouncementData", "ArticleListDB").forEach { Realm.deleteRealm(RealmConfiguration.Builder().name(it).build()) }
        // Also called in set-up, so a test starts clean even when an earlier test's teardown did
        // not run.
        shared()
    }

    /** The remote values and the server's canned answers are shared by the JVM's tests: none is left behind. */
    @After
    fun shared() {
        FirebaseRemoteConfig.setRemoteValues(emptyMap())
        server.cannedAnswers.clear()
    }

    /** The answers to the requests that a test leaves in flight arrive within it, not in the next test's set-up. */
    @After
    fun settle() = AppDriver.run()

    /** A user who has been through the first run: the splash hands on to Main. */
    private fun returning() {
        // The same version that the splash writes on a first run, as the first test checks.
        local.appVersion = "5.9.5"
        local.isNotNewInstallUser = true
    }

    /**
     * The !! fails the test when no next activity starts within 15 s.
     */
    private fun start(intent: Intent = AppDriver.launcherIntent()): Activity = AppDriver.followNext(AppDriver.launch(intent))!!

    private fun main(): MainActivity =
        (AppDriver.launch(Intent(app, MainActivity::class.java)) as MainActivity).also { AppDriver.run(Duration.ofSeconds(2)) }

    private fun list(main: Activity) = main.findViewById<RecyclerView>(R.id.main_recycle)
    private fun rowTypes(main: Activity) = list(main).adapter!!.let { a -> (0 until a.itemCount).map { a.getItemViewType(it) } }

    private fun row(main: Activity, position: Int): View {
        // Scrolled and run first, since findViewHolderForAdapterPosition returns null for an
        // unbound row.
        list(main).scrollToPosition(position)
        AppDriver.run(Duration.ofMillis(200))
        return list(main).findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Takes the intent off the queue, so a second call sees the next start.
     */
    private fun started(from: Activity): Intent = shadowOf(from).nextStartedActivity

    /** Views of the tree, depth first. */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    private fun field(owner: Any, name: String) = owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner)

    /**
     * Taps a day in the month grid of Main's calendar as a finger would: at the day's cell on the screen, stepping back
     * a month with the calendar's arrow while another month shows.
     */
    private fun pick(main: Activity, date: LocalDate) {
        AppDriver.run(Duration.ofMillis(300))   // laid out
        val calendar = main.findViewById<CalendarView>(R.id.calendar_view)
        // single fails unless exactly one month view is visible.
        fun month() = views(calendar).single { it.javaClass.simpleName == "SimpleMonthView" && it.isShown && it.getGlobalVisibleRect(Rect()) }
        // mMonth counts from 0, hence +1. The loop steps back while the shown month is later than
        // the target's month.
        while (LocalDate.of(field(month(), "mYear") as Int, (field(month(), "mMonth") as Int) + 1, 1) > date.withDayOfMonth(1)) {
            calendar.findViewById<View>(app.resources.getIdentifier("prev", "id", "android")).performClick()
            AppDriver.run(Duration.ofMillis(500))
        }
        // getBoundsForDay gives the cell in the month view's coordinates; the view's window
        // position is added next.
        val cell = Rect().also { month().javaClass.getMethod("getBoundsForDay", Int::class.java, Rect::class.java).invoke(month(), date.dayOfMonth, it) }
        val at = IntArray(2).also { month().getLocationInWindow(it) }
        val (x, y) = at[0] + cell.exactCenterX() to at[1] + cell.exactCenterY()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // Down and up at one point with zero times, so the calendar reads them as a tap.
            main.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        }
    }

    // J1
    @Test
    fun splashWaitsThenHandsOnToTheTutorialOnAFirstLaunchAndToMainLater() {
        val splash = AppDriver.launch(AppDriver.launcherIntent())
        AppDriver.run(Duration.ofMillis(1500))
        // Nothing has started after 1.5 s, so the splash waits longer than that.
        assertNull(shadowOf(app).peekNextStartedActivity())
        assertTrue(AppDriver.followNext(splash, Duration.ofSeconds(2)) is TutorialFirstActivity)
        assertEquals("5.9.5", local.appVersion)

        // The first run wrote the version, so this second start takes the returning path.
        assertTrue(start() is MainActivity)
    }

    // J1: the decision order
    @Test
    fun splashFollowsPushOnlyForKnownUsersThenDeepLinksWithTheCheckedHost() {
        val push = AppDriver.launcherIntent().putExtra("share_url", server.baseUrl + "news")
        // The push address is ignored for a new install, which goes to the tutorial.
        assertTrue(start(push) is TutorialFirstActivity)

        returning()
        val web = start(push)
        assertEquals(WebViewActivity::class.java, web.javaClass)
        assertEquals(server.baseUrl + "news", web.intent.getStringExtra("url"))
        assertTrue(web.intent.getBooleanExtra("isNeedBackToMain", false))

        fun link(host: String) = Intent(Intent.ACTION_VIEW, Uri.parse("dailyappier://$host?page=setting")).setPackage(app.packageName)
        // Resolving checks the manifest's intent filter: the accepted host resolves and the other
        // host does not.
        val resolved = app.packageManager.resolveActivity(link("magazine.example"), 0)!!.activityInfo
        assertTrue(start(link("magazine.example").setClassName(resolved.packageName, resolved.name)) is SettingActivity)
        assertNull(app.packageManager.resolveActivity(link("other.example"), 0))
    }

    // J2
    @Test
    fun tutorialWalksThreePagesToTheNotificationStep() {
        var screen = start()
        for (next in listOf(TutorialSecondActivity::class.java, TutorialThirdActivity::class.java, TutorialNotificationActivity::class.java)) {
            screen.findViewById<View>(R.id.btn_next).performClick()
            // Each page finishes itself when it hands on.
            assertTrue(screen.isFinishing)
            screen = AppDriver.followNext(screen)!!
            assertEquals(next, screen.javaClass)
        }
    }

    // J3
    @Test
    fun notificationStepHandsOnToWelcomeWhoseChoicesOpenSubscribeOrMainAsANewUser() {
        val step = AppDriver.launch(Intent(app, TutorialNotificationActivity::class.java))
        step.findViewById<View>(R.id.btn_notification).performClick()
        val asked = shadowOf(step).lastRequestedPermission
        assertEquals(listOf("android.permission.POST_NOTIFICATIONS"), asked.requestedPermissions.toList())
        // The denial still hands on to Welcome.
        step.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        val welcome = AppDriver.followNext(step)!!
        assertTrue(welcome is WelcomeActivity)

        welcome.findViewById<View>(R.id.bt_subScribe).performClick()
        val subscribe = started(welcome)
        assertEquals(InAppPurchasesActivity::class.java.name, subscribe.component!!.className)
        assertEquals("welcome", subscribe.getStringExtra("referer"))

        welcome.findViewById<View>(R.id.bt_free).performClick()
        val main = started(welcome)
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertTrue(main.getBooleanExtra("isNewUser", false))
        assertTrue(welcome.isFinishing)
        // Choosing the free path marks the install as not new.
        assertTrue(local.isNotNewInstallUser!!)
    }

    // J4
    @Test
    fun homeListShowsEveryRowTypeFromTheServersEdition() {
        returning()
        val main = start()
        AppDriver.run(Duration.ofSeconds(2))
        // date, breaking news, international scan, article, banner, article, key sentence, subscribe
        assertEquals(listOf(1, 4, 5, 2, 3, 2, 6, 7), rowTypes(main))
        assertTrue(texts(row(main, 3)).contains("央行維持利率不變"))
        assertEquals(day(0), main.findViewById<TextView>(R.id.main_date).text.toString())
    }

    // J3, J4: the new user's free article is the edition's first, behind the scan and the breaking-news row
    @Test
    fun newUsersFirstArticleOpensFreeBehindTheScanAndBreakingNews() {
        // An edition whose first article (after the scan) is paid: yesterday's, answered for today.
        server.cannedAnswers["cw-daily/v2/article-group/${day(0)}"] = URL(server.baseUrl + "cw-daily/v2/article-group/${day(1)}").readText()
        val main = AppDriver.launch(Intent(app, MainActivity::class.java).putExtra("isNewUser", true))
        AppDriver.run(Duration.ofSeconds(2))
        assertEquals(listOf(1, 4, 5, 2), rowTypes(main).take(4))
        row(main, 3).performClick()
        val article = AppDriver.launch(started(main))
        AppDriver.run(Duration.ofSeconds(2))
        assertEquals("1003", local.newUserFreeArticleId)
        // Drains both start queues until both are empty.
        val opened = generateSequence { shadowOf(article).nextStartedActivity ?: shadowOf(app).nextStartedActivity }.toList()
        assertTrue(opened.none { it.component?.className == InAppPurchasesActivity::class.java.name })
    }

    // J4: a failed list request
    @Test
    fun failedListRequestShowsTheErrorToast() {
        // A body that is not JSON takes the error path: a toast and an empty list.
        server.cannedAnswers["cw-daily/v2/article-group/${day(0)}"] = "not json"
        val main = main()
        assertEquals("網路連線失敗，請檢查網路！", ShadowToast.getTextOfLatestToast())
        assertEquals(0, list(main).adapter!!.itemCount)
    }

    // J5
    @Test
    fun pickingAnotherDateShowsThatDaysEdition() {
        val main = main()
        // This arrow, like the week view in the next test, opens the calendar.
        main.findViewById<View>(R.id.main_week_arrow).performClick()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.calendar_view).visibility)
        pick(main, LocalDate.now().minusDays(1))
        AppDriver.run(Duration.ofSeconds(2))
        assertEquals(View.GONE, main.findViewById<View>(R.id.calendar_view).visibility)
        assertEquals(day(1), main.findViewById<TextView>(R.id.main_date).text.toString())
        assertTrue(8 in rowTypes(main))
        assertTrue(texts(row(main, 3)).contains("歐盟通過新氣候法案"))
    }

    // J5: an empty day steps back one day after two seconds
    @Test
    fun emptyDayShowsNoArticleThenStepsBackADay() {
        val main = main()
        main.findViewById<View>(R.id.main_week).performClick()
        pick(main, LocalDate.now().minusDays(5))
        // After 500 ms the no-article dialog shows; two seconds later the date has moved back one
        // day.
        AppDriver.run(Duration.ofMillis(500))
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains(app.getString(R.string.text_no_article_today)))
        assertEquals(day(5), main.findViewById<TextView>(R.id.main_date).text.toString())
        AppDriver.run(Duration.ofMillis(2000))
        assertEquals(day(6), main.findViewById<TextView>(R.id.main_date).text.toString())
    }

    // J6
    @Test
    fun announcementShowsOnceAndIsRemembered() {
        // Only this test's Mains: a Main that an earlier test left may still get its answer meanwhile.
        val mains = mutableListOf<Activity>()
        fun shown() = ShadowDialog.getShownDialogs()
            .filter { (it.context as ContextWrapper).baseContext in mains && "新功能上線" in texts(it.window!!.decorView) }
        mains += main()
        val dialog = shown().single()
        dialog.findViewById<View>(R.id.main_announcement_btn).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(listOf("a1"), realm("AnnouncementData").where(AnnouncementShowId::class.java).findAll().map { it.announcementId })

        mains += main()
        // Still one, so the second Main showed no dialog.
        assertEquals(1, shown().size)
    }

    // J7
    @Test
    fun breakingNewsRowShowsTheLatestAndOpensItsLink() {
        val main = main()
        // indexOf gives the first breaking-news row; a missing type gives -1, which fails in
        // row().
        val breaking = row(main, rowTypes(main).indexOf(4))
        assertTrue(texts(breaking).single().endsWith("股市收盤上漲"))
        breaking.performClick()
        val opened = started(main)
        assertEquals(WebViewActivity::class.java.name, opened.component!!.className)
        assertEquals(server.baseUrl + "cw/5001", opened.getStringExtra("url"))
    }

    // J8
    @Test
    fun bannerRowOpensItsLinkInTheWebView() {
        val main = main()
        row(main, rowTypes(main).indexOf(3)).performClick()
        val opened = started(main)
        assertEquals(WebViewActivity::class.java.name, opened.component!!.className)
        assertEquals(server.baseUrl + "banner", opened.getStringExtra("url"))
    }

    // J9
    @Test
    fun openingAFreeArticleMarksItReadAndReportsItForTheMember() {
        val uuid = "uuid-home-j9"
        server.members[uuid] = LocalApiServer.Member(uuid, "300009", "home-j9@example.test", "讀者", "", "pw", "email", null, true)
        server.tokens["token-home-j9"] = uuid
        local.isLogin = true
        local.uuid = uuid
        local.apiAccessToken = "token-home-j9"
        local.userId = "300009"
        val main = main()
        row(main, rowTypes(main).indexOf(2)).performClick()
        assertEquals("com.lanlatix.cwwebsite.article.ArticleContentActivity", started(main).component!!.className)
        AppDriver.run(Duration.ofSeconds(1))

        val marks = realm("ArticleListDB").where(ArticleListDataDB::class.java).equalTo("articleDate", day(0)).findFirst()!!
        assertTrue("1001" in marks.userData!!.single { it.userId == "300009" }.readArticleList!!)
        val sent = server.readings[uuid]!!.single()
        // The fields compared are the article id, its type and the TTS flag.
        assertEquals(listOf(1001, 1, 0), listOf(sent.id, sent.type, sent.tts))
    }

    // J9: the read history keeps the 30 latest days
    @Test
    fun aReadOnANewDayDropsTheOldestOfThirtyStoredDays() {
        realm("ArticleListDB").executeTransaction { r ->
            for (back in 1L..30L) r.createObject(ArticleListDataDB::class.java, day(back)).inputDate = java.sql.Date.valueOf(day(back))
        }
        val main = main()
        row(main, rowTypes(main).indexOf(2)).performClick()
        val days = realm("ArticleListDB").where(ArticleListDataDB::class.java).findAll().map { it.articleDate }
        assertEquals(30, days.size)
        assertTrue(day(0) in days && day(1) in days)
        assertFalse(day(30) in days)
    }

    // J42
    @Test
    fun newerServerVersionAsksForAnUpdateThatOpensTheStore() {
        server.cannedAnswers["cw-daily/force_update"] = """{"success":true,"code":"0000","msg":"","items":[{"Android":"5.10.0","ios":"5.10.0"}]}"""
        val splash = AppDriver.launch(AppDriver.launcherIntent())
        AppDriver.run(Duration.ofMillis(500))
        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        assertTrue(app.getString(R.string.updateVersion) in texts(dialog.window!!.decorView))
        assertFalse(shadowOf(dialog).isCancelable)
        dialog.getActionButton(WhichButton.NEGATIVE).performClick()
        val store = started(splash)
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://play.google.com/store/apps/details?id=com.lanlatix.cwwebsite", store.dataString)
    }

    /**
     * A frequency of 1 with the home trigger, inside the JSON shape that full_screen_ad takes.
     */
    private fun ad(no: Int) = """{"frequency":1,"isActive":true,"no":$no,"trigger":["home"],"overlays":[
        {"member":"unknown","img":"${server.baseUrl}media/ad.png","button":"立即看看","link":"close","id":"1001"}]}"""

    // J44
    @Test
    fun fullScreenAdFromRemoteConfigShowsOnHome() {
        FirebaseRemoteConfig.setRemoteValues(mapOf("full_screen_ad" to ad(1)))
        returning()
        val main = start()
        val adScreen = AppDriver.followNext(main)!!
        assertTrue(adScreen is FullScreenAdActivity)
        assertEquals("立即看看", adScreen.findViewById<TextView>(R.id.tv_bt_text).text.toString())
        assertEquals(1, local.fullScreenAdCount)
        adScreen.findViewById<View>(R.id.bt_check).performClick()
        assertTrue(adScreen.isFinishing)
    }

    // J44: a new ad number resets the count that had reached its limit
    @Test
    fun newAdNumberResetsTheShownCount() {
        local.fullScreenAdData = ad(1)
        // A count of 4 has reached its limit for ad 1; showing ad 2 must reset it to 1.
        local.fullScreenAdCount = 4
        local.setFullScreenAdDate(day(3))
        FirebaseRemoteConfig.setRemoteValues(mapOf("full_screen_ad" to ad(2)))
        returning()
        val main = start()
        assertTrue(AppDriver.followNext(main) is FullScreenAdActivity)
        assertEquals(1, local.fullScreenAdCount)
    }

    // MyApplication: the environment rule of a three-part version name
    @Test
    fun storedEnvironmentSelectsDevelopOnlyForDev() {
        local.cwDailyApiEnv = "dev"
        local.memberApiEnv = "qa"
        // The remote setting is not valid JSON, so the stored values decide: "dev" selects
        // develop, and "qa" falls to production.
        FirebaseRemoteConfig.setRemoteValues(mapOf("android_setting" to "{not json"))
        returning()
        assertTrue(start() is MainActivity)
        val application = MyApplication.instance
        assertEquals(listOf("develop", "production", "production"), listOf(application.dailyApiEnv, application.memApiEnv, application.cssEnv))
        assertEquals("dev", local.cwDailyApiEnv)
    }
}
