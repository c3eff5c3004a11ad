/*
 * Holds the event names, parameter keys and parameter values used for tts and quote analytics,
 * plus two stored values describing the audio player's context. The screen state and referer live
 * in the LocalDataManger singleton, so a value one screen sets is what a later getter reads
 * anywhere in the app. Setters return the object so calls can be chained. Every accessor needs
 * LocalDataManger.getInstance to return non-null, since the !! throws otherwise.
 */
package com.lanlatix.cwwebsite

import android.content.Context
import com.lanlatix.cwwebsite.util.LocalDataManger
import timber.log.Timber

object AudioEventHelper {
    /**
     * Event names; the tts and quote groups pair with the keys and values declared further down.
     */
    const val FIREBASE_EVENT_NAME_TTS_PLAY = "tts_play"
    const val FIREBASE_EVENT_NAME_TTS_PAUSE = "tts_pause"
    const val FIREBASE_EVENT_NAME_TTS_END = "tts_end"
    const val FIREBASE_EVENT_NAME_TTS_CLOSE = "tts_close"
    const val FIREBASE_EVENT_NAME_TTS_PLAYLIST_PANEL = "tts_playlist_panel"
    const val FIREBASE_EVENT_NAME_VOICE_TYPE = "voice_type"
    /**
     * Shares its string with VALUE_LIST_VIEW in MinevelEventHelper, and
     * FIREBASE_EVENT_NAME_TTS_PAUSE, TTS_END and TTS_CLOSE share theirs with the matching keys
     * there. Changing one side splits the two streams' names.
     */
    const val FIREBASE_EVENT_NAME_LIST_VIEW = "list_view"
    const val FIREBASE_EVENT_NAME_QUOTE_PLAY = "quote_play"
    const val FIREBASE_EVENT_NAME_QUOTE_PAUSE = "quote_pause"
    const val FIREBASE_EVENT_NAME_QUOTE_END = "quote_end"

    /**
     * Parameter keys sent with those events; FIREBASE_EVENT_KEY_VOICE_TYPE has the same text as
     * the FIREBASE_EVENT_NAME_VOICE_TYPE event name.
     */
    const val FIREBASE_EVENT_KEY_TTS_TYPE = "tts_type"
    const val FIREBASE_EVENT_KEY_TTS_ACTION = "tts_action"
    const val FIREBASE_EVENT_KEY_LOCATION = "location"
    /**
     * Spelled "referer" here, while the MinevelEventHelper key is "referrer". They are separate
     * parameter names.
     */
    const val FIREBASE_EVENT_KEY_REFERER = "referer"
    const val FIREBASE_EVENT_KEY_ARTICLE_ID = "article_id"
    const val FIREBASE_EVENT_KEY_ARTICLE_TITLE = "article_title"
    const val FIREBASE_EVENT_KEY_ARTICLE_CATEGORY = "article_category"
    const val FIREBASE_EVENT_KEY_TYPE = "type"
    const val FIREBASE_EVENT_KEY_ID = "id"
    const val FIREBASE_EVENT_KEY_SPEED_TYPE = "speed_type"
    const val FIREBASE_EVENT_KEY_SPEED = "speed"
    const val FIREBASE_EVENT_KEY_DURATION = "duration"
    const val FIREBASE_EVENT_KEY_VOICE = "voice"
    const val FIREBASE_EVENT_KEY_VOICE_TYPE = "voice_type"
    /**
     * A user property name, not an event parameter key, even though it sits among the keys.
     */
    const val FIREBASE_USER_PROPERTY_TTS_VOICE = "tts_voice"
    const val FIREBASE_EVENT_KEY_TIME_SEC = "time_sec"
    const val FIREBASE_EVENT_KEY_extend_session = "extend_session"


    /**
     * Parameter values; LARGE and SMALL name screen states, and SMALL is the fallback that
     * getAudioScreenState returns.
     */
    const val FIREBASE_EVENT_VALUE_PLAY = "play"
    const val FIREBASE_EVENT_VALUE_PAUSE = "pause"
    const val FIREBASE_EVENT_VALUE_PREVIOUS = "previous"
    const val FIREBASE_EVENT_VALUE_NEXT = "next"
    const val FIREBASE_EVENT_VALUE_SHARE = "share"
    const val FIREBASE_EVENT_VALUE_SETTING = "setting"
    const val FIREBASE_EVENT_VALUE_VOICE = "voice"
    const val FIREBASE_EVENT_VALUE_LARGE = "large"
    const val FIREBASE_EVENT_VALUE_SMALL = "small"
    const val FIREBASE_EVENT_VALUE_REWIND = "rewind"
    const val FIREBASE_EVENT_VALUE_FORWARD = "forward"
    const val FIREBASE_EVENT_VALUE_PLAY_LIST = "play_list"
    const val FIREBASE_EVENT_VALUE_AUTO_PLAY = "auto_play"
    const val FIREBASE_EVENT_VALUE_ARTICLE_BUTTON = "article_button"
    const val FIREBASE_EVENT_VALUE_ARTICLE_TITLE = "article_title"
    const val FIREBASE_EVENT_VALUE_HOME_ARTICLE = "home_article"
    const val FIREBASE_EVENT_VALUE_ARTICLE = "article"
    const val FIREBASE_EVENT_VALUE_QUOTE_VIEW = "quote_view"
    const val FIREBASE_EVENT_VALUE_QUOTE_CLICK = "quote_click"
    const val FIREBASE_EVENT_VALUE_QUOTE_SHARE = "quote_share"

    /**
     * Returns the stored screen state, or "small" when the stored text is empty; after
     * setAudioScreenState(ctx, "large") it returns "large", and with "" stored it returns "small".
     */
    fun getAudioScreenState(context: Context): String {
        val audioState = LocalDataManger.getInstance(context)!!.audioScreemState.toString()
        if (audioState.length> 0) {
            Timber.d("***** getAudioScreenState audioState = " + audioState)
            return audioState
        }
        Timber.d("***** getAudioScreenState audioState = " + FIREBASE_EVENT_VALUE_SMALL)
        return FIREBASE_EVENT_VALUE_SMALL
    }

    /**
     * Stores the text without checking it against LARGE or SMALL, so any non-empty string comes
     * back unchanged from getAudioScreenState. Returns this, so setAudioScreenState(ctx,
     * FIREBASE_EVENT_VALUE_LARGE).setAudioReferer(ctx, FIREBASE_EVENT_VALUE_PLAY_LIST) stores both
     * values.
     */
    fun setAudioScreenState(context: Context, sreenSate: String): AudioEventHelper {
        Timber.d("***** setAudioScreenState sreenSate = " + sreenSate)
        LocalDataManger.getInstance(context)!!.audioScreemState = sreenSate
        return this
    }

    /**
     * Unlike getAudioScreenState, this applies no fallback, so an empty stored referer is returned
     * as an empty string.
     */
    fun getAudioReferer(context: Context): String {
        val referer = LocalDataManger.getInstance(context)!!.audioReferer.toString()
        Timber.d("***** getAudioReferer referer = " + referer)
        return LocalDataManger.getInstance(context)!!.audioReferer.toString()
    }

    fun setAudioReferer(context: Context, referer: String): AudioEventHelper {
        Timber.d("***** setAudioReferer referer = " + referer)
        LocalDataManger.getInstance(context)!!.audioReferer = referer
        return this
    }


}
