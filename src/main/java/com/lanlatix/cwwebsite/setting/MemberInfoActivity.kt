/*
 * Shows the member account, email, name and subno held by LocalDataManger, and opens the member
 * center page in WebViewActivity. setView fills in the values from onResume rather than onCreate,
 * so they are read again each time the screen returns to the front, for example after coming back
 * from the web page.
 */
package com.lanlatix.cwwebsite.setting

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.databinding.DataBindingUtil
import com.lanlatix.cwwebsite.R
import com.lanlatix.cwwebsite.WebViewActivity
import com.lanlatix.cwwebsite.base.BaseActivity
import com.lanlatix.cwwebsite.databinding.ActivityMemberInfoBinding
import com.lanlatix.cwwebsite.util.LocalDataManger

class MemberInfoActivity : BaseActivity() {
    private lateinit var binding: ActivityMemberInfoBinding

    companion object {
        /**
         * Address passed to WebViewActivity under the "url" extra when the member center row is
         * tapped.
         */
        private const val URL_MEMBER_CENTER = "https://member.news-site.example/"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_member_info)
        val context = this

        binding.memberInfoToolbar.setNavigationIcon(getDrawable(R.drawable.ic_back))
        binding.memberInfoToolbar.setNavigationOnClickListener {
            context.finish()
        }
        ViewCompat.setOnApplyWindowInsetsListener(binding.memberInfoToolbar) { view, insets ->
            val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val params = view.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = systemBarsInsets.top
            view.layoutParams = params
            insets
        }

        binding.memberCenter.setOnClickListener {
            context.startActivity(
                Intent(context, WebViewActivity::class.java).putExtra(
                    "url",
                    URL_MEMBER_CENTER
                )
            )
        }
    }

    override fun onResume() {
        super.onResume()
        setView()
    }

    private fun setView() {
        // If getInstance returns null, every field falls back to an empty string, so the rows are
        // blank and the subno row is hidden.
        val instance = LocalDataManger.getInstance(this)

        //會員帳號
        val email = instance?.email ?: ""
        // The account row shows the stored email, and the email row below shows the same value.
        binding.memberAccountValue.setText(email)

        //會員信箱
        binding.memberEmailValue.setText(email)

        //會員姓名
        val name = instance?.name ?: ""
        binding.memberNameValue.setText(name)

        //學員編號
        val subno = instance?.subno ?: ""
        binding.memberSubnoValue.setText(subno)
        // Hides the whole subno row when subno is empty, whether it was stored empty or is
        // missing.
        binding.layoutMemberSubno.visibility = if (subno.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun getIsOnboarding(): Boolean = false

    override fun shouldApplySystemInsets(): Boolean = false
}
