/*
 * Builds one PlayerNotificationManager in init, bound to a media session token; callers attach a
 * Player to show the notification and detach it to hide it. A DescriptionAdapter reads the title,
 * subtitle, content intent and icon uri from a MediaControllerCompat on the same session. The
 * large icon is fetched with Glide on the IO dispatcher from a coroutine on the main dispatcher.
 * The adapter keeps the last uri and bitmap so the image isn't fetched again, and it hands a new
 * image to the notification through the bitmap callback.
 */
package com.lanlatix.cwwebsite.audio

import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.lanlatix.cwwebsite.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Width and height, in pixels, requested from Glide for the large icon, so the result is at most
 * 144×144.
 */
private const val NOTIFICATION_LARGE_ICON_SIZE = 144

const val PLAYER_FORWARD_MS = 30 * 1000L // 快轉幾秒
const val PLAYER_REWIND_MS = 15 * 1000L // 倒退15秒
const val NOW_PLAYING_NOTIFICATION_ID = 136
const val NOW_PLAYING_CHANNEL_ID = "com.lanlatix.cwwebsite.channel_id"

/**
 * Default options for every large-icon request: the decoded resource is cached on disk, and a
 * fallback drawable is set.
 */
private val glideOptions = RequestOptions()
    .fallback(R.drawable.welcome_line_background)
    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)

/**
 * Shows the media notification of the player that [MusicService] plays on, with its play, pause,
 * previous, next, rewind and fast-forward actions and the article's image as the large icon.
 * The listener hears when the notification is posted or cancelled.
 */
class MusicNotificationManager(
    private val context: Context,
    sessionToken: MediaSessionCompat.Token,
    notificationListener: PlayerNotificationManager.NotificationListener
) {

    private val serviceJob = SupervisorJob()
    // The main dispatcher means currentBitmap is written and the callback runs on the main thread;
    // only the Glide call moves to IO.
    private val serviceScope = CoroutineScope(Dispatchers.Main + serviceJob)
    private val notificationManager: PlayerNotificationManager

    init {
        // Shares the service's session token, so the adapter sees the metadata of what is playing
        // now.
        val mediaController = MediaControllerCompat(context, sessionToken)

        notificationManager = PlayerNotificationManager.Builder(
            context,
            NOW_PLAYING_NOTIFICATION_ID,
            NOW_PLAYING_CHANNEL_ID
        )
            .setChannelNameResourceId(R.string.notification_channel)
            .setChannelDescriptionResourceId(R.string.notification_channel_description)
            .setMediaDescriptionAdapter(DescriptionAdapter(mediaController))
            .setNotificationListener(notificationListener)
            .build()
        notificationManager.setMediaSessionToken(sessionToken)
        notificationManager.setSmallIcon(R.drawable.ic_stat_notify)
        notificationManager.setUseRewindAction(true)
        notificationManager.setUseFastForwardAction(true)
    }

    fun hideNotification() {
        // A null player removes the notification.
        notificationManager.setPlayer(null)
    }

    fun showNotificationForPlayer(player: Player) {
        notificationManager.setPlayer(player)
    }

    private inner class DescriptionAdapter(private val controller: MediaControllerCompat) :
        PlayerNotificationManager.MediaDescriptionAdapter {

        /**
         * These two fields cache the last requested uri and its bitmap between calls.
         */
        var currentIconUri: Uri? = null
        var currentBitmap: Bitmap? = null

        override fun createCurrentContentIntent(player: Player): PendingIntent? =
            controller.sessionActivity

        override fun getCurrentContentText(player: Player): CharSequence? =
            controller.metadata?.description?.subtitle?.toString()

        override fun getCurrentContentTitle(player: Player): CharSequence =
            controller.metadata?.description?.title?.toString() ?: ""

        /**
         * The image is loaded once per icon uri, off the main thread; the notification gets it
         * through the callback when it is ready.
         */
        override fun getCurrentLargeIcon(
            player: Player,
            callback: PlayerNotificationManager.BitmapCallback
        ): Bitmap? {
            val iconUri = controller.metadata?.description?.iconUri
            // With the same uri and a bitmap already present, the cached bitmap is returned at
            // once. With a new uri, or no bitmap yet, a load starts and null is returned, so the
            // notification shows no large icon until the callback arrives. If a load fails, the
            // bitmap stays null and the next call tries again.
            return if (currentIconUri != iconUri || currentBitmap == null) {
                currentIconUri = iconUri
                serviceScope.launch {
                    // A null iconUri clears the bitmap and no callback is made.
                    currentBitmap = iconUri?.let {
                        resolveUriAsBitmap(it)
                    }
                    currentBitmap?.let { callback.onBitmap(it) }
                }
                null
            } else {
                currentBitmap
            }
        }

        private suspend fun resolveUriAsBitmap(uri: Uri): Bitmap? {
            // The blocking get() waits for Glide, so it runs on IO rather than the main thread.
            return withContext(Dispatchers.IO) {
                try {
                    Glide.with(context).applyDefaultRequestOptions(glideOptions)
                        .asBitmap()
                        .load(uri)
                        .submit(NOTIFICATION_LARGE_ICON_SIZE, NOTIFICATION_LARGE_ICON_SIZE)
                        .get()
                } catch (e: Exception) {
                    // Any load failure is logged and turned into null instead of failing the
                    // coroutine.
                    Timber.w(e, "large icon not loaded: $uri")
                    null
                }
            }
        }
    }
}
