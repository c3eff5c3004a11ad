// Stand-in for Firebase Remote Config's settings: holds the minimum fetch interval given to its
// Builder (the stand-in fetches on every call anyway).
package com.google.firebase.remoteconfig

class FirebaseRemoteConfigSettings private constructor(val minimumFetchIntervalInSeconds: Long) {
    class Builder {
        private var minimumFetchInterval = 12 * 60 * 60L

        fun setMinimumFetchIntervalInSeconds(seconds: Long) = apply { minimumFetchInterval = seconds }
        fun build() = FirebaseRemoteConfigSettings(minimumFetchInterval)
    }
}
