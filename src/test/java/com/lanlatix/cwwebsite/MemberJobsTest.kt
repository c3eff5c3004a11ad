/*
 * Drives the member jobs through the app's own screens under Robolectric against the shared local
 * server. AppDriver launches activities and advances the looper. Each test seeds members straight
 * into the server's maps, then walks Settings to Login, and on to registration or e-mail
 * verification, by typing into fields and tapping ids. It then checks both what LocalDataManger
 * stored and what the server recorded. State is reset in a fixed order around each test. Before
 * it, the stored-data singleton and the three social test accounts are cleared. After it, the
 * server's answer overrides and the Facebook token are cleared, so one test's login or forced
 * failure does not reach the next. alterAnswers lets a test rewrite or replace one endpoint's
 * reply to reach failure paths.
 */
package com.lanlatix.cwwebsite

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.facebook.login.LoginManager
import com.google.gson.JsonObject
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.lanlatix.cwwebsite.login.LoginActivity
import com.lanlatix.cwwebsite.main.MainActivity
import com.lanlatix.cwwebsite.register.EmailVerifyActivity
import com.lanlatix.cwwebsite.register.RegisterActivity
import com.lanlatix.cwwebsite.register.RegisterPhoneActivity
import com.lanlatix.cwwebsite.register.RegisterVMFactory
import com.lanlatix.cwwebsite.register.RegisterViewModel
import com.lanlatix.cwwebsite.register.SendEmailVerifyActivity
import com.lanlatix.cwwebsite.setting.MemberInfoActivity
import com.lanlatix.cwwebsite.setting.SettingActivity
import com.lanlatix.cwwebsite.stubserver.LocalApiServer
import com.lanlatix.cwwebsite.util.LocalDataManger
import com.linecorp.linesdk.auth.LineLoginApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.UUID

/** The member jobs (J26–J32, J39, J47, J49) as a new user meets them, from Settings or the launcher, against the local server. */
@RunWith(AppTestRunner::class)
class MemberJobsTest {
    /**
     * The server is started once for the class and never emptied between tests, so every member is
     * made with a unique e-mail instead of relying on a clean server.
     */
    companion object {
        @JvmStatic
        @BeforeClass
        fun server() {
            AppDriver.startServer()
        }
    }

    /**
     * Tests read and write this instance's maps directly, both to seed members and to check what
     * the app sent.
     */
    private val server: LocalApiServer = LocalApiServer.shared
    /**
     * These are getters rather than stored values: each test gets its own application, so the
     * application and the manager looked up from it must be fetched again on every use.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val local get() = LocalDataManger.getInstance(app)!!

    @Before
    fun fresh() {
        // The stored-data singleton outlives Robolectric's application of the test before.
        LocalDataManger::class.java.getDeclaredField("localDataManger").apply { isAccessible = true }.set(null, null)
        // The social SDK test doubles keep a static account; clearing all three means a test signs
        // in only with an account it sets itself, and a null account takes the cancel path in J27.
        GoogleSignIn.testAccount = null
        LoginManager.testAccount = null
        LineLoginApi.testAccount = null
    }

    @After
    fun restore() {
        // Overrides persist on the shared server until cleared; without this, a failure reply set
        // by one test would answer the next test's requests.
        server.alterAnswers.clear()
        LoginManager.getInstance().logOut() // facebook-core keeps its current token for the JVM
    }

    // ---- helpers -------------------------------------------------------------------------------

    private fun unique(tag: String) = "$tag${UUID.randomUUID().toString().take(8)}@example.com"

    /** A member the server already has (as if registered earlier), for the login jobs. */
    private fun member(email: String, verified: Boolean = true, social: String? = null): LocalApiServer.Member = synchronized(server) {
        // The userId is a random six-digit string, such as "345678", which the app later shows as
        // subscription number "S345678" (J47, J49). Only a member without a social key gets the
        // password "abcd1234". A social member has a null password, so helpers that use
        // m.password!! apply only to e-mail members.
        val m = LocalApiServer.Member(UUID.randomUUID().toString(), "${(200000..999999).random()}", email, "王小明", "0912345678",
            if (social == null) "abcd1234" else null, "C_daily_android", social, verified)
        // The member is stored under its uuid. A social key such as "line:…" is also mapped to
        // that uuid, which is how the social login tests expect the server to find the member.
        server.members[m.uuid] = m
        if (social != null) server.socialIds[social] = m.uuid
        m
    }

