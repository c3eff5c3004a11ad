/*
 * Second tutorial screen. Its button opens the third screen and finishes this one, passing referer
 * "welcome" on only when this screen received it.
 */
package com.lanlatix.cwwebsite.ui

import android.content.Intent
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import com.lanlatix.cwwebsite.R
import com.lanlatix.cwwebsite.base.BaseActivity
import com.lanlatix.cwwebsite.databinding.ActivityTutorialSecondBinding

class TutorialSecondActivity : BaseActivity() {
    private var binding: ActivityTutorialSecondBinding? = null
    var referer: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes the text "null", so goNextPage sends the intent without a
        // referer.
        referer = intent.getStringExtra("referer") ?: "null"
        binding = DataBindingUtil.setContentView(this, R.layout.activity_tutorial_second)
        binding!!.btnNext.setOnClickListener { goNextPage() }
    }

    fun goNextPage() {
        if (referer == "welcome")
            startActivity(
                Intent(this, TutorialThirdActivity::class.java).putExtra("referer", "welcome")
            )
        else
           startActivity(Intent(this, TutorialThirdActivity::class.java))
        finish()
    }
}
