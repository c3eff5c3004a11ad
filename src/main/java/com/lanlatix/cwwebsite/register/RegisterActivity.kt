/*
 * Runs the sign-up screen. Form fields are checked on every edit through LiveData flags on
 * RegisterViewModel, and the screen offers email registration plus Facebook, Google and Line
 * sign-in. Each path first records its name in `method`, then hands a token either to the view
 * model or to member API calls made here. The view model reports back through
 * OnApiResponseListener: those callbacks set loginOrRegister, and once user info arrives they show
 * a timed success dialog that closes the screen. Results from the external sign-in screens come
 * back through onActivityResult, which routes them by request code. Analytics events tagged with
 * `method` are sent when a path starts, fails or succeeds.
 */
package com.lanlatix.cwwebsite.register

import android.app.Dialog
import android.content.Intent
import android.graphics.Paint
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
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import android.widget.Toast

import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider

import com.afollestad.materialdialogs.MaterialDialog
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.Profile
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.gson.Gson
import com.lanlatix.cwwebsite.MinevelEventHelper
import com.lanlatix.cwwebsite.R
import com.lanlatix.cwwebsite.WebViewActivity
import com.lanlatix.cwwebsite.base.BaseActivity
import com.lanlatix.cwwebsite.databinding.ActivityRegisterBinding
import com.lanlatix.cwwebsite.login.LoginActivity
import com.lanlatix.cwwebsite.login.data.FaceBookData
import com.lanlatix.cwwebsite.login.data.FacebookViewModel
import com.lanlatix.cwwebsite.login.data.LineTokenRequest
import com.lanlatix.cwwebsite.login.data.LineTokenResponse
import com.lanlatix.cwwebsite.login.data.LoginData
import com.lanlatix.cwwebsite.retrofit.ApiService
import com.lanlatix.cwwebsite.retrofit.AppClientManager
import com.lanlatix.cwwebsite.retrofit.AppMemberClientManager
import com.lanlatix.cwwebsite.retrofit.BaseResponses
import com.lanlatix.cwwebsite.util.LocalDataManger
import com.lanlatix.cwwebsite.util.Utility
import com.linecorp.linesdk.LineApiResponseCode
import com.linecorp.linesdk.Scope
import com.linecorp.linesdk.auth.LineAuthenticationParams
import com.linecorp.linesdk.auth.LineLoginApi
import com.linecorp.linesdk.auth.LineLoginResult

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

/**
 * Whenever the screen resumes while LocalDataManger reports a logged-in user, onResume closes it.
 * That is how it goes away after a sign-in finished in a screen it started without calling finish,
 * such as RegisterPhoneActivity for Facebook or Google.
 */
class RegisterActivity : BaseActivity() {

    /**
     * Built through RegisterVMFactory and bound to the layout, so its LiveData flags drive the
     * error and visibility states of the views.
     */
    private val viewModel: RegisterViewModel by viewModels { RegisterVMFactory }
    private lateinit var binding: ActivityRegisterBinding
    /**
     * Assigned in onCreate before any listener can run. Later code reads it with ?. or !!.
     */
    private var localDataManger: LocalDataManger? = null

    /**
     * Set to "login" when a token call finds an existing member, and to "register" after a new
     * member is created or Line reports an unknown member. onGetUserInfoSuccess compares it only
     * with "login", so the initial empty value leads to the signup-success branch.
     */
    private var loginOrRegister = ""

    /**
     * Parsed terms HTML. It is kept so setTextHyperLinkListener can read the positions of its
     * URLSpans.
     */
    private lateinit var sp: Spanned
    /**
     * Client from AppClientManager. The Line calls and appCheckEmail build their own clients from
     * AppMemberClientManager instead.
     */
    private lateinit var apiService: ApiService

    private var source: String? = null

    /** FaceBook Part */
    private lateinit var facebookPermissionNeeds: List<String>
    /**
     * Created in initFacebook and given every activity result in onActivityResult. It must exist
     * before the first result arrives, or the lateinit access throws.
     */
    private lateinit var callbackManager: CallbackManager
    private lateinit var faceBookData: FaceBookData
    /**
     * Created with NewInstanceFactory, so it is not kept by the activity's ViewModel store. The
     * Graph callback stores the parsed profile here.
     */
    private lateinit var faceBookDataViewModel: FacebookViewModel

    /** Google Sign In Part */
    private var mGoogleSignInClient: GoogleSignInClient? = null
    /**
     * Options built in initGoogle. The ID token they request is what handleSignInResult forwards.
     */
    private lateinit var gso: GoogleSignInOptions
    /**
     * Last account returned by Google sign-in.
     */
    private var googleAccount: GoogleSignInAccount? = null
    /**
     * Marks the Google sign-in result in onActivityResult. It must differ from
     * LINE_LOGIN_REQUEST_CODE (3000), because both results arrive through the same method.
     */
    private val RC_SIGN_IN = 1

