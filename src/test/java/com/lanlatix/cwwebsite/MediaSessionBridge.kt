/*
 * Routes media-session traffic between sessions and controllers inside one test process. Each
 * MediaSession's callback, handler and queue are kept in maps keyed by its token, and every
 * MediaController built is kept in a list. Transport calls on a controller look up the callback
 * for that controller's token and post the call on its handler. A session's metadata and queue
 * changes are pushed to, or read by, the controllers holding the same token. The maps live in a
 * singleton object, so reset() must run between tests or an earlier test's sessions still receive
 * calls.
 */
package com.lanlatix.cwwebsite

import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSession
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowMediaController
import org.robolectric.shadows.ShadowMediaSession
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

/**
 * The host's media-session service, which Robolectric leaves out: a controller's transport controls reach the
 * callback of the session its token names, and the session's metadata reaches that session's controllers, as the
 * system's session service passes them between processes. Use with
 * `@Config(shadows = [MediaSessionBridge.Session::class, MediaSessionBridge.Controller::class, MediaSessionBridge.Controls::class])`.
 */
object MediaSessionBridge {
    /**
     * Session token to the callback and the handler its calls are posted on; an entry exists only
     * while a non-null callback is set.
     */
    private val callbacks = mutableMapOf<MediaSession.Token, Pair<MediaSession.Callback, Handler>>()
    /**
     * Controllers are added here when built and leave only through reset().
     */
    private val controllers = mutableListOf<MediaController>()
    /**
     * A token maps to null when its session set a null queue or never set one, so getQueue answers
     * null in both cases.
     */
    private val queues = mutableMapOf<MediaSession.Token, List<MediaSession.QueueItem>?>()

    @ForType(MediaSession::class)
    interface SessionReflector {
        @Direct fun setCallback(callback: MediaSession.Callback?, handler: Handler?)
        @Direct fun setMetadata(metadata: MediaMetadata?)
        @Direct fun setQueue(queue: List<MediaSession.QueueItem>?)
    }

    @Implements(MediaSession::class)
    class Session : ShadowMediaSession() {
        @RealObject lateinit var session: MediaSession

        @Implementation
        fun setCallback(callback: MediaSession.Callback?, handler: Handler?) {
            // With no handler given, the callback runs on the calling thread's looper, or on the
            // main looper when that thread has none.
            if (callback == null) callbacks.remove(session.sessionToken)
            else callbacks[session.sessionToken] = callback to (handler ?: Handler(Looper.myLooper() ?: Looper.getMainLooper()))
            reflector(SessionReflector::class.java, session).setCallback(callback, handler)
        }

        @Implementation
        fun setMetadata(metadata: MediaMetadata?) {
            // The real session is updated first, so controllers read the same metadata the session
            // holds.
            reflector(SessionReflector::class.java, session).setMetadata(metadata)
            controllers.filter { it.sessionToken == session.sessionToken }.forEach {
                val shadow = Shadow.extract<ShadowMediaController>(it)
                // The controller's stored metadata is set before its listeners are told, so a
                // listener reading getMetadata sees the new value.
                shadow.setMetadata(metadata)
                shadow.executeOnMetadataChanged(metadata)
            }
        }

        @Implementation
        fun setQueue(queue: List<MediaSession.QueueItem>?) {
            queues[session.sessionToken] = queue
            reflector(SessionReflector::class.java, session).setQueue(queue)
        }
    }

    @Implements(MediaController::class)
    class Controller : ShadowMediaController() {
        @RealObject lateinit var controller: MediaController

        /**
         * Every controller is recorded, whatever its token; setMetadata later filters the list by
         * token.
         */
        @Implementation
        override fun __constructor__(context: android.content.Context, token: MediaSession.Token) {
            super.__constructor__(context, token)
            controllers += controller
        }

        @Implementation
        fun getQueue(): List<MediaSession.QueueItem>? = queues[controller.sessionToken]
    }

    @Implements(MediaController.TransportControls::class)
    class Controls {
        @RealObject lateinit var controls: MediaController.TransportControls

        private fun send(call: (MediaSession.Callback) -> Unit) {
            // TransportControls is an inner class of MediaController; its hidden outer reference
            // is read to learn which session token the call is for.
            val outer = controls.javaClass.getDeclaredField("this$0").apply { isAccessible = true }.get(controls) as MediaController
            // When no callback is registered for that token, the call is dropped without error.
            val (callback, handler) = callbacks[outer.sessionToken] ?: return
            // The call is posted rather than run directly, so it runs only when the handler's
            // looper is run, as it would across processes.
            handler.post { call(callback) }
        }

        @Implementation fun play() = send { it.onPlay() }
        @Implementation fun pause() = send { it.onPause() }
        @Implementation fun stop() = send { it.onStop() }
        @Implementation fun seekTo(pos: Long) = send { it.onSeekTo(pos) }
        @Implementation fun skipToNext() = send { it.onSkipToNext() }
        @Implementation fun skipToPrevious() = send { it.onSkipToPrevious() }
        @Implementation fun fastForward() = send { it.onFastForward() }
        @Implementation fun rewind() = send { it.onRewind() }
        /**
         * A null extras Bundle is replaced with an empty one before the callback gets it.
         */
        @Implementation fun playFromMediaId(mediaId: String?, extras: Bundle?) = send { it.onPlayFromMediaId(mediaId!!, extras ?: Bundle()) }
        @Implementation fun prepareFromMediaId(mediaId: String?, extras: Bundle?) = send { it.onPrepareFromMediaId(mediaId!!, extras ?: Bundle()) }
    }

    /** Forgets the sessions and controllers of the previous test's application. */
    fun reset() {
        // All three collections are cleared, since a token or controller from an earlier
        // application would otherwise match and receive calls.
        callbacks.clear()
        queues.clear()
        controllers.clear()
    }
}
