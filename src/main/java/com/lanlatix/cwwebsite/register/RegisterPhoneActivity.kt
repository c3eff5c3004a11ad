/*
 * Collects a phone number to finish a Google, Facebook or LINE sign-up, and for LINE also an email
 * and a name, then stores the new member's login state. onCreate reads the register type and
 * provider token from the intent and wires up live field checks and the terms checkbox. The send
 * button runs isFormatPassed and then startRegisterTask, which calls the matching register
 * endpoint. A success code starts a chain of asynchronous calls: getUuidToken trades the returned
 * uuid for an access token, and getMemberInfo uses that token to fetch the profile, checks its
 * signature header, and only then writes the member data into LocalDataManger. Failures at each
 * step report a signup_fail analytics event, and some also show an error dialog.
 */
package com.lanlatix.cwwebsite.register

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import androidx.core.app.NotificationManagerCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.databinding.DataBindingUtil

import com.afollestad.materialdialogs.MaterialDialog
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.lanlatix.cwwebsite.MinevelEventHelper
import com.lanlatix.cwwebsite.MyApplication
import com.lanlatix.cwwebsite.R
import com.lanlatix.cwwebsite.WebViewActivity
import com.lanlatix.cwwebsite.base.BaseActivity
import com.lanlatix.cwwebsite.databinding.ActivityRegisterPhoneBinding
import com.lanlatix.cwwebsite.login.data.AccessTokenData
import com.lanlatix.cwwebsite.login.data.LineRegistRequest
import com.lanlatix.cwwebsite.login.data.LineRegistResponse
import com.lanlatix.cwwebsite.login.data.LoginData
import com.lanlatix.cwwebsite.login.data.UserDataResponses
import com.lanlatix.cwwebsite.retrofit.ApiService
import com.lanlatix.cwwebsite.retrofit.AppClientManager
import com.lanlatix.cwwebsite.retrofit.AppMemberClientManager
import com.lanlatix.cwwebsite.util.HeaderHashForAPI
import com.lanlatix.cwwebsite.util.LocalDataManger
import com.lanlatix.cwwebsite.util.Utility

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class RegisterPhoneActivity : BaseActivity() {
    /**
     * The method values serve two roles. They are the registerType extra values compared in
     * onCreate and startRegisterTask, and they are the analytics method parameter sent with every
     * signup event.
     */
    companion object {
        const val FIREBASE_EVENT_KEY_SIGNUP_FAIL = "signup_fail"
        const val FIREBASE_EVENT_KEY_SIGNUP_SUCCESS = "signup_success"
        const val FIREBASE_METHOD = "method"
        const val FIREBASE_ERROR_CODE = "error_code"
        const val FIREBASE_METHOD_VALUE_FB = "fb"
        const val FIREBASE_METHOD_VALUE_MAIL = "mail"
        const val FIREBASE_METHOD_VALUE_LINE = "line"
        const val FIREBASE_METHOD_VALUE_GOOGLE = "google"
    }
    /**
     * Set once in onCreate from the "registerType" extra. It decides which token field is filled,
     * which register endpoint runs, and whether email and name are checked on submit.
     */
    private var registerType = ""

    lateinit var binding: ActivityRegisterPhoneBinding
    /**
     * Sent as the method parameter of every success and fail event. It stays google when
     * registerType matches none of the three provider values handled in onCreate.
     */
    private var method = FIREBASE_METHOD_VALUE_GOOGLE
    /**
     * Keeps the parsed terms HTML so setTextHyperLinkListener can read the positions of its
     * original URLSpans after the view's text has been copied.
     */
    private var sp: Spanned? = null
    /**
     * Terms checkbox state, changed only by changePrivacyState. While it is false, isFormatPassed
     * fails and no register request is sent.
     */
    private var isPrivacyAllow = false
    private var localDataManger: LocalDataManger? = null
    /**
     * Provider credentials from the intent. Only the one matching registerType is filled; the
     * other stays empty.
     */
    private var googleIdToken = ""
    private var fbAccessToken = ""
    private var apiService: ApiService? = null
    private var phone: String? = null

    /**
     * LINE-only values from the intent. Email and name may be null, in which case the user types
     * them into fields that onCreate reveals.
     */
    private var lineAccessToken: String? = null
    private var email: String? = null
    private var name: String? = null

    val TAG = "RegisterPhoneActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_register_phone)

        // Applies system bar insets by hand: the toolbar moves below the status bar and the root
        // is padded above the navigation bar. The insets are returned unchanged so child views can
        // still read them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())

            // The toolbar takes the top inset as margin, the root the bottom inset as padding.
            binding.registerPhoneToolbar.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                topMargin = systemBars.top
            }
            binding.root.setPadding(0, 0, 0, systemBars.bottom)
            insets
        }
        localDataManger = LocalDataManger.getInstance(this)
        apiService = AppClientManager.getClient().create(ApiService::class.java)
        // The caller must supply this extra, because !! throws when it is missing. The same
        // applies to the Google and Facebook token extras read below.
        registerType = intent.getStringExtra("registerType")!!

        if (registerType == FIREBASE_METHOD_VALUE_GOOGLE) {
            googleIdToken = intent.getStringExtra("googleIdToken")!!
        } else if (registerType == FIREBASE_METHOD_VALUE_FB) {

            fbAccessToken = intent.getStringExtra("fbAccessToken")!!
        } else if (registerType == FIREBASE_METHOD_VALUE_LINE) {
            // For LINE, a supplied email or name is prefilled into its field. A missing one
            // instead makes that field's input layout visible so the user can type it.
            lineAccessToken = intent.getStringExtra("lineAccessToken")
            email = intent.getStringExtra("email")

            if (!email.isNullOrEmpty()) {
                binding.registerEmail.setText(email)
            } else {
                binding.registerEmailLayout.visibility = View.VISIBLE
            }

            name = intent.getStringExtra("name")
            if (!name.isNullOrEmpty()) {
                binding.registerName.setText(name)
            } else {
                binding.registerNameLayout.visibility = View.VISIBLE
            }

            // When either value is missing, the title is replaced with a prompt asking the user to
            // fill in the registration details.
            if (email.isNullOrEmpty() || name.isNullOrEmpty()) {
                binding.registerPhoneTitle.setText("請填寫註冊資訊")
            }


        }

        // Maps registerType onto the analytics method. For example, "line" gives "line", while any
        // unmatched value keeps the initial google value.
        method = if (registerType == FIREBASE_METHOD_VALUE_GOOGLE) {
            FIREBASE_METHOD_VALUE_GOOGLE
        } else if (registerType == FIREBASE_METHOD_VALUE_FB) {
            FIREBASE_METHOD_VALUE_FB
        } else if (registerType == FIREBASE_METHOD_VALUE_LINE) {
            FIREBASE_METHOD_VALUE_LINE
        } else {
            method
        }

        binding.registerPhoneToolbar.apply {
            navigationIcon = getDrawable(R.drawable.icon_back)
            setNavigationOnClickListener {
                finish()
            }

        }

        // The phone error label follows every edit, so it appears or hides as soon as the text
        // passes or fails Utility.isPhoneFormatCorrect, before the user submits.
        binding.registerPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (Utility.isPhoneFormatCorrect(s.toString())) {
                    binding.registerPhoneError.visibility = View.GONE
                } else {
                    binding.registerPhoneError.visibility = View.VISIBLE
                }
            }

        })

        // Live email check, run for every register type. On submit, however, isFormatPassed checks
        // the email only for LINE.
        binding.registerEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (Utility.isEmailFormatCorrect(s.toString())) {
                    binding.registerEmailError.visibility = View.GONE
                } else {
                    binding.registerEmailError.visibility = View.VISIBLE
                }
            }

        })

        // The name error shows only when the field is completely empty. Spaces alone count as a
        // name here and in isFormatPassed.
        binding.registerName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (s.toString().length == 0) {
                    binding.registerNameError.visibility = View.VISIBLE
                } else {
                    binding.registerNameError.visibility = View.GONE
                }
            }

        })

        // A tap sends a request only when every check in isFormatPassed passes. Otherwise the
        // failing fields show their error labels.
        binding.registerPhoneSend.setOnClickListener {
            if (isFormatPassed()) {
                startRegisterTask()
            }
        }


        // Legacy HTML mode turns the anchor tags in the string resource into URLSpans, which
        // setTextHyperLinkListener later swaps for CustomerTextClick spans.
        sp = Html.fromHtml(
            getString(R.string.member_term_checkbox_explanation),
            Html.FROM_HTML_MODE_LEGACY
        )
        binding.registerPhoneTermsPrivacy.text = sp
        // LinkMovementMethod is what lets the clickable spans in this TextView receive taps.
        binding.registerPhoneTermsPrivacy.movementMethod = LinkMovementMethod.getInstance()

        setTextHyperLinkListener(binding.registerPhoneTermsPrivacy, sp!!)

        // Both the surrounding frame and the text view itself toggle the terms checkbox.
        binding.frameEgisterPhoneTermsPrivacy.setOnClickListener {
            changePrivacyState()
        }

        binding.registerPhoneTermsPrivacy.setOnClickListener {
            changePrivacyState()

        }
    }

    /**
     * Runs every check instead of stopping at the first failure, so all error labels update in one
     * pass. Each check hides its own label when it passes. Example: with terms unchecked and a
     * valid phone, it returns false and shows only the terms error.
     */
    private fun isFormatPassed(): Boolean {
        var isPassed = true
        if (!isPrivacyAllow) {
            isPassed = false
            binding.registerPhoneTermsPrivacyError.visibility = View.VISIBLE
        } else {
            binding.registerPhoneTermsPrivacyError.visibility = View.GONE
        }

        if (!Utility.isPhoneFormatCorrect(binding.registerPhone.text.toString())) {
            binding.registerPhoneError.visibility = View.VISIBLE
            isPassed = false
        } else {
            binding.registerPhoneError.visibility = View.GONE
        }

        // Email and name are checked only for LINE, because the Google and Facebook requests send
        // just the phone along with their token.
        when (registerType) {
            FIREBASE_METHOD_VALUE_LINE -> {
                if (!Utility.isEmailFormatCorrect(binding.registerEmail.text.toString())) {
                    binding.registerEmailError.visibility = View.VISIBLE
                    isPassed = false
                } else {
                    binding.registerEmailError.visibility = View.GONE
                }

                if (binding.registerName.text.toString().isNullOrEmpty()) {
                    binding.registerNameError.visibility = View.VISIBLE
                    isPassed = false
                } else {
                    binding.registerNameError.visibility = View.GONE
                }
            }
        }

        return isPassed
    }

    /**
     * Chooses the request by registerType; the literals equal the companion method values. Any
     * other type sends nothing. Facebook also gets a password freshly generated by
     * Utility.random_password. LINE needs lineAccessToken to be non-null, since !! throws
     * otherwise.
     */
    private fun startRegisterTask() {
        if (registerType == "google") {
            memberGoogleRegister(
                googleIdToken,
                binding.registerPhone.text.toString()
            )
        } else if (registerType == "fb") {
            memberFBRegister(
                fbAccessToken,
                binding.registerPhone.text.toString(),
                Utility.random_password().toString()
            )
        } else if (registerType == "line") {

            // Sends the current field values, not the intent extras, so edits to a prefilled email
            // or name take effect.
            registByLineAccessToken(
                lineAccessToken!!,
                binding.registerName.text.toString(),
                binding.registerEmail.text.toString(),
                binding.registerPhone.text.toString(),
            )
        }

    }

    /**
     * Posts a LineRegistRequest and shows the progress bar until a response or failure arrives.
     * Error codes here are built by prefixing "0228". For example, body code "0001" gives
     * "02280001", and HTTP status 500 gives "0228500".
     */
    private fun registByLineAccessToken(
        lineAccessToken: String,
        name: String,
        email: String,
        phone: String
    ) {
        binding.progressBar.visibility = View.VISIBLE
        AppMemberClientManager.getClient()
            .create(ApiService::class.java)?.registByLineAccessToken(
                LineRegistRequest(lineAccessToken, name, email, phone)
            )!!.enqueue(object : Callback<LineRegistResponse> {
                override fun onResponse(
                    call: Call<LineRegistResponse>,
                    response: retrofit2.Response<LineRegistResponse>
                ) {
                    binding.progressBar.visibility = View.GONE
                    // Only HTTP 200 reads the body. Code 0000 means success, and the first item's
                    // uuid then drives the token step.
                    if (response.code() == 200) {
                        if (response.body()?.code == "0000") {
                            val uuid: String? = response.body()!!.items!![0].uuid
                            Timber.d("-----> uuid = $uuid")
                            // Stores the uuid and the LINE login type before getUuidToken runs, so
                            // the later steps and the analytics user id can read them back.
                            if (localDataManger != null) {
                                localDataManger!!.uuid = response.body()!!.items!![0].uuid
                            }
                            localDataManger!!.userLoginType = FIREBASE_METHOD_VALUE_LINE
                            getUuidToken(uuid!!)
                        } else if (response.body()?.code == "0096") {
                            sendFirebaseErrorEvent(
                                FIREBASE_EVENT_KEY_SIGNUP_FAIL,
                                FIREBASE_METHOD,
                                method,
                                FIREBASE_ERROR_CODE,
                                "0228" + response.body()!!.code
                            )
                            showErrorMsgDialog("此Line帳號的Email已被註冊！")
                        } else {
                            sendFirebaseErrorEvent(
                                FIREBASE_EVENT_KEY_SIGNUP_FAIL,
                                FIREBASE_METHOD,
                                method,
                                FIREBASE_ERROR_CODE,
                                "0228" + response.body()!!.code
                            )
                            showErrorMsgCodeDialog("0228" + response.body()!!.code)
                        }
                    } else {
                        showErrorMsgCodeDialog("0228" + response.code())
                        sendFirebaseErrorEvent(
                            FIREBASE_EVENT_KEY_SIGNUP_FAIL,
                            FIREBASE_METHOD,
                            method,
                            FIREBASE_ERROR_CODE,
                            "0228" + response.code()
                        )
                    }
                }

                // On a network failure the progress bar is hidden and only a fail event without an
                // error code is sent; no dialog appears.
                override fun onFailure(call: Call<LineRegistResponse>, t: Throwable) {
                    binding.progressBar.visibility = View.GONE
                    sendFirebaseEvent(FIREBASE_EVENT_KEY_SIGNUP_FAIL, FIREBASE_METHOD, method)

                }

            })
    }


    /**
     * Puts the code in parentheses after the generic "system busy, try again later" text. For
     * example, "02280001" is shown as "(02280001)".
     */
    private fun showErrorMsgCodeDialog(code: String) {
        showErrorMsgDialog("系統忙碌中，請稍候再試！ ($code)")

    }

    private fun showErrorMsgDialog(code: String) {
        // The dialog variable is declared before it is built so the button callback can dismiss
        // that same instance. Touch-outside cancelling is turned off, so tapping outside does not
        // close it.
        var dialog: MaterialDialog? = null
        dialog = MaterialDialog(this)
            .message(null, code)
            .negativeButton(R.string.confirm,null, {
                dialog!!.dismiss()
            })
        dialog!!.cancelOnTouchOutside(false)
        dialog!!.show()
    }

    /**
     * Flips the terms state and swaps the left drawable between the checked and unchecked icons.
     * The error label is shown whenever the box ends up unchecked, so unchecking reveals it even
     * before a submit.
     */
    private fun changePrivacyState() {
        isPrivacyAllow = !isPrivacyAllow
        if (isPrivacyAllow) {
            binding.registerPhoneTermsPrivacy.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.icon_register_checked,
                0,
                0,
                0
            )
            binding.registerPhoneTermsPrivacyError.visibility =
                View.GONE
        } else {
            binding.registerPhoneTermsPrivacy.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.icon_register_edit,
                0,
                0,
                0
            )
            binding.registerPhoneTermsPrivacyError.visibility =
                View.VISIBLE
        }
    }

    private inner class CustomerTextClick constructor(url: String) : ClickableSpan() {
        private val mUrl: String

        init {
            mUrl = url
        }

        override fun onClick(widget: View) {
            if (mUrl == "term://terms") {
                val intent = Intent(this@RegisterPhoneActivity, WebViewActivity::class.java)
                val memberUrl = "https://member.portal.example/register-rule"
                intent.putExtra("url", memberUrl)
                startActivity(intent)
            } else {

                val intent = Intent(this@RegisterPhoneActivity, WebViewActivity::class.java)
                val memberUrl = "https://member.portal.example/privacy-policy"
                intent.putExtra("url", memberUrl)
                startActivity(intent)
            }
        }

        /**
         * Draws each link in black with an underline instead of the default link colour.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = getColor(R.color.black)
            ds.isUnderlineText = true
        }

    }

    /**
     * Rebuilds the terms text in three steps: read the URLSpans from sp, copy the view's text,
     * clear all spans on the copy, then add a CustomerTextClick for each link. Positions taken
     * from sp fit the copy because both hold the same characters. Each clickable range reaches one
     * character beyond each side of the link text.
     */
    private fun setTextHyperLinkListener(textView: TextView, sp: Spanned) {
        val text = textView.text
        // The rebuild runs only when the view's text is Spannable. Otherwise the text and its
        // original URLSpans are left as they are.
        if (text is Spannable) {
            val sps = sp.getSpans(0, text.length, URLSpan::class.java)
            val ssb = SpannableStringBuilder(text)
            ssb.clearSpans()
            for (url in sps) {
                val mUrl = url.url
                ssb.setSpan(
                    CustomerTextClick(mUrl),
                    sp.getSpanStart(url) - 1,
                    sp.getSpanEnd(url) + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            textView.text = ssb
        }
    }



    /**
     * Registers with a Google ID token and phone, without showing the progress bar. The return
     * statements inside apply leave memberGoogleRegister itself, so a missing client or a null
     * call ends the method without sending anything.
     */
    fun memberGoogleRegister(
        id_token: String,
        mobile: String
    ) {
        AppMemberClientManager.getClient()?.create(
            ApiService::class.java
        ).apply {
            if (this == null) {
                return
            }
            // Passes the same two fixed literal arguments as memberFBRegister after the token and
            // mobile.
            val call: Call<LoginData>? = this.memberGoogleRegister(
                id_token,
                mobile,
                "C_daily_android",
                "1"
            )

            if (call == null) {
                return
            }

            call.enqueue(object : Callback<LoginData?> {

                // A network failure sends only a fail event without an error code; no dialog is
                // shown.
                override fun onFailure(call1: Call<LoginData?>, t: Throwable) {
                    sendFirebaseEvent(FIREBASE_EVENT_KEY_SIGNUP_FAIL, FIREBASE_METHOD, method)
                }

                override fun onResponse(
                    call: Call<LoginData?>,
                    response: Response<LoginData?>
                ) {

                    // For any non-200 status, the dialog shows the bare status code, such as
                    // "(503)", without the 0228 prefix used on the LINE path. The method then
                    // returns before reading the body.
                    if (response.code() != 200) {
                        showErrorMsgCodeDialog(response.code().toString())
                        sendFirebaseErrorEvent(
                            FIREBASE_EVENT_KEY_SIGNUP_FAIL,
                            FIREBASE_METHOD,
                            method,
                            FIREBASE_ERROR_CODE,
                            response.code().toString()
                        )
                        return
                    }

                    // On code 0000, the first item's uuid is stored and passed to getUuidToken,
                    // starting the same chain as the other providers.
                    if (response.body()?.code == "0000") {
                        val uuid: String? = response.body()!!.items!![0].uuid
                        Timber.d("-----> uuid = $uuid")
                        if (localDataManger != null) {
                            localDataManger!!.uuid = response.body()!!.items!![0].uuid
                        }
                        localDataManger!!.userLoginType = FIREBASE_METHOD_VALUE_FB
                        this@RegisterPhoneActivity.getUuidToken(uuid!!)

                    } else if (response.body()?.code == "0096") {
                        // Code 0096 shows a message that this Google account's email is already
                        // registered. Other codes get the busy message with the raw body code, or
                        // with an empty code when the body is null.
                        sendFirebaseErrorEvent(
                            FIREBASE_EVENT_KEY_SIGNUP_FAIL,
                            FIREBASE_METHOD,
                            method,
                            FIREBASE_ERROR_CODE,
                            response.body()?.code ?: ""
                        )
                        showErrorMsgDialog("此Google帳號的Email已被註冊！")
                    } else {
                        sendFirebaseErrorEvent(
                            FIREBASE_EVENT_KEY_SIGNUP_FAIL,
                            FIREBASE_METHOD,
                            method,
                            FIREBASE_ERROR_CODE,
                            response.body()?.code ?: ""
                        )
                        showErrorMsgCodeDialog(response.body()?.code ?: "")
                    }
                }
            }
            )
        }
    }

    /**
     * Follows the same flow as memberGoogleRegister for a Facebook access token, with an added
     * password argument. Only the already-registered message differs.
     */
    fun memberFBRegister(
        id_token: String,
        mobile: String,
        password: String
    ) {

        AppMemberClientManager.getClient()?.create(
            ApiService::class.java
        ).apply {
            if (this == null) {
                return
            }
            val call: Call<LoginData>? = this.memberFBRegister(
                id_token,
                mobile,
                password,
                "C_daily_android",
                "1"
            )

            if (call == null) {
                return
            }

            call.enqueue(object : Callback<LoginData?> {

                override fun onFailure(call1: Call<LoginData?>, t: Throwable) {
                    sendFirebaseEvent(FIREBASE_EVENT_KEY_SIGNUP_FAIL, FIREBASE_METHOD, method)
                }

                override fun onResponse(
                    call: Call<LoginData?>,
                    response: Response<LoginData?>
                ) {

                    // Like the Google path, a non-200 status shows and reports the bare HTTP
                    // status code, then stops.
                    if (response.code() != 200) {
                        showErrorMsgCodeDialog(response.code().toString())
                        sendFirebaseErrorEvent(
                            FIREBASE_EVENT_KEY_SIGNUP_FAIL,
                            FIREBASE_METHOD,
                            method,
                            FIREBASE_ERROR_CODE,
                            response.code().toString()
                        )
                        return
                    }

                    if (response.body()?.code == "0000") {
                        val uuid: String? = response.body()!!.items!![0].uuid
                        Timber.d("-----> uuid = $uuid")
                        if (localDataManger != null) {
                            localDataManger!!.uuid = response.body()!!.items!![0].uuid
                        }
                        localDataManger!!.userLoginType = FIREBASE_METHOD_VALUE_FB
                        this@RegisterPhoneActivity.getUuidToken(uuid!!)

                    } else if (response.body()?.code == "0096") {
                        sendFirebaseErrorEvent(
                            FIREBASE_EVENT_KEY_SIGNUP_FAIL,
                            FIREBASE_METHOD,
                            method,
                            FIREBASE_ERROR_CODE,
                            response.body()?.code ?: ""
                        )
                        showErrorMsgDialog("此Facebook帳號的Email已被註冊！")

                    } else {
                        sendFirebaseErrorEvent(
                            FIREBASE_EVENT_KEY_SIGNUP_FAIL,
                            FIREBASE_METHOD,
                            method,
                            FIREBASE_ERROR_CODE,
                            response.body()?.code ?: ""
                        )
                        showErrorMsgCodeDialog(response.body()?.code ?: "")
                    }
                }
            }
            )
        }
    }

    /**
     * Trades the uuid for an access token. On success, the token is saved as apiAccessToken and
     * joined with its token type to form the Authorization value for getMemberInfo. A fixed
     * comma-separated list of profile fields to fetch is passed along with it.
     */
    private fun getUuidToken(uuid: String) {
        AppMemberClientManager.getClient()?.create(
            ApiService::class.java
        ).apply {
            if (this == null) {
                return
            }
            val call: Call<AccessTokenData>? = this.getUuidToken(uuid)
            if (call == null) {
                return
            }

            call.enqueue(object : Callback<AccessTokenData?> {

                override fun onFailure(call: Call<AccessTokenData?>?, t: Throwable) {
                    sendFirebaseEvent(FIREBASE_EVENT_KEY_SIGNUP_FAIL, FIREBASE_METHOD, method)
                }

                override fun onResponse(

                    call: Call<AccessTokenData?>?,
                    response: Response<AccessTokenData?>
                ) {
                    // A null body is treated as a failure and reported as an event.
                    if (response.body()?.isSuccess == true) {
                        if (localDataManger != null) {
                            localDataManger!!.apiAccessToken = response.body()!!.items!![0].access_token
                        }

                        // The Authorization value is "token_type access_token" with a single
                        // space, for example "Bearer abc".
                        getMemberInfo(
                            "application/json",
                            "${response.body()!!.items!![0].token_type} ${
                                response.body()!!.items!![0].access_token
                            }",
                            uuid,
                            "FNAME,EMAIL,USERID,wEndDate,cEndDate,dEndDate,SUBNO"
                        )
                    } else {
                        // The code is built with a safe call followed by toString, so a null body
                        // is reported as the text "null".
                        sendFirebaseErrorEvent(
                            FIREBASE_EVENT_KEY_SIGNUP_FAIL,
                            FIREBASE_METHOD,
                            method,
                            FIREBASE_ERROR_CODE,
                            response.body()?.code.toString()
                        )
                    }
                }
            })
        }
    }

    /**
     * Fetches the profile as a raw JsonObject. The exact body text is needed for the signature
     * hash, and a Gson mapping into UserDataResponses supplies the field values.
     */
    fun getMemberInfo(
        contentType: String,
        authorization: String,
        uuid: String,
        query_data: String
    ) {
        AppMemberClientManager.getClient()?.create(
            ApiService::class.java
        ).apply {
            if (this == null) {
                return
            }

            var call: Call<JsonObject>? = this.memberInfo2(
                contentType,
                authorization,
                uuid,
                "cw",
                query_data
            )
            if (call == null) {
                return
            }

            call.enqueue(object : Callback<JsonObject?> {
                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    sendFirebaseEvent(FIREBASE_EVENT_KEY_SIGNUP_FAIL, FIREBASE_METHOD, method)
                }

                override fun onResponse(
                    call: Call<JsonObject?>,
                    response: Response<JsonObject?>
                ) {
                    // A null body is reported with the HTTP status as its error code, and nothing
                    // is parsed.
                    if (response.body() == null) {
                        sendFirebaseErrorEvent(
                            FIREBASE_EVENT_KEY_SIGNUP_FAIL,
                            FIREBASE_METHOD,
                            method,
                            FIREBASE_ERROR_CODE,
                            response.code().toString()
                        )
                        return
                    }
                    val data: UserDataResponses = Gson().fromJson<UserDataResponses>(
                        response.body(),
                        UserDataResponses::class.java
                    )
                    // Only success together with code 0000 goes on to the signature check. When
                    // success is true with any other code, nothing further happens. When success
                    // is false, data.code is reported, or an empty string if it is null.
                    if (data.success) {
                        when (data.code) {
                            "0000" -> {
                                val digitalSignature = response.headers()["X-Digital-Signature"]
                                // Rebuilds the text to hash: JsonObject.toString gives compact
                                // JSON, each "/" becomes "\/" (so "a/b" turns into "a\/b"), and
                                // Utility.fullWidthToUnicode converts the result. Any difference
                                // from the server's text makes the comparison below fail.
                                val encoded = response.body().toString().replace("/", "\\/")
                                val fullWithToUnicode = Utility.fullWidthToUnicode(encoded)
                                val hash = HeaderHashForAPI.generateHashWithHmac256(
                                    fullWithToUnicode!!
                                )

                                // Base64-encodes the bytes of the hash string. Base64.DEFAULT
                                // inserts line breaks, so newlines are stripped before the result
                                // is compared with the header.
                                val base = Base64.encodeToString(hash.toByteArray(), Base64.DEFAULT)
                                Timber.d(MyApplication.TAG + " -----> encode2 response = " + response.body().toString())
                                Timber.d(MyApplication.TAG + " -----> encode2 digitalSignature = " + digitalSignature)
                                Timber.d(MyApplication.TAG + " -----> encode2 encoded = " + fullWithToUnicode)
                                Timber.d(MyApplication.TAG + " -----> encode2 has = " + hash)
                                Timber.d(MyApplication.TAG + " -----> encode2 base = " + base)
                                // Member data is stored only when the signature header matches the body's hash
                                if (digitalSignature != null) {
                                    if (digitalSignature == base.replace("\n", "")) {
                                        Timber.d(MyApplication.TAG + " -----> encode2 step 2")
                                        // Saves the login flag and the profile fields from the
                                        // first item. The subscribes reads use !!, so a first item
                                        // without subscribes throws before the remaining fields
                                        // are written.
                                        if (localDataManger != null) {
                                            localDataManger!!.isLogin = true
                                        }
                                        if (localDataManger != null) {
                                            localDataManger!!.name = data.items?.get(0)?.fNAME
                                        }
                                        if (localDataManger != null) {
                                            localDataManger!!.userId = data.items?.get(0)?.uSERID
                                        }
                                        if (localDataManger != null) {
                                            localDataManger!!.email = data.items?.get(0)?.EMAIL
                                        }
                                        if (localDataManger != null) {
                                            localDataManger!!.cEndDtae = data.items?.get(0)?.cEndDate
                                        }
                                        if (localDataManger != null) {
                                            localDataManger!!.dEndDtae = data.items?.get(0)?.dEndDate
                                        }
                                        if (localDataManger != null) {
                                            localDataManger!!.wEndDtae = data.items?.get(0)?.wEndDate
                                        }
                                        if (localDataManger != null) {

                                            localDataManger!!.dailyNewMember =
                                                data.items?.get(0)?.subscribes!!.daily_news
                                        }
                                        if (localDataManger != null) {

                                            localDataManger!!.magazineMember =
                                                data.items?.get(0)?.subscribes!!.magazine
                                        }
                                        if (localDataManger != null) {

                                            localDataManger!!.memberPlatform =
                                                data.items?.get(0)?.subscribes!!.platform
                                        }
                                        if (localDataManger != null) {

                                            localDataManger!!.dailyMemberPlatform =
                                                data.items?.get(0)?.subscribes!!.daily_platform
                                        }
                                        if (localDataManger != null) {

                                            localDataManger!!.dailySubscribe =
                                                data.items?.get(0)?.subscribes!!.daily_subscribe
                                        }
                                        if (localDataManger != null) {
                                            localDataManger!!.subno = data.items?.get(0)?.sUBNO
                                        }
                                        if (localDataManger != null) {
                                            localDataManger!!.webMember = data.items?.get(0)?.subscribes!!.web_access
                                        }

                                        if (localDataManger != null) {
                                            localDataManger!!.wValidDtae = data.items?.get(0)?.wValidDate
                                        }
                                        if (localDataManger != null) {
                                            localDataManger!!.emailVerifyStatus =
                                                data.items?.get(0)?.verification_status
                                        }

                                        // A null social_id is stored as an empty string, so the
                                        // stored value is never null after registration.
                                        if (data.items?.get(0)?.social_id != null) {
                                            if (localDataManger != null) {
                                                localDataManger!!.social_id = data.items?.get(0)?.social_id
                                            }
                                        } else {
                                            if (localDataManger != null) {
                                                localDataManger!!.social_id = ""
                                            }
                                        }


                                        // Analytics user properties are set after the profile is
                                        // saved. "member" comes from MinevelEventHelper,
                                        // "notification" is on or off according to the system
                                        // notification setting, and the stored uuid becomes the
                                        // user id.
                                        FirebaseAnalytics.getInstance(this@RegisterPhoneActivity).setUserProperty(
                                            "member",
                                            MinevelEventHelper.getInstance(
                                                this@RegisterPhoneActivity
                                            ).dailyMemberType
                                        )

                                        if (NotificationManagerCompat.from(this@RegisterPhoneActivity).areNotificationsEnabled()) {
                                            FirebaseAnalytics.getInstance(this@RegisterPhoneActivity).setUserProperty(
                                                "notification",
                                                "on"
                                            )
                                        } else {
                                            FirebaseAnalytics.getInstance(this@RegisterPhoneActivity).setUserProperty(
                                                "notification",
                                                "off"
                                            )
                                        }

                                        FirebaseAnalytics.getInstance(this@RegisterPhoneActivity).setUserId(localDataManger!!.uuid)


                                        // Shows a brief success dialog. Cancelling it, whether by
                                        // back press or by the 2000 ms timer below, runs the
                                        // listener that finishes the activity, so the screen
                                        // closes about two seconds after success.
                                        val dialog1 = Dialog(this@RegisterPhoneActivity)
                                        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE)
                                        dialog1.setCancelable(true)
                                        dialog1.setOnCancelListener { finish() }
                                        dialog1.setContentView(R.layout.customer_toast_temp)
                                        val content = dialog1.findViewById<TextView>(R.id.content)
                                        content.text = "註冊成功"
                                        dialog1.show()
                                        sendFirebaseEvent(
                                            FIREBASE_EVENT_KEY_SIGNUP_SUCCESS,
                                            FIREBASE_METHOD,
                                            method
                                        )

                                        Handler(Looper.getMainLooper()).postDelayed({
                                            dialog1.cancel()
                                        }, 2000)

                                        // The phone is taken from the form field and stored after
                                        // the dialog appears. sendUserProperties(true) then runs
                                        // once all member values are saved.
                                        if (localDataManger != null) {
                                            localDataManger!!.phone = binding.registerPhone.text.toString()
                                        }
                                        MinevelEventHelper.getInstance(this@RegisterPhoneActivity)
                                            .sendUserProperties(true)
                                    }

                                }
                            }
                        }
                    } else {
                        sendFirebaseErrorEvent(
                            FIREBASE_EVENT_KEY_SIGNUP_FAIL,
                            FIREBASE_METHOD,
                            method,
                            FIREBASE_ERROR_CODE,
                            data.code ?: ""
                        )
                    }

                }
            })
        }
    }
}
