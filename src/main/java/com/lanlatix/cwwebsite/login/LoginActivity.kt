/*
 * Runs the member login screen, with four ways in: e-mail/password through LoginViewModel, and
 * Facebook, Google or LINE, each of which first gets a provider token and then passes it on.
 * Provider screens report back through onActivityResult. There the request code picks the Facebook
 * CallbackManager, the Google task handler or the LINE success and failure handlers.
 * LoginViewModel reports each outcome through the OnLoginFunctionCallback registered in onCreate.
 * The activity responds with a dialog, an analytics event, a jump to registration or e-mail
 * verification, or by finishing itself. The mutable field method records which sign-in path is
 * active, so the login and failure events sent later are tagged with it.
 */
package com.lanlatix.cwwebsite.login

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.Html
import android.text.InputType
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
import androidx.core.app.NotificationManagerCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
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
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.lanlatix.cwwebsite.MinevelEventHelper
import com.lanlatix.cwwebsite.R
import com.lanlatix.cwwebsite.WebViewActivity
import com.lanlatix.cwwebsite.base.BaseActivity
import com.lanlatix.cwwebsite.databinding.ActivityLogingBinding
import com.lanlatix.cwwebsite.login.data.FaceBookData
import com.lanlatix.cwwebsite.login.data.FacebookViewModel
import com.lanlatix.cwwebsite.login.data.LineTokenRequest
import com.lanlatix.cwwebsite.login.data.LineTokenResponse
import com.lanlatix.cwwebsite.login.data.LoginData
import com.lanlatix.cwwebsite.register.EmailVerifyActivity
import com.lanlatix.cwwebsite.register.RegisterActivity
import com.lanlatix.cwwebsite.register.RegisterPhoneActivity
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

import java.util.Arrays
import java.util.HashMap

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

/**
 * The provider buttons work only after onCreate has run, because onCreate calls initFacebook and
 * initGoogle and creates localDataManger. Later code reads those nullable fields with !!.
 */
class LoginActivity : BaseActivity() {
    /**
     * Assigned in onCreate. The Retrofit callbacks below show and hide binding.progress around
     * each network call.
     */
    private lateinit var binding: ActivityLogingBinding
    /**
     * Created in initFacebook and registered with LoginManager. onActivityResult hands every
     * result to it, which is how loginCallbackListener gets the Facebook outcome.
     */
    private var callbackManager: CallbackManager? = null
    /**
     * Set in initFacebook to email and public_profile. The Facebook button asks for these
     * permissions.
     */
    private var facebookPermissionNeeds: List<String>? = null
    private var faceBookData: FaceBookData? = null
    /**
     * Built directly with NewInstanceFactory in initFacebook rather than through an owner-scoped
     * provider, so it lives in this field and not in the activity's ViewModelStore. The Graph
     * callback stores parsed profile data here.
     */
    private var faceBookDataViewModel: FacebookViewModel? =
        null
    /**
     * Request code for the Google sign-in intent. onActivityResult tests it before
     * LINE_LOGIN_REQUEST_CODE (3000), so the two values must stay different.
     */
    private val RC_SIGN_IN = 1
    /**
     * Replaced with a new main-looper Handler each time an e-mail login failure dialog is shown.
     * That Handler cancels the dialog after one second, and onStop clears the posts still pending
     * on it.
     */
    private var handler: Handler? = null
    /**
     * Built from gso in initGoogle. The Google button reads its signInIntent, and
     * handleSignInResult signs it out after the token has been passed on.
     */
    private var mGoogleSignInClient: GoogleSignInClient? = null
    private var gso: GoogleSignInOptions? = null
    /**
     * Holds the last account that handleSignInResult got from a successful task.
     */
    private var googleAccount: GoogleSignInAccount? = null
    /**
     * Starts as "mail". The Facebook and Google buttons, cusLineLogin and onLoginClick overwrite
     * it before each attempt, and the callbacks use it as the analytics method value.
     */
    private var method = "mail"
    private var apiService: ApiService? = null
    /**
     * Singleton fetched in onCreate. onResume reads isLogin from it. The login paths write uuid,
     * login type and Facebook photo to it.
     */
    private var localDataManger: LocalDataManger? = null
    /**
     * Taken from the "source" extra in onCreate and passed on to RegisterActivity, so registration
     * knows where to return.
     */
    private var source: String? = null

