/*
 * Gson-mapped links to neighbouring articles; either side stays null when its key is absent.
 */
package com.lanlatix.cwwebsite.article.data

import com.google.gson.annotations.SerializedName

class RelatedArticlesData {
    @SerializedName("next")
    var next: NextData? = null

    @SerializedName("previous")
    var previous: PreviousData? = null
}
