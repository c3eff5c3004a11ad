package com.lanlatix.cwwebsite.article.data

import com.google.gson.annotations.SerializedName

/**
 * An external article linked from a CW article.
 */
class ExternalArticleData {
    /**
     * Any field stays null when its key is absent from the JSON.
     */
    @SerializedName("id")
    var id: String? = null
    @SerializedName("title")
    var title: String? = null
    @SerializedName("url")
    var url: String? = null
    @SerializedName("image_url")
    var imageUrl: String? = null
}