    // Facebook item
    private val loginCallbackListener: FacebookCallback<LoginResult> =
        object : FacebookCallback<LoginResult> {
            // LoginManager calls this through callbackManager after a Facebook login. The
            // graphRequestCallBackListener property is read only when this runs, after
            // construction, so declaring it further down is fine.
            override fun onSuccess(loginResult: LoginResult) {
                loginResult.recentlyGrantedPermissions
                // A null token ends the flow silently: no event and no UI.
                if (loginResult.accessToken != null) {
                    // If e-mail was declined, the user sees a toast and is asked again for the
                    // email permission only. The early return skips the Graph request, and the new
                    // attempt returns here through the same callback.
                    if (loginResult.recentlyDeniedPermissions.contains("email")) {
                        Toast.makeText(this@LoginActivity, "E-mail為必要資料，請提供授權", Toast.LENGTH_SHORT)
                            .show()
                        LoginManager.getInstance().logInWithReadPermissions(
                            this@LoginActivity,
                            listOf("email")
                        )
                        return
                    }
                    //使用facebook的graph api來接收使用者相關資訊
                    val request = GraphRequest.newMeRequest(
                        AccessToken.getCurrentAccessToken(),
                        graphRequestCallBackListener
                    )
                    // The field list includes email because the Graph callback stops without one.
                    val parameters = Bundle()
                    parameters.putString(
                        "fields",
                        "id,name,link,token_for_business,email"
                    )
                    request.parameters = parameters
                    // Runs asynchronously, and graphRequestCallBackListener receives the result.
                    request.executeAsync()
                }
            }

            // Cancel and error only record a failure event. The user gets no message.
            override fun onCancel() {
                sendFirebaseEvent(FIREBASE_EVENT_KEY_LOGIN_FAIL, FIREBASE_METHOD, method)
            }

            override fun onError(error: FacebookException) {
                sendFirebaseEvent(FIREBASE_EVENT_KEY_LOGIN_FAIL, FIREBASE_METHOD, method)
            }
        }

    //  Facebook OnCompleted Listener (使用Facebook API 回傳取得使用者的訊息)
    private val graphRequestCallBackListener = GraphRequest.GraphJSONObjectCallback outerRequest@{ `object`, response ->
        try {
            //使用Gson來解析所要的訊息
            val faceBookData:FaceBookData = Gson().fromJson(`object`.toString(), FaceBookData::class.java)
            // The parsed profile goes into the Facebook view model, not into the faceBookData
            // field.
            faceBookDataViewModel!!.facebookData = faceBookData

            // When a Profile exists, the URI of a 300×300 profile picture is stored for later
            // display.
            if (Profile.getCurrentProfile() != null) {
                val uri = Profile.getCurrentProfile()!!
                    .getProfilePictureUri(300, 300)
                localDataManger?.fbPhoto = uri.toString()
            }
            // 取得 fb token, 並向 api 取得會員資訊
            if (faceBookData.email == null || faceBookData.email.equals("")) {
                // A missing or empty e-mail ends the flow here without a toast or analytics event.
                return@outerRequest
            }
            // Swaps the Facebook access token through the view model. The result returns through
            // the onGetFacebookToken callbacks registered in onCreate.
            viewModel.getFacebookToken(
                this@LoginActivity,
                AccessToken.getCurrentAccessToken()!!.token!!
            )
        } catch (e: Exception) {
            // Any exception thrown above, such as a Gson parse error or a !! on a null token, is
            // shown raw in a toast and logged as a failed login.
            Toast.makeText(this@LoginActivity, e.toString(), Toast.LENGTH_SHORT).show()
            sendFirebaseEvent(FIREBASE_EVENT_KEY_LOGIN_FAIL, FIREBASE_METHOD, method)
        }
    }

    //C 抽出ViewModel
    private val viewModel: LoginViewModel by viewModels { LoginVMFactory }

    /**
     * Runs both when the screen first appears and when the user returns to it. If the stored state
     * already says logged in, the activity closes, whether the login finished here or in a screen
     * started from here.
     */
    override fun onResume() {
        super.onResume()
        if (localDataManger?.isLogin == true) {
            finish()
        }
    }

    /**
     * Every result goes to the Facebook callbackManager first, then to the Google branch or the
     * LINE branch by request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        callbackManager?.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            // For RC_SIGN_IN the task is already complete, so handleSignInResult can read it
            // synchronously.
            handleSignInResult(task)
        }
        when (requestCode) {
            // LINE results use request code 3000, the code cusLineLogin starts with.
            LINE_LOGIN_REQUEST_CODE -> {
                val result = LineLoginApi.getLoginResultFromIntent(data)
                if (isLoginSuccess(result)) onLoginSuccess(result) else onLoginFailure(result)
            }
        }
    }


    // LINE Login item
    private fun isLoginSuccess(result: LineLoginResult?): Boolean {
        // A null result counts as failure. Only LineApiResponseCode.SUCCESS counts as success.
        return result != null && result.responseCode == LineApiResponseCode.SUCCESS
    }

    /**
     * Takes the LINE access token and the ID-token claims. The !! on lineIdToken depends on the
     * OPENID_CONNECT scope requested in cusLineLogin. Email, name and phone can be null and are
     * passed on unchanged.
     */
    private fun onLoginSuccess(result: LineLoginResult?) {
        Timber.d("linelogin -----> result = $result")
        val lineAccessToken = result!!.lineCredential!!.accessToken.tokenString
        val email = result.lineIdToken!!.email
        val name = result.lineIdToken!!.name
        val phone = result.lineIdToken!!.phoneNumber
        Timber.d(
            "linelogin -----> email = $email, name = $name, phone = $phone"
        )

        /**
         * 取得CwAccessToken
         * done 有取得CwAccessToken -> 登入
         * done 沒有CwAccessToken -> 去註冊頁面註冊
         **/
        getCwAccessTokenByLineAccessToken(lineAccessToken, email, name, phone)
    }

