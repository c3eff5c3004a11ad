// Stand-in for the Huawei AppGallery install-referrer listener (not served): Branch's code names this type, and the JVM
// verifier needs it to load Branch; with no AppGallery client here, Branch never calls it.
package com.huawei.hms.ads.installreferrer.api

interface InstallReferrerStateListener {
    fun onInstallReferrerSetupFinished(responseCode: Int)

    fun onInstallReferrerServiceDisconnected()
}
