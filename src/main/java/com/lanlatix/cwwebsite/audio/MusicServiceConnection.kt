/*
 * Keeps one process-wide MediaBrowserCompat connection to the music service and republishes its
 * controller's state as LiveData. Building the object starts the connection. On success the
 * connection callback creates the MediaControllerCompat, registers the controller callback and
 * posts the current state, metadata and a true connection flag. Later changes arrive through the
 * controller callback, with nulls replaced by the empty defaults. Callers must wait for
 * isConnected to turn true, or check isMediaControllerInit, before using transportControls.
 */
package com.lanlatix.cwwebsite.audio

import android.content.ComponentName
import android.content.Context
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Default posted whenever no real playback state is known, so observers never receive null.
 */
val EMPTY_PLAYBACK_STATE: PlaybackStateCompat = PlaybackStateCompat.Builder()
    .setState(PlaybackStateCompat.STATE_NONE, 0, 0f)
    .build()

/**
 * Placeholder for nothing playing; its media id is empty rather than missing, and its duration is
 * zero.
 */
val NOTHING_PLAYING: MediaMetadataCompat = MediaMetadataCompat.Builder()
    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "")
    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, 0L).build()

/**
 * Connects to [MusicService] through a [MediaBrowserCompat] and exposes its media controller:
 * the transport controls, and the playback state and metadata as LiveData. One connection is
 * shared by the whole process.
 */
class MusicServiceConnection(context: Context, serviceComponent: ComponentName) {

    private val isConnected = MutableLiveData<Boolean>().apply { postValue(false) }

    val playbackState = MutableLiveData<PlaybackStateCompat>().apply { postValue(EMPTY_PLAYBACK_STATE) }
    val nowPlaying = MutableLiveData<MediaMetadataCompat>().apply { postValue(NOTHING_PLAYING) }

    // Reading this before onConnected has run throws, because mediaController is lateinit.
    val transportControls: MediaControllerCompat.TransportControls
        get() = mediaController.transportControls

    // Must be initialised before mediaBrowser, whose constructor receives it and whose apply block
    // calls connect right away.
    private val mediaBrowserConnectionCallback = MediaBrowserConnectionCallback(context)
    private val mediaBrowser = MediaBrowserCompat(
        context,
        serviceComponent,
        mediaBrowserConnectionCallback, null
    ).apply { connect() }

    private lateinit var mediaController: MediaControllerCompat

    fun isConnected(): LiveData<Boolean> = isConnected

    // Lets callers check for a controller without risking the lateinit exception.
    fun isMediaControllerInit(): Boolean = ::mediaController.isInitialized

    private inner class MediaBrowserConnectionCallback(private val context: Context) :
        MediaBrowserCompat.ConnectionCallback() {
        /**
         * The controller is made from the session token the service gave when the connection
         * was made.
         */
        override fun onConnected() {
            mediaController = MediaControllerCompat(context, mediaBrowser.sessionToken).apply {
                registerCallback(MediaControllerCallback())
            }
            playbackState.postValue(mediaController.playbackState ?: EMPTY_PLAYBACK_STATE)
            nowPlaying.postValue(mediaController.metadata ?: NOTHING_PLAYING)
            // Posted after mediaController is assigned, so an observer that sees true can use
            // transportControls.
            isConnected.postValue(true)
        }

        override fun onConnectionSuspended() {
            isConnected.postValue(false)
        }

        override fun onConnectionFailed() {
            isConnected.postValue(false)
        }
    }

    private inner class MediaControllerCallback : MediaControllerCompat.Callback() {

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            playbackState.postValue(state ?: EMPTY_PLAYBACK_STATE)
        }

        /**
         * Metadata without a media id means nothing is playing.
         */
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            // A null metadata also maps to NOTHING_PLAYING through the safe call; an empty id is
            // not null, so such metadata is posted as it is.
            nowPlaying.postValue(
                if (metadata?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) == null) {
                    NOTHING_PLAYING
                } else {
                    metadata
                }
            )
        }

        /**
         * The service went away: the connection is dropped, so the next getInstance connects
         * again.
         */
        override fun onSessionDestroyed() {
            // Reuses the suspend handler, which only posts false to isConnected.
            mediaBrowserConnectionCallback.onConnectionSuspended()
        }
    }

    companion object {
        @Volatile
        private var instance: MusicServiceConnection? = null

        /**
         * Double-checked locking: the volatile read skips the lock once an instance exists, and
         * the second check inside stops two threads from both building one. Only the first call's
         * context and component are used, and later arguments are ignored.
         */
        fun getInstance(context: Context, serviceComponent: ComponentName) =
            instance ?: synchronized(this) {
                instance ?: MusicServiceConnection(context, serviceComponent)
                    .also { instance = it }
            }
    }
}
