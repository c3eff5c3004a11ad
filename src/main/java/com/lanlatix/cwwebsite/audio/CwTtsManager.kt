package com.lanlatix.cwwebsite.audio

import com.lanlatix.cwwebsite.main.data.ArticleListData

class CwTtsManager {
    companion object {
        var articleDate: String = ""
        val ttsDatas = mutableListOf<ArticleListData>()
        /**
         * Companion state is process-wide and shared by every CwTtsManager instance, so callers
         * must reset these values themselves when switching articles.
         */
        var isSeekByUser = false
    }
}