    /** Firebase event keys and Line login request code */
    companion object {
        /**
         * Event names and parameter keys passed to sendFirebaseEvent and sendFirebaseErrorEvent.
         * The FIREBASE_METHOD_VALUE_* strings are the possible values of `method`.
         */
        const val FIREBASE_ERROR_CODE = "error_code"
        const val FIREBASE_EVENT_KEY_LOGIN_SUCCESS = "login_success"
        const val FIREBASE_EVENT_KEY_SIGNUP = "signup"
        const val FIREBASE_EVENT_KEY_SIGNUP_FAIL = "signup_fail"
        const val FIREBASE_EVENT_KEY_SIGNUP_SUCCESS = "signup_success"
        const val FIREBASE_METHOD = "method"
        const val FIREBASE_METHOD_VALUE_FB = "fb"
        const val FIREBASE_METHOD_VALUE_GOOGLE = "google"
        const val FIREBASE_METHOD_VALUE_LINE = "line"
        const val FIREBASE_METHOD_VALUE_MAIL = "mail"
        /**
         * Request code for the Line login screen, checked in onActivityResult.
         */
        const val LINE_LOGIN_REQUEST_CODE = 3000
    }

    /**
     * The order of setup matters. The binding and localDataManger come first because the listeners
     * below read them. initFacebook must run before the Facebook button can be tapped, since that
     * handler reads facebookPermissionNeeds. viewModel.init runs before the response listener is
     * attached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_register)
        binding.lifecycleOwner = this
        binding.viewModel = viewModel
        localDataManger = LocalDataManger.getInstance(this)
        apiService = AppClientManager.getClient().create(ApiService::class.java)

        initFacebook()
        initGoogle()

        source = intent.getStringExtra("source")

        binding.registerClose.setOnClickListener {
            // 會判斷有無登入，若有登入，只需要關掉註冊就好，若無登入則必須強制前往登入頁
            if (localDataManger?.isLogin!!) {
                finish()
            } else {
                startActivity(Intent(this, LoginActivity::class.java))
                finish()
            }
        }
        // Moves the close button below the status bar. Its top margin becomes the system-bar top
        // inset plus 22dp converted by Utility.dp2px; for example, a 24px inset with a dp2px
        // result of 66 gives a 90px margin. The insets are returned unconsumed, so other views
        // still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.registerClose) { view, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                topMargin = (insets.top + Utility.dp2px(22f, this@RegisterActivity)).toInt()
            }
            windowInsets
        }
        // Logs out any current Facebook token first, so the SDK runs a fresh login. The result
        // comes back through callbackManager to loginCallbackListener, not to this handler.
        binding.btnFbRegister.setOnClickListener {
            FacebookSdk.sdkInitialize(this)
            if (AccessToken.getCurrentAccessToken() != null) {
                LoginManager.getInstance().logOut()
            }
            LoginManager.getInstance()
                .logInWithReadPermissions(this, facebookPermissionNeeds)
            // The login completes asynchronously, so setting `method` here, after launch, still
            // happens before any result callback reads it.
            method = FIREBASE_METHOD_VALUE_FB
            sendFirebaseEvent(FIREBASE_EVENT_KEY_SIGNUP, FIREBASE_METHOD, FIREBASE_METHOD_VALUE_FB)
        }
        // The chosen account comes back in onActivityResult under RC_SIGN_IN.
        binding.btnGoogleRegister.setOnClickListener {
            val signInIntent = mGoogleSignInClient?.signInIntent
            startActivityForResult(signInIntent!!, RC_SIGN_IN)
            method = FIREBASE_METHOD_VALUE_GOOGLE
            sendFirebaseEvent(FIREBASE_EVENT_KEY_SIGNUP, FIREBASE_METHOD, FIREBASE_METHOD_VALUE_GOOGLE)
        }
        // The signup event is sent before validation, so each tap counts as an attempt even when
        // checkFormat rejects the form.
        binding.registerSend.setOnClickListener {
            method = FIREBASE_METHOD_VALUE_MAIL
            sendFirebaseEvent(FIREBASE_EVENT_KEY_SIGNUP, FIREBASE_METHOD, FIREBASE_METHOD_VALUE_MAIL)
            if (viewModel.checkFormat()) {
                viewModel.doMemberRegister(this@RegisterActivity)
            }
        }
        // In each of these watchers only afterTextChanged does work. It recomputes that field's
        // error flag after every edit.
        binding.registerEditName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The error flag is true exactly when the field is empty; a field holding only
                // spaces counts as filled.
                viewModel.isRegisterNameError.value = s.toString() == ""
            }
        })
        binding.registerEditPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The flag is the inverse of Utility.isPhoneFormatCorrect, checked on the whole
                // current text.
                viewModel.isRegisterEditPhoneError.value =
                    !Utility.isPhoneFormatCorrect(s.toString())
            }
        })
        // The phone sample hint is visible only while the phone field has focus.
        binding.registerEditPhone.setOnFocusChangeListener { view, b ->
            viewModel.isShowPhoneSample.value = b
        }
        binding.registerEditAccount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (Utility.isEmailFormatCorrect(s.toString())) {
                    // 格式正確，判斷式返回值為false時代表無錯誤，格式正確
                    viewModel.isRegisterEditAccountError.value = false
                } else {
                    // The warning text is set before the flag is raised, so the layout already has
                    // the message when the error becomes visible.
                    viewModel.registerEditAccountWarning.value = getString(R.string.text_error_email)
                    viewModel.isRegisterEditAccountError.value = true
                }
            }
        })
        binding.registerEditPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Clearing the field returns early, so both password flags keep whatever value
                // they had from the last non-empty text.
                if (s.isNullOrEmpty())
                    return
                // The same result drives both the message flag and the frame flag.
                val errorCheck = !Utility.isPasswordFormatCorrect(s.toString())
                viewModel.isRegisterEditPasswordError.value = errorCheck
                viewModel.isRegisterEditPasswordErrorFrame.value = errorCheck
            }
        })

        binding.registerEditPasswordAgain.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                // The confirmation is compared only once a password exists. The match is exact:
                // "abc1" against "abc" is an error.
                if (binding.registerEditPassword.text.toString() != "") {
                    viewModel.isRegisterEditPasswordAgainError.value =
                        s.toString() != binding.registerEditPassword.text.toString()
                }
            }
        })

        // Gaining focus re-runs the comparison. The watcher above fires only on edits to this
        // field, so a password changed after the confirmation was typed would otherwise not be
        // rechecked.
        binding.registerEditPasswordAgain.setOnFocusChangeListener { view, b ->
            if (b) {
                viewModel.isRegisterEditPasswordAgainError.value =
                    binding.registerEditPasswordAgain.text.toString() != binding.registerEditPassword.text.toString()
            }
        }
        binding.registerEyeControl.setOnClickListener {
            // The toggles rely on the view model giving isShowPassword and isShowPasswordAgain
            // non-null starting values; the !! throws otherwise.
            viewModel.isShowPassword.value = !viewModel.isShowPassword.value!!
        }
        binding.registerEyeControlAgain.setOnClickListener {
            viewModel.isShowPasswordAgain.value = !viewModel.isShowPasswordAgain.value!!
        }

        // Privacy
        sp = Html.fromHtml(
            getString(R.string.member_term_checkbox_explanation),
            Html.FROM_HTML_MODE_LEGACY
        )
        // The parsed text carries URLSpans. LinkMovementMethod makes spans clickable, and
        // setTextHyperLinkListener then replaces the URL spans with CustomerTextClick so links
        // open in WebViewActivity.
        binding.registerTermsPrivacy.text = sp
        binding.registerTermsPrivacy.movementMethod = LinkMovementMethod.getInstance()
        setTextHyperLinkListener(binding.registerTermsPrivacy, sp)
        // Both the frame and the text toggle the privacy checkbox through checkPrivacy.
        binding.frameRegisterTermsPrivacy.setOnClickListener {
            checkPrivacy()
        }
        binding.registerTermsPrivacy.setOnClickListener {
            checkPrivacy()
        }
        binding.alreadyAccountToLogin.setOnClickListener {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }
        // Assigning the flags replaces any other paint flags with underline only. Anti-aliasing is
        // turned back on right after.
        binding.registerAlreadyAccountToLogin.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        binding.registerAlreadyAccountToLogin.paint.isAntiAlias = true


        // Line 登入
        binding.btnLineLogin.setOnClickListener {
            cusLineLogin()
        }
        // init is called before the response listener is attached below.
        viewModel.init(this)
        viewModel.setOnApiResponseListener(object :
            OnApiResponseListener {
            // Marks this as a new member, so onGetUserInfoSuccess shows the signup-success message
            // and sends the signup event.
            override fun onMemberRegisterSuccess() {
                loginOrRegister = "register"
            }

            override fun onMemberRegisterFail() {
                sendFirebaseEvent(FIREBASE_EVENT_KEY_SIGNUP_FAIL, FIREBASE_METHOD, method)
            }

            override fun onMemberRegisterError(errorCode: String) {
                sendFirebaseErrorEvent(
                    FIREBASE_EVENT_KEY_SIGNUP_FAIL,
                    FIREBASE_METHOD,
                    method,
                    FIREBASE_ERROR_CODE,
                    errorCode
                )
            }

            // Marks an existing member, so the later user-info callback reports a login.
            override fun onGetUuidTokenSuccess() {
                loginOrRegister = "login"
            }

            override fun onGetUuidTokenFail() {
                sendFirebaseEvent(FIREBASE_EVENT_KEY_SIGNUP_FAIL, FIREBASE_METHOD, method)
            }

            // The raw error code is shown to the user as a toast and also sent with the failure
            // event.
            override fun onGetUuidTokenError(errorCode: String) {
                Toast.makeText(this@RegisterActivity, errorCode, Toast.LENGTH_SHORT).show()
                sendFirebaseErrorEvent(
                    FIREBASE_EVENT_KEY_SIGNUP_FAIL,
                    FIREBASE_METHOD,
                    method,
                    FIREBASE_ERROR_CODE,
                    errorCode
                )
            }

            // The dialog always starts with no title and can be cancelled. Every path that shows
            // it sets a cancel listener that finishes the activity, so the timed cancel, a back
            // press or an outside tap all close the screen.
            override fun onGetUserInfoSuccess(verifyStatus: String) {
                val dialog = Dialog(this@RegisterActivity)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setCancelable(true)
                if (method == FIREBASE_METHOD_VALUE_MAIL) {
                    // Only for email sign-up: when verifyStatus is "4" and
                    // EmailVerifyActivity.isVerifiedToday is false, the user goes to
                    // EmailVerifyActivity with loginOrRegister "register" instead of seeing the
                    // dialog.
                    if (verifyStatus == "4" &&
                        !EmailVerifyActivity.isVerifiedToday(this@RegisterActivity)
                    ) {
                        val intent = Intent(this@RegisterActivity, EmailVerifyActivity::class.java)
                        intent.putExtra("loginOrRegister", "register")
                        startActivity(intent)
                        finish()
                    } else {
                        dialog.setOnCancelListener {
                            finish()
                        }
                        dialog.setContentView(R.layout.customer_toast_temp)
                        if (loginOrRegister == "login") {
                            dialog.findViewById<TextView>(R.id.content).text = "登入成功"
                            sendFirebaseEvent(FIREBASE_EVENT_KEY_LOGIN_SUCCESS, FIREBASE_METHOD, method)
                            MinevelEventHelper.getInstance(this@RegisterActivity)
                                .sendUserProperties()
                        } else {
                            dialog.findViewById<TextView>(R.id.content).text = "註冊成功"
                            sendFirebaseEvent(
                                FIREBASE_EVENT_KEY_SIGNUP_SUCCESS,
                                FIREBASE_METHOD,
                                method
                            )
                            MinevelEventHelper.getInstance(this@RegisterActivity)
                                .sendUserProperties(true)
                        }
                        dialog.show()
                        // The dialog is cancelled after 2000 ms on the main looper. This fires the
                        // cancel listener above and closes the screen.
                        Handler(Looper.getMainLooper()).postDelayed({
                            dialog.cancel()
                        }, 2000)
                    }
                } else {
                    dialog.setOnCancelListener {
                        finish()
                    }
                    dialog.setContentView(R.layout.customer_toast_temp)
                    if (loginOrRegister == "login") {
                        dialog.findViewById<TextView>(R.id.content).text = "登入成功"
                        MinevelEventHelper.getInstance(this@RegisterActivity)
                            .sendUserProperties()
                        sendFirebaseEvent(FIREBASE_EVENT_KEY_LOGIN_SUCCESS, FIREBASE_METHOD, method)

                    } else {
                        dialog.findViewById<TextView>(R.id.content).text = "註冊成功"
                        sendFirebaseEvent(FIREBASE_EVENT_KEY_SIGNUP_SUCCESS, FIREBASE_METHOD, method)
                        MinevelEventHelper.getInstance(this@RegisterActivity)
                            .sendUserProperties(true)
                    }
                    dialog.show()
                    Handler(Looper.getMainLooper()).postDelayed({
                        dialog.cancel()
                    }, 2000)
                }

                // Runs after both branches, including the path that opened EmailVerifyActivity.
                MinevelEventHelper.getInstance(this@RegisterActivity)
                    .sendUserProperties(true)
            }

            override fun onGetUserInfoFail() {
                sendFirebaseEvent(FIREBASE_EVENT_KEY_SIGNUP_FAIL, FIREBASE_METHOD, method)
            }

            override fun onGetUserInfoError(errorCode: String) {
                sendFirebaseErrorEvent(
                    FIREBASE_EVENT_KEY_SIGNUP_FAIL,
                    FIREBASE_METHOD,
                    method,
                    FIREBASE_ERROR_CODE,
                    errorCode
                )
            }

            /**
             * Get Facebook login token success
             */
            override fun onGetFacebookTokenSuccess() {
                loginOrRegister = "login"
            }

