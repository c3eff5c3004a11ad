/*
 * Base activity for screens that drive audio playback through a shared MusicServiceConnection.
 * onCreate sets up the API service, the data manager and the connection; onStart attaches two
 * lifecycle-free observers to the connection's playback state and now-playing LiveData, and onStop
 * removes them, so they only run while the activity is started. The observers cache the latest
 * state, metadata and duration, pass them to the subclass through onUpdatePlayerUi, and call
 * onGetDuration when audio becomes prepared. playAudio and prepareAudio wait for the connection,
 * then either toggle the item already loaded or load a new media id through transportControls.
 */
package com.lanlatix.cwwebsite.audio

import android.content.ComponentName
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import androidx.lifecycle.Observer
import com.lanlatix.cwwebsite.base.BaseActivity
import com.lanlatix.cwwebsite.main.data.ArticleReadRequest
import com.lanlatix.cwwebsite.retrofit.ApiService
import com.lanlatix.cwwebsite.retrofit.AppClientManager
import com.lanlatix.cwwebsite.retrofit.BaseResponses
import com.lanlatix.cwwebsite.util.LocalDataManger
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

abstract class AudioActivity : BaseActivity() {

    val handler = Handler(Looper.getMainLooper())
    lateinit var musicServiceConnection: MusicServiceConnection
    var nowPlayingMediaMeta: MediaMetadataCompat? = null
    /**
     * The JvmName annotations rename the accessors, because the generated getter would otherwise
     * have the same JVM signature as the explicit getPlaybackState() below.
     */
    @get:JvmName("playbackStateProperty")
    @set:JvmName("playbackStateProperty")
    var playbackState: PlaybackStateCompat = EMPTY_PLAYBACK_STATE
    /**
     * Taken from the duration key of each non-null metadata update and kept until the next one.
     */
    var mediaDuration: Long = 0

    fun getPlaybackState(): PlaybackStateCompat = playbackState

    /**
     * True while the last state was playing, paused or buffering; cleared in onStop so a restart
     * begins unprepared.
     */
    var hasAudioPrepare = false

    /**
     * Stops onGetDuration from running on every prepared state update; see playbackStateObserver
     * for how it toggles.
     */
    var isGetDurationProcessing: Boolean = false
    var needStopMusicWhenExit = false