    /**
     * Generic lookup so each call site picks the view type it needs, such as EditText for typing
     * or TextView for reading text.
     */
    private fun <T : View> Activity.view(id: Int): T = findViewById(id)
    private fun Activity.type(id: Int, text: String) = view<EditText>(id).setText(text)
    /**
     * Runs the looper after the click, so that the click's posted work and any requests it starts
     * finish before the caller checks anything.
     */
    private fun Activity.tap(id: Int) { view<View>(id).performClick(); AppDriver.run() }

    /** Settings as the gear on Main opens it; the subscription cover it puts up for non-members is closed. */
    private fun settings(): Activity = AppDriver.launch(Intent(app, SettingActivity::class.java)).also {
        // Drains every activity that Settings started on launch, such as the subscription cover. A
        // later followNext then sees the activity started by the test's own tap, not a leftover.
        while (shadowOf(it).nextStartedActivity != null) Unit
    }

    private fun loginFromSettings(): LoginActivity {
        val setting = settings()
        setting.tap(R.id.setting_btn_login)
        // The cast fails the test if the login button started something other than the login
        // screen.
        return AppDriver.followNext(setting) as LoginActivity
    }

    private fun submitLogin(login: Activity, email: String, password: String) {
        login.type(R.id.edit_account, email)
        login.type(R.id.edit_password, password)
        login.tap(R.id.btn_submit)
        // A second run after the tap's own run lets work posted while handling the first replies
        // also complete before the caller asserts.
        AppDriver.run()
    }

    /**
     * getLatestDialog keeps returning the last dialog even after it is dismissed; takeIf turns a
     * closed dialog into null, so a test can assert that no dialog is up.
     */
    private fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
    private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Logs a verified member in through Settings and the login screen, as J26 does. */
    private fun loggedIn(m: LocalApiServer.Member) {
        val login = loginFromSettings()
        submitLogin(login, m.email, m.password!!)
        // Tapping start on the post-login dialog sends the terms agreement that J26 checks through
        // tosAgreedFrom.
        latestDialog()!!.findViewById<View>(R.id.start).performClick()
        AppDriver.run()
    }

    // ---- J26 e-mail login ----------------------------------------------------------------------

    @Test
    fun j26_emailLoginFromSettingsStoresTheMemberAndAgreesToTheTerms() {
        val m = member(unique("login"))
        val login = loginFromSettings()
        // "abcd1234" is the password member() gives every non-social member.
        submitLogin(login, m.email, "abcd1234")

        assertTrue(local.isLogin!!)
        assertEquals(m.uuid, local.uuid)
        assertEquals(m.email, local.email)
        assertEquals("王小明", local.name)
        // No subscription was set on the server for this member, so the stored member flag stays
        // false.
        assertFalse(local.isPayMember!!)
        // The dialog appears only after a successful login; tapping its start button is what
        // records tosAgreedFrom on the server.
        val dialog = latestDialog()!!
        dialog.findViewById<View>(R.id.start).performClick()
        AppDriver.run()
        assertEquals("C_daily_android", server.members.getValue(m.uuid).tosAgreedFrom)
        // Agreeing ends the flow by finishing the login screen.
        assertTrue(login.isFinishing)
    }

