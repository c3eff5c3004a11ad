package com.lanlatix.cwwebsite.article

import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import android.os.Bundle
import com.lanlatix.cwwebsite.AudioEventHelper
import com.lanlatix.cwwebsite.audio.CwTtsManager
import com.lanlatix.cwwebsite.base.BaseFragment
import com.lanlatix.cwwebsite.databinding.FragmentArticleContentBinding
import com.lanlatix.cwwebsite.main.data.ArticleListData
import com.lanlatix.cwwebsite.ui.DailyDialogFragment
import com.lanlatix.cwwebsite.util.LocalDataManger
import timber.log.Timber

class ArticleContentFragment : BaseFragment() {

    private var binding: FragmentArticleContentBinding? = null
    var articleId: String? = null
    private var articleTitle: String? = null
    private var today: String? = null
    private var position: Int? = null
    private var listData: List<ArticleListData>? = null
    var localDataManger: LocalDataManger? = null



    /**
     * The article id and title travel in the arguments so the dialog can tie the answer to this
     * article.
     */
    private fun showSummaryQuestionDialog(summaryType: Int) {
        val args = Bundle().apply {
            putInt("summary_type", summaryType)
            putString("article_id", articleId)
            putString("article_title", articleTitle)
        }
        val questionDialog = DailyDialogFragment.newInstance(4, args)
        questionDialog.show(requireFragmentManager(), DailyDialogFragment.TAG)
    }

    private fun showSummaryFeedbackSuccessDialog() {
        val feedbackDialog = DailyDialogFragment.newInstance(3)
        feedbackDialog.show(requireFragmentManager(), DailyDialogFragment.TAG)
        // Close the success dialog automatically after three seconds
        android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(Runnable { feedbackDialog.dismiss() }, 3000)
    }

    private fun applyWebViewDarkMode() {
        val mode = localDataManger?.darkMode ?: 0
        // Only mode 2 turns dark on; any other value, and a missing localDataManger (read as 0),
        // keeps the page light.
        val isDarkMode = when (mode) {
            2 -> true
            else -> false
        }

        // 使用 AndroidX WebKit API 来处理深色模式
        // 方法1: 使用 ALGORITHMIC_DARKENING (API 算法深色模式)
        if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
            WebSettingsCompat.setAlgorithmicDarkeningAllowed(
                binding!!.articleWebView.settings, 
                isDarkMode
            )
        }

        // 方法2: 使用 FORCE_DARK (强制深色模式) - 作为备选方案
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            // Both settings are applied whenever the WebView supports them, so the page follows
            // the same choice whichever feature takes effect.
            val forceDarkStrategy = if (isDarkMode) {
                WebSettingsCompat.FORCE_DARK_ON
            } else {
                WebSettingsCompat.FORCE_DARK_OFF
            }
            WebSettingsCompat.setForceDark(binding!!.articleWebView.settings, forceDarkStrategy)
        }
    }

    private fun playAudio() {
        // 智能过滤音频列表：只收集真正有效的音频（有audio_url且不是banner）
        var audioPosition = position!!
        val audioList = ArrayList<ArticleListData>()
        
        // Each skipped entry at or before position shifts the target left by one, so audioPosition
        // becomes position's index within audioList. For example, with position 3 and entries 0
        // (banner) and 2 (no audio_url) skipped, audioPosition is 1.
        listData!!.forEachIndexed { index, item ->
            if (item.audio_url.isNullOrEmpty() || item.id == "banner") {
                // 这个条目不支持音频，如果当前position在这之前，需要调整音频播放位置
                if (position!! >= index) {
                    audioPosition--
                }
            } else {
                // 这个条目支持音频，加入音频列表
                audioList.add(item)
            }
        }
        
        Timber.d("audioList***************")
        Timber.d("audioList audioPosition = $audioPosition")
        audioList.forEach { Timber.d("audioList = $it") }
        
        // The host must be ArticleContentActivity, because the context is cast to it below to
        // start playback; any other host throws ClassCastException.
        val context = requireContext()
        AudioEventHelper.setAudioReferer(context, "article")
        
        // 直接设置到共享数据源（无Bundle传递）
        CwTtsManager.getTtsDatas().clear()
        // The shared list is cleared first so entries from an earlier article never remain ahead
        // of this one and shift the index passed below.
        CwTtsManager.getTtsDatas().addAll(audioList)
        today?.let { CwTtsManager.setArticleDate(it) }
        
        // 调用 Activity 的 playAudio 方法
        (context as com.lanlatix.cwwebsite.article.ArticleContentActivity)
            .playAudio(audioList[audioPosition].id!!, false)
    }
}
