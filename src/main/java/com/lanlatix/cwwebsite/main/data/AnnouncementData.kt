/*
 * Gson model for one announcement entry. Every field is a nullable String filled by reflection
 * from the snake_case JSON key named in its annotation, so a missing key leaves that field null.
 * The obj key is kept as an uninterpreted string.
 */
package com.lanlatix.cwwebsite.main.data

import com.google.gson.annotations.SerializedName

class AnnouncementData {

    @SerializedName("id")
    val id: String? = null

    @SerializedName("title")
    val title: String? = null

    @SerializedName("confirm_button")
    val confirmButton: String? = null

    @SerializedName("image_url")
    val imageUrl: String? = null

    @SerializedName("link_url")
    val linkUrl: String? = null

    @SerializedName("content")
    val content: String? = null

    @SerializedName("obj")
    val obj: String? = null

    override fun toString(): String {
        return "AnnouncementData(id=$id, title=$title, confirmButton=$confirmButton, imageUrl=$imageUrl, linkUrl=$linkUrl, content=$content, obj=$obj)"
    }
}
