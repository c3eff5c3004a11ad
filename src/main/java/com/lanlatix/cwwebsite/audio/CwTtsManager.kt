/*
 * Holds shared state in a companion object: an article date, a mutable list of ArticleListData and
 * a user-seek flag. The JvmName annotations rename the generated accessors so they don't clash on
 * the JVM with the explicit getTtsDatas, setArticleDate and setSeekByUser functions.
 */
package com.lanlatix.cwwebsite.audio

import com.lanlatix.cwwebsite.main.data.ArticleListData

class CwTtsManager {
    companion object {
        @set:JvmName("articleDateProperty")
        var articleDate: String = ""
        @get:JvmName("ttsDatasProperty")
        val ttsDatas = mutableListOf<ArticleListData>()
        @set:JvmName("isSeekByUserProperty")
        var isSeekByUser = false

        // The forms some callers use: getter and setter functions, and the property without "is".
        fun getTtsDatas() = ttsDatas

        fun setArticleDate(value: String) {
            articleDate = value
        }

        /**
         * Both accessors are renamed, because the setter would otherwise compile to setSeekByUser;
         * reads and writes go to isSeekByUser, so both names share one value.
         */
        @get:JvmName("seekByUserProperty")
        @set:JvmName("seekByUserProperty")
        var seekByUser: Boolean
            get() = isSeekByUser
            set(value) {
                isSeekByUser = value
            }

        fun setSeekByUser(value: Boolean) {
            isSeekByUser = value
        }
    }
}
