/*
 * Shows a screen asking the user to verify their email, and records today as the day it was shown,
 * so isVerifiedToday returns true until the day changes. The send button asks EmailVerifyViewModel
 * to send the mail, and its callback either moves on to SendEmailVerifyActivity or shows a toast.
 * The next button acts on the loginOrRegister extra. It either shows a two-second popup that then
 * finishes the activity, or finishes at once. A contact link in HTML text is rewired to open a
 * dialog with email and phone options.
 */
package com.lanlatix.cwwebsite.register

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ShareCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.databinding.DataBindingUtil
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.lanlatix.cwwebsite.R
import com.lanlatix.cwwebsite.databinding.ActivityEmailVerifyBinding
import com.lanlatix.cwwebsite.retrofit.ApiService
import com.lanlatix.cwwebsite.retrofit.AppClientManager
import com.lanlatix.cwwebsite.util.LocalDataManger
import com.lanlatix.cwwebsite.util.Utility
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Date

class EmailVerifyActivity : AppCompatActivity() {
    companion object {
        @JvmStatic
        fun isVerifiedToday(context: Context): Boolean {
            val sdf = SimpleDateFormat("yyyy/MM/dd")
            val verifyDate = if (LocalDataManger.getInstance(context)!!.verifyDate != null) {
                Date(LocalDataManger.getInstance(context)!!.verifyDate!!)
            } else {
                Date(0)
            }
            val today = sdf.parse(sdf.format(Date()))
            return today <= verifyDate
        }
    }

