/*
 * Timber debug tree whose tags join the default class tag with the calling method name and line
 * number.
 */
package com.lanlatix.cwwebsite.util

import timber.log.Timber

class MyDebugTree : Timber.DebugTree() {
    override fun createStackElementTag(element: StackTraceElement): String {
        return String.format(
            "[C:%s] [M:%s] [L:%s]",
            super.createStackElementTag(element),
            element.methodName,
            element.lineNumber
        )
    }
}
