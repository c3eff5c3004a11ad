package com.lanlatix.cwwebsite.ui

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.databinding.DataBindingUtil
import com.lanlatix.cwwebsite.R
import com.lanlatix.cwwebsite.base.BaseActivity
import com.lanlatix.cwwebsite.databinding.ActivityTutorialNotificationBinding

/**
 * The last tutorial step: asks for the notification permission, then hands on to WelcomeActivity
 * whatever the answer.
 */
class TutorialNotificationActivity : BaseActivity() {
    private var binding: ActivityTutorialNotificationBinding? = null

    /**
     * Registered as a field, before the activity starts; the granted flag is ignored, so both a
     * grant and a denial move on.
     */
    private val requestNotificationPermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { goNextPage() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_tutorial_notification)
        binding!!.btnNotification.setOnClickListener {
            // The runtime permission exists from Android 13 on; before that notifications are on
            // by default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requestNotificationPermission.launch(Manifest.permission.POST_NOTIFICATIONS)
            } else {
                goNextPage()
            }
        }
    }

    /**
     * finish() takes this step off the back stack, so back from Welcome does not return to it.
     */
    fun goNextPage() {
        startActivity(Intent(this, WelcomeActivity::class.java))
        finish()
    }
}
