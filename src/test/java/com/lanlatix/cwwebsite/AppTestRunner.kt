package com.lanlatix.cwwebsite

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox
import java.lang.reflect.Method

/**
 * Robolectric with the host's parts that it leaves out by default: the content providers of the merged manifest
 * (Firebase's, androidx.startup's, …) are installed before the application's onCreate, and the VM names itself as
 * Android's does, so that libraries which ask (Retrofit) deliver their callbacks on the main thread, as on a device.
 * Each test starts Branch's SDK anew, as a new process does (it keeps its instance and session in statics), and with
 * no activity of the last test left in AppCompat's list.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    init {
        // Set in init, before any sandbox loads Retrofit; the property applies to the whole
        // process.
        System.setProperty("java.vm.name", "Dalvik")
    }

    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val environment = (sandbox as AndroidSandbox).testEnvironment
        // Looked up by name on the sandbox's environment object and turned on before the
        // application is created.
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType).invoke(environment, true)
        // Branch's instance, preferences and request queue are statics (its own shutDown would also take the preferences
        // from the instance before, whose last answers may still come in meanwhile).
        for ((type, field) in listOf("Branch" to "branchReferral_", "PrefHelper" to "prefHelper_", "ServerRequestQueue" to "SharedInstance")) {
            // Loaded through the sandbox class loader, so the test's copies of these statics are
            // cleared, not the host's.
            sandbox.robolectricClassLoader.loadClass("io.branch.referral.$type").getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        // AppCompat's live activities, which a night-mode change recreates: a new process has none of the last test's.
        (sandbox.robolectricClassLoader.loadClass("androidx.appcompat.app.AppCompatDelegate").getDeclaredField("sActivityDelegates")
            .apply { isAccessible = true }.get(null) as MutableCollection<*>).clear()
        // The clearing runs before super.beforeTest, which sets up this test's application.
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }
}