            /**
             * Get Facebook login token error
             */
            override fun onGetFacebookTokenError(errorCode: String, errorMsg: String) {
                // Builds an "api_error" event with the error code, the endpoint path and the
                // message as string parameters.
                val bundle = HashMap<String, String>()
                bundle["code"] = errorCode
                bundle["api_url"] = "https://api.service.example/oauth/facebook/token"
                bundle["message"] = errorMsg
                sendFirebaseEvent("api_error",bundle)
            }

            /**
             * Get Facebook login token fail
             */
            override fun onGetFacebookTokenFail() {

            }

            /**
             * Get Facebook login token success but go get phone number
             */
            override fun onGetFacebookTokenErrorGoGetPhone(accessToken: String) {
                // The Facebook token is handed to RegisterPhoneActivity to collect a phone number.
                // This screen is not finished here; onResume closes it later if that flow logs the
                // user in.
                val intent = Intent(this@RegisterActivity, RegisterPhoneActivity::class.java)
                intent.putExtra("registerType", "fb")
                intent.putExtra("fbAccessToken", accessToken)
                startActivity(intent)
            }

            /**
             * Member FB login success
             */
            override fun onMemberFbLoginSuccess() {

            }

            /**
             * Member FB login fail
             */
            override fun onMemberFbLoginFail() {

            }

