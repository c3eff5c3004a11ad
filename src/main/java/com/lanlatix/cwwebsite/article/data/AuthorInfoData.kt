/*
 * Gson model of the "author_info" object in CwArticleContentItemData; each nullable var keeps its
 * JSON key's snake_case name and stays null when that key is absent.
 */
package com.lanlatix.cwwebsite.article.data

import com.google.gson.annotations.SerializedName

class AuthorInfoData {

    @SerializedName("title")
    var title: String? = null
    @SerializedName("description")
    var description: String? = null
    @SerializedName("link")
    var link: String? = null
    @SerializedName("link_text")
    var link_text: String? = null
    @SerializedName("image_url")
    var image_url: String? = null
    @SerializedName("image_description")
    var image_description: String? = null


}
