/*
 * Converts article list items into media metadata, choosing the audio url for a text-to-speech
 * voice through TtsVoice.resolve. resolveAudioByVoice writes that choice back into the item, while
 * toMediaMetadataCompat leaves the item unchanged and uses the saved voice setting.
 */
package com.lanlatix.cwwebsite.audio.extension

import android.support.v4.media.MediaMetadataCompat
import com.lanlatix.cwwebsite.audio.TtsVoice
import com.lanlatix.cwwebsite.main.data.ArticleListData

/**
 * Overwrites audio_url and audio_duration in place and turns empty results into null; a later
 * resolve then sees the chosen url as its legacy fallback.
 */
fun ArticleListData.resolveAudioByVoice(selected: TtsVoice) {
    val r = TtsVoice.resolve(audio, audio_url, audio_duration, selected)
    audio_url = r.url.ifEmpty { null }
    audio_duration = r.duration.ifEmpty { null }
}

fun ArticleListData.toMediaMetadataCompat(): MediaMetadataCompat {
    // Reads the saved voice setting again for each article.
    val r = TtsVoice.resolve(audio, audio_url, audio_duration, TtsVoice.current())
    return MediaMetadataCompat.Builder().also { builder ->
        builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, id.toString())
        builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
        builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, "")
        builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, image_url)
        builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, r.url)
        // Custom key that carries the label of the voice actually used, which may be Sky rather
        // than the selected voice.
        builder.putString("actual_voice", r.actualVoice.eventValue)
        builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, title)
        builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, "")
        builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, image_url)
        builder.putString("subscribe_only", "")
    }.build()
}

fun List<ArticleListData>.toMediaMetadataCompat() = map { it.toMediaMetadataCompat() }
