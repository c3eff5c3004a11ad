/*
 * Shows one of several dialog panels, chosen by an int type stored in the fragment arguments under
 * FRAGMENT_DIALOG_TYPE. newInstance writes the type, onCreateView sets up the dialog window, and
 * onViewCreated sizes the window and makes the matching panel visible. The summary feedback panel
 * lists options through FeedbackAdapter. A tap on an option fills a text box, and the submit
 * button posts the rating, option, text, device info and user data through ApiService. After any
 * reply or failure this dialog closes and a thank-you dialog of the same class opens, which closes
 * itself after 3000 ms.
 */
package com.lanlatix.cwwebsite.ui

import android.content.res.Resources
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.cardview.widget.CardView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.lanlatix.cwwebsite.R
import com.lanlatix.cwwebsite.retrofit.ApiService
import com.lanlatix.cwwebsite.retrofit.AppClientManager
import com.lanlatix.cwwebsite.util.LocalDataManger
import com.lanlatix.cwwebsite.util.Utility

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class DailyDialogFragment : DialogFragment() {

    companion object {
        val TAG = DailyDialogFragment::class.java.simpleName
        /**
         * Argument key for the dialog type. TYPE_NONE is used when the key is missing, and
         * onViewCreated dismisses the dialog at once in that case.
         */
        const val FRAGMENT_DIALOG_TYPE = "fragment_dialog_type"
        const val TYPE_NONE = -1
        const val TYPE_LOGIN_SUCCESS = 1
        const val TYPE_SUBSCRIPTION_SUCCESS = 2
        const val TYPE_SUMMARY_FEEDBACK_SUCCESS = 3
        const val TYPE_SUMMARY_FEEDBACK = 4

        fun newInstance(dialogType: Int): DailyDialogFragment {
            val args = Bundle().apply {
                putInt(FRAGMENT_DIALOG_TYPE, dialogType)
            }
            return DailyDialogFragment().apply {
                arguments = args
            }
        }

        /**
         * The caller's bundle object itself is stored as the arguments, with the type key added to
         * it. For TYPE_SUMMARY_FEEDBACK it must also carry "summary_type", "article_id" and
         * "article_title".
         */
        fun newInstance(dialogType: Int, bundle: Bundle): DailyDialogFragment {
            val args = bundle.apply {
                putInt(FRAGMENT_DIALOG_TYPE, dialogType)
            }
            return DailyDialogFragment().apply {
                arguments = args
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_dialog_daily, container, false)
        // The window is set up here because a window feature can only be requested before the
        // dialog's content view is set.
        if (dialog != null) {
            dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog!!.window?.requestFeature(Window.FEATURE_NO_TITLE)
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs in onViewCreated because the dialog window exists by then. At 90 on a
        // 1080-pixel-wide screen the dialog becomes 972 pixels wide.
        setWidthPercent(90)
        val dialogType = requireArguments().getInt(FRAGMENT_DIALOG_TYPE, TYPE_NONE)
        Timber.d("${TAG}, dialogType=${dialogType}")
        // A type that matches no branch leaves every panel hidden, yet the dialog stays open.
        when (dialogType) {
            TYPE_NONE -> {
                this.dismiss()
            }
            TYPE_LOGIN_SUCCESS -> {
                view.findViewById<View>(R.id.fragment_dialog_login).visibility = View.VISIBLE
                // The login flag is recorded as soon as the panel is shown, without waiting for
                // any tap.
                LocalDataManger.getInstance(requireContext())!!.setHasShowedLoginDialog(true)
            }
            TYPE_SUBSCRIPTION_SUCCESS -> {
                view.findViewById<View>(R.id.fragment_dialog_subscription).apply {
                    visibility = View.VISIBLE
                    // The subscription and login flags are both recorded only when bt_check is
                    // tapped. Closing the dialog any other way leaves them unset.
                    findViewById<Button>(R.id.bt_check).setOnClickListener {
                        LocalDataManger.getInstance(requireContext())!!.setHasShowedSubscriptionDialog(true)
                        LocalDataManger.getInstance(requireContext())!!.setHasShowedLoginDialog(true)
                        dismiss()
                    }
                }
            }
            TYPE_SUMMARY_FEEDBACK_SUCCESS -> {
                view.findViewById<View>(R.id.fragment_dialog_summary_feedback).apply {
                    visibility = View.VISIBLE
                }
            }
            TYPE_SUMMARY_FEEDBACK -> {
                // A summary_type of 0, which is also the default, selects the good options. Any
                // other value selects the bad ones. The article id and title may be null here and
                // are force-unwrapped only when submit is tapped.
                val summaryType = requireArguments().getInt("summary_type", 0)
                val articleId = requireArguments().getString("article_id")
                val articleTitle = requireArguments().getString("article_title")
                Timber.d("summary_type=$summaryType, article_id=$articleId, article_title=$articleTitle")
                view.findViewById<View>(R.id.fragment_dialog_summary_feedback_layout).apply {
                    visibility = View.VISIBLE

                    // 確保 Dialog 調整輸入法模式，讓輸入框正常上移
                    dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

                    val ivSummaryGood = findViewById<ImageView>(R.id.iv_summary_good)
                    val ivSummaryBad = findViewById<ImageView>(R.id.iv_summary_bad)
                    val tvTitle = findViewById<TextView>(R.id.tv_title)
                    val rvSummaryFeedback = findViewById<RecyclerView>(R.id.rv_summary_feedback)
                    val frameSummaryContent = findViewById<View>(R.id.frame_summary_content)
                    val edSummaryContent = findViewById<AppCompatEditText>(R.id.ed_summary_content)
                    val btSubmit = findViewById<CardView>(R.id.bt_submit)

                    findViewById<CardView>(R.id.bt_cancel).setOnClickListener {
                        dismiss()
                    }

                    // ⭐ 初始化 RecyclerView 和 Adapter
                    val layoutManager = FlexboxLayoutManager(requireContext())
                    // A wrapping flex row lets the option labels flow onto as many lines as they
                    // need.
                    layoutManager.apply {
                        justifyContent = JustifyContent.FLEX_START
                        alignItems = AlignItems.FLEX_START
                        flexDirection = FlexDirection.ROW
                        flexWrap = FlexWrap.WRAP
                    }
                    rvSummaryFeedback.layoutManager = layoutManager

                    val feedbackAdapter = FeedbackAdapter()
                    rvSummaryFeedback.adapter = feedbackAdapter

                    // 設置不同類型的選項
                    if (summaryType == 0) {  // 優點
                        tvTitle.text = "謝謝回饋"
                        ivSummaryGood.setImageResource(R.drawable.thumb_good_selected)
                        ivSummaryBad.setImageResource(R.drawable.thumb_bad)
                        feedbackAdapter.feedbackList = this@DailyDialogFragment.resources.getStringArray(R.array.summary_feedback_good_options).toList()  // 載入優點選項
                    } else { // 缺點
                        tvTitle.text = "謝謝回饋"
                        ivSummaryGood.setImageResource(R.drawable.thumb_good)
                        ivSummaryBad.setImageResource(R.drawable.thumb_bad_selected)
                        feedbackAdapter.feedbackList = this@DailyDialogFragment.resources.getStringArray(R.array.summary_feedback_bad_options).toList()  // 載入缺點選項
                    }

                    // The listener below and the submit button's closure both capture this value.
                    // It stays empty until an option is tapped.
                    var feedbackType = ""

                    // 設置點擊事件
                    feedbackAdapter.onFeedbackItemClickListener = object : FeedbackAdapter.OnFeedbackItemClickListener {
                        // A tap hides the option list and shows the text box. Any option except
                        // "其它" pre-fills the box with its own text. For "其它" the box keeps its
                        // current text so the user can write freely.
                        override fun onFeedbackItemClick(v: View, content: String) {
                            Timber.d("onFeedbackItemClick: $content")
                            rvSummaryFeedback.visibility = View.GONE
                            feedbackType = content
                            frameSummaryContent.visibility = View.VISIBLE
                            if (content != "其它") {
                                edSummaryContent.setText(content)
                            }
                        }
                    }

                    // Only a summary_type of exactly 1 sends "壞". Any other value, including 0,
                    // sends "好". For example, a value of 2 shows the bad options but sends "好".
                    val feedbackResult = if (summaryType == 1) "壞" else "好"
                    btSubmit.setOnClickListener {
                        // A new ApiService is created on every tap, and the request runs
                        // asynchronously through enqueue.
                        AppClientManager.getClient().create(ApiService::class.java)
                            .sendSummaryFeedback(
                                articleId!!,
                                articleTitle!!,
                                feedbackResult,
                                feedbackType,
                                edSummaryContent.text.toString(),
                                "Android",
                                getDeviceInfo(),
                                LocalDataManger.getInstance(requireContext())!!.getUserData()
                            ).enqueue(object : Callback<String> {
                                override fun onResponse(call: Call<String>, response: Response<String>) {
                                    Timber.d("sendSummaryFeedback onResponse: ${response.code()}, body=${response.body()}")
                                    // The callback can arrive after this fragment has been
                                    // removed, and requireFragmentManager would throw in that
                                    // case. The isAdded check returns early to avoid that.
                                    if (!isAdded) return
                                    dialog?.dismiss()
                                    // This local val shadows the fragment's dialog property, so in
                                    // the delayed lambda "dialog" refers to the new thank-you
                                    // fragment.
                                    val dialog = newInstance(TYPE_SUMMARY_FEEDBACK_SUCCESS)
                                    dialog.show(requireFragmentManager(), TAG)
                                    // dismissAllowingStateLoss lets the close succeed even if
                                    // state has already been saved. The isAdded check skips it if
                                    // the thank-you dialog was already closed.
                                    Handler(Looper.getMainLooper()).postDelayed({ if (dialog.isAdded) dialog.dismissAllowingStateLoss() }, 3000)
                                }

                                // A failure gets the same handling as a response of any status
                                // code, so the user sees the thank-you dialog either way.
                                override fun onFailure(call: Call<String>, t: Throwable) {
                                    Timber.d("sendSummaryFeedback onFailure: ${t.message}")
                                    if (!isAdded) return
                                    dialog?.dismiss()
                                    val dialog = newInstance(TYPE_SUMMARY_FEEDBACK_SUCCESS)
                                    dialog.show(requireFragmentManager(), TAG)
                                    Handler(Looper.getMainLooper()).postDelayed({ if (dialog.isAdded) dialog.dismissAllowingStateLoss() }, 3000)
                                }
                            })
                    }
                }
            }
        }
    }

    /**
     * Width comes from the system display metrics, and the height wraps the content. The float
     * result is truncated by toInt.
     */
    private fun DialogFragment.setWidthPercent(percentage: Int) {
        val percent = percentage.toFloat() / 100
        val dm = Resources.getSystem().displayMetrics
        val rect = dm.run { Rect(0, 0, widthPixels, heightPixels) }
        val percentWidth = rect.width() * percent
        dialog?.window?.setLayout(percentWidth.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Delegates to Utility, and the resulting JSON string is sent with the feedback request.
     */
    private fun getDeviceInfo(): String {
        return Utility.getDeviceInfoJson(requireContext())
    }

}