    /**
     * First of two LINE steps: swaps the LINE access token for the app's own access token. A
     * non-200 status shows the prefix "0226" plus the status, so HTTP 500 becomes "0226500". Body
     * code "0000" goes on to loginByLineAccessToken with the first item's token. "0002" sends the
     * user to registration. Any other body code is shown as "0226" plus that code.
     */
    private fun getCwAccessTokenByLineAccessToken(
        lineAccessToken: String,
        email: String?,
        name: String?,
        phone: String?
    ) {
        // Shown here and hidden in both onResponse and onFailure, so it can't stay visible after
        // the call ends.
        binding.progress.visibility = View.VISIBLE
        // Creates a new service from the member client on each call. The same is done in
        // loginByLineAccessToken and sendTos.
        val appMemberApiService = AppMemberClientManager.client.create(ApiService::class.java)
        appMemberApiService.getCwAccessTokenByLineAccessToken(LineTokenRequest(lineAccessToken)).enqueue(
            object : Callback<LineTokenResponse?> {
                override fun onResponse(
                    call: Call<LineTokenResponse?>,
                    response: Response<LineTokenResponse?>
                ) {
                    binding.progress.visibility = View.INVISIBLE
                    if (response.code() != 200) {
                        showErrorMsgDialog("0226" + response.code())
                        sendFirebaseErrorEvent(
                            FIREBASE_EVENT_KEY_LOGIN_FAIL, FIREBASE_METHOD,
                            method, FIREBASE_ERROR_CODE, "0226" + response.code()
                        )
                        return
                    }
                    // On HTTP 200 the body is assumed present. The first item's accessToken is
                    // read with !!.
                    when (response.body()!!.code) {
                        "0000" ->
                            loginByLineAccessToken(lineAccessToken,
                                response.body()!!.items!![0].accessToken!!
                            )
                        "0002" -> {
                            // An unregistered LINE user is sent to phone registration with
                            // registerType "line", the LINE token and any profile claims. finish()
                            // keeps this screen out of the back stack.
                            Toast.makeText(this@LoginActivity, "尚未註冊", Toast.LENGTH_SHORT).show()
                            val intent = Intent(this@LoginActivity, RegisterPhoneActivity::class.java)
                            intent.putExtra("registerType", "line")
                            intent.putExtra("lineAccessToken", lineAccessToken)
                            intent.putExtra("email", email)
                            intent.putExtra("name", name)
                            intent.putExtra("phone", phone)
                            startActivity(intent)
                            finish()
                        }
                        else -> {
                            sendFirebaseErrorEvent(
                                FIREBASE_EVENT_KEY_LOGIN_FAIL, FIREBASE_METHOD,
                                method, FIREBASE_ERROR_CODE, "0226" + response.body()!!.code
                            )

                            showErrorMsgDialog("0226" + response.body()!!.code)
                        }
                    }

                }

                // A transport failure only records an analytics event. The user gets no dialog.
                override fun onFailure(call: Call<LineTokenResponse?>, t: Throwable) {
                    binding.progress.visibility = View.INVISIBLE
                    sendFirebaseEvent(FIREBASE_EVENT_KEY_LOGIN_FAIL, FIREBASE_METHOD, method)
                }
            })
    }

    /**
     * Second LINE step: logs in with the app token as a Bearer header plus the LINE token. Errors
     * use the prefix "0227" the same way the first step uses "0226". On "0000" the member info
     * request continues the flow through the view model callbacks.
     */
    private fun loginByLineAccessToken(lineAccessToken: String, cwAccessToken: String) {
        binding.progress.visibility = View.VISIBLE
        val appMemberApiService = AppMemberClientManager.client.create(ApiService::class.java)
        appMemberApiService.loginByLineAccessToken("Bearer $cwAccessToken", LineTokenRequest(lineAccessToken))
            .enqueue(object : Callback<LoginData?> {
                override fun onResponse(
                    call: Call<LoginData?>,
                    response: Response<LoginData?>
                ) {
                    binding.progress.visibility = View.INVISIBLE
                    Timber.d("-----> response = ${response.body()}")
                    if (response.code() != 200) {
                        showErrorMsgDialog("0227" + response.code())
                        sendFirebaseErrorEvent(
                            FIREBASE_EVENT_KEY_LOGIN_FAIL, FIREBASE_METHOD,
                            method, FIREBASE_ERROR_CODE, "0227" + response.code()
                        )
                        return
                    }
                    when (response.body()!!.code) {
                        "0000" -> {
                            // The uuid is saved before getMemberInfo because onGetUserInfoSuccess
                            // later reads localDataManger.uuid as the analytics user id.
                            localDataManger!!.uuid = response.body()!!.items!![0].uuid
                            localDataManger!!.userLoginType = "line"
                            // The requested member fields go as one comma-separated string. The
                            // result arrives in onGetUserInfoSuccess or onGetMemberInfoError.
                            viewModel.getMemberInfo(
                                this@LoginActivity,
                                "application/json",
                                "Bearer $cwAccessToken",
                                response.body()!!.items!![0].uuid!!,
                                "FNAME,EMAIL,USERID,wEndDate,cEndDate,dEndDate,SUBNO"
                            )
                        }
                        else -> {
                            sendFirebaseErrorEvent(
                                FIREBASE_EVENT_KEY_LOGIN_FAIL, FIREBASE_METHOD,
                                method, FIREBASE_ERROR_CODE, "0227" + response.body()!!.code
                            )

                            showErrorMsgDialog("0227" + response.body()!!.code)
                        }
                    }

                }

                override fun onFailure(call: Call<LoginData?>, t: Throwable) {
                    binding.progress.visibility = View.INVISIBLE
                    sendFirebaseEvent(FIREBASE_EVENT_KEY_LOGIN_FAIL, FIREBASE_METHOD, method)
                }
            })
    }

