package com.lanlatix.cwwebsite

import android.app.Activity
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lanlatix.cwwebsite.audio.CwTtsManager
import com.lanlatix.cwwebsite.audio.MusicServiceConnection
import com.lanlatix.cwwebsite.main.MainActivity
import com.lanlatix.cwwebsite.stubserver.LocalApiServer
import com.lanlatix.cwwebsite.util.LocalDataManger
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import java.time.Duration

/** The listening jobs (J21–J25) as a user reaches them from the home list. */
@RunWith(AppTestRunner::class)
@Config(shadows = [MediaSessionBridge.Session::class, MediaSessionBridge.Controller::class, MediaSessionBridge.Controls::class])
class ListeningJobsTest {
    companion object {
        lateinit var server: LocalApiServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server = AppDriver.startServer()
        }
    }

    @Before
    fun resetSingletons() {
        org.robolectric.shadows.ShadowLog.stream = System.out
        MediaSessionBridge.reset()
        CwTtsManager.ttsDatas.clear()
        CwTtsManager.articleDate = ""
        for ((owner, field) in listOf(MusicServiceConnection::class.java to "instance", LocalDataManger::class.java to "localDataManger")) {
            owner.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
    }

    /** A later launch from the launcher (the first one shows the tutorial), run until the home list shows. */
    private fun home(): MainActivity {
        AppDriver.followNext(AppDriver.launch(AppDriver.launcherIntent()))
        val main = AppDriver.followNext(AppDriver.launch(AppDriver.launcherIntent())) as MainActivity
        AppDriver.run(Duration.ofSeconds(3))
        return main
    }

    /** Taps the headphone chip of the home row whose item matches. */
    private fun tapChip(main: MainActivity, which: (com.lanlatix.cwwebsite.main.data.ArticleListData) -> Boolean) {
        val position = main.mutableList!!.indexOfFirst(which)
        val list: RecyclerView = main.binding.mainRecycle
        list.scrollToPosition(position)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.frame_audio_length).performClick()
        AppDriver.run(Duration.ofSeconds(3))
    }

    @Test
    fun j21_chipOnTheInternationalRowPlaysItForAVisitorAndTheMiniPlayerShowsIt() {
        val main = home()
        tapChip(main) { it.isInternational }
        val connection = main.musicServiceConnection
        val playing = connection.nowPlaying.value!!
        println("tts queue: ${CwTtsManager.ttsDatas.map { it.id }} started: ${org.robolectric.Shadows.shadowOf(main).nextStartedActivity}")
        println("now playing: ${playing.getString(MediaMetadataCompat.METADATA_KEY_TITLE)} state ${connection.playbackState.value}")
        assertEquals(main.mutableList!!.first { it.isInternational }.id, playing.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))
        assertEquals(View.VISIBLE, main.binding.mainListMediaConstrain.visibility)
    }
}
