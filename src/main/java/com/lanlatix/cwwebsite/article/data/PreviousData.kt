package com.lanlatix.cwwebsite.article.data

import com.google.gson.annotations.SerializedName

/**
 * The previous article linked from a CW article; null at the first one.
 */
class PreviousData {
    /**
     * Fields stay null for missing keys, since Gson skips names it does not find.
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