    @Test
    fun j26_loginChecksEmptyFieldsWrongPasswordAndServerFailure() {
        val m = member(unique("checks"))
        val login = loginFromSettings()
        val error = login.view<TextView>(R.id.login_error_msg)
        // The token count stands for login requests that reached the server; an unchanged count
        // after the empty-field submit shows the app checked locally and sent nothing.
        val tokens = server.tokens.size

        submitLogin(login, m.email, "")
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals(app.getString(R.string.empty_msg), error.text.toString())
        assertEquals("no request for an empty field", tokens, server.tokens.size)

        // Typing into a field hides the inline error; the run lets the update posted by the text
        // change apply.
        login.type(R.id.edit_password, "x")
        AppDriver.run()
        assertEquals("typing clears the error", View.GONE, error.visibility)

        // A wrong password gets the server's refusal, shown inline as the generic error text
        // rather than as a dialog.
        submitLogin(login, m.email, "wrong-pass1")
        assertEquals(app.getString(R.string.error_msg), error.text.toString())
        assertEquals(View.VISIBLE, error.visibility)

        // The token endpoint now answers with a failure body. The app shows a failure dialog
        // instead of the inline error and stores no login.
        server.alterAnswers["/oauth/user/token"] = { """{"success":false,"code":"0500","msg":"busy"}""" }
        submitLogin(login, m.email, "abcd1234")
        assertEquals("登入失敗", ShadowDialog.getLatestDialog()!!.text(R.id.content))
        assertFalse(local.isLogin!!)
    }

    @Test
    fun j26_memberInfoIsStoredOnlyWhenItsSignatureMatches() {
        val m = member(unique("signed"))
        // Rewrites one field of the member-info reply while keeping the server's signature, so the
        // signature no longer matches the body. The app must drop the whole reply, leaving no
        // login and no terms dialog.
        server.alterAnswers["/oauth/member/related-info"] = { it.replace("\"daily_news\":\"N\"", "\"daily_news\":\"Y\"") }
        val login = loginFromSettings()
        submitLogin(login, m.email, "abcd1234")
        assertFalse("a tampered body is refused", local.isLogin!!)
        assertFalse(local.isPayMember!!)
        assertNull(latestDialog())

        // Removing the override and submitting again on the same screen shows that the refusal
        // left nothing behind that blocks a later good login.
        server.alterAnswers.clear()
        submitLogin(login, m.email, "abcd1234")
        assertTrue("the signed body is accepted", local.isLogin!!)
        assertFalse(local.isPayMember!!)
    }

    // ---- J27–J29 social logins -----------------------------------------------------------------

    @Test
    fun j27_googleLoginOfAMemberAndCancel() {
        val login = loginFromSettings()
        login.tap(R.id.btn_google_login)
        // With no Google test account set, the sign-in activity is answered with RESULT_CANCELED.
        AppDriver.answerForResult(login, Activity.RESULT_CANCELED)
        AppDriver.run()
        assertFalse("no account: the cancel path", local.isLogin!!)

        val m = member(unique("google"), social = "google:gid-${UUID.randomUUID()}")
        // The double's id is the social key without its "google:" prefix, so "google:gid-abc"
        // becomes "gid-abc". This matches how member() filed the key in socialIds.
        GoogleSignIn.testAccount = GoogleSignIn.Account(email = m.email, id = m.socialId!!.removePrefix("google:"))
        login.tap(R.id.btn_google_login)
        AppDriver.answerForResult(login)
        // The social login chains several requests; two seconds of looper time lets them all
        // finish before the checks.
        AppDriver.run(java.time.Duration.ofSeconds(2))
        assertTrue(local.isLogin!!)
        assertEquals(m.uuid, local.uuid)
        assertNotNull(latestDialog()!!.findViewById<View>(R.id.start))
    }

    @Test
    fun j28_facebookLoginOfAMemberAsksForEmailFirst() {
        val token = "fb-${UUID.randomUUID()}"
        val m = member(unique("fb"), social = "facebook:$token")
        // graphUsers answers profile requests for this access token, supplying the e-mail that the
        // app needs to match the member.
        server.graphUsers[token] = JsonObject().apply { addProperty("id", "10000001"); addProperty("name", "王小明"); addProperty("email", m.email) }
        val login = loginFromSettings()
        // The first answer declines the e-mail permission. The app must refuse with a toast and
        // store no login.
        LoginManager.testAccount = LoginManager.Account(token, declinedPermissions = setOf("email"))
        login.tap(R.id.btn_fb_login)
        AppDriver.answerForResult(login)
        assertEquals("E-mail為必要資料，請提供授權", ShadowToast.getTextOfLatestToast())
        assertFalse(local.isLogin!!)

        // The same token with nothing declined; the pending result on the same screen is answered
        // again without another tap.
        LoginManager.testAccount = LoginManager.Account(token)
        AppDriver.answerForResult(login)
        AppDriver.run(java.time.Duration.ofSeconds(2))
        assertTrue(local.isLogin!!)
        assertEquals(m.uuid, local.uuid)
    }

