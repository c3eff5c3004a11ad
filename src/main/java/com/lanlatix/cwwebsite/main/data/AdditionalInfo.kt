/*
 * Gson-mapped, Serializable holder for one optional supplement string from the JSON key
 * supplement, with toString for logging.
 */
package com.lanlatix.cwwebsite.main.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AdditionalInfo : Serializable {
    /**
     * 補充資訊
     */
    @SerializedName("supplement")
    val supplement: String? = null

    override fun toString(): String {
        return "AdditionalInfo(supplement=$supplement)"
    }
}