            /**
             * Member FB login error
             */
            override fun onMemberFbLoginError(errorCode: String, errorMsg: String) {
                // Same event shape as the Facebook token error, but with the member Facebook login
                // endpoint.
                val bundle = HashMap<String, String>()
                bundle["code"] = errorCode
                bundle["api_url"] = "https://api.service.example/oauth/member/login/facebook"
                bundle["message"] = errorMsg
                sendFirebaseEvent("api_error",bundle)
            }

            /**
             * Member client app get Google token success
             */
            override fun onGetAppGoogleTokenSuccess() {
                loginOrRegister = "login"
            }

            /**
             * Member client app get Google token success, but go get phone number
             */
            override fun onGetAppGoogleTokenErrorGoGetPhone(idToken: String) {
                // Same hand-off as the Facebook case, passing the Google ID token under
                // "googleIdToken" and leaving this screen open.
                val intent = Intent(this@RegisterActivity, RegisterPhoneActivity::class.java)
                intent.putExtra("registerType", "google")
                intent.putExtra("googleIdToken", idToken)
                startActivity(intent)
            }

            override fun onGetAppGoogleTokenFail() {

            }

            /**
             * Member client Google login success
             */
            override fun onMemberGoogleLoginSuccess() {

            }

            /**
             * Member client Google login error
             */
            override fun onMemberGoogleLoginError() {

            }

