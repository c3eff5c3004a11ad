/*
 * Settings screen where the user picks one of three TTS voices and hears a short preview, then the
 * main audio session is restored on leaving. A selection is saved through LocalDataManger,
 * reflected in the check icons and reported to analytics. Preview URLs are fetched once from the
 * API into a map keyed by voice and played on a separate ExoPlayer. If the session was playing or
 * buffering when a preview started, it is paused and a flag is set. On finish, the voice captured
 * at entry is compared with the current one to decide between replaying the current item and
 * resuming.
 */
package com.lanlatix.cwwebsite.setting

import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.databinding.DataBindingUtil
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.firebase.analytics.FirebaseAnalytics
import com.lanlatix.cwwebsite.R
import com.lanlatix.cwwebsite.audio.AudioActivity
import com.lanlatix.cwwebsite.audio.CwTtsManager
import com.lanlatix.cwwebsite.audio.TtsVoice
import com.lanlatix.cwwebsite.databinding.ActivityVoiceSettingBinding
import com.lanlatix.cwwebsite.main.data.TtsVoicesResponses
import com.lanlatix.cwwebsite.retrofit.ApiService
import com.lanlatix.cwwebsite.retrofit.AppClientManager
import com.lanlatix.cwwebsite.util.LocalDataManger
import com.lanlatix.cwwebsite.util.Utility
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber
import java.util.HashMap

class VoiceSettingActivity : AudioActivity() {
    var binding: ActivityVoiceSettingBinding? = null

    private var apiService: ApiService? = null
    /**
     * Filled asynchronously; a tap before the response arrives, or for a voice with no URL, plays
     * no preview.
     */
    private val voicePreviewUrls = mutableMapOf<TtsVoice, String>()
    private var previewPlayer: ExoPlayer? = null

