/*
 * First tutorial screen. Its button opens the second screen and finishes this one, forwarding
 * referer "welcome" only when it was received.
 */
package com.lanlatix.cwwebsite.ui

import android.content.Intent
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import com.lanlatix.cwwebsite.R
import com.lanlatix.cwwebsite.base.BaseActivity
import com.lanlatix.cwwebsite.databinding.ActivityTutorialFirstBinding

class TutorialFirstActivity : BaseActivity() {
    private var binding: ActivityTutorialFirstBinding? = null
    var referer: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes the text "null", which never equals "welcome", so the plain
        // intent is used.
        referer = intent.getStringExtra("referer") ?: "null"
        binding = DataBindingUtil.setContentView(this, R.layout.activity_tutorial_first)
        binding!!.btnNext.setOnClickListener { goNextPage() }
    }

    fun goNextPage() {
        if (referer == "welcome")
            startActivity(
                Intent(this, TutorialSecondActivity::class.java).putExtra("referer", "welcome")
            )
        else
            startActivity(Intent(this, TutorialSecondActivity::class.java))
        finish()
    }
}
