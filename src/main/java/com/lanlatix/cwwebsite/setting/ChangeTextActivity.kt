/*
 * Lets the user pick one of three text sizes (small, medium or large) on a seek bar with stops at
 * 0, 50 and 100, and previews the choice on a sample title and body. onCreate reads the stored
 * textSize through LocalDataManger.getInstance to set the preview and the bar position. It
 * attaches the listener only after that, so those first writes don't trigger it. On release, the
 * bar snaps to the nearest stop, and that fires onProgressChanged to restyle the preview and save
 * the size.
 */
package com.lanlatix.cwwebsite.setting

import android.os.Bundle
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.databinding.DataBindingUtil
import com.lanlatix.cwwebsite.R
import com.lanlatix.cwwebsite.base.BaseActivity
import com.lanlatix.cwwebsite.databinding.ActivityChangeTextBinding
import com.lanlatix.cwwebsite.util.LocalDataManger

class ChangeTextActivity : BaseActivity() {
    lateinit var binding: ActivityChangeTextBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context = this
        binding = DataBindingUtil.setContentView(this, R.layout.activity_change_text)

        binding.textSizeToolbar.setNavigationIcon(getDrawable(R.drawable.ic_back))
        binding.textSizeToolbar.setNavigationOnClickListener {
            context.finish()
        }
        // Sets the toolbar's top margin to the top system bar inset so it sits below the status
        // bar, and returns the insets unchanged so other views still get them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.textSizeToolbar) { view, insets ->
            val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val params = view.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = systemBarsInsets.top
            view.layoutParams = params
            insets
        }

        // 初始化文字大小為中
        if (LocalDataManger.getInstance(context)?.textSize == null) {
            // This branch also runs when getInstance returns null; the ?. store then does nothing,
            // so medium is shown but not saved.
            LocalDataManger.getInstance(context)?.textSize = 24f
            binding.textSizeTitle.setTextSize(24f)
            binding.textSizeContent.setTextSize(20f)
            binding.textSizeSeekBar.progress = 50
        }
        // 小
        if (LocalDataManger.getInstance(context)?.textSize == 20f) {
            // Each size pairs a title size with a body size 4 smaller, e.g. 20f with 16f, and with
            // a bar stop. A stored value matching none of 20f, 24f or 28f leaves the layout's
            // defaults.
            binding.textSizeTitle.setTextSize(20f)
            binding.textSizeContent.setTextSize(16f)
            binding.textSizeSeekBar.progress = 0
        }
        // 中
        if (LocalDataManger.getInstance(context)?.textSize == 24f) {
            binding.textSizeTitle.setTextSize(24f)
            binding.textSizeContent.setTextSize(20f)
            binding.textSizeSeekBar.progress = 50
        }
        // 大
        if (LocalDataManger.getInstance(context)?.textSize == 28f) {
            binding.textSizeTitle.setTextSize(28f)
            binding.textSizeContent.setTextSize(24f)
            binding.textSizeSeekBar.progress = 100
        }

        binding.textSizeSeekBar.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            // Dragging passes through in-between values that match no branch, so nothing changes
            // until progress is exactly 0, 50 or 100. Each stop colours its own label switch_btn
            // and the other two black, then updates the preview and stores the size.
            override fun onProgressChanged(p0: SeekBar?, progress: Int, p2: Boolean) {
                if (progress == 0) {
                    binding.textSizeSmall.setTextColor(getColor(R.color.switch_btn))
                    binding.textSizeMedium.setTextColor(getColor(R.color.black))
                    binding.textSizeLarge.setTextColor(getColor(R.color.black))
                    binding.textSizeTitle.setTextSize(20f)
                    binding.textSizeContent.setTextSize(16f)
                    LocalDataManger.getInstance(this@ChangeTextActivity)?.textSize = 20f
                }
                if (progress == 50) {
                    binding.textSizeSmall.setTextColor(getColor(R.color.black))
                    binding.textSizeMedium.setTextColor(getColor(R.color.switch_btn))
                    binding.textSizeLarge.setTextColor(getColor(R.color.black))
                    binding.textSizeTitle.setTextSize(24f)
                    binding.textSizeContent.setTextSize(20f)
                    LocalDataManger.getInstance(this@ChangeTextActivity)?.textSize = 24f
                }
                if (progress == 100) {
                    binding.textSizeSmall.setTextColor(getColor(R.color.black))
                    binding.textSizeMedium.setTextColor(getColor(R.color.black))
                    binding.textSizeLarge.setTextColor(getColor(R.color.switch_btn))
                    binding.textSizeTitle.setTextSize(28f)
                    binding.textSizeContent.setTextSize(24f)
                    LocalDataManger.getInstance(this@ChangeTextActivity)?.textSize = 28f
                }
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {
            }

            // 放開時對齊到小、中、大其中一段
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Snaps the release point to a stop: e.g. 20 goes to 0, 60 to 50 and 80 to 100.
                // Setting progress calls onProgressChanged with the stop value, which applies and
                // saves the size. If the bar is already on that stop, progress doesn't change and
                // no callback follows.
                val progress = seekBar!!.progress
                if (progress < 25) {
                    binding.textSizeSeekBar.progress = 0
                }
                if (25 <= progress && progress < 51) {
                    binding.textSizeSeekBar.progress = 50
                }
                if (51 <= progress && progress < 75) {
                    binding.textSizeSeekBar.progress = 50
                }
                if (progress >= 75) {
                    binding.textSizeSeekBar.progress = 100
                }
            }
        })
    }

    override fun getIsOnboarding(): Boolean = false

    override fun shouldApplySystemInsets(): Boolean = false
}
