package com.lanlatix.cwwebsite.main.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The daily key sentence (type 1) or key number (type 2) card. Serializable, as ArticleListData
 * that holds it travels in Intents.
 */
class WisdomQuoteData : Serializable {
    @SerializedName("id")
    var id: String? = null
    @SerializedName("type")
    var type: Int? = null
    @SerializedName("content")
    var content: String? = null
    @SerializedName("source")
    var source: String? = null
    @SerializedName("link")
    var link: String? = null
    @SerializedName("photo")
    var photo: String? = null
    /**
     * AdditionalInfo must also be Serializable. Otherwise writing an ArticleListData that holds
     * this card into an Intent throws NotSerializableException.
     */
    @SerializedName("additional_info")
    var additional_info: AdditionalInfo? = null

    override fun toString(): String {
        return "WisdomQuoteData(id=$id, type=$type, content=$content, source=$source, link=$link, photo=$photo, additional_info=$additional_info)"
    }
}
