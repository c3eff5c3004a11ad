/*
 * Carries one result of TtsVoice.resolve; an empty url and duration mean no audio was found.
 */
package com.lanlatix.cwwebsite.audio

data class ResolvedAudio(
    val url: String,
    val duration: String,
    val actualVoice: TtsVoice
)
