/*
 * Gives each way of opening an article an event name; names repeat, as FIREBASE_ID and
 * FIREBASE_FROM_CW both give "push", so a name maps back to no single constant.
 */
package com.lanlatix.cwwebsite.article

enum class IntentType(val eventName: String) {
    FIREBASE_ID("push"),
    FIREBASE_FROM_CW("push"),
    BRANCH("deeplink"),
    BRANCH_FROM_CW("deeplink"),
    NORMAL("home"),
    FAVORITE("favorite"),
    BREAKINGNEWS("breakingnews"),
    BREAKINGNEWSCW("breakingnews"),
    MINEVEL_ID("minevel"),
    MINEVEL_FROM_CW("minevel"),
    MINEVEL_FROM_INTERNATIONAL("minevel"),
    TTS_PLAYLIST_PANEL("tts_playlist_panel"),
    READING_INTEREST_MORE_ARTICLE("board")
}
