/*
 * Robolectric tests that drive the app through its own screens, checking settings, dark mode, push
 * and deep links, reading records, home dialogs, notification reminders and analytics set-up. Each
 * test starts from a fresh LocalDataManger singleton, reaches home through the splash helpers,
 * clicks views, and reads the intents those clicks started from Robolectric's started-activity
 * queue, launching them by hand when the next screen matters. Members, tokens, subscriptions and
 * viewed-content records are set up on the server from AppDriver.startServer() with plain
 * HttpURLConnection calls. The queue is drained before each click so the intent read back belongs
 * to that click, and member() runs before home() so the login state is already stored when home
 * loads.
 */
package com.lanlatix.cwwebsite

import android.app.Activity
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import com.google.android.gms.measurement.api.AppMeasurementSdk
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lanlatix.cwwebsite.article.ArticleContentActivity
import com.lanlatix.cwwebsite.base.DarkModeManager
import com.lanlatix.cwwebsite.main.MainActivity
import com.lanlatix.cwwebsite.main.data.ArticleListData
import com.lanlatix.cwwebsite.record.RecordActivity
import com.lanlatix.cwwebsite.setting.ChangeTextActivity
import com.lanlatix.cwwebsite.setting.SettingActivity
import com.lanlatix.cwwebsite.ui.SplashActivity
import com.lanlatix.cwwebsite.util.LocalDataManger
import com.quantumgraph.sdk.QG
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/** The settings hub, dark mode, push and deep links, reading achievements, web pages, home dialogs, reminders, analytics. */
@RunWith(AppTestRunner::class)
class SettingsJobsTest {
    /**
     * Starts the server once, before any test in the class runs.
     */
    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            AppDriver.startServer()
        }
    }

    /**
     * Read on every use, because Robolectric gives each test a new application object.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Every read goes through AppDriver.startServer(), the same call the class setup makes.
     */
    private val server get() = AppDriver.startServer()
    /**
     * The `!!` fails the calling test at once if getInstance gives null.
     */
    private fun local() = LocalDataManger.getInstance(app)!!

    /**
     * The order matters. The static field is cleared first, then local() builds a new store on
     * this test's application, and only then is the dark mode applied from that store. The tests
     * that read AppCompatDelegate.getDefaultNightMode() rely on this, since a night mode set by an
     * earlier test would otherwise carry over.
     */
    @Before
    fun freshInstall() {
        // LocalDataManger's instance outlives Robolectric's per-test application (and its preferences): start anew.
        LocalDataManger::class.java.getDeclaredField("localDataManger").apply { isAccessible = true }.set(null, null)
        // Creates the store before DarkModeManager reads from it.
        local()
        DarkModeManager.getInstance(app).setDarkMode()
    }

    // ---- J35 settings hub, ChangeTextActivity -------------------------------------------------------

    @Test
    fun settingsHubOpensEachRowFromHomeGear() {
        // tap gives the intent the gear started, and open checks that it names SettingActivity
        // before launching it.
        val settings = tap(home(), R.id.main_setting).let { open(it, SettingActivity::class.java) }
        // Lets the screen's pending work finish before its texts are read.
        AppDriver.run()
        assertEquals("NT\$180 / 月，首次訂閱 7天免費", settings.findViewById<TextView>(R.id.setting_btn_sub).text.toString())
        assertEquals("https://web.newsapp.example/daily/faq/", tap(settings, R.id.setting_question).getStringExtra("url"))
        assertEquals("https://member.newsapp.example/chatbot?source=daily_app", tap(settings, R.id.setting_service).getStringExtra("url"))
        assertEquals("https://member.newsapp.example/register-rule", tap(settings, R.id.setting_term).getStringExtra("url"))
        assertEquals("https://member.newsapp.example/privacy-policy", tap(settings, R.id.setting_privacy).getStringExtra("url"))
        // The login and subscribe intents carry where they came from under different extra keys,
        // "source" and "referer".
        assertEquals("setting", tap(settings, R.id.setting_btn_login).getStringExtra("source"))
        assertEquals("setting", tap(settings, R.id.setting_btn_sub).getStringExtra("referer"))
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", tap(settings, R.id.setting_push_switch).action)
        assertTrue(tap(settings, R.id.layout_voice_setting).component!!.className.endsWith("VoiceSettingActivity"))
        assertEquals(View.GONE, settings.findViewById<View>(R.id.voice_setting_red_dot).visibility)
        // A logged-out user tapping favorites gets only a toast and no new screen, so performClick
        // is used here because tap would throw "nothing started".
        settings.findViewById<View>(R.id.setting_favorite).performClick()
        assertEquals("請先登入會員", ShadowToast.getTextOfLatestToast())
        // Text size: the large stop is stored.
        val text = open(tap(settings, R.id.setting_text_change_layout), ChangeTextActivity::class.java)
        // Setting the progress runs the seek bar's listener, which stores the size right away.
        // Progress 100 is the large stop, stored as 28f.
        text.findViewById<SeekBar>(R.id.text_size_seek_bar).progress = 100
        assertEquals(28f, local().textSize)
    }

    // ---- J41 dark mode ------------------------------------------------------------------------------

    @Test
    fun payingMemberPicksDarkModeInSettings() {
        // The paid member must be stored before home opens, so that home loads the membership.
        member(paid = true)
        val main = home()
        // Two simulated seconds let home fetch the membership, so isPayMember is true when it is
        // checked next.
        AppDriver.run(Duration.ofSeconds(2))
        assertEquals(true, local().isPayMember)
        val settings = open(tap(main, R.id.main_setting), SettingActivity::class.java)
        AppDriver.run()
        // A paying member sees no subscribe button.
        assertEquals(View.GONE, settings.findViewById<View>(R.id.setting_btn_sub).visibility)
        settings.findViewById<View>(R.id.layout_dark_mode).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<RadioButton>(R.id.dark_mode_night).isChecked = true
        dialog.findViewById<View>(R.id.bt_check).performClick()
        AppDriver.run()
        // With the night option picked, the stored value is 2 and the app-wide night mode becomes
        // MODE_NIGHT_YES.
        assertEquals(2, local().darkMode)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        // A freshly opened settings screen shows the stored choice as its status text.
        val again = open(tap(main, R.id.main_setting), SettingActivity::class.java)
        AppDriver.run()
        assertEquals(app.getString(R.string.text_dark_mode_night), again.findViewById<TextView>(R.id.tv_dark_mode_status).text.toString())
        // The screen now draws dark, with light text.
        val block = (again.findViewById<View>(R.id.layout_setting_block).background as ColorDrawable).color
        // Near-black block (luminance under 0.1) with near-white title text (over 0.7).
        assertTrue(Color.luminance(block) < 0.1f && Color.luminance(again.findViewById<TextView>(R.id.setting_title).currentTextColor) > 0.7f)
        // An article's back arrow draws light on its dark bottom bar.
        val article = AppDriver.launch(Intent(app, ArticleContentActivity::class.java)
            .putExtra(ArticleContentActivity.BUNDLE_KEY_ARTICLE_LIST, arrayListOf(ArticleListData().apply { id = "1001" }))
            .putExtra(ArticleContentActivity.BUNDLE_KEY_POSITION, 0))
        val bar = (article.findViewById<View>(R.id.article_bottom_bar).background as ColorDrawable).color
        // ImageIO decodes the raw PNG bytes directly, rather than going through Android's drawable
        // loading.
        val arrow = article.resources.openRawResource(R.drawable.icon_article_back).use { javax.imageio.ImageIO.read(it) }   // the PNG the screen resolves
        // Walks every pixel by flat index, with x = index % width and y = index / width. For a
        // 24-pixel-wide image, index 50 is (2, 2). Only fully opaque pixels count as the arrow's
        // shape.
        val shape = (0 until arrow.width * arrow.height).map { arrow.getRGB(it % arrow.width, it / arrow.width) }.filter { Color.alpha(it) == 255 }
        // Each shape pixel must be more than 0.5 brighter than the bar, and an empty shape fails
        // as well.
        assertTrue(shape.isNotEmpty() && shape.all { Color.luminance(it) - Color.luminance(bar) > 0.5f })
    }

    @Test
    fun darkModeIsOnlyForPayingMembers() {
        // The member is stored before home opens, as in the paid case.
        member(paid = false)
        val settings = open(tap(home(), R.id.main_setting), SettingActivity::class.java)
        AppDriver.run(Duration.ofSeconds(2))
        settings.findViewById<View>(R.id.layout_dark_mode).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // The night option is left out of the dialog for a non-paying member.
        assertNull(dialog.findViewById<View>(R.id.dark_mode_night))
        dialog.findViewById<View>(R.id.bt_check).performClick()
        // Confirming that dialog leaves the stored value at 0 and the app following the system
        // setting.
        assertEquals(0, local().darkMode)
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode())
    }

    // ---- J37 push and deep links --------------------------------------------------------------------

    @Test
    fun articlePushOpensTheArticleThroughTheSplash() {
        // Going through home first gets past the first-launch tutorial, so the splash hands on to
        // MainActivity.
        home()
        val push = AppDriver.launcherIntent().putExtra("cwdaily_article_id", "1001").putExtra("article_push_type", "1")
        val started = splashTo(push)
        // The last MainActivity intent the splash started is the one that carries the push on.
        val main = AppDriver.launch(started.last { it.component!!.className.endsWith("MainActivity") })
        // Main hands the pending push to the article screen (which reads it in initData); the host's WebView can't show it.
        assertTrue(next()!!.component!!.className.endsWith("ArticleContentActivity"))
        // The helper still holds the article id from the push after Main has handed it on.
        assertEquals("1001", com.lanlatix.cwwebsite.firebase.MyFirebaseMessageHelper.getFcmArticleId(main))
    }

    @Test
    fun deepLinkPagesAndWebPushReachTheirScreens() {
        home()
        // linkedMapOf keeps the insertion order, so the links are tried, and their failures
        // reported, in this order.
        val pages = linkedMapOf(
            "setting" to "SettingActivity", "readingAchievements" to "RecordActivity", "subscribe" to "InAppPurchasesActivity",
            "login" to "LoginActivity", "favorite" to "MainActivity", "home" to "MainActivity", "ttslist" to "MainActivity",
            "voice_setting" to "VoiceSettingActivity", "no_such_page" to "MainActivity", "dailyarticle&article_id=1002" to "ArticleContentActivity"
        )
        for ((page, screen) in pages) {
            // Each link is aimed at the splash by class name, so it does not depend on
            // intent-filter resolution.
            val link = Intent(Intent.ACTION_VIEW, Uri.parse("dailyappier://magazine.example?page=$page")).setClassName(app, SplashActivity::class.java.name)
            // Home, once shown, offers a non-member the subscription cover meanwhile: that screen is not the link's.
            val started = splashTo(link).map { it.component!!.className.substringAfterLast('.') } - "SubscriptionCoverActivity"
            // The expected screen must be the last one started, except for voice_setting, which
            // only has to appear among them. The message shows the page and the screens actually
            // started.
            assertTrue("$page $started", screen == started.last() || page == "voice_setting" && screen in started)
        }
        // Once the onboarding ended (its last screen, Welcome), a push with a web address opens the in-app web page,
        // which leads back to home.
        val welcome = AppDriver.launch(Intent(app, com.lanlatix.cwwebsite.ui.WelcomeActivity::class.java))
        AppDriver.run()
        // The free button on Welcome ends the onboarding, which a web push needs before it opens
        // the web page.
        welcome.findViewById<View>(R.id.bt_free).performClick()
        // single makes the test fail unless exactly one WebViewActivity intent was started.
        val web = splashTo(AppDriver.launcherIntent().putExtra("share_url", "https://web.newsapp.example/event"))
            .single { it.component!!.className.endsWith("WebViewActivity") }
        assertEquals("https://web.newsapp.example/event", web.getStringExtra("url"))
        val page = AppDriver.launch(web)
        // Robolectric's WebView shadow records the last URL loaded, so this checks what the page
        // actually asked to load.
        assertEquals("https://web.newsapp.example/event", shadowOf(page.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        // Going back from the web page must start home again.
        page.onBackPressed()
        assertTrue(next()!!.component!!.className.endsWith("MainActivity"))
        // A web page opened without an address closes at once.
        assertTrue(AppDriver.launch(Intent(app, WebViewActivity::class.java)).isFinishing)
    }

    // ---- J40 reading achievements -------------------------------------------------------------------

    @Test
    fun readingAchievementsFromHomeIcon() {
        val token = member(paid = true)
        // The time is formatted the way the server's logged_at field is written here.
        val now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
        // The same article is posted twice, so the accumulated count below is 2. That article's
        // single category then holds the whole preference share, 100%.
        for (id in listOf(1001, 1001)) call("cw-daily/members/content-viewed", token, """{"id":$id,"type":1,"tts":0,"logged_at":"$now"}""")
        val main = home()
        AppDriver.run(Duration.ofSeconds(2))
        val record = open(tap(main, R.id.main_record), RecordActivity::class.java)
        AppDriver.run(Duration.ofSeconds(2))
        // A paying member sees no paywall over the record.
        assertEquals(View.GONE, record.findViewById<View>(R.id.main_record_paywall_layout).visibility)
        assertEquals("2", record.findViewById<TextView>(R.id.reading_accumulation_num).text.toString())
        assertEquals("財經", record.findViewById<TextView>(R.id.reading_preferences_label_one).text.toString())
        assertEquals("100%", record.findViewById<TextView>(R.id.preferences_label_one_progress_num).text.toString())
        assertEquals(View.VISIBLE, record.findViewById<View>(R.id.interest_layout).visibility)
        // Only checks that some interest title is set, not what it says.
        assertFalse(record.findViewById<TextView>(R.id.interest_title).text.isNullOrEmpty())
    }

    // ---- J43 notification reminder, J46 home dialogs ------------------------------------------------

    @Test
    fun notificationReminderShowsOnceWhenNotificationsAreOff() {
        // Notifications are turned off before home opens, so home has a reason to show the
        // reminder.
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).setNotificationsEnabled(false)
        home()
        // Exactly one reminder is shown, and its open button starts the notification settings.
        reminders().single().findViewById<View>(R.id.notification_close_pop_to_open).performClick()
        val settings = next()!!
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.action)
        assertEquals(app.packageName, settings.getStringExtra("android.provider.extra.APP_PACKAGE"))
        // Tapping open is remembered in the store.
        assertEquals(true, local().goOpenNotification)
        // getShownDialogs keeps every dialog shown in this test, so a count still at 1 after a
        // second home means home did not remind again.
        home()
        assertEquals(1, reminders().size)
    }

    @Test
    fun withoutANotificationSettingsScreenTheAppDetailsOpenForTheApp() {
        // This device's settings app has only the app details screen, found by a package: address; a start that no
        // screen takes throws, as on a device.
        val details = ComponentName("com.android.settings", "com.android.settings.AppDetails")
        // The fake settings app gets only the app-details screen, matched by its action, the
        // default category and a package: data scheme.
        shadowOf(app.packageManager).addActivityIfNotPresent(details)
        shadowOf(app.packageManager).addIntentFilterForActivity(details, IntentFilter("android.settings.APPLICATION_DETAILS_SETTINGS").apply {
            addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("package")
        })
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).setNotificationsEnabled(false)
        val main = home()
        val settings = tap(main, R.id.main_setting).let { open(it, SettingActivity::class.java) }
        // Taps the newest reminder and returns the last intent started. last() throws if nothing
        // was started.
        fun reminderOpens(): Intent {
            reminders().last().findViewById<View>(R.id.notification_close_pop_to_open).performClick()
            return generateSequence { next() }.last()
        }
        // With activity checks on, a start that no registered screen resolves throws, so the app
        // has to fall back to the details screen. The finally block switches checks off again so
        // later tests are not affected.
        shadowOf(app).checkActivities(true)
        try {
            // Collects home's reminder and the settings push switch, the first two ways into
            // notification settings.
            val opened = mutableListOf(reminderOpens(), tap(settings, R.id.setting_push_switch))
            // Clearing the flag lets the article screen show its own reminder.
            local().goOpenNotification = false
            AppDriver.launch(Intent(app, ArticleContentActivity::class.java)
                .putExtra(ArticleContentActivity.BUNDLE_KEY_ARTICLE_LIST, arrayListOf(ArticleListData().apply { id = "1001" }))
                .putExtra(ArticleContentActivity.BUNDLE_KEY_POSITION, 0))
            opened += reminderOpens()
            // All three paths must give the details action with the app's own package: address.
            for (intent in opened) {
                assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", intent.action)
                assertEquals("package:" + app.packageName, intent.dataString)
            }
        } finally {
            shadowOf(app).checkActivities(false)
        }
    }

    @Test
    fun homeGreetsAnewLoginAndANewSubscription() {
        // A logged-in non-member is what triggers the login greeting.
        member(paid = false)
        val main = home()
        AppDriver.run(Duration.ofSeconds(2))
        // The greeting shows, is remembered, and closes itself after 3 s.
        val login = ShadowDialog.getShownDialogs().single { it.findViewById<View>(R.id.fragment_dialog_login)?.visibility == View.VISIBLE }
        assertEquals(true, local().hasShowedLoginDialog)
        AppDriver.run(Duration.ofSeconds(3))
        assertFalse(login.isShowing)
        // After a purchase (it asks for the dialog) home shows the subscription one once its button is pressed.
        server.setSubscription(local().uuid!!, true)
        local().needShowSubscriptionDialog = true
        home()
        AppDriver.run(Duration.ofSeconds(2))
        val sub = ShadowDialog.getShownDialogs().single { it.findViewById<View>(R.id.fragment_dialog_subscription)?.visibility == View.VISIBLE }
        // The dialog is remembered only after its confirm button is pressed.
        sub.findViewById<View>(R.id.fragment_dialog_subscription).findViewById<View>(R.id.bt_check).performClick()
        assertEquals(true, local().hasShowedSubscriptionDialog)
    }

    /** J46: the user leaves home (opens an article) before the login greeting closes itself. */
    @Test
    fun leavingHomeWithinTheLoginGreetingsThreeSeconds() {
        member(paid = false)
        // AppDriver.start gives a controller, so the test can step home's lifecycle by hand.
        val home = AppDriver.start(Intent(app, MainActivity::class.java))
        // Only a dialog that is still showing counts as the greeting.
        fun greeting() = ShadowDialog.getShownDialogs().singleOrNull { it.isShowing && it.findViewById<View>(R.id.fragment_dialog_login)?.visibility == View.VISIBLE }
        // Polls in 100 ms steps for up to 5 simulated seconds. Once the greeting is found, the
        // remaining rounds do nothing.
        repeat(50) { if (greeting() == null) AppDriver.run(Duration.ofMillis(100)) }
        val login = greeting()!!
        // Pause, save state and stop is what home goes through when another screen covers it.
        home.pause().saveInstanceState(android.os.Bundle()).stop()     // an article opened meanwhile
        AppDriver.run(Duration.ofSeconds(3))
        // The greeting must close on time even though home has stopped.
        assertFalse(login.isShowing)
    }

    // ---- J50 analytics ------------------------------------------------------------------------------

    @Test
    fun analyticsSdksAreSetUpAtStartAndGetTheEvents() {
        val main = home()
        // The QG SDK was set up at start with the app id the app configured.
        assertEquals("YOUR_QG_APP_ID", QG.getInstance(app).appId)
        // comScore must have been started and given at least one client configuration.
        assertNotNull(com.comscore.Analytics.startedWith)
        assertTrue(com.comscore.Analytics.getConfiguration().clients.isNotEmpty())
        // Firebase Analytics' own listener of the events it logs.
        val events = java.util.Collections.synchronizedList(mutableListOf<String>())
        AppMeasurementSdk.getInstance(app).registerOnMeasurementEventListener { _, name, _, _ -> events += name }
        tap(main, R.id.main_setting)
        AppDriver.run()
        // On failure, the message lists the events that were seen.
        assertTrue(events.toString(), "setting" in events)
    }

    // ---- helpers ------------------------------------------------------------------------------------

    /** The home screen as a later launch shows it (the first launch goes through the tutorial). */
    private fun home(): MainActivity {
        // A pass can end somewhere other than home, for example in the tutorial, so a second pass
        // is tried before giving up.
        repeat(2) {
            val next = splashTo(AppDriver.launcherIntent()).lastOrNull { it.component?.className == MainActivity::class.java.name }
            if (next != null) return AppDriver.launch(next) as MainActivity
        }
        // fail always throws, but Kotlin types it as returning Unit, so the throw is there only to
        // satisfy the MainActivity return type.
        fail("home not reached"); throw IllegalStateException()
    }

    /** Launches the splash and lets it hand on; the intents it (and the app) started. */
    private fun splashTo(intent: Intent): List<Intent> {
        val splash = AppDriver.launch(intent)
        var i = 0
        // Waits up to 40 × 500 ms, 20 simulated seconds, for the splash to finish.
        while (!splash.isFinishing && i++ < 40) AppDriver.run(Duration.ofMillis(500))
        // Drains the whole started-activity queue. generateSequence stops at the first null.
        return generateSequence { next() }.toList()
    }

    /**
     * Each call takes one intent off Robolectric's queue, so a second call never gives the same
     * one back.
     */
    private fun next(): Intent? = shadowOf(app).nextStartedActivity

    /** The notification reminders shown so far (home's and the article screen's). */
    private fun reminders() = ShadowDialog.getShownDialogs().filter { it.findViewById<View>(R.id.notification_close_pop_to_open) != null }

    /** Clicks a view and gives the last activity intent that the click started. */
    private fun tap(activity: Activity, id: Int): Intent {
        // Empties the queue so that only this click's starts are read back.
        while (next() != null) Unit
        activity.findViewById<View>(id).performClick()
        // Half a simulated second lets starts posted after the click happen.
        AppDriver.run(Duration.ofMillis(500))
        return generateSequence { next() }.lastOrNull() ?: throw AssertionError("nothing started")
    }

    /**
     * Asserts that the intent names the expected class before launching it as that type.
     */
    private fun <T : Activity> open(intent: Intent, type: Class<T>): T {
        assertEquals(type.name, intent.component!!.className)
        return type.cast(AppDriver.launch(intent))
    }

    private fun <T : Activity> open(from: Activity, type: Class<T>): T {
        repeat(20) {
            // Intents that do not match are taken off the queue and dropped. The first match is
            // launched.
            generateSequence { next() }.firstOrNull { it.component?.className == type.name }?.let { return type.cast(AppDriver.launch(it)) }
            AppDriver.run(Duration.ofMillis(500))
        }
        // from is used only in this message.
        throw AssertionError("${type.simpleName} not started from ${from.javaClass.simpleName}")
    }

    /** A member registered on the server who logged in earlier (as the login screen leaves the app); gives the token. */
    private fun member(paid: Boolean): String {
        // nanoTime makes each registered email new, so registrations from different tests do not
        // clash.
        val email = "j10-${System.nanoTime()}@example.com"
        val q = "email=${URLEncoder.encode(email, "UTF-8")}&name=Amy&mobile=0912345678&password=Passw0rd1"
        // The server returns the new member in items[0], and its uuid identifies the member from
        // then on.
        val uuid = call("oauth/member/register?$q")["items"].asJsonArray[0].asJsonObject["uuid"].asString
        if (paid) server.setSubscription(uuid, true)
        val token = call("oauth/uuid/token?uuid=$uuid")["items"].asJsonArray[0].asJsonObject["access_token"].asString
        // Stores the same login fields that the login screen leaves behind.
        local().apply { isLogin = true; setUuid(uuid); apiAccessToken = token; this.email = email }
        return token
    }

    /**
     * A GET unless a body is given, in which case a JSON POST. A Bearer header is added only when
     * there is a token.
     */
    private fun call(path: String, token: String? = null, body: String? = null): JsonObject {
        val c = URL(server.baseUrl + path).openConnection() as HttpURLConnection
        token?.let { c.setRequestProperty("Authorization", "Bearer $it") }
        if (body != null) {
            c.requestMethod = "POST"; c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            // toByteArray encodes in UTF-8.
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        // An error status makes inputStream throw, which fails the calling test.
        return JsonParser.parseString(c.inputStream.reader().readText()).asJsonObject
    }
}
