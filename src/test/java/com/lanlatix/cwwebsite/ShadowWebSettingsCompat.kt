package com.lanlatix.cwwebsite

import android.webkit.WebSettings
import androidx.webkit.WebSettingsCompat
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The host's WebView APK for androidx.webkit's settings: Robolectric has no WebView APK, so the settings
 * that go through it (algorithmic darkening, force dark) would throw; here they are kept per WebSettings.
 */
@Implements(WebSettingsCompat::class)
class ShadowWebSettingsCompat {
    companion object {
        /**
         * Weak keys let an entry go once its WebSettings is collected; nothing else ever removes
         * one, so values can outlive a test while that WebSettings is still referenced.
         */
        val algorithmicDarkening = java.util.WeakHashMap<WebSettings, Boolean>()
        val forceDark = java.util.WeakHashMap<WebSettings, Int>()

        @JvmStatic @Implementation
        fun setAlgorithmicDarkeningAllowed(settings: WebSettings, allow: Boolean) { algorithmicDarkening[settings] = allow }

        /**
         * Stored only so tests can read the mode back per WebSettings; no force-dark behaviour is
         * applied.
         */
        @JvmStatic @Implementation
        fun setForceDark(settings: WebSettings, mode: Int) { forceDark[settings] = mode }
    }
}
