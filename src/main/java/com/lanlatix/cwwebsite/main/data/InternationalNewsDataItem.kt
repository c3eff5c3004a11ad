/*
 * Maps one news entry from JSON keys named by the annotations into nullable fields that stay null
 * until Gson fills them.
 */
package com.lanlatix.cwwebsite.main.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class InternationalNewsDataItem : Serializable {

    /**
     * Declared val with a null initializer, so only Gson's reflective writes set sort and content.
     */
    @SerializedName("sort")
    val sort: String? = null

    @SerializedName("content")
    val content: String? = null

    @SerializedName("long_title")
    var longTitle: String? = null

    @SerializedName("short_title")
    var shortTitle: String? = null

    @SerializedName("source")
    var source: String? = null

    /**
     * Prints all five fields, content included in full.
     */
    override fun toString(): String {
        return "InternationalNewsDataObjectItem(sort=$sort, content=$content, longTitle=$longTitle, shortTitle=$shortTitle), source=$source)"
    }

}
