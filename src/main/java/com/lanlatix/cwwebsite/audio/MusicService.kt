/*
 * Plays a list of text-to-speech article audio through ExoPlayer, publishes it through a
 * MediaSessionCompat to browser clients of the same app, and keeps a playback notification that
 * promotes the service to the foreground. A prepare-by-id request from a controller turns
 * CwTtsManager.ttsDatas into metadata, loads it with preparePlaylist and makes the main player
 * pause after every item. PlayerEventListener treats that pause near an item's end as a hand-off:
 * it plays a notice sound on the second player, whose listener resumes the main one only when the
 * next article is allowed. Play, pause and end transitions also send analytics events and record
 * read articles per date and user in Realm.
 */
package com.lanlatix.cwwebsite.audio

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.ResultReceiver
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log

import androidx.core.content.ContextCompat
import androidx.media.MediaBrowserServiceCompat
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.ext.mediasession.TimelineQueueNavigator
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.RawResourceDataSource
import com.google.android.exoplayer2.util.Util
import com.google.firebase.analytics.FirebaseAnalytics
import com.lanlatix.cwwebsite.MinevelEventHelper
import com.lanlatix.cwwebsite.AudioEventHelper
import com.lanlatix.cwwebsite.R
import com.lanlatix.cwwebsite.audio.extension.toMediaMetadataCompat
import com.lanlatix.cwwebsite.audio.extension.toMediaSource
import com.lanlatix.cwwebsite.main.data.ArticleListData
import com.lanlatix.cwwebsite.main.data.ArticleListDataDB
import com.lanlatix.cwwebsite.main.data.UserData
import com.lanlatix.cwwebsite.util.LocalDataManger

import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmList
import io.realm.RealmResults
import io.realm.Sort
import io.realm.kotlin.createObject
import io.realm.kotlin.where

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

import kotlin.math.floor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import timber.log.Timber

class MusicService : MediaBrowserServiceCompat(), CoroutineScope by MainScope() {

    private val TAG = "MusicService"
    /**
     * Both listeners are kept in fields so onDestroy can remove the same instances it added to
     * each player.
     */
    private val playerListener = PlayerEventListener()
    private val playerNotifyListener = PlayerEventListener2()

    /**
     * Created in onCreate after the player is chosen; the player listener calls it on buffering
     * and ready states, so it must exist before playback starts.
     */
    private lateinit var notificationManager: MusicNotificationManager
    private lateinit var mediaSession: MediaSessionCompat
    private lateinit var mediaSessionConnector: MediaSessionConnector
    /**
     * Realm configurations and instances filled by initRealmDB; they stay null until the first
     * play that has a non-empty article date.
     */
    private var announcementDataConfig: RealmConfiguration? = null
    private var announcementDataRealm: Realm? = null
    private var articleListDataConfig: RealmConfiguration? = null
    private var articleListDataRealm: Realm? = null
    /**
     * Query results set by initLocalUserReadData: every stored date entry, and the entries whose
     * articleDate equals the current date. Their sizes decide between inserting a new date entry,
     * trimming to the limit, and updating an existing one.
     */
    private var articleListTotalSize: RealmResults<ArticleListDataDB>? = null
    private var articleListAlreadyExits: RealmResults<ArticleListDataDB>? = null

    /**
     * True once startForeground has succeeded. It keeps later ongoing notifications from promoting
     * the service again, and it is cleared when playback pauses, when startForeground is refused
     * or when the notification is cancelled.
     */
    private var isForegroundService = false

    /**
     * Metadata of the playlist loaded last. MusicQueueNavigator and getActualVoice index it with
     * the player's window index, so it must stay in the same order as the player's timeline.
     */
    private var currentPlaylistItems: List<MediaMetadataCompat> = emptyList()

    /**
     * Timeline handed to the main player by preparePlaylist; it is replaced on each prepare.
     */
    private var mediaSource = ConcatenatingMediaSource()

    /**
     * Player that the media session and the notification act on. It is assigned in switchToPlayer
     * during onCreate, so members that read it must not run before onCreate.
     */
    private lateinit var currentPlayer: Player

    /**
     * Main article player, created on first access from onCreate. Seek forward and back move 30
     * and 15 seconds. Passing true with the attributes lets the player manage audio focus, and the
     * becoming-noisy handling pauses playback when audio output leaves headphones. Because the
     * player is lazy, musicAudioAttributes, declared below, is already set when this block runs;
     * an eager initializer here would read that field before its own initializer had run.
     */
    val exoPlayer: ExoPlayer by lazy {
        SimpleExoPlayer.Builder(this).setSeekForwardIncrementMs(30000L)
            .setSeekBackIncrementMs(15000L).build().apply {
                setAudioAttributes(musicAudioAttributes, true)
                setHandleAudioBecomingNoisy(true)
                addListener(playerListener)
            }
    }

    /**
     * Set once the notice sound has been started for the current item end. The next
     * ready-and-paused callback then resumes the main player instead of playing the notice again.
     * It is cleared on each automatic move to the next item.
     */
    var isTTSSeekToNext = false
    /**
     * Becomes true the first time the main player reports ready while playing. End-of-item
     * handling waits for it, so a paused ready state before any playback is not taken as an item
     * ending.
     */
    var hasPlayed = false
    /**
     * Whether the article after the current one passes hasAudioPermission. It is computed before
     * the notice sound starts and read by PlayerEventListener2 when that sound ends.
     */
    var hasNextTtsPermission = false
    /**
     * Second player, used only for the notice sound between articles. It keeps the default seek
     * increments and has its own listener.
     */
    val exoPlayer2: ExoPlayer by lazy {
        SimpleExoPlayer.Builder(this).build().apply {
            setAudioAttributes(musicAudioAttributes, true)
            setHandleAudioBecomingNoisy(true)
            addListener(playerNotifyListener)
        }

    }