            /**
             * Member client Google login fail
             */
            override fun onMemberGoogleLoginFail() {

            }
        })
    }

    /**
     * Requests the profile and OpenID scopes plus email and phone, so the ID token read in
     * onLoginSuccess can carry those fields. Any exception while building the intent is only
     * logged; the user sees nothing.
     */
    private fun cusLineLogin() {
        method = FIREBASE_METHOD_VALUE_LINE
        sendFirebaseEvent(FIREBASE_EVENT_KEY_SIGNUP, FIREBASE_METHOD, FIREBASE_METHOD_VALUE_LINE)
        try {
            val loginIntent: Intent = LineLoginApi.getLoginIntent(
                /* context */ this,
                getString(R.string.line_channel_id),
                LineAuthenticationParams.Builder()
                    .scopes(
                        listOf(
                            Scope.PROFILE,
                            Scope.OPENID_CONNECT,
                            Scope.OC_EMAIL,       //取得email
                            Scope.OC_PHONE_NUMBER //取得phone
                        )
                    )
                    .build()
            )
            startActivityForResult(loginIntent, LINE_LOGIN_REQUEST_CODE)
        } catch (e: Exception) {
            Log.e("ERROR", e.toString())
        }
    }

    /**
     * Flips the checked state. Checking also clears the terms error flag; unchecking leaves that
     * flag unchanged.
     */
    private fun checkPrivacy() {
        viewModel.isPrivacyChecked.value = !viewModel.isPrivacyChecked.value!!
        if (viewModel.isPrivacyChecked.value!!) {
            viewModel.isPrivacyChecked.value = true
            viewModel.isRegisterTermsPrivacyError.value = false
        } else {
            viewModel.isPrivacyChecked.value = false
        }
    }

    private inner class CustomerTextClick(private val mUrl: String) : ClickableSpan() {
        override fun onClick(widget: View) {
            if (mUrl == "term://terms") {
                val intent = Intent(this@RegisterActivity, WebViewActivity::class.java)
                intent.putExtra(
                    "url",
                    "https://portal.service.example/register-rule")
                this@RegisterActivity.startActivity(intent)
            } else {
                val intent = Intent(this@RegisterActivity, WebViewActivity::class.java)
                intent.putExtra(
                    "url",
                    "https://portal.service.example/privacy-policy")
                this@RegisterActivity.startActivity(intent)
            }
        }

        /**
         * Draws the link black and underlined, in place of the default link colour.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = getColor(R.color.black)
            ds.isUnderlineText = true
        }
    }

    /**
     * Copies the displayed text, strips all of its spans and adds a CustomerTextClick for each
     * URLSpan found in sp. Each clickable range is widened by one character on each side; for
     * example, a link at 10..14 becomes clickable over 9..15. If the text is not Spannable,
     * nothing changes.
     */
    private fun setTextHyperLinkListener(textView: TextView, sp: Spanned) {
        val text = textView.text
        if (text is Spannable) {
            val endIndex = text.length
            val spans =
                sp.getSpans(0, endIndex, URLSpan::class.java)
            val ssb = SpannableStringBuilder(text)
            ssb.clearSpans() // should clear old spans
            for (span in spans) {
                val mUrl = span.url
                val end = sp.getSpanEnd(span)
                val start = sp.getSpanStart(span)
                ssb.setSpan(CustomerTextClick(mUrl), start - 1, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            textView.text = ssb
        }
    }

    /**
     * Every result is first passed to the Facebook callback manager. Then the request code decides
     * whether the Google or the Line handler also runs.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Pass the activity result back to the Facebook SDK
        callbackManager.onActivityResult(requestCode, resultCode, data)

        if (requestCode == RC_SIGN_IN) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        }

        // A result counts as a Line success only when its response code is SUCCESS. Every other
        // outcome goes to onLoginFailure.
        if (requestCode == LINE_LOGIN_REQUEST_CODE) {
            val result = LineLoginApi.getLoginResultFromIntent(data)
            if (isLoginSuccess(result)) {
                onLoginSuccess(result)
            } else {
                onLoginFailure(result)
            }
        }
    }

    private fun isLoginSuccess(result: LineLoginResult?): Boolean {
        return result != null && result.responseCode == LineApiResponseCode.SUCCESS
    }

    /**
     * Reads the Line access token and the email, name and phone from the ID token. These are
     * needed to resolve the member account and, for new members, to pre-fill
     * RegisterPhoneActivity.
     */
    private fun onLoginSuccess(result: LineLoginResult) {
        Timber.d("linelogin -----> result = $result")
        val lineAccessToken = result.lineCredential!!.accessToken.tokenString
        val email = result.lineIdToken!!.email
        val name = result.lineIdToken!!.name
        val phone = result.lineIdToken!!.phoneNumber
        Timber.d("linelogin -----> email = $email, name = $name, phone = $phone")
        getCwAccessTokenByLineAccessToken(lineAccessToken, email, name, phone)
    }

    /**
     * Get CW access token by Line access token.
     * 若已有會員資訊直接回傳 accessToken, 若會員資訊不存在，回傳錯誤碼 0002
     */
    private fun getCwAccessTokenByLineAccessToken(
        lineAccessToken: String?,
        email: String?,
        name: String?,
        phone: String?
    ) {
        // The progress view is shown here and hidden at the start of both callbacks, whatever the
        // outcome.
        binding.progressRegister.visibility = View.VISIBLE
        val apiService =
            AppMemberClientManager.getClient().create(ApiService::class.java)
        apiService.getCwAccessTokenByLineAccessToken(LineTokenRequest(lineAccessToken))
            .enqueue(object : Callback<LineTokenResponse> {
                override fun onResponse(
                    call: Call<LineTokenResponse>,
                    response: Response<LineTokenResponse>
                ) {
                    binding.progressRegister.visibility = View.INVISIBLE
                    // A 200 response is judged by its body code. "0000" continues to the Line
                    // login using the first item's access token. "0002" opens
                    // RegisterPhoneActivity with the Line data and closes this screen. Any other
                    // code is shown with the prefix "0226"; for example, body code "0099" becomes
                    // "02260099".
                    if (response.code() == 200) {
                        if (response.body()!!.code == "0000") {
                            loginOrRegister = "login"
                            loginByLineAccessToken(
                                lineAccessToken!!,
                                response.body()!!.items!![0].accessToken!!
                            )
                        } else if (response.body()!!.code == "0002") {
                            loginOrRegister = "register"
                            val intent =
                                Intent(this@RegisterActivity, RegisterPhoneActivity::class.java)
                            intent.putExtra("registerType", "line")
                            intent.putExtra("lineAccessToken", lineAccessToken)
                            intent.putExtra("email", email)
                            intent.putExtra("name", name)
                            intent.putExtra("phone", phone)
                            startActivity(intent)
                            finish()
                        } else {
                            sendFirebaseErrorEvent(FIREBASE_EVENT_KEY_SIGNUP_FAIL,FIREBASE_METHOD,method,FIREBASE_ERROR_CODE,"0226"+response.body()!!.code)
                            showErrorMsgDialog("0226" + response.body()!!.code)
                        }
                    } else {
                        // A non-200 HTTP status is prefixed the same way; for example, status 500
                        // shows "0226500".
                        showErrorMsgDialog("0226" + response.code())
                        sendFirebaseErrorEvent(FIREBASE_EVENT_KEY_SIGNUP_FAIL,FIREBASE_METHOD,method,FIREBASE_ERROR_CODE,"0226${response.code()}")
                    }
                }

                override fun onFailure(call: Call<LineTokenResponse>, t: Throwable) {
                    // On a network failure only the failure event is sent; the user sees no
                    // dialog.
                    binding.progressRegister.visibility = View.INVISIBLE
                    sendFirebaseEvent(FIREBASE_EVENT_KEY_SIGNUP_FAIL,FIREBASE_METHOD,method)
                }
            })
    }


    /**
     * Login by Line access token.
     */
    private fun loginByLineAccessToken(lineAccessToken: String, cwAccessToken: String) {
        // Sends the member token as a Bearer header and the Line token in the body. On "0000" it
        // stores the returned uuid and the login type "line", then asks the view model for member
        // info. onGetUserInfoSuccess then shows the login message, because loginOrRegister was
        // already set to "login". Other body codes and HTTP statuses are shown with the prefix
        // "0227".
        binding.progressRegister.visibility = View.VISIBLE
        val apiService =
            AppMemberClientManager.getClient().create(ApiService::class.java)
        val call: Call<LoginData?>? = apiService.loginByLineAccessToken(
            "Bearer $cwAccessToken",
            LineTokenRequest(
                lineAccessToken
            )
        )
        call?.enqueue(object : Callback<LoginData?> {
            override fun onResponse(
                call: Call<LoginData?>?,
                response: Response<LoginData?>
            ) {
                binding.progressRegister.visibility = View.INVISIBLE
                Timber.d("-----> response = " + response.body().toString())
                if (response.code() == 200) {
                    if (response.body()!!.code == "0000") {
                        localDataManger!!.uuid = response.body()!!.items!![0].uuid
                        localDataManger!!.userLoginType = "line"
                        viewModel.getMemberInfo(
                            this@RegisterActivity,
                            "application/json",
                            "Bearer $cwAccessToken", response.body()!!.items!![0].uuid!!,
                            "FNAME,EMAIL,USERID,wEndDate,cEndDate,dEndDate,SUBNO"
                        )
                    } else {
                        sendFirebaseErrorEvent(FIREBASE_EVENT_KEY_SIGNUP_FAIL,FIREBASE_METHOD,method,FIREBASE_ERROR_CODE,"0227"+response.body()!!.code)
                        showErrorMsgDialog("0227" + response.body()!!.code)
                    }
                } else {
                    showErrorMsgDialog("0227" + response.code())
                    sendFirebaseErrorEvent(FIREBASE_EVENT_KEY_SIGNUP_FAIL,FIREBASE_METHOD,method,FIREBASE_ERROR_CODE,"0227${response.code()}")
                }
            }

            override fun onFailure(call: Call<LoginData?>?, t: Throwable) {
                binding.progressRegister.visibility = View.INVISIBLE
                sendFirebaseEvent(FIREBASE_EVENT_KEY_SIGNUP_FAIL,FIREBASE_METHOD,method)
            }
        })
    }

    /**
     * Cancellation and any unlisted response code end silently. Network, server and internal
     * errors each show the dialog with their own code.
     */
    private fun onLoginFailure(result: LineLoginResult) {
        Timber.d("-----> result = $result")
        when (result.responseCode) {
            LineApiResponseCode.CANCEL -> {
            }
            LineApiResponseCode.NETWORK_ERROR -> showErrorMsgDialog("L0002")
            LineApiResponseCode.SERVER_ERROR -> {
                showErrorMsgDialog("L0003")
            }
            LineApiResponseCode.INTERNAL_ERROR -> {
                showErrorMsgDialog("L0004")
            }
            else -> {
            }
        }
    }

    /**
     * Show error message dialog.
     */
    private fun showErrorMsgDialog(errorCode: String) {
        // The dialog cannot be closed by touching outside it; only the confirm button dismisses
        // it.
        val materialDialog = MaterialDialog(this)
        materialDialog.message(
            text = "系統忙碌中，請稍候再試！ ($errorCode)",
        )
        materialDialog.negativeButton(R.string.confirm) {
            materialDialog.dismiss()
        }
        materialDialog.cancelOnTouchOutside(false)
        materialDialog.show()
    }

    /**
     * Starts as the mail value. Each sign-in entry point overwrites it before launching, so later
     * success and failure events report the path in progress; the value stays until another path
     * starts.
     */
    private var method = FIREBASE_METHOD_VALUE_MAIL

    /**
     * getResult throws ApiException when sign-in failed. The exception text is then sent as the
     * error code of "app_google_sign_in_fail". On success, the ID token, available because
     * initGoogle requests it, is passed to viewModel.getAppGoogleToken.
     */
    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            val account: GoogleSignInAccount? = completedTask.getResult(ApiException::class.java)
            googleAccount = account
            viewModel.getAppGoogleToken(this, account!!.idToken!!)
        } catch (e: ApiException) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.w("TAG", "signInResult:failed code=" + e.statusCode)
            sendFirebaseErrorEvent("app_google_sign_in_fail","method",FIREBASE_METHOD_VALUE_GOOGLE,"error_code",e.toString())
        }
    }

    /**
     * Registers loginCallbackListener with the shared LoginManager through the new
     * callbackManager. Logins started by the Facebook button therefore report to that listener.
     */
    private fun initFacebook() {
        facebookPermissionNeeds = listOf("email", "public_profile")
        callbackManager = CallbackManager.Factory.create()
        faceBookData = FaceBookData()
        faceBookDataViewModel =
            ViewModelProvider.NewInstanceFactory().create(FacebookViewModel::class.java)
        LoginManager.getInstance().registerCallback(callbackManager, loginCallbackListener)
    }

    /**
     * requestIdToken makes the signed-in account carry the ID token that handleSignInResult
     * forwards. requestEmail adds the email to the account.
     */
    private fun initGoogle() {
        gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken("YOUR_GOOGLE_WEB_CLIENT_ID.apps.googleusercontent.com")
            .requestEmail()
            .build()
        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
    }

    /**
     * Parses the Graph "me" JSON into FaceBookData and stores it in faceBookDataViewModel. The
     * Facebook token goes to viewModel.getFacebookToken only when the email is present and
     * non-empty; otherwise the flow stops quietly. Any exception, including a parse error, is
     * shown as a toast.
     */
    private val graphRequestCallBackListener =
        GraphRequest.GraphJSONObjectCallback { `object`, response ->
            try {
                val data = Gson().fromJson(`object`.toString(), FaceBookData::class.java)
                faceBookDataViewModel.facebookData = data
                Profile.getCurrentProfile()?.getProfilePictureUri(300, 300)
                if (data.email != null && data.email != "") {
                    viewModel.getFacebookToken(
                        this@RegisterActivity,
                        AccessToken.getCurrentAccessToken()!!.token!!
                    )
                }
            } catch (e: Exception) {
                Toast.makeText(this@RegisterActivity, e.toString(), Toast.LENGTH_SHORT).show()
            }
        }

    /**
     * If the user declined the email permission, a toast explains that email is required and the
     * login is re-run asking for email only. Otherwise it fetches id, name, link,
     * token_for_business and email through an asynchronous Graph request handled by
     * graphRequestCallBackListener.
     */
    private val loginCallbackListener = object : FacebookCallback<LoginResult> {
        override fun onSuccess(result: LoginResult) {
            result.recentlyGrantedPermissions
            if (result.accessToken != null) {
                if (result.recentlyDeniedPermissions.contains("email")) {
                    Toast.makeText(
                        this@RegisterActivity,
                        "E-mail為必要資料，請提供授權",
                        Toast.LENGTH_SHORT
                    ).show()
                    LoginManager.getInstance().logInWithReadPermissions(this@RegisterActivity, listOf("email"))
                } else {
                    val accessToken = AccessToken.getCurrentAccessToken()
                    val graphRequest =
                        GraphRequest.newMeRequest(accessToken, graphRequestCallBackListener)
                    val parameters = Bundle()
                    parameters.putString("fields", "id,name,link,token_for_business,email")
                    graphRequest.parameters = parameters
                    graphRequest.executeAsync()
                }
            }
        }

        // Cancellation and SDK errors end the Facebook flow with no message or event.
        override fun onCancel() {}
        override fun onError(error: FacebookException) {}
    }

    /**
     * Asks the member API whether the email is free and shows a toast based on the success flag. A
     * network failure does nothing.
     */
    private fun appCheckEmail(email: String) {
        val apiService = AppMemberClientManager.getClient().create(ApiService::class.java)
        val call = apiService?.appCheckEmail(email)
        call?.enqueue(object : Callback<BaseResponses?> {
            override fun onResponse(call: Call<BaseResponses?>, response: Response<BaseResponses?>) {
                if (response.body()?.success!!){
                    Toast.makeText(this@RegisterActivity, "emil未被註冊", Toast.LENGTH_SHORT).show()
                }else{
                    Toast.makeText(this@RegisterActivity, "emil已被註冊", Toast.LENGTH_SHORT).show()
                }
            }
            override fun onFailure(call: Call<BaseResponses?>, t: Throwable) {
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Closes the screen whenever a login completed while it was in the background.
        if (localDataManger?.isLogin == true)
            finish()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
