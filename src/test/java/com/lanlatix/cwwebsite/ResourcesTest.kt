package com.lanlatix.cwwebsite

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import com.lanlatix.cwwebsite.databinding.ActivityMemberInfoBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

@RunWith(AppTestRunner::class)
class ResourcesTest {

    /**
     * The committed binding is found by its layout's root tag and finds its views by R.java's ids, so this fails when
     * the apk's ids part from R.java's.
     */
    @Test
    fun committedBindingInflatesItsLayoutThroughTheMapper() {
        // The binding is inflated through the app's theme, as the activity would be, so theme
        // attributes in the layout resolve.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)

        val binding = ActivityMemberInfoBinding.inflate(LayoutInflater.from(context))

        assertNotNull(binding.memberInfoToolbar)
        // The expected text comes from the same context, so the check holds in whichever locale
        // the runner uses.
        assertEquals(context.getString(R.string.text_member_center), binding.memberCenter.text.toString())
    }
}
