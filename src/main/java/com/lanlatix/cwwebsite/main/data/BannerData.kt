package com.lanlatix.cwwebsite.main.data

import com.google.gson.annotations.SerializedName

/**
 * A banner of the home list: its image and the link it opens.
 */
class BannerData {
    /**
     * Both fields stay null when their keys are missing from the JSON.
     */
    @SerializedName("image_url")
    var imageUrl: String? = null
    @SerializedName("url")
    var url: String? = null

    override fun toString(): String {
        return "BannerData(imageUrl=$imageUrl, url=$url)"
    }
}
