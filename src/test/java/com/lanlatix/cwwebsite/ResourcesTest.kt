package com.lanlatix.cwwebsite

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import com.lanlatix.cwwebsite.databinding.ActivityMemberInfoBindingImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ResourcesTest {

    /** The committed binding finds its views by R.java's ids, so it fails when the apk's ids part from them. */
    @Test
    fun committedBindingFindsTheViewsOfItsLayoutByRJavaIds() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val root = LayoutInflater.from(context).inflate(R.layout.activity_member_info, null)
        assertEquals("layout/activity_member_info_0", root.tag)

        val binding = ActivityMemberInfoBindingImpl(null, root)

        assertNotNull(binding.memberInfoToolbar)
        assertEquals("前往會員中心", binding.memberCenter.text.toString())
    }
}
