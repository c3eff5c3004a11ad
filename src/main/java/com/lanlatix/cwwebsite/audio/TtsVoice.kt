/*
 * Maps the selectable text-to-speech voices to their preference values and to the provider and
 * voice pairs used in audio data, and picks which audio url to play. resolve tries the chosen
 * voice, then Sky, then the legacy fields, and reports which voice it actually returned.
 */
package com.lanlatix.cwwebsite.audio

import androidx.annotation.StringRes
import com.lanlatix.cwwebsite.MyApplication
import com.lanlatix.cwwebsite.R
import com.lanlatix.cwwebsite.main.data.AudioData
import com.lanlatix.cwwebsite.util.LocalDataManger

enum class TtsVoice(
    val prefValue: String,
    val provider: String,
    /** Voice name as given in `audio[].voice`. */
    val voiceName: String,
    /** Label put into the media metadata as the actual voice. */
    val eventValue: String,
    @StringRes val displayNameRes: Int,
    @get:JvmName("settingNameResProperty") @StringRes val settingNameRes: Int
) {
    SKY("sky", "yating", "sky", "Sky",
        R.string.text_voice_sky, R.string.text_voice_sky),
    MALE("male", "voai", "子墨", "Male",
        R.string.text_voice_male, R.string.text_voice_male_full),
    FEMALE("female", "voai", "渝函", "Female",
        R.string.text_voice_female, R.string.text_voice_female_full);

    /**
     * The getter's JvmName gives the property a different JVM name, so this explicit function can
     * keep the name getSettingNameRes without a signature clash.
     */
    @StringRes
    fun getSettingNameRes(): Int = settingNameRes

    companion object {
        /**
         * Unknown or null values fall back to SKY: "male" gives MALE, while null or "robot" gives
         * SKY.
         */
        @JvmStatic
        fun fromPref(value: String?): TtsVoice =
            values().firstOrNull { it.prefValue == value } ?: SKY

        @JvmStatic
        fun current(): TtsVoice =
            fromPref(LocalDataManger.getInstance(MyApplication.instance)?.voiceType)

        /**
         * Both fields must match: provider "voai" with voice "sky" matches no entry and gives
         * null.
         */
        @JvmStatic
        fun fromAudio(provider: String?, voice: String?): TtsVoice? =
            values().firstOrNull { it.provider == provider && it.voiceName == voice }

        /**
         * Picks the audio for the selected voice, falling back to Sky and then to the
         * legacy single fields.
         */
        @JvmStatic
        fun resolve(
            audio: List<AudioData>?,
            legacyUrl: String?,
            legacyDuration: String?,
            selected: TtsVoice
        ): ResolvedAudio {
            if (!audio.isNullOrEmpty()) {
                // Only the first matching entry is tried; if its url is empty, a later entry for
                // the same voice is skipped and Sky is tried instead.
                val exact = audio.firstOrNull { fromAudio(it.provider, it.voice) == selected }
                if (exact != null && !exact.url.isNullOrEmpty()) {
                    return ResolvedAudio(exact.url!!, exact.duration ?: "", selected)
                }
                // Fall back to Sky.
                val sky = audio.firstOrNull { fromAudio(it.provider, it.voice) == SKY }
                if (sky != null && !sky.url.isNullOrEmpty()) {
                    // Reports SKY as the actual voice; for example, FEMALE selected with only a
                    // Sky entry returns Sky's url labelled SKY.
                    return ResolvedAudio(sky.url!!, sky.duration ?: "", SKY)
                }
            }
            if (!legacyUrl.isNullOrEmpty()) {
                return ResolvedAudio(legacyUrl, legacyDuration ?: "", SKY)
            }
            // Nothing usable: an empty url and duration, which callers treat as no audio.
            return ResolvedAudio("", "", SKY)
        }
    }
}