    /**
     * Music content with media usage, shared by both players.
     */
    private val musicAudioAttributes = AudioAttributes.Builder()
        .setContentType(C.CONTENT_TYPE_MUSIC)
        .setUsage(C.USAGE_MEDIA).build()

    /**
     * Lazy factory for the media sources built in preparePlaylist; the user agent string comes
     * from Util.getUserAgent with this service as context.
     */
    private val dataSourceFactory: DefaultDataSourceFactory by lazy {
        DefaultDataSourceFactory(this, Util.getUserAgent(this,
            "daily.music.agent"
        ), null)
    }

    /**
     * Order matters here. The session must exist before its token is given to the browser service,
     * the connector needs the session, switchToPlayer needs the connector, and the notification
     * manager needs currentPlayer, which switchToPlayer assigns.
     */
    override fun onCreate() {
        super.onCreate()
        Timber.d("$TAG onCreate+")
        // Tapping the session, for example from the notification, opens the app's launch activity.
        // FLAG_IMMUTABLE is required for pending intents on recent Android releases. Null is
        // passed when the package has no launch intent.
        val sessionActivityPendingIntent =
            packageManager?.getLaunchIntentForPackage(packageName)?.let { sessionIntent ->
                PendingIntent.getActivity(this, 0, sessionIntent, PendingIntent.FLAG_UPDATE_CURRENT or
                        PendingIntent.FLAG_IMMUTABLE)
            }
        mediaSession = MediaSessionCompat(this, TAG).apply {
            setSessionActivity(sessionActivityPendingIntent)
            isActive = true
        }

        sessionToken = mediaSession!!.sessionToken

        // The connector maps session commands onto the player. It sends prepare requests to
        // MusicPlaybackPreparer and builds the session queue through MusicQueueNavigator.
        mediaSessionConnector = MediaSessionConnector(mediaSession).also {
            it.setPlaybackPreparer(MusicPlaybackPreparer())
            it.setQueueNavigator(MusicQueueNavigator(mediaSession))
        }
        // With no previous player, switchToPlayer only stores exoPlayer as currentPlayer and hands
        // it to the connector.
        switchToPlayer(
            previousPlayer = null,
            newPlayer = exoPlayer
        )
        // PlayerNotificationListener, passed here, moves the service in and out of the foreground
        // as notifications are posted or cancelled.
        notificationManager =
            MusicNotificationManager(this, mediaSession!!.sessionToken, PlayerNotificationListener())
        notificationManager.showNotificationForPlayer(currentPlayer)
    }

    /**
     * Opens the announcement and article list Realms by file name. Access on the UI thread is
     * enabled because the player listener calls this on the main thread.
     */
    private fun initRealmDB(){
        Timber.d("article db -- init 2")
        announcementDataConfig = RealmConfiguration.Builder().allowQueriesOnUiThread(true)
            .allowWritesOnUiThread(true).name("AnnouncementData").build()
        announcementDataRealm = Realm.getInstance(announcementDataConfig)

        articleListDataConfig = RealmConfiguration.Builder().allowQueriesOnUiThread(true)
            .allowWritesOnUiThread(true).name("ArticleListDB").build()
        articleListDataRealm = Realm.getInstance(articleListDataConfig)
    }
    /**
     * Runs two queries on the article list Realm, so initRealmDB must run first. The caller passes
     * CwTtsManager.articleDate only when it is non-empty.
     */
    private fun initLocalUserReadData(date: String?){
        Timber.d("article db -- init date="+date)
        articleListAlreadyExits = articleListDataRealm!!.where<ArticleListDataDB>()
            .equalTo("articleDate", date).findAll()

        articleListTotalSize = articleListDataRealm!!.where<ArticleListDataDB>()
            .findAll()
    }

    override fun onStart(intent: Intent?, startId: Int) {
        super.onStart(intent, startId)
    }

    /**
     * START_NOT_STICKY tells the system not to recreate the service after it is killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        handleIntent(intent)
        return Service.START_NOT_STICKY
    }

    /**
     * Releases the session and both players. Each listener is removed before its player is
     * released, so no state callback reaches this service during teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        Timber.d("$TAG onDestroy+")

        mediaSession.let {
            it.isActive = false
            it.release()
        }
        exoPlayer.removeListener(playerListener)
        exoPlayer.release()
        exoPlayer2.removeListener(playerNotifyListener)
        exoPlayer2.release()
    }

    /**
     * Stops the current player when the app's task is removed from recents; the service itself is
     * not stopped here.
     */
    override fun onTaskRemoved(rootIntent: Intent) {
        super.onTaskRemoved(rootIntent)
        currentPlayer.stop()
    }

    override fun onLoadChildren(
        parentId: String,
        result: MediaBrowserServiceCompat.Result<MutableList<MediaBrowserCompat.MediaItem>>
    ) {
        Log.d(TAG, "OnLoadChildren: parentMediaId=${parentId}")
    }

    override fun onGetRoot(
        clientPackageName: String,
        clientUid: Int,
        rootHints: Bundle?
    ): BrowserRoot? {
        // Only callers from this same package get the "/" root; returning null makes the browser
        // service refuse the connection.
        return if (allowBrowsing(clientPackageName)) {
            BrowserRoot("/", null)
        } else {
            null
        }
    }

