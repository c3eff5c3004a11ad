// Stand-in for comScore's Analytics (its aar loads native code): records the configuration and the
// start call in memory instead of measuring anything.
package com.comscore

import android.content.Context

object Analytics {
    private val configuration = Configuration()

    var startedWith: Context? = null
        private set

    @JvmStatic
    fun getConfiguration(): Configuration = configuration

    @JvmStatic
    fun start(context: Context) {
        startedWith = context
    }
}

class Configuration internal constructor() {
    private val clientList = mutableListOf<PublisherConfiguration>()
    private var autoUpdateMode: Int? = null

    val clients: List<PublisherConfiguration> get() = clientList
    val usagePropertiesAutoUpdateMode: Int? get() = autoUpdateMode

    fun addClient(client: PublisherConfiguration) {
        clientList += client
    }

    fun setUsagePropertiesAutoUpdateMode(mode: Int) {
        autoUpdateMode = mode
    }
}