    var localApiService: ApiService? = null
    var dataManger: LocalDataManger? = null
    /**
     * The observer most recently registered by whenConnected, kept so the next call can remove it.
     */
    private var connectedObserver: Observer<Boolean>? = null
    /**
     * Called from both observers, each time with the cached state or metadata paired with the
     * fresh value.
     */
    protected abstract fun onUpdatePlayerUi(
        playbackState: PlaybackStateCompat,
        mediaMetadata: MediaMetadataCompat
    )
    protected abstract fun onGetDuration()
    /**
     * Read in onDestroy; true stops playback when the activity is destroyed.
     */
    protected abstract fun isNeedCloseWhenExit(): Boolean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both fields must be set before sentArticleRead runs, since it dereferences them with !!.
        localApiService = AppClientManager.getClient().create(ApiService::class.java)
        dataManger = LocalDataManger.getInstance(this@AudioActivity)
        initMusicService()
    }

    private fun initMusicService() {
        musicServiceConnection = MusicServiceConnection.getInstance(
            applicationContext, ComponentName(this, MusicService::class.java)
        )
    }

    override fun onStart() {
        super.onStart()
        // Fetches the connection again when it reports no media controller, before the observers
        // are attached to it.
        if (!musicServiceConnection.isMediaControllerInit()) {
            initMusicService()
        }
        musicServiceConnection.apply {
            // observeForever is not bound to the lifecycle, so these observers stay attached until
            // onStop removes them.
            playbackState.observeForever(playbackStateObserver)
            nowPlaying.observeForever(mediaMetadataObserver)
        }
    }

    override fun onStop() {
        super.onStop()
        // Resetting both flags lets the first prepared state after a restart call onGetDuration
        // again.
        hasAudioPrepare = false
        isGetDurationProcessing = false

        musicServiceConnection.apply {
            playbackState.removeObserver(playbackStateObserver)
            nowPlaying.removeObserver(mediaMetadataObserver)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // transportControls is null when the connection or its controller is not ready, and the
        // stop is then skipped.
        if (isNeedCloseWhenExit() == true) transportControls?.stop()
    }

    /**
     * Stores the metadata, updates mediaDuration when the metadata is present, and redraws with
     * the cached playback state.
     */
    private val mediaMetadataObserver = Observer<MediaMetadataCompat> { it ->
        nowPlayingMediaMeta = it

        it?.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)?.also { duration ->
            mediaDuration = duration
        }
        onUpdatePlayerUi(playbackState, it)
    }

    /**
     * Null until musicServiceConnection is initialised and its media controller is ready; callers
     * use ?. so commands sent before then are dropped.
     */
    val transportControls: MediaControllerCompat.TransportControls?
        get() {
            return if (::musicServiceConnection.isInitialized && musicServiceConnection.isMediaControllerInit()) {
                musicServiceConnection.transportControls
            } else null
        }

    /**
     * When no metadata has arrived yet, the UI is drawn against NOTHING_PLAYING.
     */
    private val playbackStateObserver = Observer<PlaybackStateCompat> { it ->
        playbackState = it
        val nowPlaying = musicServiceConnection.nowPlaying.value ?: NOTHING_PLAYING
        Timber.d("--> state = ${playbackState.state}")

        hasAudioPrepare = (playbackState.state == PlaybackStateCompat.STATE_PLAYING || playbackState.state == PlaybackStateCompat.STATE_PAUSED || playbackState.state == PlaybackStateCompat.STATE_BUFFERING)

        onUpdatePlayerUi(playbackState, nowPlaying)

        // Trace: a first PLAYING update calls onGetDuration and sets the flag; a second PLAYING
        // update finds the flag set, takes the else branch and clears it; a third calls
        // onGetDuration again. Any stopped or none state also clears it.
        if (hasAudioPrepare && !isGetDurationProcessing) {
            onGetDuration()
            isGetDurationProcessing = true
        } else {
            isGetDurationProcessing = false
        }
    }

    fun startMusic() {
        // Toggle: buffering or playing pauses; any other state, including stopped or none, asks
        // the service to play.
        if (playbackState.state == PlaybackStateCompat.STATE_BUFFERING || playbackState.state == PlaybackStateCompat.STATE_PLAYING) transportControls?.pause()
        else transportControls?.play()
    }

    fun stopMusic() {
        transportControls?.stop()
    }

    /**
     * Observes the connection state with this block in place of the previous one, so a later
     * change in connection state repeats only the latest playAudio or prepareAudio call.
     */
    private fun whenConnected(block: Observer<Boolean>) {
        connectedObserver?.let { musicServiceConnection.isConnected().removeObserver(it) }
        // Observing with this activity as owner detaches the block at destroy; LiveData hands an
        // active observer its current value, so an already-connected service runs the block
        // without waiting for a change.
        connectedObserver = block.also { musicServiceConnection.isConnected().observe(this, it) }
    }

    /**
     * The read report goes out at once, before and regardless of the connection.
     */
    fun playAudio(id: String, isInterNationNews: Boolean) {
        if (isInterNationNews) {
            // The report type is 10 for international news and 1 otherwise; the tts argument is 1
            // in both.
            sentArticleRead(id, 10, 1)
        } else {
            sentArticleRead(id, 1, 1)
        }
        whenConnected {
            if (it) {
                val nowPlaying = musicServiceConnection.nowPlaying.value
                val playbackStateWrapper = musicServiceConnection.playbackState.value
                // With no playback state yet, the item counts as not prepared and the else branch
                // loads it.
                val isPrepared = playbackStateWrapper?.run {
                    state == PlaybackStateCompat.STATE_BUFFERING ||
                            state == PlaybackStateCompat.STATE_PLAYING ||
                            state == PlaybackStateCompat.STATE_PAUSED
                } ?: false

                Timber.d("playAudio --> isPrepared = $isPrepared, id = $id, nowPlaying = $nowPlaying")
                // Same loaded id toggles it, for example a paused item A resumes when A is clicked
                // again; any other id, such as B while A plays, starts B through playFromMediaId.
                if (isPrepared && id == nowPlaying?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)) {
                    playbackStateWrapper?.let { playbackState ->
                        when {
                            playbackState.state == PlaybackStateCompat.STATE_PLAYING || playbackState.state == PlaybackStateCompat.STATE_BUFFERING -> transportControls?.pause()

                            else -> {
                                // Resume only when play is allowed, or play/pause is allowed while paused
                                if (playbackState.actions and PlaybackStateCompat.ACTION_PLAY != 0L ||
                                    (playbackState.actions and PlaybackStateCompat.ACTION_PLAY_PAUSE != 0L &&
                                            playbackState.state == PlaybackStateCompat.STATE_PAUSED)
                                ) {
                                    transportControls?.play()
                                } else {
                                    Log.w(
                                        "player",
                                        "Playable item clicked but neither play nor pause are enabled! (mediaId=$id)"
                                    )
                                }
                            }
                        }
                    }
                } else {
                    Timber.d("playAudio --> prepareFromMediaId = $id")
                    transportControls?.playFromMediaId(id, null)
                }
            }
        }
    }

    /**
     * Follows playAudio's decision but sends no read report and resumes a paused item with
     * prepareFromMediaId rather than play.
     */
    fun prepareAudio(id: String, isAotoPlay: Boolean) {
        whenConnected {
            if (it) {
                val nowPlaying = musicServiceConnection.nowPlaying.value
                val playbackStateWrapper = musicServiceConnection.playbackState.value
                val isPrepared = playbackStateWrapper?.run {
                    state == PlaybackStateCompat.STATE_BUFFERING ||
                            state == PlaybackStateCompat.STATE_PLAYING ||
                            state == PlaybackStateCompat.STATE_PAUSED
                } ?: false

                if (isPrepared && id == nowPlaying?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)) {
                    playbackStateWrapper?.let { playbackState ->
                        when {
                            playbackState.state == PlaybackStateCompat.STATE_PLAYING || playbackState.state == PlaybackStateCompat.STATE_BUFFERING -> transportControls?.pause()

                            else -> {
                                if (playbackState.actions and PlaybackStateCompat.ACTION_PLAY != 0L ||
                                    (playbackState.actions and PlaybackStateCompat.ACTION_PLAY_PAUSE != 0L &&
                                            playbackState.state == PlaybackStateCompat.STATE_PAUSED)
                                ) {
                                    // A paused item with the same id is prepared again instead of
                                    // resumed.
                                    transportControls?.prepareFromMediaId(id, null)
                                } else {
                                    Log.w(
                                        "player",
                                        "Playable item clicked but neither play nor pause are enabled! (mediaId=$id)"
                                    )
                                }
                            }
                        }
                    }
                } else {
                    transportControls?.prepareFromMediaId(id, null)
                }
            }
        }
    }

    /**
     * Registers its observer directly rather than through whenConnected, so it does not replace
     * the block held in connectedObserver, and a paused item with the same id is resumed with
     * play.
     */
    fun prepareAudio(id: String) {
        musicServiceConnection.isConnected().observe(this) {
            if (it) {
                val nowPlaying = musicServiceConnection.nowPlaying.value
                val playbackStateWrapper = musicServiceConnection.playbackState.value
                val isPrepared = playbackStateWrapper?.run {
                    state == PlaybackStateCompat.STATE_BUFFERING ||
                            state == PlaybackStateCompat.STATE_PLAYING ||
                            state == PlaybackStateCompat.STATE_PAUSED
                } ?: false

                if (isPrepared && id == nowPlaying?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)) {
                    playbackStateWrapper?.let { playbackState ->
                        when {
                            playbackState.state == PlaybackStateCompat.STATE_PLAYING || playbackState.state == PlaybackStateCompat.STATE_BUFFERING -> transportControls?.pause()

                            else -> {
                                if (playbackState.actions and PlaybackStateCompat.ACTION_PLAY != 0L || (playbackState.actions and PlaybackStateCompat.ACTION_PLAY_PAUSE != 0L && playbackState.state == PlaybackStateCompat.STATE_PAUSED)) {
                                    transportControls?.play()
                                } else {
                                    Log.w(
                                        "player",
                                        "Playable item clicked but neither play nor pause are enabled! (mediaId=$id)"
                                    )
                                }
                            }
                        }
                    }
                } else {
                    transportControls?.prepareFromMediaId(id, null)
                }
            }
        }
    }

    /**
     * Reports an article read: the id is parsed to Int and sent with the type, the tts flag and
     * the current time formatted to the second in the default locale.
     */
    fun sentArticleRead(articleId: String, type: Int, tts: Int) {
        try {
            val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            val currentDate = Date()

            // A non-numeric id such as "abc" throws NumberFormatException here; it is caught below
            // and logged, and no request is sent.
            val requestBody = ArticleReadRequest(
                articleId.toInt(), type, tts, dateFormat.format(currentDate)
            )
            val call = localApiService?.sendArticleRead(
                "application/json", "Bearer ${dataManger!!.getApiAccessToken()}", requestBody
            )

            // enqueue sends the request asynchronously and returns at once, so this method never
            // waits for the server.
            call!!.enqueue(object : Callback<BaseResponses> {
                override fun onResponse(
                    call: Call<BaseResponses>, response: Response<BaseResponses>
                ) {
                    if (response.isSuccessful) {
                    } else {
                    }
                }

                override fun onFailure(call: Call<BaseResponses>, t: Throwable) {
                    t.toString()
                }
            })

        } catch (e: NumberFormatException) {
            Log.e("AudioActivity", "Error sending article read: ${e.message}")
        }
    }

}
