/*
 * Gives fragments a helper that copies a string map into a Bundle and logs it as a Firebase
 * Analytics event, skipping the log when detached.
 */
package com.lanlatix.cwwebsite.base

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.google.firebase.analytics.FirebaseAnalytics

open class BaseFragment : Fragment() {
    protected fun sendFirebaseEvent(eventName: String, hashMap: HashMap<String, String>) {
        val bundle = Bundle()
        hashMap.forEach {
            bundle.putString(it.key, it.value)
        }
        context?.let { FirebaseAnalytics.getInstance(it).logEvent(eventName, bundle) }
    }
}
