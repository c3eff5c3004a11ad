/*
 * Handles the reply to the member related-info request. It checks the body against the
 * X-Digital-Signature header and parses it into UserDataResponses only when they match. On success
 * it sends an update_member_info event, copies the first item's member fields into
 * LocalDataManger, sets Firebase Analytics user properties and the user ID, then sends a second
 * update_member_info event; otherwise it sends an api_error event. A null body or a mismatched
 * signature ends the call with no event and no stored change, and MainActivity supplies
 * sendFirebaseEvent and getUuidToken.
 */
package com.lanlatix.cwwebsite.main

import android.util.Base64
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.lanlatix.cwwebsite.MinevelEventHelper
import com.lanlatix.cwwebsite.MyApplication
import com.lanlatix.cwwebsite.login.data.UserDataResponses
import com.lanlatix.cwwebsite.util.HeaderHashForAPI
import com.lanlatix.cwwebsite.util.LocalDataManger
import com.lanlatix.cwwebsite.util.Utility
import kotlin.text.Charsets
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class MemberInfoCallback(
    private val localDataManger: LocalDataManger?,
    private val activity: MainActivity
) : Callback<JsonObject?> {

    override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {

        var hash = "";
        var encode = "";

        if (response.body() != null) {
            val DigitalSignature = response.headers()["X-Digital-Signature"]

            // The hash input is the compact JSON text of the parsed body, with each "/" written as
            // "\/", passed through Utility.fullWidthToUnicode; since an HMAC changes with any
            // byte, the check below passes only when this text equals, byte for byte, the text the
            // signature was made from.
            val encoded = Utility.fullWidthToUnicode(
                response?.body().toString().replace("/", "\\/")
            )
            hash = HeaderHashForAPI.generateHashWithHmac256(encoded!!)

            // Android's Base64.DEFAULT wraps output lines and ends with a newline, which is why
            // the comparison strips "\n" first; the bytes encoded are the UTF-8 bytes of the hash
            // string itself.
            encode = Base64.encodeToString(hash.toByteArray(Charsets.UTF_8), Base64.DEFAULT)

            Timber.d(MyApplication.TAG + " -----> encode2 response = " + response.body().toString())
            Timber.d(MyApplication.TAG + " -----> encode2 digitalSignature = " + DigitalSignature.toString())
            Timber.d(MyApplication.TAG + " -----> encode2 encoded = " + encoded)
            Timber.d(MyApplication.TAG + " -----> encode2 has = " + hash)
            Timber.d(MyApplication.TAG + " -----> encode2 base = " + encode)

            // Only trust the body when its HMAC matches the signature header
            if (DigitalSignature == encode.replace("\n", "")) {
                Timber.d(MyApplication.TAG + " -----> encode2 step 2")

                // Parsing runs before the try, so an exception thrown by Gson here is not caught
                // by the handler below.
                val responses =
                    Gson().fromJson(response.body(), UserDataResponses::class.java);
                // Any exception here, including one from a !! on items, subscribes or a date
                // field, is caught and logged. Processing stops at that point, and fields already
                // assigned stay written.
                try {
                    if (responses.success) {
                        val params = HashMap<String, String>()
                        // These params are built before the stored fields are overwritten, so
                        // their status reflects the previous stored state while params2 reflects
                        // the new one; for example, stored isPayMember false and a response with
                        // daily_news "Y" give "general_member" in the first event and
                        // "dailyapp_member" in the second.
                        params["uuid"] = localDataManger!!.uuid.toString()
                        params["wEndDate"] = responses.items!![0].wEndDate!!
                        params["wValidDate"] = responses.items!![0].wValidDate!!
                        params["dEndDate"] = responses.items!![0].dEndDate!!
                        // isPayMember true with dailyNewMember "Y" gives "dailyapp_member", true
                        // with any other value "cwapp_member", false or null "general_member";
                        // here a null dailyNewMember throws when isPayMember is true, whereas the
                        // second status choice treats it as "cwapp_member".
                        params["status"] = if (localDataManger!!.isPayMember == true) {
                            if (localDataManger?.dailyNewMember!! == "Y") "dailyapp_member" else "cwapp_member"
                        } else {
                            "general_member"
                        }
                        activity.sendFirebaseEvent("update_member_info", params)

                        // Only the first item of items is read; these fields are stored as they
                        // come, nulls included, unlike the dates put into the event params, which
                        // must be non-null.
                        localDataManger?.name = responses.items!![0].FNAME
                        localDataManger?.userId = responses.items!![0].USERID
                        localDataManger?.cEndDtae = responses.items!![0].cEndDate
                        localDataManger?.dEndDtae = responses.items!![0].dEndDate
                        localDataManger?.wEndDtae = responses.items!![0].wEndDate
                        localDataManger?.dailyNewMember = responses.items!![0].subscribes!!.daily_news
                        localDataManger?.magazineMember = responses.items!![0].subscribes!!.magazine
                        localDataManger?.memberPlatform = responses.items!![0].subscribes!!.platform
                        localDataManger?.dailyMemberPlatform =
                            responses.items!![0].subscribes!!.daily_platform
                        localDataManger?.dailySubscribe =
                            responses.items!![0].subscribes!!.daily_subscribe
                        localDataManger?.subno = responses.items!![0].SUBNO
                        localDataManger?.webMember = responses.items!![0].subscribes!!.web_access
                        localDataManger?.wValidDtae = responses.items!![0].wValidDate
                        localDataManger?.emailVerifyStatus =
                            responses.items!![0].verification_status
                        // A missing social_id is stored as an empty string rather than null.
                        if (responses.items!![0].social_id != null) {
                            localDataManger?.social_id = responses.items!![0].social_id
                        } else {
                            localDataManger?.social_id = ""
                        }

                        // isPayMember follows daily_news: "Y" turns it on, anything else off.
                        localDataManger?.isPayMember = responses.items!![0].subscribes!!.daily_news == "Y"

                        FirebaseAnalytics.getInstance(activity).setUserProperty(
                            "member",
                            MinevelEventHelper.getInstance(activity).dailyMemberType
                        )

                        // The notification property mirrors whether the system currently allows
                        // this app's notifications, re-read on each successful reply.
                        if (NotificationManagerCompat.from(activity)
                                .areNotificationsEnabled()
                        ) {
                            FirebaseAnalytics.getInstance(activity)
                                .setUserProperty("notification", "on")
                        } else {
                            FirebaseAnalytics.getInstance(activity)
                                .setUserProperty("notification", "off")
                        }


                        // The Analytics user ID is the stored uuid, which this callback reads but
                        // never changes.
                        FirebaseAnalytics.getInstance(activity).setUserId(localDataManger!!.uuid)

                        val params2 = HashMap<String, String>()
                        params2["uuid"] = localDataManger!!.uuid.toString()
                        params2["wEndDate"] = responses.items!![0].wEndDate!!
                        params2["wValidDate"] = responses.items!![0].wValidDate!!
                        params2["dEndDate"] = responses.items!![0].dEndDate!!
                        params2["status"] = if (localDataManger!!.isPayMember == true) {
                            if (localDataManger?.dailyNewMember == "Y") "dailyapp_member" else "cwapp_member"
                        } else {
                            "general_member"
                        }

                        activity.sendFirebaseEvent("update_member_info", params2)


                    } else {
                        // Code "0097" differs from the other failure codes only in first calling
                        // activity.getUuidToken with the stored uuid; both branches then send the
                        // same api_error event carrying the code, the request URL and msg.
                        if (responses.code == "0097") {
                            var UUID = localDataManger?.uuid!!
                            activity.getUuidToken(UUID)

                            val params = HashMap<String, String>()
                            params["code"] = responses.code!!
                            params["api_url"] =
                                "https://api.newsapp.example/oauth/member/related-info"
                            params["message"] = responses.msg!!
                            activity.sendFirebaseEvent("api_error", params)
                        } else {
                            val params = HashMap<String, String>()
                            params["code"] = responses.code!!
                            params["api_url"] =
                                "https://api.newsapp.example/oauth/member/related-info"
                            params["message"] = responses.msg!!

                            activity.sendFirebaseEvent("api_error", params)

                        }
                    }
                } catch (e: Exception) {
                    Timber.e(e, MyApplication.TAG + " -----> member related-info processing failed")
                }


            }
        }

    }

    override fun onFailure(call: Call<JsonObject?>, t: Throwable) {

        // The error parameters are built but no event is sent
        val params2 = HashMap<String, String>()
        params2["code"] = ""
        params2["api_url"] = "https://api.newsapp.example/oauth/member/related-info"
        // t.toString() gives the throwable's class name followed by its message, if any.
        params2["message"] = t.toString()

    }


}
