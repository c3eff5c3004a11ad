package com.lanlatix.cwwebsite.report

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.databinding.DataBindingUtil
import com.google.android.flexbox.FlexboxLayout
import com.lanlatix.cwwebsite.R
import com.lanlatix.cwwebsite.audio.AudioActivity
import com.lanlatix.cwwebsite.databinding.ActivityTtsReportBinding
import com.lanlatix.cwwebsite.retrofit.ApiService
import com.lanlatix.cwwebsite.retrofit.AppClientManager
import com.lanlatix.cwwebsite.util.LocalDataManger
import com.lanlatix.cwwebsite.util.Utility
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * Form for reporting a problem with an article's TTS audio: the article (from the playlist that
 * opened it, changeable through TtsReportArticleSelectActivity), one or more issue types from
 * R.array.tts_report_issue_types and a free text, posted with ApiService.sendTtsReport.
 */
class TtsReportActivity : AudioActivity() {
    override fun getIsOnboarding(): Boolean = false
    override fun isNeedCloseWhenExit() = false

    /**
     * Set in onCreate before any listener that reads it is attached; the network callbacks reach
     * it through safe calls.
     */
    var binding: ActivityTtsReportBinding? = null

    // "-1" is the unknown-article row of the picker.
    private var articleId: String = "-1"
    /**
     * An empty title also shows the unknown-article text, even when an id is set.
     */
    private var articleTitle: String = ""
    /**
     * Filled in tap order, with each chip's type at most once, since a chip adds only on becoming
     * selected and removes on becoming unselected.
     */
    private val selectedIssueTypes = mutableListOf<String>()

