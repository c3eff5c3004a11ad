/*
 * Lets the user choose which text-to-speech article a report is about and returns the choice as
 * the activity result. The rows are a fixed unknown-article row followed by the playable entries
 * of CwTtsManager.ttsDatas, and the incoming "bundle_key_article_id" extra picks the preselected
 * row. Tapping a row sets RESULT_OK with its id and title and finishes, while the back button
 * finishes without a result, so the caller gets Android's default RESULT_CANCELED.
 */
package com.lanlatix.cwwebsite.report

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanlatix.cwwebsite.R
import com.lanlatix.cwwebsite.audio.AudioActivity
import com.lanlatix.cwwebsite.audio.CwTtsManager
import com.lanlatix.cwwebsite.databinding.ActivityTtsReportArticleSelectBinding
import com.lanlatix.cwwebsite.util.Utility

class TtsReportArticleSelectActivity : AudioActivity() {
    override fun getIsOnboarding(): Boolean = false
    override fun isNeedCloseWhenExit() = false

    /**
     * Assigned in onCreate before any listener is attached; the inset and click code dereference
     * it with !!, so it must not be read before that assignment.
     */
    var binding: ActivityTtsReportArticleSelectBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding =
            DataBindingUtil.setContentView<ActivityTtsReportArticleSelectBinding>(
                this,
                R.layout.activity_tts_report_article_select
            )
        this.binding = binding
        val activity = this
        // Moves the back button below the status bar by setting its top margin to the top
        // system-bar inset plus Utility.dp2px(25f, activity), and pads the bottom of the list by
        // the bottom inset; returning insets unconsumed lets child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val lp = this.binding!!.ttsReportSelectBack.layoutParams as ViewGroup.MarginLayoutParams
            lp.topMargin = systemBars.top + Utility.dp2px(25f, activity).toInt()
            // Reassigning the params, not only mutating them, makes the view request a new layout
            // with the new margin.
            this.binding!!.ttsReportSelectBack.layoutParams = lp
            this.binding!!.rvReportArticles.setPadding(0, 0, 0, systemBars.bottom)
            insets
        }

        this.binding!!.ttsReportSelectBack.setOnClickListener {
            finish()
        }

        // Defaults to "-1", the id of the unknown-article row, so with no extra that row is
        // preselected.
        val preselectedId = intent.getStringExtra("bundle_key_article_id") ?: "-1"

        val list = mutableListOf<TtsReportArticleAdapter.ArticleRow>(
            TtsReportArticleAdapter.ArticleRow("-1", getString(R.string.text_tts_report_unknown_article))
        )
        CwTtsManager.ttsDatas.forEach {
            // Entries without an id or an audio URL are left out; a null title becomes an empty
            // string.
            if (!it.id.isNullOrEmpty() && !it.audio_url.isNullOrEmpty()) {
                list.add(
                    TtsReportArticleAdapter.ArticleRow(
                        id = it.id!!,
                        title = it.title ?: ""
                    )
                )
            }
        }

        val layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        this.binding!!.rvReportArticles.layoutManager = layoutManager
        this.binding!!.rvReportArticles.adapter = TtsReportArticleAdapter(
            list = list,
            selectedId = preselectedId,
            onSelect = { selected ->
                val data = Intent().apply {
                    // Uses the same key as the input extra, so a returned id can be passed back in
                    // as the next preselection.
                    putExtra("bundle_key_article_id", selected.id)
                    putExtra("bundle_key_article_title", selected.title)
                }
                setResult(Activity.RESULT_OK, data)
                finish()
            }
        )
    }

    /**
     * Playback callbacks from AudioActivity are ignored here, as is onGetDuration below.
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
