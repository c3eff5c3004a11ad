// Stand-in for Firebase Remote Config: a local copy of the console's values. A run or test sets
// the remote values with FirebaseRemoteConfig.setRemoteValues(mapOf("appVersion" to "2.4.0", ...));
// fetchAndActivate() then makes them the active values (its Task completes with true when they
// changed), and getString reads them ("" for a key that has no value).
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseRemoteConfig private constructor() {
    private var active: Map<String, String> = emptyMap()

    var configSettings: FirebaseRemoteConfigSettings? = null
        private set

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> {
        configSettings = settings
        return Tasks.forResult(null)
    }

    fun fetchAndActivate(): Task<Boolean> {
        val fetched = synchronized(Companion) { remote }
        val changed = fetched != active
        active = fetched
        // Already complete when returned, unlike Firebase, whose Task completes after a network
        // fetch.
        return Tasks.forResult(changed)
    }

    fun getString(key: String): String = active[key] ?: ""

    companion object {
        private val instance = FirebaseRemoteConfig()
        private var remote: Map<String, String> = emptyMap()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = instance

        /** Sets the values the console would serve to the next fetch (each value kept as its string). */
        @JvmStatic
        fun setRemoteValues(values: Map<String, Any>) {
            synchronized(this) { remote = values.mapValues { it.value.toString() } }
        }
    }
}
