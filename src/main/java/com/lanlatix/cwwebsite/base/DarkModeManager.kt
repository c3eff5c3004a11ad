/*
 * Keeps one manager per process, built from the application context, and turns the stored
 * dark-mode number into AppCompat's default night mode; checkModeState reads the number and hands
 * it to a callback.
 */
package com.lanlatix.cwwebsite.base

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import com.lanlatix.cwwebsite.util.LocalDataManger

/**
 * Applies the stored dark-mode setting (0 follows the system, 1 light, 2 dark) with
 * AppCompatDelegate.
 */
class DarkModeManager private constructor(private val context: Context) {

    companion object {
        @Volatile
        private var darkModeManager: DarkModeManager? = null

        @JvmStatic
        fun getInstance(context: Context): DarkModeManager {
            if (darkModeManager == null) {
                // The application context is kept rather than the given one, so the shared
                // instance does not keep an activity alive.
                darkModeManager = DarkModeManager(context.applicationContext ?: context)
            }
            return darkModeManager!!
        }
    }

    fun setDarkMode() {
        checkModeState { state ->
            when (state) {
                1 -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                2 -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                else -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            }
        }
    }

    fun checkModeState(callback: (Int) -> Unit) {
        // A stored null reads as 0, so a missing setting follows the system; a stored 5 would too.
        callback(LocalDataManger.getInstance(context)!!.darkMode ?: 0)
    }
}