    /**
     * Registered as a field, so it exists before the activity is started, as the result API
     * requires.
     */
    private val articleSelectLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK && result.data != null) {
            // Missing extras fall back to the unknown article, the same defaults as onCreate.
            articleId = result.data!!.getStringExtra("bundle_key_article_id") ?: "-1"
            articleTitle = result.data!!.getStringExtra("bundle_key_article_title") ?: ""
            showArticleTitle()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding =
            DataBindingUtil.setContentView<ActivityTtsReportBinding>(this, R.layout.activity_tts_report)
        // Stored before the insets listener is set, because that listener reads this.binding.
        this.binding = binding
        val activity = this
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val lp = this.binding!!.ttsReportBack.layoutParams as ViewGroup.MarginLayoutParams
            // The back button sits 25 dp below the status bar; for example a 24 px inset at
            // density 2 gives a 74 px top margin.
            lp.topMargin = systemBars.top + Utility.dp2px(25f, activity).toInt()
            this.binding!!.ttsReportBack.layoutParams = lp
            // The bottom padding keeps the submit button above the navigation bar.
            this.binding!!.root.setPadding(0, 0, 0, systemBars.bottom)
            insets
        }

        binding.ttsReportBack.setOnClickListener {
            finish()
        }

        // The same extra keys as the picker's result, so both paths fill the same pair.
        articleId = intent.getStringExtra("bundle_key_article_id") ?: "-1"
        articleTitle = intent.getStringExtra("bundle_key_article_title") ?: ""
        showArticleTitle()

        binding.layoutReportArticle.setOnClickListener {
            val intent = Intent(this, TtsReportArticleSelectActivity::class.java)
            // The picker gets the current id so it can check that row.
            intent.putExtra("bundle_key_article_id", articleId)
            articleSelectLauncher.launch(intent)
        }

        // One toggle per issue type; several may be chosen.
        resources.getStringArray(R.array.tts_report_issue_types).forEach { issueType ->
            val chip = TextView(this)
            // Chips get 12 dp side padding and 6 dp top and bottom padding; their right and bottom
            // margins are 6 dp.
            val padding = Utility.dp2px(12f, this).toInt()
            chip.setPadding(padding, padding / 2, padding, padding / 2)
            chip.layoutParams = FlexboxLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply { setMargins(0, 0, padding / 2, padding / 2) }
            chip.text = issueType
            chip.setBackgroundResource(R.drawable.tts_report_chip_background)
            chip.setTextColor(ContextCompat.getColorStateList(this, R.color.tts_report_chip_text))
            chip.setOnClickListener {
                // The selected state drives both the chip background and the text colour state
                // list.
                chip.isSelected = !chip.isSelected
                if (chip.isSelected) {
                    selectedIssueTypes.add(issueType)
                    // Choosing any type clears the hint left by an earlier empty submit.
                    binding.tvReportIncompleteHint.visibility = View.GONE
                } else {
                    selectedIssueTypes.remove(issueType)
                }
            }
            binding.flexReportIssueTypes.addView(chip)
        }

        binding.btReportSubmit.setOnClickListener {
            // An issue type is required; the text is optional.
            if (selectedIssueTypes.isEmpty()) {
                binding.tvReportIncompleteHint.visibility = View.VISIBLE
                return@setOnClickListener
            }
            binding.tvReportIncompleteHint.visibility = View.GONE
            // The text may be empty.
            sendReport(binding.edReportContent.text.toString())
        }
    }

    private fun showArticleTitle() {
        binding!!.tvReportArticleTitle.text =
            if (articleId == "-1" || articleTitle.isEmpty()) getString(R.string.text_tts_report_unknown_article)
            else articleTitle
    }

    private fun sendReport(content: String) {
        // Disabled while the request is in flight so a second tap cannot send the report twice;
        // both callbacks enable it again.
        binding!!.btReportSubmit.isEnabled = false
        AppClientManager.client.create(ApiService::class.java)
            .sendTtsReport(
                articleId,
                if (articleId == "-1") getString(R.string.text_tts_report_unknown_article) else articleTitle,
                selectedIssueTypes.joinToString(", "),
                content,
                "Android",
                Utility.getDeviceInfoJson(this),
                LocalDataManger.getInstance(this)!!.getUserData()
            ).enqueue(object : Callback<String?> {
                override fun onResponse(call: Call<String?>, response: Response<String?>) {
                    Timber.d("sendTtsReport onResponse: ${response.code()}")
                    // Retrofit delivers these callbacks on the main thread on Android, so views
                    // are touched directly.
                    binding?.btReportSubmit?.isEnabled = true
                    // Any non-2xx answer gets the same busy toast as a network failure.
                    if (response.isSuccessful) showSuccessDialog()
                    else Toast.makeText(this@TtsReportActivity, "系統忙碌，請稍後再試", Toast.LENGTH_SHORT).show()
                }

                override fun onFailure(call: Call<String?>, t: Throwable) {
                    Timber.d("sendTtsReport onFailure: ${t.message}")
                    binding?.btReportSubmit?.isEnabled = true
                    Toast.makeText(this@TtsReportActivity, "系統忙碌，請稍後再試", Toast.LENGTH_SHORT).show()
                }
            })
    }

    /**
     * Thanks the user, then closes the form after 3000 ms.
     */
    private fun showSuccessDialog() {
        // The answer can arrive after the user has left; a dialog cannot be shown on a finishing
        // activity.
        if (isFinishing) return
        val dialog = Dialog(this)
        dialog.setContentView(LayoutInflater.from(this).inflate(R.layout.dialog_tts_report_success, null))
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        // Every dismissal, whether by the timer, back or an outside tap, closes the form.
        dialog.setOnDismissListener { finish() }
        dialog.show()
        // The posted task is never cancelled; the isShowing check makes it do nothing if the
        // dialog is already gone.
        Handler(Looper.getMainLooper()).postDelayed({ if (dialog.isShowing) dialog.dismiss() }, 3000)
    }

    /**
     * Required by AudioActivity; this screen shows no player, so there is nothing to update.
     */
    override fun onUpdatePlayerUi(
        playbackState: PlaybackStateCompat,
        mediaMetadata: MediaMetadataCompat
    ) {
        // no-op
    }

    override fun onGetDuration() {
        // no-op
    }
}
