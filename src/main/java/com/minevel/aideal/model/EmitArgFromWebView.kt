/*
 * Parses a JSON message string from a web view into an event name with an optional id and payload,
 * returning null and logging a warning when the text is not JSON or lacks an event.
 */
package com.minevel.aideal.model

import com.minevel.common.MinevelLogger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class EmitArgFromWebView private constructor(val id: String? = null, val event: String, val data: Any? = null) {
    companion object {
        fun fromString(argString: String): EmitArgFromWebView? = try {
            JSONObject(argString).let {
                EmitArgFromWebView(it.optString("id", null), it.getString("event"), parseJSON(it.optString("data")))
            }
        } catch (e: Exception) {
            MinevelLogger.Loggers.w("AiDeal", e.message)
            null
        }
        /**
         * Tries an object, then an array, else keeps the raw text, so "5" stays a String; absent
         * data arrives as empty text and becomes null.
         */
        private fun parseJSON(json: String?): Any? {
            if (json.isNullOrEmpty())
                return null
            try {
                return JSONObject(json)
            } catch (ignore: JSONException) {}
            try {
                return JSONArray(json)
            } catch (ignore: JSONException) {}
            return json
        }
    }
}