    @Test
    fun j29_lineLoginOfAMember() {
        val token = "line-${UUID.randomUUID()}"
        val m = member(unique("line"), social = "line:$token")
        LineLoginApi.testAccount = LineLoginApi.Account(token, name = "王小明", email = m.email)
        val login = loginFromSettings()
        login.tap(R.id.btn_line_login)
        AppDriver.answerForResult(login)
        AppDriver.run(java.time.Duration.ofSeconds(2))
        assertTrue(local.isLogin!!)
        assertEquals(m.uuid, local.uuid)
        // The provider used for the login is stored as "line".
        assertEquals("line", local.userLoginType)
    }

    // ---- J30 e-mail registration ---------------------------------------------------------------

    private fun registerScreen(): RegisterActivity {
        val login = loginFromSettings()
        login.tap(R.id.login_to_register)
        // The cast fails if the register link started anything other than the registration screen.
        return AppDriver.followNext(login) as RegisterActivity
    }

    /**
     * The confirmation defaults to the password, so it matches unless a test passes a different
     * value.
     */
    private fun fillRegistration(r: Activity, email: String, phone: String = "0912345678", password: String = "abcd1234", again: String = password) {
        r.type(R.id.register_edit_account, email)
        r.type(R.id.register_edit_name, "陳大文")
        r.type(R.id.register_edit_phone, phone)
        r.type(R.id.register_edit_password, password)
        r.type(R.id.register_edit_password_again, again)
    }

    @Test
    fun j30_emailRegistrationFromLoginCreatesTheMemberAndAsksForVerification() {
        val email = unique("new")
        val r = registerScreen()
        fillRegistration(r, email)
        // Ticks the terms box; without it the send is refused by the terms check, as the next test
        // shows.
        r.tap(R.id.frame_register_terms_privacy)
        r.tap(R.id.register_send)
        AppDriver.run(java.time.Duration.ofSeconds(2))

        // single also asserts that exactly one member holds this e-mail, so a duplicate
        // registration would fail here.
        val m = server.members.values.single { it.email == email }
        assertEquals("陳大文", m.name)
        assertEquals("0912345678", m.mobile)
        assertEquals("C_daily_android", m.registerFrom)
        assertTrue(local.isLogin!!)
        assertEquals(m.uuid, local.uuid)
        // After registering, the app stores the login and opens e-mail verification marked as
        // coming from "register".
        val next = AppDriver.followNext(r) as EmailVerifyActivity
        assertEquals("register", next.intent.getStringExtra("loginOrRegister"))
        assertTrue(next.view<TextView>(R.id.not_finish_verify_email).text.startsWith("您的 Email 為 $email，"))
    }

    @Test
    fun j30_registrationInputChecksAndAnExistingEmail() {
        val r = registerScreen()
        // Using the same owner and factory returns the activity's own view model; the name error
        // is read from it rather than from a view.
        val vm = ViewModelProvider(r, RegisterVMFactory)[RegisterViewModel::class.java]
        val count = server.members.size
        fun visible(id: Int) = r.view<View>(id).visibility == View.VISIBLE

        // Sending with every field empty and terms unticked must show each field's error and the
        // terms error at once.
        r.tap(R.id.register_send)
        assertTrue(visible(R.id.register_terms_privacy_error))
        assertTrue(visible(R.id.register_edit_account_error))
        assertTrue(vm.isRegisterNameError.value!!)
        assertTrue(visible(R.id.register_edit_phone_error))
        assertTrue(visible(R.id.register_edit_password_error))
        assertTrue(visible(R.id.register_edit_password_again_error))

        r.tap(R.id.frame_register_terms_privacy)
        // Each row breaks one rule while the other values are valid. Row one is an e-mail without
        // "@" and row two a phone with a different prefix. Row three is a password with no digit
        // and row four a confirmation that does not match.
        for ((email, phone, password, again) in listOf(
            listOf("no-at-sign.example.com", "0912345678", "abcd1234", "abcd1234"),
            listOf(unique("p"), "0812345678", "abcd1234", "abcd1234"),
            listOf(unique("p"), "0912345678", "abcdefgh", "abcdefgh"),
            listOf(unique("p"), "0912345678", "abcd1234", "abcd12345"),
        )) {
            fillRegistration(r, email, phone, password, again)
            r.tap(R.id.register_send)
        }
        assertEquals("no registration is sent while a check fails", count, server.members.size)
        // The terms tick made before the loop still holds across the failed sends.
        assertFalse(vm.isRegisterTermsPrivacyError.value!!)

        // member() adds this one member directly; it is the +1 in the final count, so the
        // registration itself must add none.
        val taken = member(unique("taken"))
        fillRegistration(r, taken.email)
        r.tap(R.id.register_send)
        AppDriver.run()
        // The server's "e-mail taken" reply is shown under the account field.
        assertEquals(app.getString(R.string.text_error_email_repeat), r.view<TextView>(R.id.register_edit_account_error).text.toString())
        assertTrue(visible(R.id.register_edit_account_error))
        assertEquals(count + 1, server.members.size)
    }

