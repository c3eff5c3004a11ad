/*
 * Robolectric tests that drive the listening features the way a user reaches them: the app is
 * launched twice from the launcher to reach the home list, a row's headphone chip is tapped, and
 * the test then checks the media service's ExoPlayer, the mini player, the playlist panel, the
 * voice settings and the TTS report screen. One local stub server is started for the whole class,
 * and each test starts from cleared process-wide state. Login state must be written with member()
 * before home() is called. Child screens are started by open(), and their results are handed back
 * with returnResult(), in place of the system.
 */
package com.lanlatix.cwwebsite

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.support.v4.media.MediaMetadataCompat
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkManager
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.lanlatix.cwwebsite.article.ArticleContentActivity
import com.lanlatix.cwwebsite.article.IntentType
import com.lanlatix.cwwebsite.audio.AudioActivity
import com.lanlatix.cwwebsite.audio.AudioListActivity
import com.lanlatix.cwwebsite.audio.CwTtsManager
import com.lanlatix.cwwebsite.audio.MusicServiceConnection
import com.lanlatix.cwwebsite.main.MainActivity
import com.lanlatix.cwwebsite.main.data.ArticleListData
import com.lanlatix.cwwebsite.report.TtsReportActivity
import com.lanlatix.cwwebsite.setting.VoiceSettingActivity
import com.lanlatix.cwwebsite.stubserver.LocalApiServer
import com.lanlatix.cwwebsite.util.LocalDataManger
import io.realm.Realm
import io.realm.RealmConfiguration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The listening jobs (J21–J25) as a user reaches them from the home list, and the rules they rest on. */
@RunWith(AppTestRunner::class)
@Config(shadows = [MediaSessionBridge.Session::class, MediaSessionBridge.Controller::class, MediaSessionBridge.Controls::class])
class ListeningJobsTest {
    /**
     * Shared by every test in the class; a test that changes its cannedAnswers must undo the
     * change itself.
     */
    companion object {
        lateinit var server: LocalApiServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = AppDriver.startServer()
        }
    }

    /**
     * Getters rather than stored values, so each read fetches again after resetSingletons has
     * cleared the cached LocalDataManger instance.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = LocalDataManger.getInstance(app)!!

    @Before
    fun resetSingletons() {
        // Runs before every test. The TTS queue and its date are cleared so a test never sees the
        // previous test's items; j21_gatesOfTheHomeChip relies on an empty queue to show nothing
        // was queued.
        MediaSessionBridge.reset()
        CwTtsManager.ttsDatas.clear()
        CwTtsManager.articleDate = ""
        // Both named Realm databases are deleted so no test starts with rows a previous test
        // stored.
        for (name in listOf("ArticleListDB", "AnnouncementData")) Realm.deleteRealm(RealmConfiguration.Builder().name(name).build())
        // Process-wide singletons that would still hold the previous test's application.
        for ((owner, field) in listOf(MusicServiceConnection::class.java to "instance", LocalDataManger::class.java to "localDataManger")) {
            // The null receiver reads and writes the static field; the second null clears the
            // cached instance.
            owner.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
    }

    /** The stored state a login leaves (the member screens are tested in MemberJobsTest); paid only where a test says so. */
    private fun member(paid: Boolean) {
        prefs.setLogin(true)
        prefs.setPayMember(paid)
        // "1" is the status treated here as verified; j21_gatesOfTheHomeChip switches to "4" to
        // reach the verification gate.
        prefs.setEmailVerifyStatus("1")
    }

    /** A later launch from the launcher (the first one shows the tutorial), run until the home list shows. */
    private fun home(): MainActivity {
        // The first launch is followed through to its next screen and then left behind, so that
        // the second launch opens the home screen.
        AppDriver.followNext(AppDriver.launch(AppDriver.launcherIntent()))
        val main = AppDriver.followNext(AppDriver.launch(AppDriver.launcherIntent())) as MainActivity
        // Gives the home list three seconds of app time to load from the stub server.
        AppDriver.run(Duration.ofSeconds(3))
        return main
    }

    /**
     * Null when the service has no now-playing metadata.
     */
    private fun playingId(activity: AudioActivity) =
        activity.musicServiceConnection.nowPlaying.value?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)

    /** Runs the app until the item plays (or 5 s pass). */
    private fun runUntilPlaying(activity: AudioActivity, id: String) {
        // 50 tries × 100 ms gives the 5 s limit. It returns quietly on timeout, so each caller
        // asserts the playing id itself.
        repeat(50) { if (playingId(activity) == id) return; AppDriver.run(Duration.ofMillis(100)) }
    }

    /** Taps the headphone chip of the first home row that matches. */
    private fun tapChip(main: MainActivity, which: (ArticleListData) -> Boolean): ArticleListData {
        // A predicate that matches no row gives -1, and the !! on the view holder below then fails
        // the test.
        val position = main.mutableList!!.indexOfFirst(which)
        val list: RecyclerView = main.binding.mainRecycle
        list.scrollToPosition(position)
        // An explicit measure and layout at 1080×1920 makes the list bind a view holder for the
        // scrolled position, which findViewHolderForAdapterPosition needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.frame_audio_length).performClick()
        return main.mutableList!![position]
    }

    /** Taps the view and starts the activity the app asked for (with its result route), as the system would. */
    private fun open(from: Activity, viewId: Int): Pair<Intent, Activity> {
        from.findViewById<View>(viewId).performClick()
        AppDriver.run(Duration.ofMillis(300))
        // nextStartedActivity consumes the recorded intent. The same intent is returned so
        // returnResult can match the result to this request.
        val intent = shadowOf(from).nextStartedActivity
        return intent to AppDriver.launch(intent)
    }

    /** Hands the finished child's result back to its caller. */
    private fun returnResult(caller: Activity, intent: Intent, child: Activity) {
        assertTrue(child.isFinishing)
        // Delivers the child's result code and data to the caller as if the system returned them,
        // then runs the app so the caller can react.
        shadowOf(caller).receiveResult(intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
        AppDriver.run(Duration.ofMillis(500))
    }

    /**
     * Fails with a null error if the media service has not been started yet.
     */
    private fun player(): ExoPlayer = AppDriver.mediaService!!.exoPlayer
    /**
     * File names in playlist order, e.g. "intl-0.wav" for the first item of an international
     * queue.
     */
    private fun playlist() = (0 until player().mediaItemCount).map { player().getMediaItemAt(it).localConfiguration!!.uri.lastPathSegment }

    @Test
    fun j21_aVisitorListensToTheInternationalScanFromHomeAndTheMiniPlayerShowsIt() {
        val main = home()
        val item = tapChip(main) { it.isInternational }
        runUntilPlaying(main, item.id!!)
        assertEquals(item.title, main.binding.smallTitle.text.toString())
        assertEquals(View.VISIBLE, main.binding.mainListMediaConstrain.visibility)
    }

    @Test
    fun j21_gatesOfTheHomeChip() {
        var main = home()
        // Each gate is checked by the screen the chip starts instead of playing: login, then
        // e-mail verification, then subscription.
        tapChip(main) { it.id == "1001" }                 // free article, logged out → login
        assertEquals("com.lanlatix.cwwebsite.login.LoginActivity", shadowOf(main).nextStartedActivity.component!!.className)
        member(paid = false)
        prefs.setEmailVerifyStatus("4")                   // unverified e-mail → verification first
        tapChip(main) { it.id == "1001" }
        assertEquals("com.lanlatix.cwwebsite.register.EmailVerifyActivity", shadowOf(main).nextStartedActivity.component!!.className)
        prefs.setEmailVerifyStatus("1")
        tapChip(main) { it.id == "1002" }                 // paid article, unpaid member → subscription page
        val purchase = shadowOf(main).nextStartedActivity
        assertEquals("com.lanlatix.cwwebsite.purchases.InAppPurchasesActivity", purchase.component!!.className)
        assertEquals("home_tts", purchase.getStringExtra("referer"))
        // Runs two seconds after the gates so any late queuing would show in ttsDatas.
        AppDriver.run(Duration.ofSeconds(2))
        assertTrue(CwTtsManager.ttsDatas.isEmpty())       // nothing was queued
    }

    @Test
    fun j22_aPayingMemberUsesThePlaylistPanel() {
        member(paid = true)
        val main = home()
        tapChip(main) { it.id == "1002" }
        runUntilPlaying(main, "1002")
        // The panel opens while the app's clock stands, so the 1-second item is still the one playing.
        main.findViewById<View>(R.id.main_list_media_constrain).performClick()
        val panelIntent = shadowOf(main).nextStartedActivity
        val panel = AppDriver.launch(panelIntent) as AudioListActivity
        // Idles the main looper so the panel fills in its title before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("AI 晶片需求持續成長", panel.binding!!.audioTitle.text.toString())
        // Previous moves from 1002 back to 1001, so 1001 stands before 1002 in the queue.
        panel.findViewById<View>(R.id.audio_previous).performClick()
        runUntilPlaying(panel, "1001")
        assertEquals("1001", playingId(panel))

        panel.findViewById<View>(R.id.layout_speed).performClick()
        val speed = ShadowAlertDialog.getLatestAlertDialog()
        speed.findViewById<View>(R.id.speed_1_5).performClick()
        speed.findViewById<View>(R.id.speed_confirm).performClick()
        AppDriver.run(Duration.ofMillis(500))
        // The speed is stored as the string "1.5", shown as "1.5x" and applied to the player as
        // 1.5f.
        assertEquals("1.5", prefs.audioSpeed)
        assertEquals("1.5x", panel.binding!!.audioChangeSpeed.text.toString())
        assertEquals(1.5f, player().playbackParameters.speed)

        panel.findViewById<View>(R.id.layout_share).performClick()     // share the playing article's Branch link
        // The answers arrive while the app's clock stands, so the 1-second item has not ended meanwhile.
        repeat(100) { if (shadowOf(panel).peekNextStartedActivity() == null) { Thread.sleep(20); shadowOf(android.os.Looper.getMainLooper()).idle() } }
        // The started intent is a chooser, and the share text sits in the wrapped intent under
        // EXTRA_TEXT.
        val shared = shadowOf(panel).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // Stripping the fixed link prefix leaves the key the stub server stored the link under;
        // its article_id must be 1001, the item playing after previous.
        assertEquals("1001", server.branchLinks.getValue(shared.removePrefix("https://www.news.example/applink/daily/"))["article_id"].asString)

        panel.findViewById<View>(R.id.layout_article).performClick()   // open the playing article
        // Tapping the article finishes the panel. Its result, returned to the home screen, makes
        // the home screen start the article screen.
        returnResult(main, panelIntent, panel)
        val article = shadowOf(main).nextStartedActivity
        assertEquals(ArticleContentActivity::class.java.name, article.component!!.className)
        assertEquals(IntentType.TTS_PLAYLIST_PANEL, article.getSerializableExtra(ArticleContentActivity.BUNDEL_KEY_FROM))
        @Suppress("UNCHECKED_CAST")
        val list = article.getSerializableExtra(ArticleContentActivity.BUNDLE_KEY_ARTICLE_LIST) as List<ArticleListData>
        // The position extra indexes the passed list; the -1 default would fail the test by
        // throwing.
        assertEquals("1001", list[article.getIntExtra(ArticleContentActivity.BUNDLE_KEY_POSITION, -1)].id)
    }

    @Test
    fun j22_aPayingMembersQueuePlaysOnToTheDailyKeySentence() {
        member(paid = true)
        val main = home()
        tapChip(main) { it.id == "1002" }
        runUntilPlaying(main, "1002")
        // single() also fails the test if the home list holds no keyword row or more than one.
        val quote = main.mutableList!!.single { it.isKeyword }
        AppDriver.run(Duration.ofSeconds(3))
        runUntilPlaying(main, quote.id!!)
        assertEquals("quote-0.wav", player().currentMediaItem!!.localConfiguration!!.uri.lastPathSegment)
        assertNull(player().playerError)
    }

    @Test
    fun j22_previousAndNextAreForPayingMembersOnly() {
        member(paid = false)
        val main = home()
        tapChip(main) { it.id == "1001" }
        runUntilPlaying(main, "1001")
        val panel = open(main, R.id.main_list_media_constrain).second as AudioListActivity
        panel.findViewById<View>(R.id.audio_previous).performClick()
        // For an unpaid member both taps must leave 1001 playing.
        panel.findViewById<View>(R.id.audio_next).performClick()
        AppDriver.run(Duration.ofSeconds(1))
        assertEquals("1001", playingId(panel))
    }

    @Test
    fun j23_theMediaServicePlaysTheQueueWithItsNotificationAndStopsWhereTheNextItemIsNotAllowed() {
        val main = home()
        // Counted before the tap so the check after it shows one more work under MUSIC_WORKER_TAG.
        val works = WorkManager.getInstance(app).getWorkInfosByTag("MUSIC_WORKER_TAG").get().size
        val item = tapChip(main) { it.isInternational }
        runUntilPlaying(main, item.id!!)
        // The queue's audio file names must match the player's playlist one for one, in the same
        // order.
        val queue = CwTtsManager.ttsDatas.map { it.audio_url?.substringAfterLast('/') }
        assertEquals(queue, playlist())
        assertEquals("intl-0.wav", playlist()[0])
        // The notification with id 136 must be on the app's channel and be the one the service
        // went to the foreground with.
        val notification = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).getNotification(136)
        assertEquals("com.lanlatix.cwwebsite.channel_id", notification.channelId)
        assertEquals(136, shadowOf(AppDriver.mediaService).lastForegroundNotificationId)
        assertEquals(works + 1, WorkManager.getInstance(app).getWorkInfosByTag("MUSIC_WORKER_TAG").get().size)

        AppDriver.run(Duration.ofSeconds(4))              // the item ends, the chime plays
        // The chime plays on the second player from a raw resource, while the main player stays on
        // item 0 and stays paused.
        val chime = AppDriver.mediaService!!.exoPlayer2.currentMediaItem!!.localConfiguration!!.uri
        assertEquals("rawresource", chime.scheme)
        assertEquals(0, player().currentMediaItemIndex)   // a visitor may not hear 1001: the queue waits
        assertFalse(player().playWhenReady)
    }

    @Test
    fun j23_aLoggedInMemberGoesOnToTheNextFreeItemAfterTheChimeAndWaitsBeforeAPaidOne() {
        member(paid = false)
        val main = home()
        val item = tapChip(main) { it.isInternational }
        runUntilPlaying(main, item.id!!)
        // Six seconds cover the first item, the chime and the free 1001; the queue then stops at
        // index 1, before the paid 1002.
        AppDriver.run(Duration.ofSeconds(6))
        assertEquals("1001", playingId(main))             // went on to the free 1001, then waits before the paid 1002
        assertEquals(1, player().currentMediaItemIndex)
        assertFalse(player().playWhenReady)
    }

    @Test
    fun j23_aHeadsetsPlayAfterTheMiniPlayerIsClosedPlaysTheQueueAgain() {
        val main = home()
        val item = tapChip(main) { it.isInternational }
        runUntilPlaying(main, item.id!!)
        // Closing the mini player leaves the player idle; a play through the transport controls
        // must restart the queue from its first item.
        main.binding.smallClose.performClick()
        AppDriver.run()
        assertEquals(Player.STATE_IDLE, player().playbackState)
        main.musicServiceConnection.transportControls.play()      // the headset's (or the notification's) play
        AppDriver.run()
        assertTrue(player().playWhenReady && player().playbackState != Player.STATE_IDLE)
        assertEquals("intl-0.wav", player().currentMediaItem!!.localConfiguration!!.uri.lastPathSegment)
    }

    private fun voiceSetting(main: MainActivity): VoiceSettingActivity {
        val setting = open(main, R.id.main_setting).second
        // Reached through the settings screen, as a user would reach it.
        return open(setting, R.id.layout_voice_setting).second as VoiceSettingActivity
    }

    private fun previewUri(screen: VoiceSettingActivity) =
        (VoiceSettingActivity::class.java.getDeclaredField("previewPlayer").apply { isAccessible = true }.get(screen) as ExoPlayer?)
            ?.currentMediaItem?.localConfiguration?.uri?.lastPathSegment

    @Test
    fun j24_aMemberPicksAVoiceWithItsPreviewAndHearsArticlesInIt() {
        member(paid = false)
        val main = home()
        val screen = voiceSetting(main)
        AppDriver.run(Duration.ofSeconds(1))
        screen.findViewById<View>(R.id.voice_row_male).performClick()
        assertEquals("male", prefs.voiceType)
        assertEquals("preview-male.wav", previewUri(screen))
        screen.finish()

        val item = tapChip(main) { it.isInternational }
        runUntilPlaying(main, item.id!!)
        // Item 1 (1001) uses the chosen voice's file, while item 0 keeps its own audio because it
        // has none in that voice.
        assertEquals("1001-male.wav", playlist()[1])
        assertEquals("intl-0.wav", playlist()[0])          // no audio in that voice: the item's own audio stays
    }

    @Test
    fun j24_withoutTheVoicesListAVoiceIsStillChosenWithoutPreview() {
        // A non-JSON answer for the voices path. The finally block removes it so the shared server
        // serves later tests as before.
        server.cannedAnswers["cw-daily/v2/tts/voices"] = "<html>busy</html>"
        try {
            val screen = voiceSetting(home())
            AppDriver.run(Duration.ofSeconds(1))
            screen.findViewById<View>(R.id.voice_row_female).performClick()
            assertEquals("female", prefs.voiceType)
            assertNull(previewUri(screen))
        } finally {
            server.cannedAnswers.remove("cw-daily/v2/tts/voices")
        }
    }

    @Test
    fun j25_aListenerReportsATtsProblemAboutAnotherArticle() {
        member(paid = false)
        val main = home()
        tapChip(main) { it.id == "1001" }
        runUntilPlaying(main, "1001")
        val panel = open(main, R.id.main_list_media_constrain).second
        val report = open(panel, R.id.audio_report).second as TtsReportActivity
        val title = report.findViewById<TextView>(R.id.tv_report_article_title)
        // The report screen starts out naming the article that is playing.
        assertEquals("央行維持利率不變", title.text.toString())

        val (pickIntent, picker) = open(report, R.id.layout_report_article)
        val rows = picker.findViewById<RecyclerView>(R.id.rv_report_articles)
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 1080, 1920)
        // Row 0 is the "unknown article" choice.
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()   // "unknown article"
        returnResult(report, pickIntent, picker)
        assertEquals(app.getString(R.string.text_tts_report_unknown_article), title.text.toString())

        // Counted first so the incomplete submit can be shown to post nothing.
        val posts = server.formPosts.size
        report.findViewById<View>(R.id.bt_report_submit).performClick()      // no issue type chosen
        AppDriver.run(Duration.ofSeconds(1))
        assertEquals(View.VISIBLE, report.findViewById<View>(R.id.tv_report_incomplete_hint).visibility)
        assertEquals(posts, server.formPosts.size)

        val types = report.findViewById<ViewGroup>(R.id.flex_report_issue_types)
        // Picks the first issue type so the form is complete.
        types.getChildAt(0).performClick()
        report.findViewById<View>(R.id.bt_report_submit).performClick()
        AppDriver.run(Duration.ofSeconds(2))
        val post = server.formPosts.last()
        assertTrue(post.path.endsWith("/formResponse"))
        // The unknown article is sent as "-1", and the chosen type is sent by its label text.
        assertEquals("-1", post.query["entry.1962117994"])
        assertEquals((types.getChildAt(0) as TextView).text.toString(), post.query["entry.1014529889"])
        // The latest dialog shown is the thank-you dialog, and it must still be showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)                 // the thank-you dialog
    }
}
