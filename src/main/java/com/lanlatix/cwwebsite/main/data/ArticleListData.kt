/*
 * Article list entry whose annotated fields come from the server and whose other fields hold
 * client-side state such as read and playing flags, tag, push type and keyword marking. Gson
 * serializes every non-transient field, annotated or not, and deepCopy relies on that round trip
 * to clone the whole entry. The international flag is reachable as a field, a function and a
 * property.
 */
package com.lanlatix.cwwebsite.main.data

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ArticleListData : Serializable {

    companion object {
        const val ITEM_ID_BANNER = "banner"
    }

    @SerializedName("id")
    var id: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("image_url")
    var image_url: String? = null

    @SerializedName("article_status")
    var article_status: String? = null

    @SerializedName("channel")
    var channel: String? = null

    @SerializedName("audio_url")
    var audio_url: String? = null

    @SerializedName("audio_duration")
    var audio_duration: String? = null

    /**
     * Has no annotation, so Gson reads and writes it under its own name, article_read_status.
     */
    var article_read_status: Boolean? = false

    /**
     * 此文章是否正在播放
     */
    var audio_isPlay = false

    var tag = ""

    @SerializedName("audio")
    var audio: List<AudioData>? = null

    @SerializedName("wisdom_quote")
    var wisdomQuote: WisdomQuoteData? = null

    /**
     *  布局类型
     */
    @SerializedName("layout")
    var layout: Int? = null

    /**
     * 國際新聞
     */
    var isInternational = false

    /**
     * 國際新聞type id
     */
    @SerializedName("international_id")
    var international_id: Int? = null

    /**
     * The Kotlin type is non-null, but Gson sets fields reflectively, so a JSON null here still
     * leaves it null at runtime.
     */
    @SerializedName("international_news")
    var internationalNews: List<InternationalNewsDataItem> = emptyList()

    var articleGroupId: String? = null

    var date: String? = null

    var url: String? = null

    var breakingNewstatus: String? = null

    var isFromCwDb: Boolean? = null

    @SerializedName("mark")
    var mark: String? = null

    /**
     * 文章推播來源type
     */
    var article_push_type: String = ""

    var isKeyword: Boolean = false

    override fun toString(): String {
        return "ArticleListData(id=$id, title=$title, image_url=$image_url, article_status=$article_status, channel=$channel, audio_url=$audio_url, audio_duration=$audio_duration, article_read_status=$article_read_status, audio_isPlay=$audio_isPlay, tag='$tag', url=$url, breakingNewstatus=$breakingNewstatus,mark='$mark',article_push_type=$article_push_type, layout=$layout, isInternational=$isInternational, internationalNews=$internationalNews, wisdomQuote=$wisdomQuote)"
    }

    fun deepCopy(): ArticleListData {
        // Round-trips through JSON using the runtime class, so nested lists and objects come back
        // as fresh instances and are not shared with the original.
        return Gson().fromJson(Gson().toJson(this), this.javaClass)
    }

    // The callers' forms of isInternational: a function call and a property named international.
    @JvmName("isInternationalFunction")
    fun isInternational(): Boolean = isInternational

    /**
     * Has no backing field, so Gson neither serializes nor copies it. Both accessors are renamed
     * because the plain setter name setInternational is already taken by the isInternational
     * property.
     */
    @get:JvmName("internationalProperty")
    @set:JvmName("internationalProperty")
    var international: Boolean
        get() = isInternational
        set(value) {
            isInternational = value
        }
}
