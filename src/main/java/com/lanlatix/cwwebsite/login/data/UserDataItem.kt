/*
 * Gson model of one user record: profile, verification state, several end dates, a nested
 * Subscribes and other string fields, each null when its key is missing. The upper-case fields
 * keep the exact JSON spelling; three getters expose them under lower-case-first names, and
 * toString renders a JSON-shaped text of part of the record.
 */
package com.lanlatix.cwwebsite.login.data

import com.google.gson.annotations.SerializedName

class UserDataItem {

    @SerializedName("name")
    val name: String? = null

    @SerializedName("account")
    val account: String? = null

    @SerializedName("uuid")
    val uuid: String? = null

    @SerializedName("mobile")
    val mobile: String? = null

    @SerializedName("verification_status")
    val verification_status: String? = null

    @SerializedName("register_from")
    val register_from: String? = null

    @SerializedName("USERID")
    val USERID: String? = null

    @SerializedName("FNAME")
    val FNAME: String? = null

    @SerializedName("EMAIL")
    val EMAIL: String? = null

    @SerializedName("cEndDate")
    val cEndDate: String? = null

    @SerializedName("wEndDate")
    val wEndDate: String? = null

    @SerializedName("wValidDate")
    val wValidDate: String? = null

    @SerializedName("dEndDate")
    val dEndDate: String? = null

    @SerializedName("eEndDate")
    val eEndDate: String? = null

    @SerializedName("subscribes")
    val subscribes: Subscribes? = null

    @SerializedName("social_id")
    val social_id: String? = null

    @SerializedName("marketing_agreement")
    val marketing_agreement: String? = null

    @SerializedName("describe")
    val describe: String? = null

    @SerializedName("SUBNO")
    val SUBNO: String? = null

    @SerializedName("reasonID")
    val reasonID: String? = null

    @SerializedName("last_verfiy_date")
    val last_verfiy_date: String? = null

    // The callers' lower-case-first forms of FNAME, USERID and SUBNO.
    @get:JvmName("fNAMEProperty")
    val fNAME: String?
        get() = FNAME

    /**
     * The JvmName is needed because uSERID and USERID would both compile to a getter named
     * getUSERID; the same clash applies to fNAME and sUBNO, so Java callers see the ...Property
     * names instead.
     */
    @get:JvmName("uSERIDProperty")
    val uSERID: String?
        get() = USERID

    @get:JvmName("sUBNOProperty")
    val sUBNO: String?
        get() = SUBNO

    /**
     * Built by plain concatenation, so a null field appears as "null" inside the quotes. EMAIL is
     * written twice, under the keys email and EMAIL, and the fields after dEndDate, such as
     * eEndDate, subscribes and social_id, are not included.
     */
    override fun toString(): String {
        return "{" +
                "\"name\":" + "\"" + name + "\"" +
                ",\"account\":" + "\"" + account + "\"" +
                ",\"email\":" + "\"" + EMAIL + "\"" +
                ",\"uuid\":" + "\"" + uuid + "\"" +
                ",\"mobile\":" + "\"" + mobile + "\"" +
                ",\"verification_status\":" + "\"" + verification_status + "\"" +
                ",\"register_from\":" + "\"" + register_from + "\"" +
                ",\"USERID\":" + "\"" + USERID + "\"" +
                ",\"FNAME\":" + "\"" + FNAME + "\"" +
                ",\"EMAIL\":" + "\"" + EMAIL + "\"" +
                ",\"cEndDate\":" + "\"" + cEndDate + "\"" +
                ",\"wEndDate\":" + "\"" + wEndDate + "\"" +
                ",\"wValidDate\":" + "\"" + wValidDate + "\"" +
                ",\"dEndDate\":" + "\"" + dEndDate + "\"" +
                "}"
    }

}
