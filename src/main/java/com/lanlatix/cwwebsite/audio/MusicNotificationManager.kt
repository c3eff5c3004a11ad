package com.lanlatix.cwwebsite.audio

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.lanlatix.cwwebsite.R

private const val NOTIFICATION_LARGE_ICON_SIZE = 144

const val PLAYER_FORWARD_MS = 30 * 1000L // 快轉幾秒
const val PLAYER_REWIND_MS = 15 * 1000L // 倒退15秒
const val NOW_PLAYING_NOTIFICATION_ID = 136
const val NOW_PLAYING_CHANNEL_ID = "com.lanlatix.cwwebsite.channel_id"

/**
 * Glide shows the fallback drawable only when the image source is null.
 */
private val glideOptions = RequestOptions()
    .fallback(R.drawable.welcome_line_background)
    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
