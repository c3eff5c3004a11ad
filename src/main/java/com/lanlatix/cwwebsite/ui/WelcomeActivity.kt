/*
 * Binds the welcome layout to WelcomeViewModel and registers itself as the view model's
 * OnLaunchClickListener, so the view model chooses which of two callbacks runs. Every onResume
 * asks the view model to launch for a logged-in user. A subscribe request opens
 * InAppPurchasesActivity marked with referer "welcome" and keeps this screen. A main request opens
 * MainActivity as a new user and closes this screen.
 */
package com.lanlatix.cwwebsite.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import com.lanlatix.cwwebsite.R
import com.lanlatix.cwwebsite.base.BaseActivity
import com.lanlatix.cwwebsite.databinding.ActivityWelcomeBinding
import com.lanlatix.cwwebsite.main.MainActivity
import com.lanlatix.cwwebsite.purchases.InAppPurchasesActivity
import com.lanlatix.cwwebsite.viewMedel.OnLaunchClickListener
import com.lanlatix.cwwebsite.viewMedel.WelcomeVMFactory
import com.lanlatix.cwwebsite.viewMedel.WelcomeViewModel

class WelcomeActivity : BaseActivity(), OnLaunchClickListener {

    private val viewModel: WelcomeViewModel by viewModels{ WelcomeVMFactory }
    private lateinit var binding: ActivityWelcomeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(
            this, R.layout.activity_welcome
        )
        // The lifecycle owner lets LiveData expressions in the layout observe and refresh the
        // views.
        binding.lifecycleOwner = this
        binding.viewModel = viewModel
        // Set in onCreate, so it is in place before onResume first calls launchForLoginUser.
        viewModel.onLaunchClickListener = this
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from the purchases screen.
        viewModel.launchForLoginUser(this)
    }

    override fun onLaunchSubscribeRequest() {
        // This screen is not finished here, so going back resumes it and the launch check runs
        // again.
        startActivity(Intent(this, InAppPurchasesActivity::class.java).putExtra("referer", "welcome"))
    }

    override fun onLaunchMainRequest() {
        val intent = Intent(this, MainActivity::class.java)
        // Tells MainActivity that it was reached from the welcome flow.
        intent.putExtra("isNewUser", true)
        startActivity(intent)
        finish()
    }
}