    // ---- J31 social registration completion ------------------------------------------------------

    @Test
    fun j31_lineRegistrationAsksForPhoneEmailAndName() {
        val token = "line-${UUID.randomUUID()}"
        // No member holds this social key, and the account carries no name or e-mail. The app
        // opens the completion screen with the e-mail and name fields shown.
        LineLoginApi.testAccount = LineLoginApi.Account(token)
        val login = loginFromSettings()
        login.tap(R.id.btn_line_login)
        AppDriver.answerForResult(login)
        val phone = AppDriver.followNext(login) as RegisterPhoneActivity
        assertEquals(View.VISIBLE, phone.view<View>(R.id.register_email_layout).visibility)
        assertEquals(View.VISIBLE, phone.view<View>(R.id.register_name_layout).visibility)

        // A short phone, a malformed e-mail, an empty name and unticked terms must each raise
        // their own error.
        phone.type(R.id.register_phone, "12345")
        phone.type(R.id.register_email, "bad")
        phone.tap(R.id.register_phone_send)
        for (id in listOf(R.id.register_phone_terms_privacy_error, R.id.register_phone_error, R.id.register_email_error, R.id.register_name_error))
            assertEquals(View.VISIBLE, phone.view<View>(id).visibility)

        val email = unique("lineuser")
        phone.type(R.id.register_phone, "0987654321")
        phone.type(R.id.register_email, email)
        phone.type(R.id.register_name, "林小美")
        phone.tap(R.id.frame_egister_phone_terms_privacy)
        phone.tap(R.id.register_phone_send)
        AppDriver.run(java.time.Duration.ofSeconds(2))

        val m = server.members.values.single { it.email == email }
        assertEquals("林小美" to "0987654321", m.name to m.mobile)
        // The new member is linked to the LINE key, so a later LINE login finds it.
        assertEquals(m.uuid, server.socialIds["line:$token"])
        assertTrue(local.isLogin!!)
        assertEquals(email, local.email)
        // The success dialog confirms that the registration finished and that the login was
        // stored.
        assertEquals("註冊成功", ShadowDialog.getLatestDialog()!!.text(R.id.content))
        assertTrue("the 2-second toast closes the screen", phone.isFinishing)
    }

    @Test
    fun j31_googleAndFacebookRegistrationsLogTheNewMemberInWithTheAccountsEmailAndName() {
        // Google and Facebook accounts both carry an e-mail and a name, so only the phone step is
        // needed.
        val (googleEmail, fbEmail, token) = listOf(unique("gnew"), unique("fbnew"), "fb-${UUID.randomUUID()}")
        GoogleSignIn.testAccount = GoogleSignIn.Account(email = googleEmail, displayName = "張三", id = "gid-${UUID.randomUUID()}")
        LoginManager.testAccount = LoginManager.Account(token)
        server.graphUsers[token] = JsonObject().apply { addProperty("id", "10000002"); addProperty("name", "李四"); addProperty("email", fbEmail) }
        for ((button, email, name) in listOf(Triple(R.id.btn_google_login, googleEmail, "張三"), Triple(R.id.btn_fb_login, fbEmail, "李四"))) {
            val login = loginFromSettings()
            login.tap(button)
            AppDriver.answerForResult(login)
            AppDriver.run()
            completePhoneStep(AppDriver.followNext(login) as RegisterPhoneActivity)
            assertEquals(name, server.members.values.single { it.email == email }.name)
            assertTrue(local.isLogin!!)
            assertEquals(email, local.email)
            val setting = settings()
            // Settings shows the account's name followed by the default suffix string.
            assertEquals(name + app.getString(R.string.text_setting_title_default_append), setting.view<TextView>(R.id.setting_title).text.toString())
            // Logging out here lets the next loop pass start as a visitor.
            setting.tap(R.id.setting_logout)
        }
    }

