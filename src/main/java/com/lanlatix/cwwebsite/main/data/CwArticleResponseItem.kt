/*
 * Holds one article's fields as non-null immutable properties, named in snake_case with no
 * annotations to rename them.
 */
package com.lanlatix.cwwebsite.main.data

data class CwArticleResponseItem(
    val article_status: String,
    val audio_url: String,
    val author: List<String>,
    val author_writer_type: List<String>,
    val channel: String,
    val content: String,
    val id: String,
    val image_description: String,
    val image_source: String,
    val image_url: String,
    val preface: String,
    val publish_time: String,
    val share_url: String,
    val title: String
)
