package com.lanlatix.cwwebsite.audio.extension

import android.support.v4.media.MediaMetadataCompat
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DataSource

/**
 * One progressive source for the item's media uri, tagged with the item's media id.
 */
fun MediaMetadataCompat.toMediaSource(dataSourceFactory: DataSource.Factory): ProgressiveMediaSource =
    ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(
        MediaItem.Builder()
            .setUri(getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI))
            .setMediaId(getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))
            .build()
    )

/**
 * The items in list order, as one source the player plays through.
 */
fun List<MediaMetadataCompat>.toMediaSource(dataSourceFactory: DataSource.Factory): ConcatenatingMediaSource {
    // An empty list gives an empty source with nothing to play.
    val concatenatingMediaSource = ConcatenatingMediaSource()
    forEach {
        // One child per item, so with 3 items the player sees windows 0, 1 and 2 in list order.
        concatenatingMediaSource.addMediaSource(it.toMediaSource(dataSourceFactory))
    }
    return concatenatingMediaSource
}