    /**
     * 是從本應用呼叫的嗎?
     */
    private fun allowBrowsing(clientPackageName: String): Boolean {
        return clientPackageName == packageName
    }

    /**
     * Moves playback from one player to another. currentPlayer is set first because
     * preparePlaylist acts on it. If the old player was mid-playback and a playlist exists, the
     * same item, position and play-when-ready flag are prepared again on the new player. Example:
     * the old player is on window 2 at 45,000 ms and playing, which gives preparePlaylist(items,
     * items[2], true, 45000). The connector is switched last, then the old player is stopped.
     * Passing the same player twice returns at once.
     */
    private fun switchToPlayer(previousPlayer: Player?, newPlayer: Player) {
        if (previousPlayer == newPlayer) {
            return
        }
        currentPlayer = newPlayer
        if (previousPlayer != null) {
            val playbackState = previousPlayer.playbackState
            if (currentPlaylistItems.isEmpty()) {
                // We will have no items to play anyway, so just stop.
                currentPlayer.stop()
            } else if (playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED) {
                preparePlaylist(
                    metadataList = currentPlaylistItems,
                    itemToPlay = currentPlaylistItems[previousPlayer.currentWindowIndex],
                    playWhenReady = previousPlayer.playWhenReady,
                    playbackStartPositionMs = previousPlayer.currentPosition
                )
            }
        }
        mediaSessionConnector.setPlayer(newPlayer)
        previousPlayer?.stop()
    }


    /**
     * Loads metadataList into the current player and seeks to the chosen item. The index comes
     * from matching METADATA_KEY_MEDIA_ID and is 0 when itemToPlay is null. Example: ids a, b, c
     * with itemToPlay b give index 1, so the call is seekTo(1, playbackStartPositionMs).
     * currentPlaylistItems is replaced before the player changes, so the queue navigator reads the
     * new list. Only exoPlayer gets a media source; for any other current player, only
     * play-when-ready and stop apply.
     */
    fun preparePlaylist(
        metadataList: List<MediaMetadataCompat>,
        itemToPlay: MediaMetadataCompat?,
        playWhenReady: Boolean,
        playbackStartPositionMs: Long
    ) {
        val initialWindowIndex = if (itemToPlay == null) 0 else metadataList.indexOfFirst {
            it.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID) == itemToPlay.getString(
                MediaMetadataCompat.METADATA_KEY_MEDIA_ID
            )
        }
        currentPlaylistItems = metadataList

