/*
 * Runs the screen where the user enters a four-box email verification code. The button joins the
 * boxes and passes the code to the view model, which reports back through the callback registered
 * in onCreate. Success shows a popup whose wording and buttons depend on the loginOrRegister
 * extra. A wrong code turns the boxes red and raises verifyCount, while expiry or failure flashes
 * a message and closes the screen. Once three wrong codes have come back, the button opens a help
 * popup instead of sending. Text watchers move focus forward and onKeyDown moves it back, and the
 * register and login popups leave through sendTos, which finishes the activity on every outcome.
 */
package com.lanlatix.cwwebsite.register

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.Html
import android.text.Html.FROM_HTML_MODE_LEGACY
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.view.Window
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ShareCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.databinding.DataBindingUtil
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.lanlatix.cwwebsite.R
import com.lanlatix.cwwebsite.WebViewActivity
import com.lanlatix.cwwebsite.databinding.ActivitySendEmailVerifyBinding
import com.lanlatix.cwwebsite.retrofit.ApiService
import com.lanlatix.cwwebsite.retrofit.AppMemberClientManager
import com.lanlatix.cwwebsite.retrofit.BaseResponses
import com.lanlatix.cwwebsite.util.LocalDataManger
import com.lanlatix.cwwebsite.util.Utility
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class SendEmailVerifyActivity : AppCompatActivity() {
    private lateinit var binding: ActivitySendEmailVerifyBinding
    /**
     * The view model is built by SendEmailVerifyVMFactory and is bound to the layout in onCreate,
     * so the layout can read its message.
     */
    private val viewModel by viewModels<SendEmailVerifyViewModel> { SendEmailVerifyVMFactory }
    /**
     * Shared toast-style dialog that onCreate prepares once; the expired and fail callbacks only
     * change its text and show it.
     */
    private var dialog: Dialog? = null
    private var handler: Handler? = null
    /**
     * Counts wrong-code responses from onVerifyCodeError; when it reaches 3, the send button shows
     * the help popup instead of calling the view model.
     */
    private var verifyCount = 0
    /**
     * Empty when the extra is missing; "", "register" and "login" choose the success title and
     * popup layout, and any other value shows no success popup at all.
     */
    private var loginOrRegister = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding =
            DataBindingUtil.setContentView(this, R.layout.activity_send_email_verify)
        binding.lifecycleOwner = this
        binding.viewModel = viewModel

        // Pushes the back button below the status bar and keeps content above the navigation bar.
        // For example, systemBars.top of 72px at density 3 gives 72 + 60 = 132px of top margin.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())

            val back = binding.back
            (back.layoutParams as MarginLayoutParams).apply {
                topMargin = systemBars.top + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20F, v.resources.displayMetrics).toInt()
            }

            // Assigning layoutParams back to the view is what makes the view re-lay out with the
            // margin that was changed in place above.
            binding.back.layoutParams = binding.back.layoutParams as MarginLayoutParams

            v.setPadding(0, 0, 0, systemBars.bottom)

            insets
        }

        // The message names the stored user id and asks for the code within two hours. If
        // getInstance returns null, the template shows the text "null".
        viewModel.message.value = "已發送驗證信至 ${LocalDataManger.getInstance(this)?.userId}，請於2小時內收信並輸入驗證碼，即可繼續使用。"

        if (intent.getStringExtra("loginOrRegister") != null) {
            loginOrRegister = intent.getStringExtra("loginOrRegister")!!
        }

        dialog = Dialog(this)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.setCancelable(false)
        // Explicit cancel() calls in the expired and fail callbacks still fire this listener, so
        // cancelling the shared dialog also finishes the activity.
        dialog?.setOnCancelListener { finish() }
        dialog?.setContentView(R.layout.customer_toast_temp)

        binding.back.setOnClickListener {
            // Back returns to EmailVerifyActivity rather than just popping this screen.
            startActivity(Intent(this@SendEmailVerifyActivity, EmailVerifyActivity::class.java))
            finish()
        }

        binding.sendEmailVerifyBtn.setOnClickListener {
            // Checked before sending, so after three wrong codes the fourth press opens the help
            // popup and no further codes are sent.
            if (verifyCount == 3) {
                val retryFast = Dialog(this)

                retryFast.requestWindowFeature(Window.FEATURE_NO_TITLE)
                retryFast.setCancelable(true)
                retryFast.setOnCancelListener { }
                retryFast.setContentView(R.layout.customer_email_verify_pop)

                // Starts the email-verify flow again and closes this screen.
                retryFast.findViewById<TextView>(R.id.retry_email_send_verify_code).setOnClickListener {
                    startActivity(Intent(this, EmailVerifyActivity::class.java))
                    finish()
                }
                // Opens a second dialog offering email, phone or cancel, on top of the help popup.
                retryFast.findViewById<TextView>(R.id.call_service).setOnClickListener {
                    val dialog = MaterialDialog(this)
                        .customView(R.layout.call_service)
                        .cancelable(false)

                    dialog.findViewById<TextView>(R.id.service_email).setOnClickListener {
                        // Opens a mail chooser addressed to service, with the app version and
                        // device model and release in the body, for example "Pixel(14)".
                        val builder = ShareCompat.IntentBuilder.from(this)
                            .setType("message/rfc822")
                            .addEmailTo("service@mail.example")
                            .setSubject("範例App 意見回饋")
                            .setText(
                                String.format(
                                    "APP版本:%1\$s \n系統資訊:%2\$s",
                                    Utility.getVersion(this),
                                    Build.MODEL + "(" + Build.VERSION.RELEASE + ")"
                                )
                            )
                            .setChooserTitle("Send mail")
                            .startChooser()
                    }
                    dialog.findViewById<TextView>(R.id.service_phone).setOnClickListener {
                        try {
                            startActivity(
                                Intent(
                                    Intent.ACTION_DIAL,
                                    Uri.parse("tel:02-0000-0000")
                                )
                            )
                        } catch (e: Exception) {
                            // If no app can handle the dial intent, the same feedback email
                            // chooser is offered instead.
                            val builder = ShareCompat.IntentBuilder.from(this)
                                .setType("message/rfc822")
                                .addEmailTo("service@mail.example")
                                .setSubject("範例App 意見回饋")
                                .setText(
                                    String.format(
                                        "APP版本:%1\$s \n系統資訊:%2\$s",
                                        Utility.getVersion(this),
                                        Build.MODEL + "(" + Build.VERSION.RELEASE + ")"
                                    )
                                )
                                .setChooserTitle("Send mail")
                                .startChooser()
                        }
                    }
                    dialog.findViewById<TextView>(R.id.service_cancel).setOnClickListener {
                        dialog.dismiss()
                    }
                    dialog.show()
                }
                // Closes this screen without starting another one.
                retryFast.findViewById<TextView>(R.id.email_verify_next_btn).setOnClickListener {
                    finish()
                }

                // The popup takes 85% of the screen width, for example 918px on a 1080px-wide
                // screen; the transparent background lets the layout's own shape show.
                val width = (resources.displayMetrics.widthPixels * 0.85).toInt()

                retryFast.window!!.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
                retryFast.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

                retryFast.show()
            } else {
                val code1 = binding.code1.text
                val code2 = binding.code2.text
                val code3 = binding.code3.text
                val code4 = binding.code4.text
                // Prefixing "" turns the four Editables into one String. Empty boxes add nothing,
                // so filling only the first two with 1 and 2 sends "12".
                val code = "" + code1 + code2 + code3 + code4
                viewModel.sendEmailVerifyCode(code, this)
            }
        }

        // Starts input in the first box so the watchers below can walk focus forward.
        binding.code1.requestFocus()

        //輪詢右移輸入框及清空焦點
        binding.code1.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            // Any edit clears the red error state that onVerifyCodeError set on all four boxes and
            // hides the error text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding.code1.setBackgroundResource(R.drawable.email_verify_code)
                binding.code2.setBackgroundResource(R.drawable.email_verify_code)
                binding.code3.setBackgroundResource(R.drawable.email_verify_code)
                binding.code4.setBackgroundResource(R.drawable.email_verify_code)
                binding.verifyCodeError.visibility = View.GONE
            }
            override fun afterTextChanged(s: Editable?) {
                // Exactly one character moves focus to the next box; deleting back to empty does
                // not move it, and onKeyDown handles moving back.
                if (s?.length == 1) {
                    binding.code1.clearFocus()
                    binding.code2.requestFocus()
                }
            }
        })
        //輪詢右移輸入框及清空焦點
        binding.code2.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding.code1.setBackgroundResource(R.drawable.email_verify_code)
                binding.code2.setBackgroundResource(R.drawable.email_verify_code)
                binding.code3.setBackgroundResource(R.drawable.email_verify_code)
                binding.code4.setBackgroundResource(R.drawable.email_verify_code)
                binding.verifyCodeError.visibility = View.GONE
            }
            override fun afterTextChanged(s: Editable?) {
                if (s?.length == 1) {
                    binding.code2.clearFocus()
                    binding.code3.requestFocus()
                }
            }
        })
        //輪詢右移輸入框及清空焦點
        binding.code3.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding.code1.setBackgroundResource(R.drawable.email_verify_code)
                binding.code2.setBackgroundResource(R.drawable.email_verify_code)
                binding.code3.setBackgroundResource(R.drawable.email_verify_code)
                binding.code4.setBackgroundResource(R.drawable.email_verify_code)
                binding.verifyCodeError.visibility = View.GONE
            }
            override fun afterTextChanged(s: Editable?) {
                if (s?.length == 1) {
                    binding.code3.clearFocus()
                    binding.code4.requestFocus()
                }
            }
        })
        // The last box only clears the error state; it has no next box to move to, and sending
        // still needs the button.
        binding.code4.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding.code1.setBackgroundResource(R.drawable.email_verify_code)
                binding.code2.setBackgroundResource(R.drawable.email_verify_code)
                binding.code3.setBackgroundResource(R.drawable.email_verify_code)
                binding.code4.setBackgroundResource(R.drawable.email_verify_code)
                binding.verifyCodeError.visibility = View.GONE
            }
            override fun afterTextChanged(s: Editable?) {
            }
        })

        // This callback must be registered before any send; each outcome here comes from the view
        // model after sendEmailVerifyCode.
        viewModel.setOnSendEmailVerifyCodeCallback(object : OnSendEmailVerifyCodeCallback {
            override fun onSuccess() {
                Timber.d("-------> onSuccess")
                // A loginOrRegister value outside these three cases leaves the user on this screen
                // with no popup.
                when (loginOrRegister) {
                    "" -> {
                        setEmailVerifySuccessPop("驗證成功")
                    }
                    "register" -> {
                        setEmailVerifySuccessPop("註冊成功")
                    }
                    "login" -> {
                        setEmailVerifySuccessPop("登入成功")
                    }

                }
            }

            override fun onVerifyCodeError() {
                Timber.d("-------> onVerifyCodeError")
                // Each wrong code counts toward the limit of 3 checked by the send button.
                verifyCount ++
                binding.verifyCodeError.visibility = View.VISIBLE
                binding.code1.setBackgroundResource(R.drawable.email_verify_code_error)
                binding.code2.setBackgroundResource(R.drawable.email_verify_code_error)
                binding.code3.setBackgroundResource(R.drawable.email_verify_code_error)
                binding.code4.setBackgroundResource(R.drawable.email_verify_code_error)

            }

            override fun onVerifyCodeExpired() {
                Timber.d("-------> onVerifyCodeExpired")
                // The !! relies on onCreate having built the dialog before this callback was
                // registered.
                dialog!!.findViewById<TextView>(R.id.content).text = "驗證碼過期，請重新發送驗證碼"
                dialog?.show()
                handler = Handler(Looper.getMainLooper())
                // After one second, cancel() fires the dialog's cancel listener, which finishes
                // the activity, and this block then calls finish as well.
                handler!!.postDelayed({
                    dialog?.cancel()
                    finish()
                }, 1000)
            }

            override fun onFail() {
                Timber.d("-------> onFail")
                // The same one-second flash-then-close pattern as expiry, used for any other
                // failure from the view model.
                dialog?.findViewById<TextView>(R.id.content)?.text = "系統忙碌，請稍後再試"
                dialog?.show()
                handler = Handler(Looper.getMainLooper())
                handler!!.postDelayed({
                    dialog?.cancel()
                    finish()
                }, 1000)
            }
        })
    }

    /**
     * Shows the success popup. With no flow, it shows only the title and closes itself after 2
     * seconds through its cancel listener, which finishes the activity. For register and login, it
     * shows linked HTML text and a start button that calls sendTos("") and dismisses the popup.
     */
    private fun setEmailVerifySuccessPop(title: String) {
        val dialog = MaterialDialog(this)
            .customView(R.layout.customer_toast_temp_for_login)
            .cancelable(false)
            .cornerRadius(10f)

        dialog.findViewById<TextView>(R.id.title).text = title
        when (loginOrRegister) {
            "" -> {
                dialog.findViewById<TextView>(R.id.content).visibility = View.GONE
                dialog.findViewById<TextView>(R.id.start).visibility = View.GONE
                // cancel(), not dismiss(), is used by the timer below, so this listener runs and
                // finishes the screen.
                dialog.setOnCancelListener { finish() }
                dialog.show()
                Handler(Looper.getMainLooper()).postDelayed({
                    dialog.cancel()
                }, 2000)
            }
            "register" -> {
                val text = getString(R.string.register_cw)
                setTextLink(dialog.findViewById<TextView>(R.id.content), text)
                dialog.findViewById<TextView>(R.id.content).visibility = View.VISIBLE
                dialog.findViewById<TextView>(R.id.start).visibility = View.VISIBLE
            }
            "login" -> {
                val text = getString(R.string.join_cw)
                setTextLink(dialog.findViewById<TextView>(R.id.content), text)
                dialog.findViewById<TextView>(R.id.content).visibility = View.VISIBLE
                dialog.findViewById<TextView>(R.id.start).visibility = View.VISIBLE
            }
        }
        // The start button ends in sendTos, whose callback finishes the activity whatever the
        // response.
        dialog.findViewById<TextView>(R.id.start).setOnClickListener {
            sendTos("")
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Parses the string resource as legacy HTML, so anchor tags become URLSpans. It then sets
     * LinkMovementMethod so taps reach clickable spans, and replaces the link behaviour.
     */
    private fun setTextLink(text: TextView, string: String) {
        val html: Spanned

        html =
            Html.fromHtml(string, FROM_HTML_MODE_LEGACY)
            text.text = html

        // Setting a movement method makes the TextView keep its text as a Spannable, which the
        // is-Spannable check in setTextHyperLinkListener depends on.
        text.movementMethod = LinkMovementMethod.getInstance()  // set movement method

        setTextHyperLinkListener(text, html)
    }

    /**
     * Replaces every URLSpan in the parsed HTML with a CustomClickableSpan. Every link then calls
     * sendTos("to_rule"), whatever its target.
     */
    private fun setTextHyperLinkListener(textView: TextView, sp: Spanned) {
        val textViewContent = textView.text

        if (textViewContent is Spannable) {
            val urls = sp.getSpans(0, textViewContent.length, URLSpan::class.java)
            val ssb = SpannableStringBuilder(textViewContent)
            // Removes all spans from the copy, including the URLSpans, so only the clickable spans
            // added below remain.
            ssb.clearSpans()
            for (urlSpan in urls) {
                val clickSpan = CustomClickableSpan(
                    sendTos = {
                        sendTos("to_rule")
                    }
                )
                // Each new span reaches one character beyond the link on both sides; a link at
                // 5..9 becomes a span at 4..10.
                ssb.setSpan(clickSpan, sp.getSpanStart(urlSpan)-1, sp.getSpanEnd(urlSpan)+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            textView.text = ssb
        }

    }

    /**
     * Runs the given function on tap and draws the linked text black and underlined instead of in
     * the default link style.
     */
    class CustomClickableSpan(private val sendTos: () -> Unit) : ClickableSpan() {

        override fun onClick(widget: View) {
            sendTos()
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = Color.BLACK//設置文件顏色
            ds.isUnderlineText = true//設置下劃線
        }
    }

    /**
     * Calls the API's sendTos with a bearer token, the stored uuid and a fixed client label. The
     * !! on uuid throws if the store or its uuid is null. url only acts as a flag: an empty string
     * just finishes, and any other value opens the rule page in WebViewActivity.
     */
    private fun sendTos(url: String) {
        val apiService =
            AppMemberClientManager.getClient().create(ApiService::class.java)
        apiService.sendTos(
            "application/json",
            "Bearer " + LocalDataManger.getInstance(this)?.apiAccessToken,
            LocalDataManger.getInstance(this)?.uuid!!,
            "C_daily_android"
        ).enqueue(object : Callback<BaseResponses?> {
            // A network failure also just closes the screen.
            override fun onFailure(call: Call<BaseResponses?>, t: Throwable) {
                finish()
            }

            override fun onResponse(
                call: Call<BaseResponses?>,
                response: Response<BaseResponses?>
            ) {
                // Only a body whose code is "0000" counts as success; a null body or any other
                // code finishes without opening the rule page.
                if (response.body() != null && response.body()?.code == "0000") {
                    if (url == "") {
                        finish()
                    } else {
                        startActivity(Intent(this@SendEmailVerifyActivity, WebViewActivity::class.java).putExtra("url", "https://member.site.example/register-rule"))
                        finish()
                    }
                } else {
                    finish()
                }
            }
        })
    }

    /**
     * When delete reaches the activity and the focused box is empty, focus moves back one box,
     * checking code4, then code3, then code2. Every delete key reaching here is consumed, because
     * this branch always returns true.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_DEL -> {
                if (binding.code4.hasFocus()) {
                    if (binding.code4.text.toString().isEmpty()) {
                        binding.code4.clearFocus()
                        binding.code3.requestFocus()
                        return true
                    }
                }

                if (binding.code3.hasFocus()) {
                    if (binding.code3.text.toString().isEmpty()) {
                        binding.code3.clearFocus()
                        binding.code2.requestFocus()
                        return true
                    }
                }

                if (binding.code2.hasFocus()) {
                    if (binding.code2.text.toString().isEmpty()) {
                        binding.code2.clearFocus()
                        binding.code1.requestFocus()
                        return true
                    }
                }

                return true
            }
            else -> return super.onKeyDown(keyCode, event)
        }
    }
}
