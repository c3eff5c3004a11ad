/*
 * Gson model of one article: each property is filled from the JSON key named in its SerializedName
 * annotation, and a key missing from the response leaves that property null. Properties are val,
 * so Kotlin code can read them but not change them after parsing.
 */
package com.lanlatix.cwwebsite.article.data

import com.google.gson.annotations.SerializedName
import com.lanlatix.cwwebsite.main.data.AudioData

class ArticleItem {
    @SerializedName("id")
    val id: String? = null

    @SerializedName("channel")
    val channel: String? = null

    @SerializedName("title")
    val title: String? = null

    @SerializedName("preface")
    val preface: String? = null

    /**
     * Same Summary type that ArticlePreviewAdapter renders as title and content rows.
     */
    @SerializedName("summary")
    val summary: List<Summary>? = null

    @SerializedName("content")
    val content: String? = null

    @SerializedName("article_status")
    val articleStatus: String? = null

    @SerializedName("share_url")
    val shareUrl: String? = null

    @SerializedName("author")
    val author: List<String>? = null

    @SerializedName("author_writer_type")
    val authorWriterType: List<String>? = null

    @SerializedName("image_url")
    val imageUrl: String? = null

    @SerializedName("image_source")
    val imageSource: String? = null

    @SerializedName("image_description")
    val imageDescription: String? = null

    @SerializedName("audio_url")
    val audioUrl: String? = null

    /**
     * Nested list of AudioData, kept alongside the single audio_url string above.
     */
    @SerializedName("audio")
    val audio: List<AudioData>? = null

    @SerializedName("mark")
    val mark: String? = null

    @SerializedName("article_groups")
    val articleGroups:List<ArticleGroupsitem>? = null

    /**
     * Includes every property except summary and audio.
     */
    override fun toString(): String {
        return "ArticleItem(id=$id, channel=$channel, title=$title, preface=$preface, content=$content, articleStatus=$articleStatus, shareUrl=$shareUrl, author=$author, authorWriterType=$authorWriterType, imageUrl=$imageUrl, imageSource=$imageSource, imageDescription=$imageDescription, audioUrl=$audioUrl, mark=$mark, articleGroups=$articleGroups)"
    }
}