    /**
     * The default is replaced in onCreate before any selection can happen.
     */
    private var entryVoice: TtsVoice = TtsVoice.SKY
    private var wasPlayingBeforePreview = false
    /**
     * Guards handleExit so it runs at most once, even if finish is called more than once.
     */
    private var isExitHandled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_voice_setting)
        apiService = AppClientManager.client.create(ApiService::class.java)

        ViewCompat.setOnApplyWindowInsetsListener(binding!!.root) { _, windowInsets ->
            val systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Places the back button 25dp below the system-bar top inset; the insets are returned
            // unchanged so other views still receive them.
            val params = binding!!.voiceSettingBack.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = systemBars.top + Utility.dp2px(25f, this).toInt()
            binding!!.voiceSettingBack.layoutParams = params
            windowInsets
        }

        // Captured before any tap so handleExit can tell whether the voice changed on this screen.
        entryVoice = TtsVoice.current()
        updateChecks(TtsVoice.current())
        loadVoicePreviewUrls()

        binding!!.voiceSettingBack.setOnClickListener { finish() }
        binding!!.voiceRowSky.setOnClickListener { onSelectVoice(TtsVoice.SKY) }
        binding!!.voiceRowMale.setOnClickListener { onSelectVoice(TtsVoice.MALE) }
        binding!!.voiceRowFemale.setOnClickListener { onSelectVoice(TtsVoice.FEMALE) }
    }

    override fun onUpdatePlayerUi(playbackState: PlaybackStateCompat, mediaMetadata: MediaMetadataCompat) = Unit
    override fun getIsOnboarding(): Boolean = false
    override fun isNeedCloseWhenExit(): Boolean = false
    override fun onGetDuration() = Unit

    private fun updateChecks(selected: TtsVoice) {
        // Identity comparison against the enum constants; only the row matching selected is
        // marked.
        binding!!.ivVoiceCheckSky.setSelected(selected === TtsVoice.SKY)
        binding!!.ivVoiceCheckMale.setSelected(selected === TtsVoice.MALE)
        binding!!.ivVoiceCheckFemale.setSelected(selected === TtsVoice.FEMALE)
    }

    private fun onSelectVoice(voice: TtsVoice) {
        // Tapping the voice already in use skips saving and analytics but still plays its preview.
        if (voice !== TtsVoice.current()) {
            val manger = LocalDataManger.getInstance(this)
            manger?.setVoiceType(voice.prefValue)
            updateChecks(voice)
            FirebaseAnalytics.getInstance(this).setUserProperty("tts_voice", voice.eventValue)
            val params: MutableMap<String, String> = HashMap()
            params["location"] = "setting"
            params["type"] = voice.eventValue
            sendFirebaseEvent("voice_type", params)
        }
        playVoicePreview(voice)
    }

    private fun loadVoicePreviewUrls() {
        // Skips the request when URLs are already cached; it is only called from onCreate.
        if (voicePreviewUrls.isNotEmpty()) return
        apiService?.getTtsVoices()?.enqueue(object : Callback<TtsVoicesResponses> {
            override fun onResponse(call: Call<TtsVoicesResponses>, response: Response<TtsVoicesResponses>) {
                // A null body adds nothing; items whose provider and voice map to no TtsVoice, or
                // that lack a preview URL, are dropped.
                response.body()?.items?.forEach { item ->
                    TtsVoice.fromAudio(item.provider, item.voice)?.let { voice ->
                        val url = item.previewUrl
                        if (!url.isNullOrEmpty()) voicePreviewUrls[voice] = url
                    }
                }
            }

            override fun onFailure(call: Call<TtsVoicesResponses>, t: Throwable) {
                // Failure is only logged, so previews stay unavailable for this screen instance.
                Timber.e("getTtsVoices failed: $t")
            }
        })
    }

    private fun playVoicePreview(voice: TtsVoice) {
        val url = voicePreviewUrls[voice]
        // Without a URL the main audio is neither paused nor is anything played.
        if (url.isNullOrEmpty()) return
        val state = playbackState.state
        if (state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_BUFFERING) {
            // Once set, this stays true for the screen's lifetime, so later previews while paused
            // still lead to a resume on exit.
            wasPlayingBeforePreview = true
            transportControls?.pause()
        }
        // Built lazily and reused; setMediaItem replaces any preview still playing.
        if (previewPlayer == null) {
            previewPlayer = ExoPlayer.Builder(this).build()
        }
        previewPlayer!!.setMediaItem(MediaItem.fromUri(url))
        previewPlayer!!.prepare()
        previewPlayer!!.playWhenReady = true
    }

    private fun releasePreviewPlayer() {
        if (previewPlayer != null) {
            previewPlayer!!.release()
            // Cleared so a preview after onStop builds a fresh player.
            previewPlayer = null
        }
    }

    // Replays the current item when the voice changed, otherwise resumes playback paused by a preview.
    private fun handleExit() {
        if (isExitHandled) return
        isExitHandled = true
        releasePreviewPlayer()

        // A changed voice replays the current item from its media id, with the seek-by-user flag
        // held true for 500 ms and then cleared; with no media id nothing is replayed.
        if (TtsVoice.current() !== entryVoice) {
            val mediaId = nowPlayingMediaMeta?.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
            if (!mediaId.isNullOrEmpty()) {
                CwTtsManager.setSeekByUser(true)
                transportControls?.playFromMediaId(nowPlayingMediaMeta!!.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID), null)
                handler.postDelayed({ CwTtsManager.setSeekByUser(false) }, 500)
            }
        } else if (wasPlayingBeforePreview) {
            transportControls?.play()
        }
    }

    override fun finish() {
        // Runs exit handling on every finish, including the back button, before the activity is
        // torn down.
        handleExit()
        super.finish()
    }

    override fun onStop() {
        super.onStop()
        // Stopping only releases the preview; the main audio is resumed or replayed only through
        // finish.
        releasePreviewPlayer()
    }
}
