/*
 * Shows the subscription details from SubscriptionInfoHelper: expiry, renewal date, source and a
 * note. onCreate wires the back button, the toolbar inset margin and three actions: two open
 * WebViewActivity with a page passed under the extra "url", and the third opens
 * CancelSubResultActivity. setView runs on every onResume, so coming back from those screens shows
 * fresh values. A blank helper value hides its row.
 */
package com.lanlatix.cwwebsite.setting

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isGone
import androidx.core.view.updateLayoutParams
import androidx.databinding.DataBindingUtil
import com.lanlatix.cwwebsite.R
import com.lanlatix.cwwebsite.WebViewActivity
import com.lanlatix.cwwebsite.base.BaseActivity
import com.lanlatix.cwwebsite.databinding.ActivitySubscriptionInfoBinding

/**
 * 訂閱資訊頁。
 *
 * 到期日 / 續約日 / 訂閱來源缺值時隱藏欄位。
 *  - 「訂閱服務說明」→ WebViewActivity
 *  - 「立即客服」→ WebViewActivity 開啟客服頁
 *  - 「取消訂閱」→ CancelSubResultActivity
 */
class SubscriptionInfoActivity : BaseActivity() {

    /**
     * Assigned in onCreate, which runs before onResume, so setView can use it.
     */
    private lateinit var binding: ActivitySubscriptionInfoBinding

    override fun getIsOnboarding(): Boolean = false

    /**
     * Returns false; instead, the listener in onCreate sets the toolbar's top margin from the
     * system-bar insets.
     */
    override fun shouldApplySystemInsets(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_subscription_info)

        binding.subscriptionInfoToolbar.apply {
            navigationIcon = getDrawable(R.drawable.ic_back)
            setNavigationOnClickListener { finish() }
        }

        // 沉浸式（避開 status bar / 刘海）
        ViewCompat.setOnApplyWindowInsetsListener(binding.subscriptionInfoToolbar) { view, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            // The top margin equals the system-bar top inset, so the toolbar sits below the status
            // bar or cutout. Returning windowInsets unconsumed lets other views still receive
            // them.
            view.updateLayoutParams<ViewGroup.MarginLayoutParams> { topMargin = insets.top }
            windowInsets
        }

        binding.subscriptionFaq.setOnClickListener {
            startActivity(
                Intent(this, WebViewActivity::class.java)
                    .putExtra("url", URL_SUBSCRIPTION_FAQ),
            )
        }

        binding.subscriptionService.setOnClickListener {
            startActivity(
                Intent(this, WebViewActivity::class.java)
                    .putExtra("url", URL_SERVICE),
            )
        }

        binding.subscriptionCancel.setOnClickListener {
            startActivity(Intent(this, CancelSubResultActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        setView()
    }

    /**
     * Each field sets its text and then hides its container when that text is empty, so a value
     * that empties after a renewal or cancellation collapses its row on the next resume.
     */
    private fun setView() {
        val expiry = SubscriptionInfoHelper.getExpiryText(this)
        binding.subscriptionExpiryValue.text = expiry
        binding.layoutSubscriptionExpiry.isGone = expiry.isEmpty()

        val renewDate = SubscriptionInfoHelper.getRenewText(this)
        binding.subscriptionRenewValue.text = renewDate
        binding.layoutSubscriptionRenew.isGone = renewDate.isEmpty()

        val from = SubscriptionInfoHelper.getSubscribeFromText(this)
        binding.subscriptionFromValue.text = from
        binding.layoutSubscriptionFrom.isGone = from.isEmpty()

        val note = SubscriptionInfoHelper.getSubscribeNoteText(this)
        // Without a note, the view is hidden and its earlier text and link setup stay in place,
        // but unseen.
        if (note.isEmpty()) {
            binding.subscriptionNote.isGone = true
        } else {
            binding.subscriptionNote.isGone = false
            // 中華電信：可點超連結開啟服務中心頁面
            if (SubscriptionInfoHelper.isChunghwaPlatform(this)) {
                // LinkTextUtil gets the note, the service-center string and a link colour, and
                // then a click action. The click action opens a fixed page with ACTION_VIEW;
                // runCatching drops the exception thrown when no app can handle it.
                LinkTextUtil.setLinkText(
                    binding.subscriptionNote,
                    note,
                    getString(R.string.text_chunghwa_service_center),
                    ContextCompat.getColor(this, R.color.color_member_info_link),
                ) {
                    runCatching {
                        startActivity(
                            Intent(Intent.ACTION_VIEW, Uri.parse(URL_CHUNGHWA_SERVICE_CENTER)),
                        )
                    }
                }
            } else {
                // setView runs on every resume, so any movement method left from an earlier pass
                // is cleared before plain text is set.
                binding.subscriptionNote.movementMethod = null
                binding.subscriptionNote.text = note
            }
        }
    }

    companion object {
        private const val URL_SUBSCRIPTION_FAQ = "https://web.publisher.example/daily/faq/"
        private const val URL_SERVICE = "https://member.publisher.example/chatbot?source=daily_app"
        private const val URL_CHUNGHWA_SERVICE_CENTER = "https://123.cht.com.tw/Contract"
    }
}