    /**
     * Only the phone and terms are filled; the e-mail and name come from the social account.
     */
    private fun completePhoneStep(phone: RegisterPhoneActivity) {
        phone.type(R.id.register_phone, "0987654321")
        phone.tap(R.id.frame_egister_phone_terms_privacy)
        phone.tap(R.id.register_phone_send)
        AppDriver.run(java.time.Duration.ofSeconds(2))
    }

    // ---- J32 e-mail verification -------------------------------------------------------------

    private fun verifyScreenAfterLogin(m: LocalApiServer.Member): SendEmailVerifyActivity {
        // Logging in an unverified member leads to the verification screen. Tapping send mails a
        // code and opens the code entry screen.
        val login = loginFromSettings()
        submitLogin(login, m.email, m.password!!)
        val verify = AppDriver.followNext(login) as EmailVerifyActivity
        verify.tap(R.id.email_send_verify_btn)
        AppDriver.run()
        return AppDriver.followNext(verify) as SendEmailVerifyActivity
    }

    private fun enterCode(s: Activity, code: String) {
        // Puts one digit into each box, so "0427" becomes "0", "4", "2" and "7"; substring(i, i +
        // 1) expects a four-character code.
        listOf(R.id.code1, R.id.code2, R.id.code3, R.id.code4).forEachIndexed { i, id -> s.type(id, code.substring(i, i + 1)) }
        s.tap(R.id.send_email_verify_btn)
        AppDriver.run()
    }

    @Test
    fun j32_unverifiedLoginSendsTheMailAndTheCodeVerifies() {
        val m = member(unique("verify"), verified = false)
        val s = verifyScreenAfterLogin(m)
        // The server exposes the code it generated for this uuid, so the test can type the right
        // one.
        enterCode(s, server.verificationCode(m.uuid)!!)

        assertTrue(server.members.getValue(m.uuid).verified)
        assertEquals("3", local.emailVerifyStatus)
        val pop = latestDialog()!!
        assertEquals("登入成功", pop.text(R.id.title))
        pop.findViewById<View>(R.id.start).performClick()
        AppDriver.run()
        assertEquals("C_daily_android", server.members.getValue(m.uuid).tosAgreedFrom)
        assertTrue(s.isFinishing)
    }

    @Test
    fun j32_threeWrongCodesThenTheRetryPopup() {
        val m = member(unique("strikes"), verified = false)
        val s = verifyScreenAfterLogin(m)
        val right = server.verificationCode(m.uuid)!!
        // The wrong code is the right one plus one, wrapped and padded to four digits: "0041"
        // becomes "0042", and "9999" becomes 10000 % 10000 = 0, which is "0000".
        val wrong = ((right.toInt() + 1) % 10000).toString().padStart(4, '0')
        repeat(3) {
            enterCode(s, wrong)
            assertEquals(View.VISIBLE, s.view<View>(R.id.verify_code_error).visibility)
        }
        // After three wrong codes, even the right code is not sent. The retry popup appears, and
        // the server member stays unverified.
        enterCode(s, right)
        assertNotNull(latestDialog()!!.findViewById<View>(R.id.retry_email_send_verify_code))
        assertFalse("the fourth try is not sent", server.members.getValue(m.uuid).verified)
    }

