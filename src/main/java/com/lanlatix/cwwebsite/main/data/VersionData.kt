/*
 * Carries a version notice parsed from JSON: id, title, body text, image and link URLs, and a
 * confirm-button label.
 */
package com.lanlatix.cwwebsite.main.data

import com.google.gson.annotations.SerializedName

class VersionData {
    @SerializedName("id")
    var id: String? = null
        /**
         * Every setter here is private, so other classes only read these values.
         */
        private set

    @SerializedName("title")
    var title: String? = null
        private set

    @SerializedName("content")
    var content: String? = null
        private set

    @SerializedName("image_url")
    var imageUrl: String? = null
        private set

    @SerializedName("link_url")
    var linkUrl: String? = null
        private set

    @SerializedName("confirm_button")
    var confirmButton: String? = null
        private set
}