    private lateinit var binding: ActivityEmailVerifyBinding
    private lateinit var sp: Spanned
    private val viewModel: EmailVerifyViewModel by viewModels() {
        EmailVerifyVMFactory
    }
    private var apiService: ApiService? = null
    private var loginOrRegister: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_email_verify)
        // Pushes the heading below the status bar and the next button above the navigation bar,
        // adding 60dp and 40dp to the bar sizes. The insets are returned unconsumed, so child
        // views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())

            var layoutParams = binding.notFinishEmailVerify
                .layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.topMargin = insets.top + Utility.dp2px(60f,this).toInt()
            binding.notFinishEmailVerify.layoutParams = layoutParams

            var nextLayoutParams = binding.emailVerifyNextBtn
                .layoutParams as ViewGroup.MarginLayoutParams
            nextLayoutParams.bottomMargin = insets.bottom + Utility.dp2px(40f,this).toInt()
            binding.emailVerifyNextBtn.layoutParams = nextLayoutParams

            windowInsets
        }


        // Needed so LiveData bound in the layout updates while this activity is active.
        binding.lifecycleOwner = this
        binding.viewModel = viewModel


        // An absent extra leaves loginOrRegister empty, which makes the next button simply finish
        // the activity.
        if(intent.getStringExtra("loginOrRegister")!=null){
            loginOrRegister = intent.getStringExtra("loginOrRegister")!!

        }

        // Stores today's midnight as the verify date each time this screen is created;
        // isVerifiedToday compares against this value.
        val sdf = SimpleDateFormat("yyyy/MM/dd")
        val verifyDate = sdf.parse(sdf.format(Date().time))
        LocalDataManger.getInstance(this)!!.setVerifyDate(verifyDate.time)
        apiService = AppClientManager.client.create(ApiService::class.java)
        // If getInstance returns null, the safe call puts the text null into the message.
        binding.notFinishVerifyEmail.text = "\u60a8\u7684 Email \u70ba ${LocalDataManger.getInstance(this)?.userId}" +
                "\uFF0C\u70BA\u63D0\u4F9B\u60A8\u66F4\u597D\u7684\u670D\u52D9\u54C1\u8CEA\uFF0C\u8ACB\u5148\u5B8C\u6210\u9A57\u8B49\u3002"

        binding.emailSendVerifyBtn.setOnClickListener{
            viewModel.sendEmailVerify(this)
        }

        binding.emailVerifyNextBtn.setOnClickListener{
            // Values other than login, register or empty match no branch, so the button then does
            // nothing.
            when(loginOrRegister){
                "login"->{
                    setLoginOrRegisterPop("\u767b\u5165\u6210\u529f")
                }
                ""->{
                    this.finish()

                }
                "register"->{
                    setLoginOrRegisterPop("\u8a3b\u518a\u6210\u529f")
                }
            }

        }
        // On success the loginOrRegister value is passed on to SendEmailVerifyActivity, and this
        // activity finishes.
        viewModel.setOnSendEmailVerifyCallback(object :OnSendEmailVerifyCallback{
            override fun onSuccess() {
                val intent = Intent(this@EmailVerifyActivity, SendEmailVerifyActivity::class.java)
                intent.putExtra("loginOrRegister",loginOrRegister)
                startActivity(intent)
                this@EmailVerifyActivity.finish()
            }

            override fun onFail() {
                Toast.makeText(this@EmailVerifyActivity, "\u7CFB\u7D71\u5FD9\u788C\uFF0C\u8ACB\u7A0D\u5F8C\u518D\u8A66", Toast.LENGTH_SHORT).show()
            }

        })
        // Flag 0 selects the legacy HTML mode. The order matters: setting LinkMovementMethod makes
        // the TextView hold its text as a Spannable, which setTextHyperLinkListener needs, or it
        // returns without changes.
        sp = Html.fromHtml(getString(R.string.email_verify_contact), 0)
        binding.notFinishVerifyEmail2.text = sp
        binding.notFinishVerifyEmail2.movementMethod = LinkMovementMethod.getInstance()
        setTextHyperLinkListener(binding.notFinishVerifyEmail2, sp)
    }
    /**
     * setCancelable(false) only blocks back presses and outside touches. The cancel() posted for
     * 2000 ms later still fires the cancel listener, which finishes the activity.
     */
    private fun setLoginOrRegisterPop(title:String?){
        val pop = Dialog(this@EmailVerifyActivity)
        pop.requestWindowFeature(Window.FEATURE_NO_TITLE)
        pop.setCancelable(false)
        pop.setContentView(R.layout.customer_toast_temp)
        pop.findViewById<TextView>(R.id.content).text = title
        pop.setOnCancelListener {
            this@EmailVerifyActivity.finish()
        }
        pop.show()
        Handler(Looper.getMainLooper()).postDelayed(Runnable { pop.cancel() }, 1000 * 2)

    }

    /**
     * Only the URL contact reacts, opening a non-cancelable dialog with email, phone and cancel
     * options; any other URL does nothing on click.
     */
    private inner class CustomerTextClick(private val mUrl: String) : ClickableSpan() {

        override fun onClick(view: View) {
            if(mUrl.equals("contact")){
                Timber.d("-------> contact")
                val dialog = MaterialDialog(this@EmailVerifyActivity).customView(R.layout.call_service).cancelable(false);
                val custom = dialog.findViewById<TextView>(R.id.service_email);
                // Opens a mail chooser with a fixed recipient and subject, and a body holding the
                // app version plus the device model and OS release.
                custom.setOnClickListener{
                    ShareCompat.IntentBuilder.from(this@EmailVerifyActivity)
                    .setType("message/rfc822")
                    .addEmailTo("feedback@mail.example")
                    .setSubject("天下每日報App 意見回饋")
                    .setText(String.format("APP版本:%1\$s \n系統資訊:%2\$s",Utility.getVersion(this@EmailVerifyActivity), Build.MODEL + "(" + Build.VERSION.RELEASE + ")"))
                    .setChooserTitle("Send mail")
                    .startChooser()
            }
                val service_phone = dialog.findViewById<TextView>(R.id.service_phone);
                service_phone.setOnClickListener {
                    // If no activity can take the dial intent, startActivity throws and the same
                    // mail chooser is offered instead.
                    try {
                        startActivity(
                            Intent(
                                Intent.ACTION_DIAL,
                                Uri.parse("tel:00-0000-0000")
                            )
                        );
                    } catch (e: Exception) {
                        ShareCompat.IntentBuilder.from(this@EmailVerifyActivity)
                            .setType("message/rfc822")
                            .addEmailTo("feedback@mail.example")
                            .setSubject("天下每日報App 意見回饋")
                            .setText(
                                String.format(
                                    "APP版本:%1\$s \n系統資訊:%2\$s",
                                    Utility.getVersion(this@EmailVerifyActivity),
                                    Build.MODEL + "(" + Build.VERSION.RELEASE + ")"
                                )
                            )
                            .setChooserTitle("Send mail")
                            .startChooser()
                    }
                };
                val service_cancel = dialog.findViewById<TextView>(R.id.service_cancel);
                // The dialog is not cancelable and neither contact option dismisses it, so this
                // button is the only way to close it.
                service_cancel.setOnClickListener{
                    dialog.dismiss()
                }
                dialog.show();
                return;
            }

        }

        /**
         * Draws each link black and underlined instead of in the default link color.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = this@EmailVerifyActivity.getColor(R.color.black)
            ds.isUnderlineText = true
        }

    }
    /**
     * Copies the text, removes every span, then puts a CustomerTextClick over each range that held
     * a URLSpan in sp. Offsets come from sp, which holds the same characters as the TextView, so
     * the ranges line up. Other HTML styling, such as bold, is lost through clearSpans.
     */
    private fun setTextHyperLinkListener(textView: TextView, sp: Spanned) {
        var text = textView.text
        if (text !is Spannable) {
            return
        }

        // Overwrite spans that the Html.fromHtml method sets for links
        // with our own that redirect to our app on click.

        val urls = sp
                .getSpans<URLSpan>(0, text.length, URLSpan::class.java)
        val builder = SpannableStringBuilder(text)
        builder.clearSpans()

        for (span in urls) {
            val mUrl = span.url
            builder.setSpan(CustomerTextClick(mUrl),
                    sp.getSpanStart(span),
                    sp.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        }
        textView.text=builder

    }
}
