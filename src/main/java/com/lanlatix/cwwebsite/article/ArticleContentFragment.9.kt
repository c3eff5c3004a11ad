package com.lanlatix.cwwebsite.article

import android.widget.SeekBar
import androidx.core.content.ContextCompat
import com.lanlatix.cwwebsite.R
import com.lanlatix.cwwebsite.base.BaseFragment
import com.lanlatix.cwwebsite.databinding.FragmentArticleContentBinding
import com.lanlatix.cwwebsite.util.LocalDataManger
import kotlin.text.Charsets

class ArticleContentFragment : BaseFragment() {

    private var binding: FragmentArticleContentBinding? = null
    private var articlePreviewAdapter: ArticlePreviewAdapter? = null
    private var articleTitle = ""
    private var articlePreface = ""
    private var open = false

    // Applies the saved article text size to the views and listens to the size seek bar.
    fun textSize() {
        // With no saved size, 24f is stored first. The check on 24f further down then matches on
        // the same call and applies the medium values a second time.
        if (LocalDataManger.getInstance(context)?.textSize == null) {
            LocalDataManger.getInstance(context)?.textSize = 24f
            // The new default is the medium step, with the title at 24f and the seek bar at 50.
            binding!!.articleTitle.textSize = 24f
            binding!!.articlePreface.textSize = 20f
            binding!!.tvPreviewTitle.textSize = 20f
            articlePreviewAdapter?.updateTextSize(20f)
            binding!!.articleImageDescription.textSize = 20f
            binding!!.articleTextSizeSeekBar.progress = 50
            binding!!.articleTextSizeMedium.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.color_article_change_text_size_check
                )
            )
            binding!!.articleTextSizeSmall.setTextColor(ContextCompat.getColor(
                requireContext(),
                R.color.black
            ))
            binding!!.articleTextSizeLarge.setTextColor(ContextCompat.getColor(
                requireContext(),
                R.color.black
            ))
            binding!!.tvPreviewAuthor.textSize = 14f
        }
        // The stored size is the title size and maps to one seek bar step: 20f is 0 (small), 24f
        // is 50 (medium), 28f is 100 (large). The other text is smaller, for example 28f puts the
        // preface at 24f and the author at 16f. A stored size outside these three leaves the views
        // and the seek bar untouched.
        if (LocalDataManger.getInstance(context)?.textSize == 20f) {
            binding!!.articleTitle.textSize = 20f
            binding!!.articlePreface.textSize = 16f
            binding!!.tvPreviewTitle.textSize = 16f
            articlePreviewAdapter?.updateTextSize(16f)
            binding!!.articleImageDescription.textSize = 16f
            binding!!.articleTextSizeSeekBar.progress = 0
            binding!!.tvPreviewAuthor.textSize = 10f
            binding!!.articleTextSizeSmall.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.color_article_change_text_size_check
                )
            )
            binding!!.articleTextSizeMedium.setTextColor(ContextCompat.getColor(
                requireContext(),
                R.color.black
            ))
            binding!!.articleTextSizeLarge.setTextColor(ContextCompat.getColor(
                requireContext(),
                R.color.black
            ))
        }
        if (LocalDataManger.getInstance(context)?.textSize == 24f) {
            binding!!.articleTitle.textSize = 24f
            binding!!.articlePreface.textSize = 20f
            binding!!.tvPreviewTitle.textSize = 20f
            articlePreviewAdapter?.updateTextSize(20f)
            binding!!.articleImageDescription.textSize = 20f
            binding!!.articleTextSizeSeekBar.progress = 50
            binding!!.tvPreviewAuthor.textSize = 14f
            binding!!.articleTextSizeMedium.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.color_article_change_text_size_check
                )
            )
            binding!!.articleTextSizeSmall.setTextColor(ContextCompat.getColor(
                requireContext(),
                R.color.black
            ))
            binding!!.articleTextSizeLarge.setTextColor(ContextCompat.getColor(
                requireContext(),
                R.color.black
            ))
        }
        if (LocalDataManger.getInstance(context)?.textSize == 28f) {
            binding!!.articleTitle.textSize = 28f
            binding!!.articlePreface.textSize = 24f
            binding!!.tvPreviewTitle.textSize = 24f
            articlePreviewAdapter?.updateTextSize(24f)
            binding!!.articleImageDescription.textSize = 24f
            binding!!.articleTextSizeSeekBar.progress = 100
            binding!!.tvPreviewAuthor.textSize = 16f
            binding!!.articleTextSizeLarge.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.color_article_change_text_size_check
                )
            )
            binding!!.articleTextSizeSmall.setTextColor(ContextCompat.getColor(
                requireContext(),
                R.color.black
            ))
            binding!!.articleTextSizeMedium.setTextColor(ContextCompat.getColor(
                requireContext(),
                R.color.black
            ))
        }

        // The listener is attached only after the initial progress has been set. Those earlier
        // assignments therefore do not reach it, and opening the screen sends no text_size event.
        binding!!.articleTextSizeSeekBar.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            // Only the exact values 0, 50 and 100 act. Any other progress reached while dragging
            // changes nothing until onStopTrackingTouch snaps it. Setting progress from code also
            // runs this method, so the progress assignments in textSize() repeat the work here,
            // including the event.
            override fun onProgressChanged(p0: SeekBar?, p1: Int, p2: Boolean) {
                //小
                if (p1 == 0) {
                    // Only the label of the chosen step gets the highlight colour; the other two
                    // are set back to black.
                    binding!!.articleTextSizeSmall.setTextColor(
                        ContextCompat.getColor(
                            context!!,
                            R.color.color_article_change_text_size_check
                        )
                    )
                    binding!!.articleTextSizeMedium.setTextColor(ContextCompat.getColor(
                        context!!,
                        R.color.black
                    ))
                    binding!!.articleTextSizeLarge.setTextColor(ContextCompat.getColor(
                        context!!,
                        R.color.black
                    ))
                    binding!!.articleTitle.textSize = 20f
                    binding!!.articlePreface.textSize = 16f
                    binding!!.tvPreviewTitle.textSize = 16f
                    articlePreviewAdapter?.updateTextSize(16f)
                    // The image description here is 10f, but textSize() gives it 16f for the same
                    // stored size. Its size can change after the screen is shown again.
                    binding!!.articleImageDescription.textSize = 10f
                    binding!!.tvPreviewAuthor.textSize = 10f
                    // This value is what textSize() reads on the next call. It has to stay one of
                    // 20f, 24f or 28f, or no branch there will match.
                    LocalDataManger.getInstance(context)?.textSize = 20f

                    // The asset is read whole into a buffer sized by available(). A single read()
                    // is assumed to fill that buffer.
                    val string = context!!.assets.open("article.html")
                    val buffer = ByteArray(string.available())
                    string.read(buffer)
                    string.close()
                    val html = String(buffer, Charsets.UTF_8)

                    val webView = binding!!.articleWebView
                    // The page is reloaded on every step change. Changing its text size relies on
                    // whatever the page itself does, since the size is not passed to it here.
                    webView?.loadDataWithBaseURL(
                        "https://www.publisher.example/",
                        html,
                        "text/html",
                        "UTF-8",
                        ""
                    )
                    // Firebase 統計，記錄使用者調整「文章」的內文大小操作調整為小
                    val params = HashMap<String, String>()
                    params["location"] = "article"
                    params["size"] = "小"
                    sendFirebaseEvent(
                        "text_size",
                        params
                    )
                }

                //中
                if (p1 == 50) {
                    binding!!.articleTextSizeSmall.setTextColor(
                        ContextCompat.getColor(context!!, R.color.black)
                    )
                    binding!!.articleTextSizeMedium.setTextColor(ContextCompat.getColor(
                        context!!,
                        R.color.color_article_change_text_size_check
                    ))
                    binding!!.articleTextSizeLarge.setTextColor(ContextCompat.getColor(
                        context!!,
                        R.color.black
                    ))
                    // Medium step. The title is 24f and the stored size is 24f as well.
                    binding!!.articleTitle.textSize = 24f
                    binding!!.articlePreface.textSize = 20f
                    binding!!.tvPreviewTitle.textSize = 20f
                    articlePreviewAdapter?.updateTextSize(20f)
                    binding!!.articleImageDescription.textSize = 14f
                    binding!!.tvPreviewAuthor.textSize = 14f
                    LocalDataManger.getInstance(context)?.textSize = 24f

                    val string = context!!.assets.open("article.html")
                    val buffer = ByteArray(string.available())
                    string.read(buffer)
                    string.close()
                    val html = String(buffer, Charsets.UTF_8)

                    val webView = binding!!.articleWebView
                    webView?.loadDataWithBaseURL(
                        "https://www.publisher.example/",
                        html,
                        "text/html",
                        "UTF-8",
                        ""
                    )
                    // Same event as the small step, with the size label for medium.
                    val params = HashMap<String, String>()
                    params["location"] = "article"
                    params["size"] = "中"
                    sendFirebaseEvent(
                        "text_size",
                        params
                    )
                }

                //大
                if (p1 == 100) {
                    binding!!.articleTextSizeSmall.setTextColor(
                        ContextCompat.getColor(context!!, R.color.black)
                    )
                    binding!!.articleTextSizeMedium.setTextColor(ContextCompat.getColor(
                        context!!,
                        R.color.black
                    ))
                    binding!!.articleTextSizeLarge.setTextColor(ContextCompat.getColor(
                        context!!,
                        R.color.color_article_change_text_size_check
                    ))
                    // Large step. The title is 28f and the stored size is 28f as well.
                    binding!!.articleTitle.textSize = 28f
                    binding!!.articlePreface.textSize = 24f
                    binding!!.tvPreviewTitle.textSize = 24f
                    articlePreviewAdapter?.updateTextSize(24f)
                    binding!!.articleImageDescription.textSize = 16f
                    binding!!.tvPreviewAuthor.textSize = 16f
                    LocalDataManger.getInstance(context)?.textSize = 28f

                    val string = context!!.assets.open("article.html")
                    val buffer = ByteArray(string.available())
                    string.read(buffer)
                    string.close()
                    val html = String(buffer, Charsets.UTF_8)

                    val webView = binding!!.articleWebView
                    webView?.loadDataWithBaseURL(
                        "https://www.publisher.example/",
                        html,
                        "text/html",
                        "UTF-8",
                        ""
                    )
                    // Same event as the small step, with the size label for large.
                    val params = HashMap<String, String>()
                    params["location"] = "article"
                    params["size"] = "大"
                    sendFirebaseEvent(
                        "text_size",
                        params
                    )
                }
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {}

            // Snaps the seek bar to the nearest of the three size steps.
            override fun onStopTrackingTouch(p0: SeekBar?) {
                // p0 is assumed non-null here.
                val progress = p0!!.progress
                when {
                    // Snap ranges: 0..24 goes to 0, 25..74 goes to 50, 75..100 goes to 100. For
                    // example, a release at 60 lands on 50 and a release at 75 lands on 100.
                    // Setting progress here calls onProgressChanged again with exactly 0, 50 or
                    // 100, and that call applies the size, stores it and sends the event.
                    progress < 25 -> binding!!.articleTextSizeSeekBar.progress = 0
                    progress in 25..50 -> binding!!.articleTextSizeSeekBar.progress = 50
                    progress in 51..74 -> binding!!.articleTextSizeSeekBar.progress = 50
                    progress >= 75 -> binding!!.articleTextSizeSeekBar.progress = 100
                }
            }
        })
    }

}
