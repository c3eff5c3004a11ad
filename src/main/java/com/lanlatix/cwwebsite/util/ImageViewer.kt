/*
 * Shows one image, loaded from a URL, with an optional caption in its own full-screen activity.
 * The launching intent supplies the URL and caption as extras. onCreate copies them into the view
 * model's LiveData, and observers push them into the bound views, with Picasso fetching the image.
 * Inset listeners keep the caption clear of the bottom system bar and push the close button below
 * the top one. Tapping close finishes the activity.
 */
package com.lanlatix.cwwebsite.util

import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.databinding.DataBindingUtil
import com.lanlatix.cwwebsite.R
import com.lanlatix.cwwebsite.base.BaseActivity
import com.lanlatix.cwwebsite.databinding.LayoutDisplayImageBinding
import com.squareup.picasso.Picasso

class ImageViewer: BaseActivity() {

    private lateinit var binding: LayoutDisplayImageBinding

    private val viewModel: ImageViewerViewModel by viewModels { ImageViewerVMFactory }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val viewer = this

        //全螢幕
        requestWindowFeature(Window.FEATURE_NO_TITLE)  //隱藏標題列
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN) //隱藏狀態列

        // Runs after requestWindowFeature above, because a window feature can only be requested
        // before content is set on the window.
        binding = DataBindingUtil.setContentView(this, R.layout.layout_display_image)
        binding.lifecycleOwner = this
        binding.viewModel = viewModel

        // Pads the caption container by the bottom system-bar inset so the text is not drawn under
        // the navigation bar; the insets are returned unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(binding.relativeText) { v, win ->
            val bottom = win.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
            v.updatePadding(bottom = bottom)
            win
        }
        ViewCompat.setOnApplyWindowInsetsListener(binding.imageCloseWindow) { v, win ->
            val top = win.getInsets(WindowInsetsCompat.Type.systemBars()).top
            v.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                // Puts the close button 20 dp below the top system-bar inset. For example, a 24 px
                // inset at density 3 gives 24 + 60.5 = 84.5, which truncates to 84 px.
                topMargin = (top + Utility.dp2px(20F, viewer)).toInt()
            }
            win
        }
        binding.imageCloseWindow.setOnClickListener { finish() }

        // Empty strings are skipped, so a missing extra leaves the layout's own text or image in
        // place.
        viewModel.imageText.observe(this){
            if(it.isNotEmpty()) binding.imageText.text = it
        }
        viewModel.imageUrl.observe(this){
            if(it.isNotEmpty()) Picasso.get().load(it).into(binding.image)
        }

        // The activity must be started with extras. Absent keys fall back to empty strings, which
        // the observers above ignore.
        val bundle = intent.extras!!
        viewModel.imageUrl.value = bundle.getString("imgUrl", "")
        viewModel.imageText.value = bundle.getString("imgString", "")
    }
}
