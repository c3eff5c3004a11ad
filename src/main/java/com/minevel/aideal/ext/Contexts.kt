/*
 * Resolves the window behind a context, accepting only Activity or Fragment and throwing for
 * anything else.
 */
package com.minevel.aideal.ext

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.view.Window

val Context.window: Window
    get() = when (this) {
        is Activity -> this.window
        is Fragment -> this.activity.window
        else -> throw IllegalArgumentException("Unknown context type! ${this.javaClass.simpleName}")
    }
