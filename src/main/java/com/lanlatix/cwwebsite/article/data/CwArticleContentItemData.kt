/*
 * Gson model of a full article record: each mutable nullable property takes the value of the JSON
 * key in its SerializedName annotation and stays null if that key is missing. Unlike ArticleItem
 * it carries publish time, keywords, author_info and related or external articles, but no summary
 * list, and it keeps the default toString.
 */
package com.lanlatix.cwwebsite.article.data

import com.google.gson.annotations.SerializedName

class CwArticleContentItemData {
    @SerializedName("id")
    var id: String? = null
    @SerializedName("channel")
    var channel: String? = null
    @SerializedName("title")
    var title: String? = null
    @SerializedName("preface")
    var preface: String? = null
    @SerializedName("article_reference")
    var articleReference: String? = null
    @SerializedName("article_status")
    var articleStatus: String? = null
    @SerializedName("attribute")
    var attribute: String? = null
    @SerializedName("share_url")
    var shareUrl: String? = null
    @SerializedName("author")
    var author: List<String>? = null
    @SerializedName("author_info")
    var authorInfoData: AuthorInfoData? = null
    @SerializedName("author_writer_type")
    var authorWriterType: List<String>? = null
    /**
     * Publish time and audio_total_time below are kept as raw strings; no date or duration parsing
     * happens here.
     */
    @SerializedName("publish_time")
    var publishTime: String? = null
    @SerializedName("keywords")
    var keywords: List<String>? = null
    @SerializedName("image_url")
    var imageUrl: String? = null
    @SerializedName("image_source")
    var imageSource: String? = null
    @SerializedName("image_description")
    var imageDescription: String? = null
    @SerializedName("audio_url")
    var audioURL: String? = null
    @SerializedName("audio_total_time")
    var audio_total_time: String? = null
    @SerializedName("magazine_period")
    var magazinePeriod: String? = null
    @SerializedName("content")
    var content: String? = null
    /**
     * A single nested object, whereas external_articles is a list.
     */
    @SerializedName("related_articles")
    var relatedArticles: RelatedArticlesData? = null
    @SerializedName("external_articles")
    var externalArticles: List<ExternalArticleData>? = null


}
