/*
 * Shows a full-screen promotional image with a close icon and one action button, picking the
 * content by matching each overlay's member value against the user's login and paid-member state
 * from LocalDataManger. onCreate hides the system bars, inflates the binding, reads a serialized
 * FullScreenAdData from the intent extras and wires the views. onCheckButtonClick then routes the
 * button by the overlay's link value: close, open an article, or open purchases. Both binding and
 * localDataManager are set in onCreate before any click handler can run.
 */
package com.lanlatix.cwwebsite.ui

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.WindowInsetsController
import android.view.WindowManager
import androidx.core.view.WindowCompat
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import com.lanlatix.cwwebsite.R
import com.lanlatix.cwwebsite.article.ArticleContentActivity
import com.lanlatix.cwwebsite.article.IntentType
import com.lanlatix.cwwebsite.base.BaseActivity
import com.lanlatix.cwwebsite.databinding.ActivityFullScreenAdBinding
import com.lanlatix.cwwebsite.main.data.ArticleListData
import com.lanlatix.cwwebsite.main.data.FullScreenAdData
import com.lanlatix.cwwebsite.main.data.Overlay
import com.lanlatix.cwwebsite.purchases.InAppPurchasesActivity
import com.lanlatix.cwwebsite.util.LocalDataManger
import android.view.WindowInsets
import timber.log.Timber

class FullScreenAdActivity : BaseActivity() {

    private lateinit var binding: ActivityFullScreenAdBinding
    private lateinit var localDataManager: LocalDataManger

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Enable edge-to-edge so content extends under status and navigation bars
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Hide status bar (and navigation bar) for full-bleed imagery
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // When insetsController is null the let block is skipped and the bars stay visible.
            window.insetsController?.let { controller ->
                controller.hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                // A swipe brings the bars back only for a short time, after which they hide again.
                controller.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            @Suppress("DEPRECATION")
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
        binding = DataBindingUtil.setContentView(this@FullScreenAdActivity, R.layout.activity_full_screen_ad)
        // The !! throws if getInstance returns null, so the click handlers can rely on this field.
        localDataManager = LocalDataManger.getInstance(this)!!

        // The cast is to a non-null type, so a missing extra throws here instead of yielding null.
        val fullScreenAdData: FullScreenAdData? = intent.extras?.getSerializable("fullScreenAdData") as FullScreenAdData
        Timber.d("fullScreenAdData FullScreenAdActivity = $fullScreenAdData")

        binding.ivFullScreenAdCancel.setOnClickListener {
            sendFirebaseEvent("newfeature_close_click")
            finish()
        }

        // Every overlay is checked, and each match overwrites the image, button text and listener,
        // so the last matching overlay wins. If none matches, btCheck gets no listener here and
        // the image is never loaded.
        for (fullScreenAdDataOverLay in fullScreenAdData!!.overlays) {
            Timber.d("fullScreenAdData it = $fullScreenAdDataOverLay")
            // Comparing with == true means a null from isPayMember counts as no match. Example: a
            // paid user matches only cw_daily_member, a logged-in unpaid user only general_member,
            // a logged-out user only unknown.
            if (fullScreenAdDataOverLay.member == "cw_daily_member") {
                if (localDataManager.isPayMember() == true) {
                    Timber.d("fullScreenAdData cw_daily_member")
                    Glide.with(this).asBitmap().load(fullScreenAdDataOverLay.img).into(binding.ivFullScreenAd)
                    binding.tvBtText.text = fullScreenAdDataOverLay.button
                    binding.btCheck.setOnClickListener {
                        onCheckButtonClick(fullScreenAdDataOverLay)
                    }
                }
            }else if (fullScreenAdDataOverLay.member == "general_member") {
                // Both checks must be exactly true and false, so a null from either skips this
                // overlay.
                if (localDataManager.isLogin() == true && localDataManager.isPayMember() == false) {
                    Timber.d("fullScreenAdData general_member")
                    Glide.with(this).asBitmap().load(fullScreenAdDataOverLay.img).into(binding.ivFullScreenAd)
                    binding.tvBtText.text = fullScreenAdDataOverLay.button
                    binding.btCheck.setOnClickListener {
                        onCheckButtonClick(fullScreenAdDataOverLay)
                    }
                }
            } else if (fullScreenAdDataOverLay.member == "unknown") {
                if (localDataManager.isLogin() == false) {
                    Timber.d("fullScreenAdData unknown")
                    Glide.with(this).asBitmap().load(fullScreenAdDataOverLay.img).into(binding.ivFullScreenAd)
                    binding.tvBtText.text = fullScreenAdDataOverLay.button
                    binding.btCheck.setOnClickListener {
                        onCheckButtonClick(fullScreenAdDataOverLay)
                    }
                }
            }
        }
    }

    fun onCheckButtonClick(fullScreenAdDataOverLay: Overlay) {
        if (fullScreenAdDataOverLay.link == "close") {
            finish()
        }else if (fullScreenAdDataOverLay.link == "article") {
            // finish does not stop this method, so the article still opens and this screen is
            // dropped from the back stack.
            finish()
            val articleList: ArrayList<ArticleListData> = ArrayList()

            // A one-item list whose entry carries only the overlay id, and position 0 selects that
            // entry.
            val articleData = ArticleListData()
            articleData.id = fullScreenAdDataOverLay.id
            articleList.clear()
            articleList.add(articleData)
            val bundle = Bundle()
            bundle.putSerializable(ArticleContentActivity.BUNDLE_KEY_ARTICLE_LIST, articleList)
            bundle.putInt(ArticleContentActivity.BUNDLE_KEY_POSITION, 0)
            bundle.putSerializable(ArticleContentActivity.BUNDEL_KEY_FROM, IntentType.NORMAL)
            startActivity(Intent(this, ArticleContentActivity::class.java).putExtras(bundle))
        }else if (fullScreenAdDataOverLay.link == "payment") {
            // The !! throws on a null status. For a paid member nothing opens and this screen
            // stays up, though the click event below is still sent.
            if (!localDataManager.isPayMember()!!) {
                finish()
                startActivity(Intent(this, InAppPurchasesActivity::class.java).putExtra("referer", "setting"))
            }
        } else {
            // Any other link value just closes the screen.
            finish()
        }
        // Reached on every branch, so each button press sends this event once.
        sendFirebaseEvent("newfeature_button_click")
    }
}