        // play-when-ready is set before prepare, so playback starts as soon as the media is ready;
        // stop ends the previous playback first.
        currentPlayer.playWhenReady = playWhenReady
        currentPlayer.stop()
        Timber.d(TAG + ", preparePlaylist, initialWindowIndex = " + initialWindowIndex + ", playbackStartPositionMs=" + playbackStartPositionMs)
        if (currentPlayer === exoPlayer) {
            mediaSource = metadataList.toMediaSource(dataSourceFactory)
            exoPlayer.prepare(mediaSource)
            exoPlayer.seekTo(initialWindowIndex, playbackStartPositionMs)
        }
    }

    /**
     * Lets MediaSessionConnector forward prepare and play requests from controllers to this
     * service. getSupportedPrepareActions gives the bitmask of prepare and play actions the
     * connector offers.
     */
    inner class MusicPlaybackPreparer : MediaSessionConnector.PlaybackPreparer {
        /**
         * 提供應用支援的 action.
         */
        override fun getSupportedPrepareActions(): Long =
            PlaybackStateCompat.ACTION_PREPARE_FROM_MEDIA_ID or PlaybackStateCompat.ACTION_PREPARE_FROM_SEARCH or PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID or PlaybackStateCompat.ACTION_PLAY_FROM_URI

        /**
         * A play while the player is idle (after a stop, which clears the player's items but keeps
         * the service's playlist) prepares that playlist again from its start.
         */
        override fun onPrepare(playWhenReady: Boolean) {
            preparePlaylist(currentPlaylistItems, null, playWhenReady, 0L)
        }

        /**
         * 當 src(media) idle 時觸發.
         */
        override fun onPrepareFromMediaId(
            mediaId: String,
            playWhenReady: Boolean,
            extras: Bundle?
        ) {
            Log.d("MusicPlaybackPreparer","onPrepareFromMediaId")
            // Makes the main player pause at the end of every item while staying in the ready
            // state. PlayerEventListener relies on that paused ready state to play the notice
            // sound and to decide whether to continue.
            exoPlayer.pauseAtEndOfMediaItems = true

            // Runs on the service's main scope. The id is matched against each entry's id as a
            // string; with no match, itemToPlay is null and playback starts at the first item. The
            // whole of CwTtsManager.ttsDatas becomes the playlist. The listeners index ttsDatas
            // with the main player's window index, so this list and the player's timeline must
            // keep the same order.
            launch {
                val itemToPlay = CwTtsManager.ttsDatas.find { it.id.toString() == mediaId }
                val list = itemToPlay?.toMediaMetadataCompat()
                val playList = CwTtsManager.ttsDatas.toMediaMetadataCompat()
                preparePlaylist(
                    metadataList = playList,
                    itemToPlay = list,
                    playWhenReady = playWhenReady,
                    playbackStartPositionMs = 0L
                )
            }
        }

        /**
         * 當 src(media) idle 時觸發.
         */
        override fun onPrepareFromSearch(query: String, playWhenReady: Boolean, extras: Bundle?) {
        }

        /**
         * 當 src(media) idle 時觸發.
         */
        override fun onPrepareFromUri(uri: Uri, playWhenReady: Boolean, extras: Bundle?) {
        }

        /**
         * [MediaSessionConnector.onCommand]一般不會用到
         */
        override fun onCommand(
            player: Player,
            command: String,
            extras: Bundle?,
            cb: ResultReceiver?
        ) = false
    }

    /**
     * 依照 position 回應對應的 media description.
     */
    private inner class MusicQueueNavigator(
        mediaSession: MediaSessionCompat
    ) : TimelineQueueNavigator(mediaSession) {

        /**
         * Called by TimelineQueueNavigator for each window it puts into the session queue. The
         * index comes straight from the player, so currentPlaylistItems must have an entry for
         * every window of the loaded timeline.
         */
        override fun getMediaDescription(player: Player, windowIndex: Int): MediaDescriptionCompat {
            Log.d("player", "windowIndex = $windowIndex")
            return currentPlaylistItems[windowIndex].description
        }

    }

    /**
     * [Player] 監聽者
     */
    private inner class PlayerEventListener : Player.Listener {


        /**
         * Runs on every change to the main player's state or play-when-ready flag. Ready with
         * play-when-ready false means either a user pause or the pause at an item's end that
         * onPrepareFromMediaId turned on; isTtsPlayEnd tells the two apart. Ready while playing
         * marks playback as started, sends a play event and records the article as read.
         */
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            // The stored speed string is applied again on each callback, so a newly saved speed
            // takes effect on the next state change. For example, "1.5" gives playback at 1.5
            // times normal speed. A value that is not a number makes toFloat throw.
            if (LocalDataManger.getInstance(this@MusicService)!!.audioSpeed != null) {
                val audioSpeed = LocalDataManger.getInstance(this@MusicService)!!.audioSpeed
                val fAudioSpeed = audioSpeed!!.toFloat()
                exoPlayer.setPlaybackParameters(PlaybackParameters(fAudioSpeed))
            }

            when (playbackState) {
                Player.STATE_BUFFERING, Player.STATE_READY -> {
                    // Buffering and ready both post the notification again, so it follows the
                    // current item.
                    notificationManager.showNotificationForPlayer(currentPlayer)
                    if (playbackState == Player.STATE_READY) {
                        Timber.d(TAG + ", onPlayerStateChanged, playWhenReady = " + playWhenReady)
                        if (!playWhenReady) {
                            Timber.d(
                                TAG + ", onPlayerStateChanged, isTtsPlayEnd() = " + isTtsPlayEnd()
                                        + ", exoPlayer.hasNextMediaItem()=" + exoPlayer.hasNextMediaItem()
                                        + ", hasPlayed=" + hasPlayed
                            )
                            // End event for the item that just finished. isTTSSeekToNext is false
                            // only until the notice sound starts, so the event is sent once per
                            // item end. Keyword entries report their quote id, and only when that
                            // id is present. Other entries report article fields, with the fixed
                            // fallback string as the category when channel is null or empty.
                            if (isTtsPlayEnd() && hasPlayed && !isTTSSeekToNext) {
                                val articleData =
                                    CwTtsManager.ttsDatas[exoPlayer.currentWindowIndex]
                                val firebaseEventMap = HashMap<String, String?>()
                                if (articleData.isKeyword) {
                                    if (articleData.wisdomQuote != null && articleData.wisdomQuote!!.id != null) {
                                        firebaseEventMap["id"] = articleData.wisdomQuote!!.id
                                        firebaseEventMap["speed"] =
                                            LocalDataManger.getInstance(this@MusicService)!!.audioSpeed
                                        firebaseEventMap["voice"] = getActualVoice()
                                        firebaseEventMap["duration"] =
                                            getEventDuration(articleData)
                                        sendFirebaseEvent("quote_end", firebaseEventMap)
                                    }
                                } else {
                                    firebaseEventMap["article_id"] = articleData.id
                                    firebaseEventMap["article_title"] = articleData.title
                                    if (articleData.channel != null && articleData.channel!!.length > 0) firebaseEventMap["article_category"] =
                                        articleData.channel else firebaseEventMap["article_category"] =
                                        "每日報"
                                    firebaseEventMap["tts_type"] =
                                        AudioEventHelper.getAudioScreenState(this@MusicService)
                                    firebaseEventMap["referer"] =
                                        AudioEventHelper.getAudioReferer(this@MusicService)
                                    firebaseEventMap["speed"] =
                                        LocalDataManger.getInstance(this@MusicService)!!.audioSpeed
                                    firebaseEventMap["voice"] = getActualVoice()
                                    firebaseEventMap["duration"] = getEventDuration(articleData)
                                    sendFirebaseEvent("tts_end", firebaseEventMap)
                                }
                            }
                            // At an item end with another item queued, the first pass plays the
                            // notice sound on exoPlayer2 and returns. That leaves the main player
                            // paused and the foreground state untouched. A later pass with
                            // isTTSSeekToNext set resumes the main player directly.
                            if (isTtsPlayEnd() && exoPlayer.hasNextMediaItem() && hasPlayed) {
                                if (isTTSSeekToNext) {
                                    exoPlayer.playWhenReady = true     //start playing when media source is ready
                                    exoPlayer.prepare()
                                } else {
                                    isTTSSeekToNext = true
                                    // R.raw.notice is played through a raw resource URI built by
                                    // RawResourceDataSource.
                                    val mMediaItem = MediaItem.fromUri(RawResourceDataSource.buildRawResourceUri(R.raw.notice))
                                    // Bounds check: ttsDatas must hold index current+1. Example:
                                    // with 3 entries at window 1, 3 > 2, so entry 2 is checked.
                                    if (CwTtsManager.ttsDatas != null && CwTtsManager.ttsDatas.size > exoPlayer.currentWindowIndex +1 ){
                                        val articleData = CwTtsManager.ttsDatas[exoPlayer.currentWindowIndex +1]
                                        hasNextTtsPermission = hasAudioPermission(articleData)
                                    }
                                    exoPlayer2.setMediaItem(mMediaItem)
                                    exoPlayer2.playWhenReady = true     //start playing when media source is ready
                                    exoPlayer2.prepare()
                                    return
                                }
                            } else {
                                // Pause path, also reached at the last item's end, since no next
                                // item exists there. Unless CwTtsManager.isSeekByUser is set, a
                                // pause event is sent with position and duration formatted as
                                // minutes and seconds. stopForeground(false) drops the foreground
                                // state but keeps the notification. isForegroundService is
                                // cleared, so the next ongoing notification promotes the service
                                // again.
                                Timber.d("$TAG, onPlayerStateChanged, pause")
                                if (!CwTtsManager.isSeekByUser) {
                                    val articleData =
                                        CwTtsManager.ttsDatas[exoPlayer.currentWindowIndex]
                                    val firebaseEventMap = HashMap<String, String?>()
                                    if (articleData.isKeyword) {
                                        if (articleData.wisdomQuote != null && articleData.wisdomQuote!!.id != null) {
                                            firebaseEventMap["id"] = articleData.wisdomQuote!!.id
                                            firebaseEventMap["time_sec"] = this@MusicService.timestampToMSS(
                                                this@MusicService,
                                                exoPlayer.currentPosition
                                            )
                                            firebaseEventMap["duration"] = this@MusicService.timestampToMSS(
                                                this@MusicService,
                                                exoPlayer.contentDuration
                                            )
                                            firebaseEventMap["voice"] = getActualVoice()
                                            sendFirebaseEvent("quote_pause", firebaseEventMap)
                                        }
                                    } else {
                                        firebaseEventMap["article_id"] = articleData.id
                                        firebaseEventMap["article_title"] = articleData.title
                                        if (articleData.channel != null && articleData.channel!!.length > 0) {
                                            firebaseEventMap["article_category"] =
                                                articleData.channel
                                        } else {
                                            firebaseEventMap["article_category"] =
                                                "每日報"
                                        }
                                        firebaseEventMap["tts_type"] =
                                            AudioEventHelper.getAudioScreenState(this@MusicService)
                                        firebaseEventMap["extend_session"] =
                                            "1"
                                        firebaseEventMap["time_sec"] = this@MusicService.timestampToMSS(
                                            this@MusicService,
                                            exoPlayer.currentPosition
                                        )
                                        firebaseEventMap["duration"] = this@MusicService.timestampToMSS(
                                            this@MusicService,
                                            exoPlayer.contentDuration
                                        )
                                        firebaseEventMap["voice"] = getActualVoice()
                                        sendFirebaseEvent("tts_pause", firebaseEventMap)
                                    }
                                }

                                stopForeground(false)
                                isForegroundService = false
                            }
                        } else {
                            Timber.d("$TAG, onPlayerStateChanged, play")
                            // hasPlayed enables end-of-item handling from now on. Play events are
                            // skipped when the user seeked. They are also skipped while
                            // isTTSSeekToNext is set, because onPositionDiscontinuity sends the
                            // play event for an item reached automatically.
                            hasPlayed = true
                            if (!CwTtsManager.isSeekByUser) {
                                if (!isTTSSeekToNext) {
                                    val articleData =
                                        CwTtsManager.ttsDatas[exoPlayer.currentWindowIndex]
                                    val firebaseEventMap = HashMap<String, String?>()
                                    if (articleData.isKeyword) {
                                        if (articleData.wisdomQuote != null && articleData.wisdomQuote!!.id != null) {
                                            firebaseEventMap["id"] = articleData.wisdomQuote!!.id
                                            firebaseEventMap["referer"] =
                                                AudioEventHelper.getAudioReferer(this@MusicService)
                                            firebaseEventMap["speed"] =
                                                LocalDataManger.getInstance(this@MusicService)!!.audioSpeed
                                            firebaseEventMap["voice"] = getActualVoice()
                                            sendFirebaseEvent("quote_play", firebaseEventMap)
                                        }
                                    } else {
                                        firebaseEventMap["article_id"] = articleData.id
                                        firebaseEventMap["article_title"] = articleData.title
                                        if (articleData.channel != null && articleData.channel!!.length > 0) {
                                            firebaseEventMap["article_category"] =
                                                articleData.channel
                                        } else {
                                            firebaseEventMap["article_category"] =
                                                "每日報"
                                        }
                                        firebaseEventMap["tts_type"] =
                                            AudioEventHelper.getAudioScreenState(this@MusicService)
                                        firebaseEventMap["referer"] =
                                            AudioEventHelper.getAudioReferer(this@MusicService)
                                        firebaseEventMap["extend_session"] =
                                            "1"
                                        firebaseEventMap["speed"] =
                                            LocalDataManger.getInstance(this@MusicService)!!.audioSpeed
                                        firebaseEventMap["voice"] = getActualVoice()
                                        sendFirebaseEvent("tts_play", firebaseEventMap)

                                        // The MinevelEventHelper event is skipped when the stored
                                        // referer is "play_list". The category passed to it was
                                        // chosen above, so it is never null here.
                                        if (!AudioEventHelper.getAudioReferer(this@MusicService)
                                                .equals("play_list")
                                        ) {
                                            MinevelEventHelper.getInstance(this@MusicService)
                                                .sendTtsPlayEvent(
                                                    articleData.id!!,
                                                    firebaseEventMap["article_category"]!!

                                                )
                                        }
                                    }
                                }
                                // The referer is reset to "auto_play" after each play, so items
                                // reached later without a new referer report auto play.
                                AudioEventHelper.setAudioReferer(
                                    this@MusicService,
                                    "auto_play"
                                )


                                // Records the current article as read by the current user under
                                // CwTtsManager.articleDate. Realm is opened and both queries run
                                // again on each such play.
                                if (!CwTtsManager.articleDate.isNullOrEmpty()) {
                                    initRealmDB()
                                    initLocalUserReadData(CwTtsManager.articleDate)
                                    Timber.d("article db -- write")
                                    // No entry for this date yet, so one keyed by the date is
                                    // created inside a single transaction.
                                    if (articleListAlreadyExits!!.size == 0){
                                        articleListDataRealm!!.executeTransaction {

                                            // Keeps at most 30 date entries: when exactly 30 are
                                            // stored, the one with the oldest inputDate (index 0
                                            // of an ascending sort) is deleted before the insert.
                                            if (articleListTotalSize!!.size == 30){
                                                articleListDataRealm!!.where<ArticleListDataDB>().sort("inputDate", Sort.ASCENDING).findAll().deleteFromRealm(0)
                                            }

                                            // createObject with a value makes the date the entry's
                                            // primary key. The entry stays in the transaction even
                                            // if date parsing below fails; it then has no
                                            // inputDate and no user data.
                                            val db = it.createObject<ArticleListDataDB>(CwTtsManager.articleDate)
                                            // The date text must match yyyy-MM-dd; it is parsed
                                            // with the Taiwan locale.
                                            val sdf =  SimpleDateFormat("yyyy-MM-dd", Locale.TAIWAN)
                                            try {
                                                db.inputDate = sdf.parse(CwTtsManager.articleDate);

                                                // The new user record starts with a read list
                                                // holding only the current article's id.
                                                val userData = it.createObject<UserData>()
                                                userData.userId = LocalDataManger.getInstance(this@MusicService)!!.userId
                                                userData.readArticleList = RealmList(CwTtsManager.ttsDatas[exoPlayer.currentWindowIndex].id)
                                                db.userData = RealmList(userData)
                                            }
                                            catch (e:ParseException) {
                                                e.printStackTrace()
                                            }
                                        }
                                    }
                                    else {
                                        // An entry exists, so it is looked up again inside the
                                        // transaction; findFirst()!! relies on the earlier query
                                        // having found it. The current user is then searched for
                                        // among its user records.
                                        articleListDataRealm!!.executeTransaction { realm ->
                                            val articleData = realm.where<ArticleListDataDB>().equalTo("articleDate",CwTtsManager.articleDate).findFirst()!!

                                            val user = articleData.userData!!.where().equalTo("userId", LocalDataManger.getInstance(this@MusicService)!!.userId).findFirst()

                                            // For an existing user, the loop marks the article as
                                            // read when any stored id equals the current article's
                                            // id, so each id is appended at most once. Example:
                                            // with stored ids x and y, a current id of y leaves
                                            // the list unchanged, while a current id of z appends
                                            // z.
                                            if (user != null) {
                                                var read = false
                                                for (item in user.readArticleList!!) {
                                                    if (CwTtsManager.ttsDatas[exoPlayer.currentWindowIndex].id == item) {
                                                        read = true
                                                    }
                                                }
                                                if (!read) {
                                                    user.readArticleList!!.add(
                                                            CwTtsManager.ttsDatas[exoPlayer.currentWindowIndex].id
                                                    )
                                                }
                                            }
                                            else {
                                                // For an unknown user, an unmanaged UserData
                                                // carrying only the user id is added to the entry's
                                                // list, and Realm copies it in on add.
                                                val userData = UserData()
                                                userData.userId = LocalDataManger.getInstance(this@MusicService)!!.userId
                                                articleData.userData!!.add(userData)
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }
                }
                // Idle only logs; the notification is left as it is.
                Player.STATE_IDLE -> {
                    Timber.d("$TAG, onPlayerStateChanged, hideNotification")
                }
                // The index is checked against ttsDatas before the end event is sent. That event
                // carries the same fields as the end event sent at an item's end pause.
                Player.STATE_ENDED -> {
                    Timber.d("$TAG, onPlayerStateChanged, hideNotification")
                    if (CwTtsManager.ttsDatas.size > exoPlayer.currentWindowIndex) {
                        val articleData = CwTtsManager.ttsDatas[exoPlayer.currentWindowIndex]
                        val firebaseEventMap = HashMap<String, String?>()
                        if (articleData.isKeyword) {
                            if (articleData.wisdomQuote != null && articleData.wisdomQuote!!.id != null) {
                                firebaseEventMap["id"] = articleData.wisdomQuote!!.id
                                firebaseEventMap["speed"] =
                                    LocalDataManger.getInstance(this@MusicService)!!.audioSpeed
                                firebaseEventMap["voice"] = getActualVoice()
                                firebaseEventMap["duration"] = getEventDuration(articleData)
                                sendFirebaseEvent("quote_end", firebaseEventMap)
                            }
                        } else {
                            firebaseEventMap["article_id"] = articleData.id
                            firebaseEventMap["article_title"] = articleData.title
                            if (articleData.channel != null && articleData.channel!!.length > 0) firebaseEventMap["article_category"] =
                                articleData.channel else firebaseEventMap["article_category"] =
                                "每日報"
                            firebaseEventMap["tts_type"] =
                                AudioEventHelper.getAudioScreenState(this@MusicService)
                            firebaseEventMap["referer"] =
                                AudioEventHelper.getAudioReferer(this@MusicService)

                            firebaseEventMap["speed"] =
                                LocalDataManger.getInstance(this@MusicService)!!.audioSpeed
                            firebaseEventMap["voice"] = getActualVoice()
                            firebaseEventMap["duration"] = getEventDuration(articleData)
                            sendFirebaseEvent("tts_end", firebaseEventMap)
                        }
                    }
                }
                else -> {
                    Timber.d("$TAG, onPlayerStateChanged, hideNotification")
                    notificationManager.hideNotification()
                }
            }
        }

        /**
         * True when the position is within the last second of the current item. Example: with a
         * duration of 60,000 ms, a position of 59,500 ms gives 59,500 > 59,000, so true; a
         * position of 58,000 ms gives false.
         */
        private fun isTtsPlayEnd(): Boolean {
            val contentDuration = exoPlayer.contentDuration
            val currentPosition = exoPlayer.currentPosition
            Timber.d(TAG + " contentDuration=" + contentDuration + ", currentPosition=" + currentPosition)
            return currentPosition > contentDuration - 1000
        }

        /**
         * An automatic transition means the main player moved into the next item by itself, here
         * after being resumed at an item end. isTTSSeekToNext is cleared so the next item's end
         * plays the notice again. The new item's play event is sent here, after the window index
         * is checked against ttsDatas.
         */
        override fun onPositionDiscontinuity(
            oldPosition: Player.PositionInfo,
            newPosition: Player.PositionInfo,
            reason: Int
        ) {
            super.onPositionDiscontinuity(oldPosition, newPosition, reason)
            if (reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION && exoPlayer.currentWindowIndex < CwTtsManager.ttsDatas.size) {
                isTTSSeekToNext = false
                val articleData = CwTtsManager.ttsDatas[exoPlayer.currentWindowIndex]
                val firebaseEventMap = HashMap<String, String?>()
                if (articleData.isKeyword) {
                    if (articleData.wisdomQuote != null && articleData.wisdomQuote!!.id != null) {
                        firebaseEventMap["id"] = articleData.wisdomQuote!!.id
                        firebaseEventMap["referer"] = AudioEventHelper.getAudioReferer(this@MusicService)
                        firebaseEventMap["speed"] = LocalDataManger.getInstance(this@MusicService)!!.audioSpeed
                        firebaseEventMap["voice"] = getActualVoice()
                        sendFirebaseEvent("quote_play", firebaseEventMap)
                    }
                } else {
                    firebaseEventMap["article_id"] = articleData.id
                    firebaseEventMap["article_title"] = articleData.title
                    if (articleData.channel != null && articleData.channel!!.length > 0) firebaseEventMap["article_category"] =
                        articleData.channel else firebaseEventMap["article_category"] =
                        "每日報"
                    firebaseEventMap["tts_type"] =
                        AudioEventHelper.getAudioScreenState(this@MusicService)
                    firebaseEventMap["referer"] =
                        AudioEventHelper.getAudioReferer(this@MusicService)
                    firebaseEventMap["extend_session"] =
                        "1"
                    firebaseEventMap["speed"] =
                        LocalDataManger.getInstance(this@MusicService)!!.audioSpeed
                    firebaseEventMap["voice"] = getActualVoice()
                    sendFirebaseEvent("tts_play", firebaseEventMap)

                    MinevelEventHelper.getInstance(this@MusicService).sendTtsPlayEvent(
                        articleData.id!!,
                        firebaseEventMap["article_category"]!!
                    )
                }
                AudioEventHelper.setAudioReferer(this@MusicService, "auto_play")
            }
        }

        /**
         * Playback errors are only logged with their message.
         */
        override fun onPlayerError(error: PlaybackException) {
            super.onPlayerError(error)
            Log.e(TAG, "error=" + error.message)
        }
    }

    /**
     * 提示音 [Player] 監聽者
     */
    private inner class PlayerEventListener2 : Player.Listener {

        /**
         * When the notice sound ends, the main player is resumed only if the next article passed
         * hasAudioPermission; otherwise it stays paused at the end of the current item. The
         * article lookup here only feeds the log line.
         */
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            super.onPlayerStateChanged(playWhenReady, playbackState)
            if (playbackState == Player.STATE_ENDED) {
                val articleData = CwTtsManager.ttsDatas[exoPlayer.currentWindowIndex]
                Timber.d("$TAG, onPlayerStateChanged, tts_end articleData=$articleData")
                if (hasNextTtsPermission) {
                    exoPlayer.playWhenReady = true
                    exoPlayer.prepare()
                }
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            super.onPlayerError(error)
            Log.e(TAG, "error=" + error.message)
        }

        override fun onPositionDiscontinuity(
            oldPosition: Player.PositionInfo,
            newPosition: Player.PositionInfo,
            reason: Int
        ) {
            super.onPositionDiscontinuity(oldPosition, newPosition, reason)
        }
    }

    /**
     * Returns true for international articles with article_status "1", for every pay member, and
     * for logged-in users on articles with status "1", since && binds tighter than ||. Example: a
     * logged-in user who is not paying gets true for status "1" and false for any other status.
     * Both stored flags must be non-null, or !! throws.
     */
    private fun hasAudioPermission(articleData: ArticleListData): Boolean {
        val isIs = articleData.isInternational
        val isLogin = LocalDataManger.getInstance(applicationContext)!!.isLogin!!
        val isArticleTypeVIP = articleData.article_status == "1"
        val isPayMember = LocalDataManger.getInstance(applicationContext)!!.isPayMember!!

        return if ((isIs && isArticleTypeVIP) || (isPayMember || isLogin && (isArticleTypeVIP))) {
            true
        } else false
    }

    /**
     * 取得目前項目實際使用的 TTS 聲音.
     */
    private fun getActualVoice(): String {
        // Reads the "actual_voice" string from the current item's metadata. It falls back to
        // TtsVoice.current() when that key is absent or the lookup throws, for example when the
        // window index is outside currentPlaylistItems.
        return try {
            currentPlaylistItems[exoPlayer.currentWindowIndex].getString("actual_voice")
                ?: TtsVoice.current().eventValue
        } catch (e: Exception) {
            TtsVoice.current().eventValue
        }
    }

    /**
     * A negative content duration, which ExoPlayer reports while the length is unknown, falls back
     * to the article's own audio_duration text and then to the duration_zero string.
     */
    private fun getEventDuration(articleData: ArticleListData): String {
        if (exoPlayer.contentDuration >= 0) {
            return this@MusicService.timestampToMSS(
                this@MusicService,
                exoPlayer.contentDuration
            )
        } else {
            return articleData.audio_duration ?: getString(R.string.duration_zero)
        }
    }


    /**
     * [Notification] listener
     */
    private inner class PlayerNotificationListener :
        PlayerNotificationManager.NotificationListener {
        /**
         * Promotes the service when an ongoing notification is posted and it is not yet in the
         * foreground. On S and later, a MusicWorker request with a connected-network constraint is
         * enqueued before startForeground. On Q and R, the service is first started by an explicit
         * intent to itself, then startForeground runs with the media playback type; older releases
         * do the same without a type. A refused start throws IllegalStateException, which leaves
         * the flag false so a later notification tries again.
         */
        override fun onNotificationPosted(
            notificationId: Int,
            notification: Notification,
            ongoing: Boolean
        ) {
            if (ongoing && !isForegroundService) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ) {
                        val constraints = Constraints.Builder()
                            .setRequiredNetworkType(NetworkType.CONNECTED)
                            .setRequiresBatteryNotLow(false)
                            .build()
                        val musicWorkerRequest =
                            OneTimeWorkRequest.Builder(MusicWorker::class.java)
                                .setConstraints(constraints)
                                .addTag("MUSIC_WORKER_TAG")
                                .build()
                        WorkManager.getInstance(applicationContext).enqueue(musicWorkerRequest)
                        startForeground(notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        ContextCompat.startForegroundService(
                            applicationContext,
                            Intent(applicationContext, this@MusicService.javaClass)
                        )
                        startForeground(notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
                    }else{
                        ContextCompat.startForegroundService(
                            applicationContext,
                            Intent(applicationContext, this@MusicService.javaClass)
                        )
                        startForeground(notificationId, notification)
                    }
                    isForegroundService = true
                } catch (e: IllegalStateException) {
                    isForegroundService = false
                    Timber.w(e, "$TAG startForeground not allowed, continue without foreground state")
                }
            }
        }

        /**
         * Cancelling the notification removes it together with the foreground state, then stops
         * the service.
         */
        override fun onNotificationCancelled(notificationId: Int, dismissedByUser: Boolean) {
            Timber.d("$TAG onNotificationCancelled+ notificationId=$notificationId, dismissedByUser=$dismissedByUser")
            stopForeground(true)
            isForegroundService = false
            stopSelf()
        }
    }

    /**
     * 將毫秒轉為 分:秒 字串, 負值回傳 duration_zero.
     */
    fun timestampToMSS(context: Context, position: Long): String {
        // Example: 125,400 ms gives 125 seconds, so 2 minutes and 5 seconds are passed to the
        // duration_format string. The division and remainder run before the sign check, and any
        // negative position returns duration_zero whatever they produce.
        val totalSeconds = floor(position / 1E3).toInt()
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60
        return if (position >= 0) String.format(
            context.getString(R.string.duration_format),
            minutes,
            seconds
        ) else  context.getString(R.string.duration_zero)
    }

    /**
     * 送出 Firebase 事件.
     */
    fun sendFirebaseEvent(eventName: String?, hashMap: HashMap<String, String?>) {
        // Copies each map entry into a Bundle as a string, null values included, and logs each
        // entry. The bundle goes to FirebaseAnalytics only when eventName is non-null.
        Timber.d("$TAG, sendFirebaseEvent------------------------------------")
        Timber.d("$TAG, sendFirebaseEvent, eventName = $eventName")
        val bundle = Bundle()
        for ((key, value) in hashMap) {
            bundle.putString(key, value)
            Timber.d("$TAG, sendFirebaseEvent, key = $key, value = $value")
        }
        Timber.d("$TAG, sendFirebaseEvent------------------------------------")
        if (eventName != null) {
            FirebaseAnalytics.getInstance(this).logEvent(eventName, bundle)
        }
    }

    private fun handleIntent(intent: Intent?) {
    }
}
