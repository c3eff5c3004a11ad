/*
 * Declares a private user agent and two browse root id constants.
 */
package com.lanlatix.cwwebsite.audio

private const val MUSIC_USER_AGENT = "daily.music.agent"

const val PLAYER_EMPTY_ROOT = "@empty@"

const val PLAYER_BROWSABLE_ROOT = "/"