    @Test
    fun j32_aFailedSendShowsBusy() {
        val m = member(unique("busy"), verified = false)
        // A non-JSON error page replaces the send reply; the app must show its busy toast and stay
        // on the verification screen.
        server.alterAnswers["/oauth/member/app/verification-email/send"] = { "<html>502 Bad Gateway</html>" }
        val login = loginFromSettings()
        submitLogin(login, m.email, m.password!!)
        val verify = AppDriver.followNext(login) as EmailVerifyActivity
        verify.tap(R.id.email_send_verify_btn)
        AppDriver.run()
        assertEquals("系統忙碌，請稍後再試", ShadowToast.getTextOfLatestToast())
        assertFalse(verify.isFinishing)
    }

    // ---- J39 logout, J47 member info, J49 old login ------------------------------------------

    @Test
    fun j39_logoutFromSettingsClearsTheLogin() {
        // After logout, the uuid, token and e-mail are empty strings, not null, and the login
        // button shows again.
        loggedIn(member(unique("logout")))
        val setting = settings()
        // The login button is hidden while a member is logged in.
        assertEquals(View.GONE, setting.view<View>(R.id.setting_btn_login).visibility)
        setting.tap(R.id.setting_logout)
        assertFalse(local.isLogin!!)
        assertEquals("", local.uuid)
        assertEquals("", local.apiAccessToken)
        assertEquals("", local.email)
        assertEquals(View.VISIBLE, setting.view<View>(R.id.setting_btn_login).visibility)
    }

    @Test
    fun j47_memberInfoShowsTheStoredMember() {
        val m = member(unique("info"))
        // A paying member gets the subscription-number row, formatted as "S" followed by userId.
        server.setSubscription(m.uuid, true)
        loggedIn(m)
        val setting = settings()
        setting.tap(R.id.layout_member_info)
        val info = AppDriver.followNext(setting) as MemberInfoActivity
        assertEquals(m.email, info.view<TextView>(R.id.member_account_value).text.toString())
        assertEquals(m.email, info.view<TextView>(R.id.member_email_value).text.toString())
        assertEquals("王小明", info.view<TextView>(R.id.member_name_value).text.toString())
        assertEquals("S${m.userId}", info.view<TextView>(R.id.member_subno_value).text.toString())
        assertEquals(View.VISIBLE, info.view<View>(R.id.layout_member_subno).visibility)
    }

    @Test
    fun j49_anOldLoginIsMigratedAtTheSplash() {
        val m = member(unique("old"))
        server.setSubscription(m.uuid, true)
        // The end date is ten days after today, in yyyyMMdd form, so the older subscription still
        // counts as current.
        val expires = LocalDate.now().plusDays(10).format(DateTimeFormatter.ofPattern("yyyyMMdd"))
        // Writes the older login's preference keys directly. The splash must move them into
        // LocalDataManger and set LOGIN_STATUS to 0, as the asserts below check.
        app.getSharedPreferences("CW_OPINION", Context.MODE_PRIVATE).edit().putInt("LOGIN_STATUS", 11)
            .putString("KEY_USERMEMBER_UUID", m.uuid).putString("FB_USER_NAME", "王小明")
            .putString("KEY_USER_ACCESSTOKEN", "old-token").putString("EXPIRES_DATE", expires).commit()
        val splash = AppDriver.launch(AppDriver.launcherIntent())
        // A paying member skips the welcome pages.
        assertTrue(AppDriver.followNext(splash) is MainActivity)

        assertTrue(local.isLogin!!)
        assertEquals(m.uuid, local.uuid)
        assertEquals("王小明", local.name)
        assertTrue("the old subscription's end date is still ahead", local.isPayMember!!)
        assertEquals(0, app.getSharedPreferences("CW_OPINION", Context.MODE_PRIVATE).getInt("LOGIN_STATUS", -1))
        // The old token is refused: the app gets a new one for the uuid and stores the member's info with it
        // (followed to its end here, so that none of its answers lands in the next test).
        var waited = 0
        // Polls in 100 ms steps at most 150 times (15 s of looper time) until the refreshed subno
        // arrives. The counter stops the loop if it never does, and the assert below then fails.
        while (local.subno != "S${m.userId}" && waited++ < 150) AppDriver.run(Duration.ofMillis(100))
        assertEquals("S${m.userId}", local.subno)
        assertNotEquals("old-token", local.apiAccessToken)
    }
}
