/*
 * Shows the third tutorial screen and, when its next button is tapped, picks the next screen from
 * the "referer" extra read in onCreate. The choice depends only on that stored string.
 */
package com.lanlatix.cwwebsite.ui

import android.content.Intent
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import com.lanlatix.cwwebsite.R
import com.lanlatix.cwwebsite.base.BaseActivity
import com.lanlatix.cwwebsite.databinding.ActivityTutorialThirdBinding
import com.lanlatix.cwwebsite.main.MainActivity

class TutorialThirdActivity : BaseActivity() {
    private lateinit var binding: ActivityTutorialThirdBinding
    var referer :String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra becomes the literal "null", which is not "welcome", so it leads to the
        // notification tutorial.
        referer = intent.getStringExtra("referer") ?: "null"
        binding = DataBindingUtil.setContentView(
            this, R.layout.activity_tutorial_third
        )

        binding.btnNext.setOnClickListener {
            goNextPage()
        }
    }

    fun goNextPage(){
        // Only the exact value "welcome" goes to MainActivity. Any other value, including "null",
        // opens TutorialNotificationActivity.
        if (referer == "welcome"){
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)

        }else{
            val intent = Intent(this, TutorialNotificationActivity::class.java)
            startActivity(intent)
        }

        // Runs after either branch, so this screen always leaves the back stack.
        finish()
    }
}
