package com.lanlatix.cwwebsite.article

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import com.lanlatix.cwwebsite.R
import com.lanlatix.cwwebsite.base.BaseFragment
import com.lanlatix.cwwebsite.databinding.FragmentArticleContentBinding
import com.lanlatix.cwwebsite.main.data.ArticleListData
import com.lanlatix.cwwebsite.util.LocalDataManger
import com.lanlatix.cwwebsite.util.Utility
import timber.log.Timber

class ArticleContentFragment : BaseFragment() {

    companion object {
        private val TAG = ArticleContentFragment::class.java.simpleName
    }

    private var binding: FragmentArticleContentBinding? = null
    internal var localDataManger: LocalDataManger? = null

    private var articleStatus: String? = null
    private var breakinNewsStatus: String? = null

    private var listData: List<ArticleListData>? = null

    private var from: IntentType = IntentType.NORMAL



    fun showPaywallForNotSubUser() {
        if (!breakinNewsStatus.isNullOrEmpty()) {
            articleStatus = breakinNewsStatus // 如果有頭條status, 就以頭條為主
        }

        Timber.d("$TAG articleStatus=$articleStatus")

        if (articleStatus.equals("1")) {

            binding!!.articlePaywallTitle.setText("成為訂戶，支持好新聞")
            //由推播點進CW開啟APP ：識別使用者是否為訂戶
            if (from == IntentType.FIREBASE_ID || from == IntentType.BRANCH || from == IntentType.FIREBASE_FROM_CW || from == IntentType.BRANCH_FROM_CW || from == IntentType.MINEVEL_ID || from == IntentType.MINEVEL_FROM_CW) {
                var isMember = localDataManger!!.isPayMember()!!
                if (!isMember && !localDataManger!!.getBranchIsDeepLinkFree().equals("true")) {
                    // 非訂戶，且不是免費的deep link
                    var isLogin = localDataManger!!.isLogin()!!
                    if (isLogin) {
                        if (listData!![0].article_push_type != "") {
                            if (listData!![0].article_push_type == "1") {
                                binding!!.articleScrollView.setScroll(true) // 可上下滑
                                binding!!.articlePaywallLayout.visibility = View.GONE // 付費區域都隱藏
                                binding!!.articlePaywallLogin.visibility = View.GONE
                                binding!!.articlePaywallSub.visibility = View.GONE
                                binding!!.articleAudio.setImageResource(R.drawable.bottom_earphone) //播放音檔不透明button

                            } else {
                                binding!!.articleScrollView.setScroll(false) // 關閉上下滑動功能
                                binding!!.articlePaywallLayout.visibility = View.VISIBLE // 全付費區域都顯示
                                binding!!.articlePaywallLogin.visibility = View.GONE // 隱藏登入區塊
                                binding!!.articlePaywallSub.visibility = View.VISIBLE // 顯示訂閱區塊
                                binding!!.articleFavorite.setImageResource(R.drawable.bottom_favorite_disable)// 我的收藏button設為disable
                                binding!!.articleAudio.setImageResource(R.drawable.bottom_earphone_disable) //播放音檔button設為disable
                            }
                        } else {
                            // 非付費新聞
                            binding!!.articleScrollView.setScroll(true) // 可上下滑
                            binding!!.articlePaywallLayout.visibility = View.GONE // 付費區域都隱藏
                            binding!!.articleAudio.setImageResource(R.drawable.bottom_earphone) //播放音檔不透明button
                        }
                    } else {
                        if (listData!![0].article_push_type != "") {
                            if (listData!![0].article_push_type == "1") {
                                binding!!.articleScrollView.setScroll(true) // 可上下滑
                                binding!!.articlePaywallLayout.visibility = View.GONE // 付費區域都隱藏
                                binding!!.articlePaywallLogin.visibility = View.GONE
                                binding!!.articlePaywallSub.visibility = View.GONE
                                binding!!.articleFavorite.setImageResource(R.drawable.bottom_favorite_disable)// 我的收藏button設為disable
                                binding!!.articleAudio.setImageResource(R.drawable.bottom_earphone) //播放音檔不透明button

                            } else {
                                // 付費新聞
                                binding!!.articleScrollView.setScroll(false) // 關閉上下滑動功能
                                binding!!.articlePaywallLayout.visibility = View.VISIBLE // 全付費區域都顯示
                                binding!!.articlePaywallLogin.visibility = View.VISIBLE // 顯示登入區塊
                                binding!!.articlePaywallSub.visibility = View.VISIBLE // 顯示訂閱區塊
                                binding!!.articleFavorite.setImageResource(R.drawable.bottom_favorite_disable)// 我的收藏button設為disable
                                binding!!.articleAudio.setImageResource(R.drawable.bottom_earphone_disable) //播放音檔button設為disable
                            }
                        } else if (from != IntentType.BRANCH && from != IntentType.BRANCH_FROM_CW) {
                            binding!!.articleScrollView.setScroll(false) // 關閉上下滑動功能
                            binding!!.articlePaywallTitle.setText("成為訂戶，支持好新聞")
                            binding!!.articlePaywallLayout.visibility = View.VISIBLE // 全付費區域都顯示
                            binding!!.articlePaywallLogin.visibility = View.GONE // 隱藏登入區塊
                            binding!!.articlePaywallSub.visibility = View.VISIBLE // 顯示訂閱區塊
                            binding!!.articleFavorite.setImageResource(R.drawable.bottom_favorite_disable)// 我的收藏button設為disable
                            binding!!.articleAudio.setImageResource(R.drawable.bottom_earphone_disable) //播放音檔button設為disable
                        } else {
                            binding!!.articleScrollView.setScroll(true) // 可上下滑
                            binding!!.articlePaywallLayout.visibility = View.GONE // 付費區域都隱藏
                            binding!!.articleFavorite.setImageResource(R.drawable.bottom_favorite_disable)// 我的收藏button設為disable
                            binding!!.articleAudio.setImageResource(R.drawable.bottom_earphone_disable) //播放音檔button設為disable
                        }
                    }
                } else {
                    // 訂戶，或由免費的deep link進入
                    binding!!.articleScrollView.setScroll(true) // 可上下滑
                    binding!!.articlePaywallLayout.visibility = View.GONE // 付費區域都隱藏
                }

            } else {
                // 訂戶
                var isMember = localDataManger!!.isPayMember()!!
                if (isMember) {
                    binding!!.articleScrollView.setScroll(true) // 可上下滑
                    binding!!.articlePaywallLayout.visibility = View.GONE // 付費區域都隱藏

                } else {
                    // 不是訂戶
                    binding!!.articleScrollView.setScroll(true)
                    binding!!.articlePaywallLayout.visibility = View.GONE
                    binding!!.articleAudio.setImageResource(R.drawable.bottom_earphone) //播放音檔不透明button

                }
            }

        } else {

            var isMember = localDataManger!!.isPayMember()!!
            if (isMember) {
                binding!!.articleScrollView.setScroll(true) // 可上下滑
                binding!!.articlePaywallLayout.visibility = View.GONE // 付費區域都隱藏
            } else {
                // 未付費
                var isLogin = localDataManger!!.isLogin()!!
                if (isLogin) {
                    //由推播點進CW開啟APP ：識別使用者是否為訂戶
                    if (from == IntentType.FIREBASE_ID || from == IntentType.BRANCH || from == IntentType.FIREBASE_FROM_CW || from == IntentType.BRANCH_FROM_CW || from == IntentType.MINEVEL_ID || from == IntentType.MINEVEL_FROM_CW) {

                        //付費新聞
                        if (listData!![0].article_push_type != "") {
                            if (listData!![0].article_push_type == "1") {
                                binding!!.articleScrollView.setScroll(true) // 可上下滑
                                binding!!.articlePaywallLayout.visibility = View.GONE // 付費區域都隱藏
                                binding!!.articlePaywallLogin.visibility = View.GONE
                                binding!!.articlePaywallSub.visibility = View.GONE
                                binding!!.articleAudio.setImageResource(R.drawable.bottom_earphone) //播放音檔不透明button

                            } else {
                                binding!!.articleScrollView.setScroll(false) // 關閉上下滑動功能
                                binding!!.articlePaywallLayout.visibility = View.VISIBLE // 全付費區域都顯示
                                binding!!.articlePaywallLogin.visibility = View.GONE // 隱藏登入區塊
                                binding!!.articlePaywallSub.visibility = View.VISIBLE // 顯示訂閱區塊
                                binding!!.articleAudio.setImageResource(R.drawable.bottom_earphone_disable) //播放音檔button設為disable
                            }
                        } else if (from == IntentType.MINEVEL_ID || from == IntentType.MINEVEL_FROM_CW) {
                            binding!!.articleScrollView.setScroll(false) // 關閉上下滑動功能
                            binding!!.articlePaywallTitle.setText("成為訂戶，支持好新聞")
                            binding!!.articlePaywallLayout.visibility = View.VISIBLE // 全付費區域都顯示
                            binding!!.articlePaywallLogin.visibility = View.GONE // 隱藏登入區塊
                            binding!!.articlePaywallSub.visibility = View.VISIBLE // 顯示訂閱區塊
                            binding!!.articleAudio.setImageResource(R.drawable.bottom_earphone_disable) //播放音檔button設為disable

                        } else if (from == IntentType.BRANCH || from == IntentType.BRANCH_FROM_CW) {

                            if (localDataManger!!.getBranchIsDeepLinkFree() == "true") {
                                //由Branch deep link分享的連結進CW，可免費閱讀
                                binding!!.articleScrollView.setScroll(true) // 可上下滑
                                binding!!.articlePaywallLayout.visibility = View.GONE // 付費區域都隱藏
                                binding!!.articleFavorite.setImageResource(R.drawable.bottom_favorite_disable)// 我的收藏button設為disable
                                binding!!.articleAudio.setImageResource(R.drawable.bottom_earphone_disable) //播放音檔button設為disable

                            } else {
                                binding!!.articleScrollView.setScroll(false) // 關閉上下滑動功能
                                binding!!.articlePaywallLayout.visibility = View.VISIBLE // 全付費區域都顯示
                                binding!!.articlePaywallLogin.visibility = View.VISIBLE // 顯示登入區塊
                                binding!!.articlePaywallSub.visibility = View.VISIBLE // 顯示訂閱區塊
                                binding!!.articlePaywallSubDaily.visibility = View.GONE // 一日體驗按鈕
                                binding!!.articleFavorite.setImageResource(R.drawable.bottom_favorite_disable)// 我的收藏button設為disable
                                binding!!.articleAudio.setImageResource(R.drawable.bottom_earphone_disable) //播放音檔button設為disable

                            }
                        } else {
                            // 非付費新聞
                            binding!!.articleScrollView.setScroll(true) // 可上下滑
                            binding!!.articlePaywallLayout.visibility = View.GONE // 付費區域都隱藏
                            binding!!.articleAudio.setImageResource(R.drawable.bottom_earphone) //播放音檔不透明button
                        }

                    } else {
                        // 使用一般路徑進入
                        binding!!.articleScrollView.setScroll(false) // 關閉上下滑動功能
                        binding!!.articlePaywallLayout.visibility = View.VISIBLE // 全付費區域都顯示
                        binding!!.articlePaywallLogin.visibility = View.GONE // 隱藏登入區塊
                        binding!!.articlePaywallSub.visibility = View.GONE // 隱藏訂閱區塊
                        binding!!.articlePaywallSubDaily.visibility = View.VISIBLE // 顯示訂閱一日體驗
                        (context as ArticleContentActivity).mediaIsShow(this) // 通知Activity處理多媒體區域
                        binding!!.articleAudio.setImageResource(R.drawable.bottom_earphone) //播放音檔不透明button
                    }

                } else {

                    if (from == IntentType.NORMAL || from == IntentType.BREAKINGNEWS || from == IntentType.BREAKINGNEWSCW) {
                        // 未登入且由一般路徑或頭條進入，付費牆整個出現
                        binding!!.articleScrollView.setScroll(false) // 關閉上下滑動功能
                        binding!!.articlePaywallLayout.visibility = View.VISIBLE // 全付費區域都顯示
                        binding!!.articlePaywallLogin.visibility = View.VISIBLE // 顯示登入區塊
                        binding!!.articlePaywallSub.visibility = View.VISIBLE // 顯示訂閱區塊
                        binding!!.articlePaywallSubDaily.visibility = View.GONE // 一日體驗按鈕
                        binding!!.articleFavorite.setImageResource(R.drawable.bottom_favorite_disable)// 我的收藏button設為disable
                        binding!!.articleAudio.setImageResource(R.drawable.bottom_earphone_disable) //播放音檔button設為disable

                    } else {

                        //由推播點進CW開啟APP
                        if (listData!![0].article_push_type != "") {
                            if (listData!![0].article_push_type == "1") {
                                binding!!.articleScrollView.setScroll(true) // 可上下滑
                                binding!!.articlePaywallLayout.visibility = View.GONE // 付費區域都隱藏
                                binding!!.articleFavorite.setImageResource(R.drawable.bottom_favorite_disable)// 我的收藏button設為disable
                                binding!!.articleAudio.setImageResource(R.drawable.bottom_earphone) // 播放音檔 不透明button

                            } else {
                                binding!!.articleScrollView.setScroll(false) // 關閉上下滑動功能
                                binding!!.articlePaywallLayout.visibility = View.VISIBLE // 全付費區域都顯示
                                binding!!.articlePaywallLogin.visibility = View.VISIBLE // 顯示登入區塊
                                binding!!.articlePaywallSub.visibility = View.VISIBLE // 顯示訂閱區塊
                                binding!!.articlePaywallSubDaily.visibility = View.GONE // 一日體驗按鈕
                                binding!!.articleFavorite.setImageResource(R.drawable.bottom_favorite_disable)// 我的收藏button設為disable
                                binding!!.articleAudio.setImageResource(R.drawable.bottom_earphone_disable) //播放音檔button設為disable

                            }
                        } else {

                            if (from == IntentType.MINEVEL_ID || from == IntentType.MINEVEL_FROM_CW) {
                                binding!!.articleScrollView.setScroll(false) // 關閉上下滑動功能
                                binding!!.articlePaywallLayout.visibility = View.VISIBLE // 全付費區域都顯示
                                binding!!.articlePaywallLogin.visibility = View.VISIBLE // 顯示登入區塊
                                binding!!.articlePaywallSub.visibility = View.VISIBLE // 顯示訂閱區塊
                                binding!!.articlePaywallSubDaily.visibility = View.GONE // 一日體驗按鈕
                                binding!!.articleFavorite.setImageResource(R.drawable.bottom_favorite_disable)// 我的收藏button設為disable
                                binding!!.articleAudio.setImageResource(R.drawable.bottom_earphone_disable) //播放音檔button設為disable


                            } else if (from == IntentType.BRANCH || from == IntentType.BRANCH_FROM_CW) {

                                if (localDataManger!!.getBranchIsDeepLinkFree() == "true") {
                                    //由Branch deep link分享的連結進CW，可免費閱讀
                                    binding!!.articleScrollView.setScroll(true) // 可上下滑
                                    binding!!.articlePaywallLayout.visibility = View.GONE // 付費區域都隱藏
                                    binding!!.articleFavorite.setImageResource(R.drawable.bottom_favorite_disable)// 我的收藏button設為disable
                                    binding!!.articleAudio.setImageResource(R.drawable.bottom_earphone_disable) //播放音檔button設為disable

                                } else {
                                    binding!!.articleScrollView.setScroll(false) // 關閉上下滑動功能
                                    binding!!.articlePaywallLayout.visibility = View.VISIBLE // 全付費區域都顯示
                                    binding!!.articlePaywallLogin.visibility = View.VISIBLE // 顯示登入區塊
                                    binding!!.articlePaywallSub.visibility = View.VISIBLE // 顯示訂閱區塊
                                    binding!!.articlePaywallSubDaily.visibility = View.GONE // 一日體驗按鈕
                                    binding!!.articleFavorite.setImageResource(R.drawable.bottom_favorite_disable)// 我的收藏button設為disable
                                    binding!!.articleAudio.setImageResource(R.drawable.bottom_earphone_disable) //播放音檔button設為disable

                                }
                            } else {
                                binding!!.articleScrollView.setScroll(true) // 可上下滑
                                binding!!.articlePaywallLayout.visibility = View.GONE // 付費區域都隱藏
                                binding!!.articleFavorite.setImageResource(R.drawable.bottom_favorite_disable)// 我的收藏button設為disable
                                binding!!.articleAudio.setImageResource(R.drawable.bottom_earphone) //播放音檔不透明button
                            }
                        }
                    }

                }
            }
        }
        val contentContrain = (activity as ArticleContentActivity).findViewById<ConstraintLayout>(R.id.article_content_media_constrain)
        val small = (activity as ArticleContentActivity).findViewById<ImageView>(R.id.small_play)
        if (binding!!.articlePaywallLayout.isVisible && contentContrain.isVisible && small.isVisible) {

            // 底部列尚未量測出高度時，以60dp加上系統列高度估算
            val mScreenHeight = binding!!.articleBottomBar.height.takeIf { it > 0 } ?: run {
                Utility.dp2px(60f, requireContext()).toInt() +
                        (ViewCompat.getRootWindowInsets(binding!!.root)?.getInsets(WindowInsetsCompat.Type.systemBars())?.bottom ?: 0)
            }
            val offset = mScreenHeight + if (contentContrain.isVisible) contentContrain.height else 0

            val view = requireView().findViewById<ConstraintLayout>(R.id.article_paywall_layout)
            val layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.setMargins(0, 0, 0, offset)
            view.layoutParams = layoutParams
        }
    }

}
