// Stand-in for the QGraph (Minevel) SDK's QG: keeps the SDK setup, user parameters and logged events
// in memory instead of sending them, so a test can read them from QG.getInstance(context).
package com.quantumgraph.sdk

import android.content.Context
import org.json.JSONObject

class QG private constructor() {
    class Event(val name: String, val params: JSONObject?, val valueToSum: Double?, val currency: String?)

    var appId: String? = null
        private set
    var senderId: String? = null
        private set
    val userParameters: Map<String, Any?> get() = parameters
    val events: List<Event> get() = logged

    private val parameters = LinkedHashMap<String, Any?>()
    private val logged = mutableListOf<Event>()

    fun setCustomUserParameter(key: String, value: Any?) {
        parameters[key] = value
    }

    fun logEvent(name: String) = logEvent(name, null)

    fun logEvent(name: String, params: JSONObject?) {
        logged += Event(name, params, null, null)
    }

    fun logEvent(name: String, params: JSONObject?, valueToSum: Double, currency: String) {
        logged += Event(name, params, valueToSum, currency)
    }

    companion object {
        private val instance = QG()

        @JvmStatic
        fun initializeSdk(context: Context, appId: String, senderId: String) {
            instance.appId = appId
            instance.senderId = senderId
        }

        @JvmStatic
        fun getInstance(context: Context): QG = instance
    }
}