    /**
     * Maps three LINE error codes to the dialog codes L0002, L0003 and L0004. Every other code,
     * including a user cancel, is ignored without any feedback.
     */
    private fun onLoginFailure(result: LineLoginResult?) {
        Log.d("----->", "result = $result")
        when (result!!.responseCode) {
            LineApiResponseCode.NETWORK_ERROR -> {
                showErrorMsgDialog("L0002")
            }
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
     * Shows a fixed busy message with the error code in brackets. Tapping outside does not close
     * it, so the confirm button dismisses it.
     */
    private fun showErrorMsgDialog(errorCode: String) {
        val dialog = MaterialDialog(this)
            .message(null, "系統忙碌中，請稍候再試！ (${errorCode})", null)
            .negativeButton(R.string.confirm) {
                it.dismiss()
            }
        dialog.cancelOnTouchOutside(false)
        dialog.show()
    }

    /**
     * getResult throws ApiException when sign-in failed. On success the ID token goes to the view
     * model, and the outcome returns through onGetAppGoogleToken* or the member-login callbacks.
     * The ID token is present because initGoogle requests one.
     */
    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            googleAccount = completedTask.getResult(ApiException::class.java)
            // 呼叫向 api 取得會員資訊
            viewModel.getAppGoogleToken(this, googleAccount!!.idToken!!)


            // Clears the client's cached account after the token has been passed on, so the next
            // Google button press starts a fresh sign-in.
            if (mGoogleSignInClient != null) {
                mGoogleSignInClient!!.signOut()
            }
        } catch (e: ApiException) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.w("TAG", "signInResult:failed code=" + e.statusCode)
            // Uses its own event name and a fixed google method value rather than the shared
            // method field.
            sendFirebaseErrorEvent(
                "app_google_sign_in_fail", FIREBASE_METHOD, FIREBASE_METHOD_VALUE_GOOGLE,
                FIREBASE_ERROR_CODE, e.toString()
            )
        }
    }



    /**
     * Order matters: the binding and view model come first, then provider setup, then the shared
     * data manager and API service. The listeners registered afterwards rely on all of these.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_loging)
        binding.lifecycleOwner = this
        // Exposes the view model to the layout, which is how the error flags reset by
        // editTextWatcher reach the UI.
        binding.viewModel = viewModel

//t  Facebook 相關邏輯抽到 initFacebook
        initFacebook()

//t GOOGLE 相關邏輯抽到 initGoogle
        initGoogle()


//        U 初始化相關 ---------- START -----------
        localDataManger = LocalDataManger.getInstance(this@LoginActivity)
        // Service from the general AppClientManager client. The LINE and terms calls build their
        // own services from AppMemberClientManager instead.
        apiService = AppClientManager.client.create(ApiService::class.java)
        // 取得要返回的 Activity
        source = intent.getStringExtra("source")
//        U 初始化相關 ---------- END -----------
        binding.loginClose.setOnClickListener {
            // Closing does not set a result, so a caller waiting for one sees a cancel unless a
            // login already called setResult.
            finish()
        }

        // Adds the system bar's top inset to Utility.dp2px(22f) and truncates the sum to Int for
        // the close button's top margin. It returns the insets unconsumed, so other views still
        // receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.loginClose) { view, insets ->
            val stateBar = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val params = view.layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = (stateBar.top + Utility.dp2px(22f, this)).toInt()
            view.layoutParams = params
            insets
        }

        // Logs out any existing Facebook token first, so each press asks for permissions again
        // rather than reusing an old session. The outcome reaches loginCallbackListener through
        // callbackManager.
        binding.btnFbLogin.setOnClickListener {
            method = FIREBASE_METHOD_VALUE_FB
            sendFirebaseEvent(FIREBASE_EVENT_KEY_LOGIN, FIREBASE_METHOD, method)
            // 有登入記錄
            if (AccessToken.getCurrentAccessToken() != null) {
                LoginManager.getInstance().logOut()
            }
            LoginManager.getInstance()
                .logInWithReadPermissions(this@LoginActivity, facebookPermissionNeeds!!)
        }

        // signInIntent!! relies on initGoogle having created the client. The result returns to
        // onActivityResult under RC_SIGN_IN.
        binding.btnGoogleLogin.setOnClickListener {
            method = FIREBASE_METHOD_VALUE_GOOGLE
            sendFirebaseEvent(FIREBASE_EVENT_KEY_LOGIN, FIREBASE_METHOD, method)
            val signInIntent = mGoogleSignInClient?.signInIntent
            startActivityForResult(signInIntent!!, RC_SIGN_IN)
        }

        // 監聽帳號輸入
        binding.editAccount.addTextChangedListener(editTextWatcher)

//        U 密碼輸入 ---------- START -----------
        binding.editPassword.addTextChangedListener(editTextWatcher)
//        U 密碼輸入 ---------- END -----------

        // 忘記密碼
        binding.forgetAccountPassword.setOnClickListener {
            // Opens the password reset page in the app's WebViewActivity.
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("url", "https://account.example/password/forget")
            startActivity(intent)
        }

        // The check is an exact comparison with 129. Any other input type, including the visible
        // state, goes to the else branch and is masked again.
        binding.eyeControl.setOnClickListener {
            // 129 is TYPE_CLASS_TEXT (1) plus TYPE_TEXT_VARIATION_PASSWORD (128), so the text is
            // masked. The visible-password variation keeps the text class and shows the
            // characters. The icon is swapped to match each state.
            if (binding.editPassword.inputType == 129) {
                binding.editPassword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                binding.eyeControl.setImageResource(R.drawable.icon_eyeon)
            } else {
                binding.editPassword.inputType = 129
                binding.eyeControl.setImageResource(R.drawable.icon_eyeoff)
            }
        }

        // 切換至註冊頁
        binding.loginToRegister.setOnClickListener {
            // Passes source on and finishes, so going back from registration does not return to
            // this screen.
            val intent = Intent(this, RegisterActivity::class.java)
            intent.putExtra("source", source)
            startActivity(intent)
            finish()
        }

        //         U 設定註冊文字底線 ---------- START -----------
        binding.noAccountToRegister.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        // The flags assignment above replaced every paint flag with underline alone, and this line
        // turns anti-aliasing back on.
        binding.noAccountToRegister.paint.isAntiAlias = true
//        U 設定註冊文字底線 ---------- END -----------

        // U 隱私權政策 ---------- START -----------
        binding.loginPrivacyPolicy.setOnClickListener {
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra(
                "url",
                "https://member.example/privacy-policy"
            )
            startActivity(intent)
        }
//        U 隱私權政策 ---------- END -----------

        // U 會員條款 ---------- START -----------
        binding.loginMemberTerm.setOnClickListener {
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra(
                "url",
                "https://member.example/register-rule"
            )
            startActivity(intent)
        }
//        U 會員條款 ---------- END -----------

//        U ---------- LINE ---------- START -----------
        binding.btnLineLogin.setOnClickListener {
            // Starts LINE login. The result comes back in onActivityResult.
            cusLineLogin()
        }
//        U ---------- LINE ---------- END -----------

//        C ---------- Trigger ViewModel的Callback Function ---------- START -----------
        viewModel.setOnLoginFunctionCallback(object : OnLoginFunctionCallback {
            // Runs when the view model reports the e-mail login action. Only the method tag and
            // the login event are set here.
            override fun onLoginClick() {
                method = FIREBASE_METHOD_VALUE_MAIL
                sendFirebaseEvent(FIREBASE_EVENT_KEY_LOGIN, FIREBASE_METHOD, method)
            }

            override fun onGetUserTokenFailure() {
                sendFirebaseEvent(FIREBASE_EVENT_KEY_LOGIN_FAIL, FIREBASE_METHOD, method)
            }

            // Shows a title-less failure dialog. The handler posted below cancels it after 1000
            // ms, or the user cancels it earlier.
            override fun onGetUserTokenErrorShowDialog() {
                var dialog = Dialog(this@LoginActivity)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setCancelable(true)
                dialog.setOnCancelListener { }
                dialog.setContentView(R.layout.customer_toast_temp)
                dialog.findViewById<TextView>(R.id.content).text = "登入失敗"
                dialog.show()
                // Each call replaces handler, so onStop can clear only the most recent dialog's
                // pending cancel.
                handler = Handler(Looper.getMainLooper())
                handler?.postDelayed({
                    dialog.cancel()
                }, 1000)
            }

            override fun onGetUserTokenError(errorCode: String) {
                sendFirebaseErrorEvent(
                    FIREBASE_EVENT_KEY_LOGIN_FAIL,
                    FIREBASE_METHOD,
                    method,
                    FIREBASE_ERROR_CODE,
                    errorCode
                )
            }

            override fun onMemberLoginFailure() {
                sendFirebaseEvent(FIREBASE_EVENT_KEY_LOGIN_FAIL, FIREBASE_METHOD, method)
            }


            // Same auto-cancelling failure dialog as above, plus an error event carrying the view
            // model's code.
            override fun onMemberLoginError(errorCode: String) {
                val dialog = Dialog(this@LoginActivity)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setCancelable(true)
                dialog.setOnCancelListener { }
                dialog.setContentView(R.layout.customer_toast_temp)
                dialog.findViewById<TextView>(R.id.content).text = "登入失敗"
                dialog.show()
                handler = Handler(Looper.getMainLooper())
                handler?.postDelayed({
                    dialog.cancel()
                }, 1000)
                sendFirebaseErrorEvent(
                    FIREBASE_EVENT_KEY_LOGIN_FAIL,
                    FIREBASE_METHOD,
                    method,
                    FIREBASE_ERROR_CODE,
                    errorCode
                )
            }

            override fun onGetMemberInfoFailure() {
                sendFirebaseEvent(FIREBASE_EVENT_KEY_LOGIN_FAIL, FIREBASE_METHOD, method)
            }

            // Reads the member type from MinevelEventHelper and stores it as a user property,
            // tagging the analytics session with it.
            override fun onMemberLogin() {
                FirebaseAnalytics.getInstance(this@LoginActivity)
                    .setUserProperty(
                        "member",
                        MinevelEventHelper.getInstance(this@LoginActivity).dailyMemberType
                    )
            }

            // The final success step shared by every login path. It records notification and uuid
            // properties, then either sends the user to e-mail verification or shows the welcome
            // dialog. The login_success event and user properties are sent after that choice, in
            // both cases.
            override fun onGetUserInfoSuccess(verifyStatus: String) {
                // Logged in: the screen that opened this one for a result goes on when it finishes.
                setResult(RESULT_OK)
                // U member property - notification
                if (NotificationManagerCompat.from(this@LoginActivity)
                        .areNotificationsEnabled()
                ) {
                    // notifications are enabled
                    FirebaseAnalytics.getInstance(this@LoginActivity)
                        .setUserProperty(
                            "notification", "on"
                        )
                } else {
                    // notifications are disabled
                    FirebaseAnalytics.getInstance(this@LoginActivity)
                        .setUserProperty(
                            "notification", "off"
                        )
                }
                // U member property - uuid
                FirebaseAnalytics.getInstance(this@LoginActivity)
                    .setUserId(
                        localDataManger!!.uuid
                    )
                try {
                    // Status "4" leads to e-mail verification only if EmailVerifyActivity reports
                    // no verification today. Otherwise the welcome dialog is shown.
                    if (verifyStatus == "4"
                        && !EmailVerifyActivity.isVerifiedToday(this@LoginActivity)
                    ) {
                        //登入後如果信箱狀態為4 且 今天沒有驗證過
                        val intent = Intent(this@LoginActivity, EmailVerifyActivity::class.java)
                        intent.putExtra("loginOrRegister", "login")
                        startActivity(intent)
                        finish()

                    } else {
                        // The dialog can't be cancelled, so the start button is the only way out.
                        // That button calls sendTos(""), which ends by finishing the activity.
                        var dialog = MaterialDialog(this@LoginActivity)
                            .customView(R.layout.customer_toast_temp_for_login)
                            .cancelable(false)
                            .cornerRadius(10F)
                        dialog.findViewById<TextView>(R.id.content).text = "登入成功"
                        // setTextLink replaces the text set on the line above with the join_cw
                        // HTML string and its clickable span.
                        this@LoginActivity.setTextLink(dialog.findViewById(R.id.content))
                        val start = dialog.findViewById<TextView>(R.id.start)

                        start.setOnClickListener {
                            // An empty url makes sendTos finish once the call ends, whatever the
                            // response.
                            this@LoginActivity.sendTos("")
                            dialog.dismiss()
                        }
                        dialog.show()
                    }

                } catch (e: Exception) {
                    // If building the dialog throws, for example because a view id is missing,
                    // only a toast is shown and the activity stays open.
                    Toast.makeText(this@LoginActivity, "登入成功", Toast.LENGTH_SHORT).show();
                }

                // Analytics Event
                sendFirebaseEvent(FIREBASE_EVENT_KEY_LOGIN_SUCCESS, FIREBASE_METHOD, method)

                // Sent after both branches, so user properties also go out when the user is sent
                // to verification.
                MinevelEventHelper.getInstance(this@LoginActivity)
                    .sendUserProperties()


            }

            // Code "0097" asks the view model for a new uuid token, using the stored uuid (or ""
            // when none) and the stored token. A failure event with the code is sent for every
            // error code, "0097" included.
            override fun onGetMemberInfoError(errorCode: String) {

                if (errorCode == "0097") {
                    //uuid 或token 過期
                    viewModel.getUuidToken(
                        localDataManger?.uuid ?: "", this@LoginActivity,
                        "application/json", "bearer " + localDataManger?.apiAccessToken
                    )
                }
//                組合 Analytics Event
                sendFirebaseErrorEvent(
                    FIREBASE_EVENT_KEY_LOGIN_FAIL,
                    FIREBASE_METHOD,
                    method,
                    FIREBASE_ERROR_CODE,
                    errorCode
                )
            }

            override fun onGetAppGoogleTokenFailure() {
                sendFirebaseEvent(FIREBASE_EVENT_KEY_LOGIN_FAIL, FIREBASE_METHOD, method)
            }

            // An unregistered Google user is sent to phone registration with registerType "google"
            // and the ID token, and this screen finishes.
            override fun onGetAppGoogleTokenNotRegister(id_token: String) {
                Toast.makeText(this@LoginActivity, "尚未註冊", Toast.LENGTH_SHORT).show()
                val intent = Intent(this@LoginActivity, RegisterPhoneActivity::class.java)
                intent.putExtra("registerType", "google")
                intent.putExtra("googleIdToken", id_token)
                startActivity(intent)
                finish()
            }

            override fun onMemberGoogleLoginFailure() {
                sendFirebaseEvent(FIREBASE_EVENT_KEY_LOGIN_FAIL, FIREBASE_METHOD, method)
            }

            // Unlike the e-mail failure dialogs, this one has no timed cancel and stays until the
            // user dismisses it.
            override fun onMemberGoogleLoginError(errorCode: String) {
                val dialog = Dialog(this@LoginActivity)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setCancelable(true)
                dialog.setOnCancelListener { }
                dialog.setContentView(R.layout.customer_toast_temp)
                dialog.findViewById<TextView>(R.id.content).text = "登入失敗"
                dialog.show()
                sendFirebaseErrorEvent(
                    FIREBASE_EVENT_KEY_LOGIN_FAIL,
                    FIREBASE_METHOD,
                    method,
                    FIREBASE_ERROR_CODE,
                    errorCode
                )
            }

            override fun onGetFacebookTokenFailure() {
                sendFirebaseEvent(FIREBASE_EVENT_KEY_LOGIN_FAIL, FIREBASE_METHOD, method)
            }

            // An unregistered Facebook user is sent to phone registration with registerType "fb"
            // and the Facebook token, and this screen finishes.
            override fun onGetFacebookTokenNotRegister(accessToken: String) {
                Toast.makeText(this@LoginActivity, "尚未註冊", Toast.LENGTH_SHORT).show()
                val intent = Intent(this@LoginActivity, RegisterPhoneActivity::class.java)
                intent.putExtra("registerType", "fb")
                intent.putExtra("fbAccessToken", accessToken)
                startActivity(intent)
                finish()
            }

            // Records the error code, the token endpoint and the message as an api_error analytics
            // event. No dialog is shown.
            override fun onGetFacebookTokenError(errorCode: String, errorMsg: String) {
                //            facebook token api 錯誤用firebase紀錄下來
                val hashMap = HashMap<String, String>()
                hashMap["code"] = errorCode
                hashMap["api_url"] = "https://api-app.example/oauth/facebook/token"
                hashMap["message"] = errorMsg
                sendFirebaseEvent("api_error", hashMap)
            }

            override fun onMemberFBLoginFailure() {
                sendFirebaseEvent(FIREBASE_EVENT_KEY_LOGIN_FAIL, FIREBASE_METHOD, method)
            }

            // Same as the Google error case: a dialog that stays until dismissed, plus an error
            // event.
            override fun onMemberFBLoginError(errorCode: String) {
                val dialog = Dialog(this@LoginActivity)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setCancelable(true)
                dialog.setOnCancelListener { }
                dialog.setContentView(R.layout.customer_toast_temp)
                dialog.findViewById<TextView>(R.id.content).text = "登入失敗"
                dialog.show()
                sendFirebaseErrorEvent(
                    FIREBASE_EVENT_KEY_LOGIN_FAIL,
                    FIREBASE_METHOD,
                    method,
                    FIREBASE_ERROR_CODE,
                    errorCode
                )
            }

        })
//        C ---------- Trigger ViewModel的Callback Function ---------- END -----------
    }

    // C editText裡的內容如果改變要清除驗證結果
    private val editTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        // The account and password fields share this watcher, so editing either one clears both
        // error flags and the shown error message.
        override fun afterTextChanged(s: Editable) {
            viewModel.isAccountError().value = false
            viewModel.isPasswordError().value = false
            viewModel.hasShowErrorMsg.value = false
        }
    }

    /**
     * Posts terms acceptance with the stored token and uuid under the fixed client tag
     * "C_daily_android". The uuid!! depends on a login step having stored it. The activity
     * finishes on every outcome. Only when the body code is "0000" and url is non-empty does the
     * member rule page open first; "to_rule" from the span does that, "" from the start button
     * does not.
     */
    private fun sendTos(url: String) {
        var apiService: ApiService =
            AppMemberClientManager.client.create(ApiService::class.java)
        apiService.sendTos(
            "application/json",
            "Bearer " + LocalDataManger.getInstance(this)?.apiAccessToken,
            LocalDataManger.getInstance(this)?.uuid!!,
            "C_daily_android"
        ).enqueue(object : Callback<BaseResponses?> {

            override fun onResponse(
                call: Call<BaseResponses?>,
                response: Response<BaseResponses?>
            ) {
                if (response.body() != null && response.body()!!.code == "0000") {
                    if (url == "") {
                        finish()
                    } else {
                        startActivity(
                            Intent(this@LoginActivity, WebViewActivity::class.java)
                                .putExtra(
                                    "url",
                                    "https://member.example/register-rule"
                                )
                        )
                        finish()
                    }
                } else {
                    finish()
                }

            }

            override fun onFailure(call: Call<BaseResponses?>, t: Throwable) {
                finish()
            }
        })
    }

    /**
     * Parses join_cw as legacy HTML. LinkMovementMethod lets the TextView pass taps to its spans,
     * and setTextHyperLinkListener then swaps the link targets.
     */
    private fun setTextLink(textView: TextView) {

        //		C 設定點擊文字的鏈接:
        val sp: Spanned = Html.fromHtml(getString(R.string.join_cw), Html.FROM_HTML_MODE_LEGACY)
        textView.text = sp
        textView.movementMethod = LinkMovementMethod.getInstance()
        setTextHyperLinkListener(textView, sp)
    }

    /**
     * Copies the text, clears all of its spans, including the original URLSpans, and for each
     * URLSpan found in sp adds a CustomClickableSpan that reaches one character further on each
     * side. A link over 5..9 becomes clickable over 4..10. A tap calls sendTos("to_rule") instead
     * of following the HTML link.
     */
    private fun setTextHyperLinkListener(textView: TextView, sp: Spanned) {
        val spannableString = textView.text
        // If the text is not Spannable, nothing changes and the original URLSpans keep their
        // default behaviour.
        if (spannableString is Spannable) {
            val urlSpans: Array<URLSpan> = sp.getSpans(0, spannableString.length, URLSpan::class.java)
            val ssb =
                SpannableStringBuilder(spannableString)
            ssb.clearSpans()
            for (span in urlSpans) {

                val customClickableSpan: ClickableSpan = CustomClickableSpan {
                    sendTos("to_rule")
                }
                ssb.setSpan(
                    customClickableSpan,
                    sp.getSpanStart(span) - 1,
                    sp.getSpanEnd(span) + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            textView.text = ssb
        }
    }


    /**
     * Tags the attempt as LINE and builds the login intent with profile, OpenID, e-mail and phone
     * scopes. The OpenID scope is what gives onLoginSuccess its ID token. Any exception while
     * starting is only logged, so the button then does nothing visible.
     */
    private fun cusLineLogin() {
        method = FIREBASE_METHOD_VALUE_LINE
        sendFirebaseEvent(FIREBASE_EVENT_KEY_LOGIN, FIREBASE_METHOD, method)
        try {
            val loginIntent = LineLoginApi.getLoginIntent(
                this,
                getString(R.string.line_channel_id),
                LineAuthenticationParams.Builder()
                    .scopes(
                        Arrays.asList(
                            Scope.PROFILE,
                            Scope.OPENID_CONNECT,
                            Scope.OC_EMAIL,
                            Scope.OC_PHONE_NUMBER
                        )
                    )
                    .build()
            )
            startActivityForResult(loginIntent, LINE_LOGIN_REQUEST_CODE)
        } catch (e: Exception) {
            Log.e("ERROR", "$e")
        }
    }

    /**
     * Initialises the Facebook SDK before LoginManager is used, sets the permission list, and ties
     * loginCallbackListener to callbackManager. Both must exist before the Facebook button or
     * onActivityResult is used.
     */
    private fun initFacebook() {
        FacebookSdk.sdkInitialize(this)
        facebookPermissionNeeds = Arrays.asList("email", "public_profile")
        callbackManager = CallbackManager.Factory.create()
        faceBookData = FaceBookData()
        faceBookDataViewModel = ViewModelProvider.NewInstanceFactory().create(
            FacebookViewModel::class.java
        )
        LoginManager.getInstance().registerCallback(callbackManager, loginCallbackListener)

    }

    /**
     * Requests an ID token and the e-mail with the default sign-in options. handleSignInResult
     * reads idToken with !!, so the token request must stay.
     */
    private fun initGoogle() {


        gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
            .requestEmail()
            .build()
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso!!)

    }

    /**
     * Drops the pending one-second cancel of the most recent failure dialog when the screen is no
     * longer visible.
     */
    override fun onStop() {
        super.onStop()
        handler?.removeCallbacksAndMessages(null)
    }

    /**
     * A link span that runs the supplied lambda on tap instead of opening a URL.
     */
    class CustomClickableSpan(private val sendTos: () -> Unit) : ClickableSpan() {

        override fun onClick(widget: View) {
            sendTos()
        }

        /**
         * Overrides the theme's link colour so the span draws black and underlined.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = Color.BLACK
            ds.isUnderlineText = true
        }
    }

    /**
     * Analytics event names, parameter keys and method values shared by every login path, plus
     * request code 3000, which cusLineLogin and onActivityResult must agree on.
     */
    companion object {
        const val FIREBASE_EVENT_KEY_LOGIN = "login"
        const val FIREBASE_EVENT_KEY_LOGIN_FAIL = "login_fail"
        const val FIREBASE_EVENT_KEY_LOGIN_SUCCESS = "login_success"
        const val FIREBASE_ERROR_CODE = "error_code"
        const val FIREBASE_METHOD = "method"
        const val FIREBASE_METHOD_VALUE_FB = "fb"
        const val FIREBASE_METHOD_VALUE_LINE = "line"
        const val FIREBASE_METHOD_VALUE_GOOGLE = "google"
        const val FIREBASE_METHOD_VALUE_MAIL = "mail"
        const val LINE_LOGIN_REQUEST_CODE = 3000
    }
}
