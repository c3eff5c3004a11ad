package com.lanlatix.cwwebsite

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.android.billingclient.api.PlayBillingStandIn
import com.google.gson.JsonParser
import com.lanlatix.cwwebsite.login.LoginActivity
import com.lanlatix.cwwebsite.purchases.InAppPurchasesActivity
import com.lanlatix.cwwebsite.purchases.SubscriptionCoverActivity
import com.lanlatix.cwwebsite.setting.SubscriptionInfoActivity
import com.lanlatix.cwwebsite.util.HeaderHashForAPI
import com.lanlatix.cwwebsite.stubserver.LocalApiServer
import com.lanlatix.cwwebsite.util.LocalDataManger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** J33, J34, J36, J38, J48: the subscription jobs, with the billing stand-in unpaid unless a test sets a purchase. */
@RunWith(AppTestRunner::class)
class SubscriptionJobsTest {
    companion object {
        lateinit var server: LocalApiServer

        @JvmStatic
        @BeforeClass
        fun server() {
            server = AppDriver.startServer()
        }
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var data: LocalDataManger

    @Before
    fun reset() {
        PlayBillingStandIn.clear()
        // Clears the cached static instance through reflection, so this test does not reuse the
        // LocalDataManger object an earlier test changed.
        LocalDataManger::class.java.getDeclaredField("localDataManger").apply { isAccessible = true }.set(null, null)
        data = LocalDataManger.getInstance(app)!!
    }

    /**
     * Parameters travel in the query with an empty POST body. HttpURLConnection throws on an error
     * status when the input stream is read, so a refused call fails the test here.
     */
    private fun post(path: String) = (URL(server.baseUrl + path).openConnection() as HttpURLConnection).run {
        requestMethod = "POST"
        JsonParser.parseString(inputStream.reader().readText()).asJsonObject
    }

    /** A member registered on the server and logged in on this device (uuid, token and user id stored as a login stores them). */
    private fun loggedInMember(): LocalApiServer.Member {
        // nanoTime makes every call register a fresh address. The server is started once per
        // class, and a second register of the same e-mail is refused.
        val email = "sub${System.nanoTime()}@example.com"
        val uuid = post("oauth/member/register?email=$email&name=n&mobile=0912345678&password=pass1234&register_from=app")["items"].asJsonArray[0].asJsonObject["uuid"].asString
        val token = post("oauth/user/token?account=$email&password=pass1234")["items"].asJsonArray[0].asJsonObject["access_token"].asString
        // getValue throws if registration did not create the member, failing the test at the
        // cause.
        val m = server.members.getValue(uuid)
        data.isLogin = true
        data.uuid = uuid
        data.apiAccessToken = token
        data.userId = m.userId
        return m
    }

    private fun purchasesScreen(): Activity =
        AppDriver.launch(Intent(app, InAppPurchasesActivity::class.java).putExtra("referer", "setting"))

    /**
     * The click's work is asynchronous, so the looper runs for `wait` before anything is asserted.
     */
    private fun Activity.tap(id: Int, wait: Duration = Duration.ofSeconds(2)) {
        findViewById<View>(id).performClick()
        AppDriver.run(wait)
    }

    private fun today(daysAgo: Long = 0) = LocalDate.now().minusDays(daysAgo)

    /** J33: unpaid, the flow ends cancelled; with a purchase set by the test, it is acknowledged, written, and the member pays. */
    @Test
    fun j33_subscribe() {
        val m = loggedInMember()
        val screen = purchasesScreen()
        AppDriver.run()
        assertEquals("每月 NT$180 無限暢讀", screen.findViewById<TextView>(R.id.purchases_title).text.toString())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.purchases_login_btn).visibility)
        screen.tap(R.id.purchases_btn)
        assertFalse(screen.isFinishing)
        assertFalse(data.isPayMember!!)
        assertTrue(server.purchases.none { it["uid"] == m.userId })

        PlayBillingStandIn.setPurchaseOnNextFlow()
        screen.tap(R.id.purchases_btn)
        val bought = PlayBillingStandIn.purchases().single()
        assertTrue(bought.isAcknowledged)
        assertEquals(bought.purchaseToken, server.purchases.single { it["uid"] == m.userId }["token"])
        // A paid month runs to the same day next month, stored as yyyy/MM/dd.
        assertEquals(today().plusMonths(1).format(DateTimeFormatter.ofPattern("yyyy/MM/dd")), m.paidUntil)
        assertTrue(data.isPayMember!!)
        // Must equal the platform value the purchase write sends.
        assertEquals("2", data.dailyMemberPlatform)
        assertTrue(screen.isFinishing)
    }

    /** J33 restore, behind the login gate: nothing owned gives "查無購買紀錄"; an owned purchase is written and the member pays. */
    @Test
    fun j33_restoreNeedsLoginAndAnOwnedPurchase() {
        val screen = purchasesScreen()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.purchases_login_btn).visibility)
        // Restore and buy are both refused with the same toast while logged out.
        screen.tap(R.id.purchases_return)
        assertEquals("請先登入會員", ShadowToast.getTextOfLatestToast())
        screen.tap(R.id.purchases_btn)
        assertEquals("請先登入會員", ShadowToast.getTextOfLatestToast())

        val m = loggedInMember()
        screen.tap(R.id.purchases_return)
        assertEquals("查無購買紀錄", ShadowToast.getTextOfLatestToast())
        assertFalse(data.isPayMember!!)

        // An owned purchase is what restore writes; acknowledgement is not checked on this path.
        val owned = PlayBillingStandIn.setPurchase(InAppPurchasesActivity.SUBSCRIPTION_ID)
        screen.tap(R.id.purchases_return)
        assertEquals(owned.purchaseToken, server.purchases.single { it["uid"] == m.userId }["token"])
        assertTrue(data.isPayMember!!)
        assertTrue(screen.isFinishing)
    }

    /** Billing unavailable: no price, and buying starts no flow even with a purchase waiting. */
    @Test
    fun billingUnavailable_noPriceAndNoPurchase() {
        loggedInMember()
        PlayBillingStandIn.unavailable = true
        PlayBillingStandIn.setPurchaseOnNextFlow()
        val screen = purchasesScreen()
        AppDriver.run()
        assertEquals("訂閱每日新聞", screen.findViewById<TextView>(R.id.purchases_title).text.toString())
        screen.tap(R.id.purchases_btn)
        assertTrue(PlayBillingStandIn.purchases().isEmpty())
        assertFalse(data.isPayMember!!)
        assertFalse(screen.isFinishing)
    }

    /** A purchase already written for another account is refused: the member stays unpaid and is told so, with nothing left to retry. */
    @Test
    fun purchaseWriteRefused_memberStaysUnpaid() {
        val other = loggedInMember()
        val owned = PlayBillingStandIn.setPurchase(InAppPurchasesActivity.SUBSCRIPTION_ID)
        // Writes the token for the first member, so it already belongs to another uid when the
        // second member restores it.
        post("oauth/member/android/purchase_write?uid=${other.userId}&product_id=${InAppPurchasesActivity.SUBSCRIPTION_ID}&token=${owned.purchaseToken}&type_id=1&platform=2&app_domain=com.lanlatix.cwwebsite")
        // A second login replaces the stored uuid, token and user id, so the device now acts as
        // the new member.
        val m = loggedInMember()
        val screen = purchasesScreen()
        screen.tap(R.id.purchases_return)
        assertTrue(server.purchases.none { it["uid"] == m.userId })
        assertEquals("", m.paidUntil)
        assertFalse(data.isPayMember!!)
        // A refused write leaves no pending write to retry.
        assertFalse(data.isNeedPurchaseWrite()!!)
        assertFalse(screen.isFinishing)
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(com.afollestad.materialdialogs.R.id.md_text_message)
        assertEquals(app.getString(R.string.login_account_not_match_purchaseInfo), message.text.toString())
    }

    /** J34: on entering the foreground an expired token is renewed and the signed member answer is stored. */
    @Test
    fun j34_foregroundRefreshesMember() {
        val m = loggedInMember()
        server.setSubscription(m.uuid, true)
        // Empty userId and an unknown token force the foreground step to renew the token; the new
        // one must map back to this uuid.
        data.userId = ""
        data.apiAccessToken = "expired"
        AppDriver.launch(AppDriver.launcherIntent())
        AppDriver.run(Duration.ofSeconds(3))
        assertEquals(m.uuid, server.tokens[data.apiAccessToken])
        assertEquals(m.userId, data.userId)
        assertEquals(m.paidUntil, data.dEndDtae)
        assertEquals("Y", data.dailyNewMember)
        assertTrue(data.isPayMember!!)
    }

    /** The end date rules: a subscription that ended yesterday leaves the member (paid till then) unpaid; one that ends today pays. */
    @Test
    fun endDateRules() {
        val m = loggedInMember()
        // Set true first so the test sees the end-date rule turn it off, rather than it never
        // having been on.
        data.isPayMember = true
        m.paidUntil = today(1).format(DateTimeFormatter.ofPattern("yyyy/MM/dd"))
        AppDriver.launch(AppDriver.launcherIntent())
        AppDriver.run(Duration.ofSeconds(2))
        assertEquals(m.paidUntil, data.dEndDtae)
        assertEquals("N", data.dailyNewMember)
        assertFalse(data.isPayMember!!)

        m.paidUntil = today().format(DateTimeFormatter.ofPattern("yyyy/MM/dd"))
        // Re-fetches the member directly instead of relaunching, to check the "ends today still
        // pays" side.
        MyApplication.getInstance().getMemberInfo(m.uuid)
        AppDriver.run(Duration.ofSeconds(2))
        assertTrue(data.isPayMember!!)
    }

    /**
     * The environment rule where J34 uses it: a stored "dev" environment makes the foreground's Remote Config step switch
     * the signing key to develop's, so an answer signed with production's fails the signature check and is dropped.
     */
    @Test
    fun memberAnswerWithBadSignatureIsDropped() {
        val m = loggedInMember()
        server.setSubscription(m.uuid, true)
        data.userId = ""
        data.cwDailyApiEnv = "dev"
        // The develop key is overridden so it differs from the key the server signs with; the
        // finally block restores the property and the production key so later tests verify
        // normally.
        System.setProperty("cwwebsite.hmac.develop", "another-key")
        try {
            AppDriver.launch(AppDriver.launcherIntent())
            AppDriver.run(Duration.ofSeconds(3))
            assertEquals("", data.userId)
            assertFalse(data.isPayMember!!)
        } finally {
            System.clearProperty("cwwebsite.hmac.develop")
            HeaderHashForAPI.updateKey("production")
        }
    }

    /** J48 and its 72-hour window: a pending acknowledgement is retried on entering the foreground; an older one is given up. */
    @Test
    fun j48_acknowledgeRetryWithin72Hours() {
        loggedInMember()
        PlayBillingStandIn.setPurchase(InAppPurchasesActivity.SUBSCRIPTION_ID)
        data.needRetryAcknowledge = true
        // 71 hours ago (71 × 3,600,000 ms), just inside the 72-hour window, so the retry
        // acknowledges and clears both the flag and the time.
        data.subscribeTime = System.currentTimeMillis() - 71 * 3600_000L
        AppDriver.launch(AppDriver.launcherIntent())
        AppDriver.run(Duration.ofSeconds(2))
        assertTrue(PlayBillingStandIn.purchases().single().isAcknowledged)
        assertFalse(data.needRetryAcknowledge!!)
        assertEquals(0L, data.subscribeTime)

        // A second purchase exists alongside the acknowledged one, hence the lookup by token
        // below.
        val pending = PlayBillingStandIn.setPurchase(InAppPurchasesActivity.SUBSCRIPTION_ID)
        data.needRetryAcknowledge = true
        // 73 hours ago, past the window: the flag is still cleared, but the purchase stays
        // unacknowledged.
        data.subscribeTime = System.currentTimeMillis() - 73 * 3600_000L
        MyApplication.getInstance().needAcknowledge()
        AppDriver.run(Duration.ofSeconds(2))
        assertFalse(PlayBillingStandIn.purchases().single { it.purchaseToken == pending.purchaseToken }.isAcknowledged)
        assertFalse(data.needRetryAcknowledge!!)
    }

    /**
     * Walks the started-activity queue until it is empty or the cover is found; `any` stops at the
     * first match, leaving later entries queued.
     */
    private fun coverShownFrom(screen: Activity) =
        generateSequence { shadowOf(screen).nextStartedActivity }.any { it.component?.className == SubscriptionCoverActivity::class.java.name }

    private fun subscriptionInfo(): Activity = AppDriver.launch(Intent(app, SubscriptionInfoActivity::class.java))

    /** J36: a non-member gets the cover on a non-onboarding screen; it shows the price and sends a logged-out user to login. */
    @Test
    fun j36_subscriptionCover() {
        val info = subscriptionInfo()
        // The cover is the first activity the info screen starts for a logged-out non-member.
        val cover = AppDriver.launch(shadowOf(info).nextStartedActivity)
        // The cover date is stored as ISO yyyy-MM-dd, the format LocalDate.toString gives.
        assertEquals(today().toString(), data.getSubscribeCoverDate())
        AppDriver.run()
        assertEquals("每月 NT$180 無限暢讀", cover.findViewById<TextView>(R.id.subscribe_cover_bottom_subBtn).text.toString())
        cover.findViewById<View>(R.id.subscribe_cover_bottom_subBtn).performClick()
        val login = shadowOf(cover).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component?.className)
        assertEquals("modal01", login.getStringExtra("source"))
    }

    /** The cover interval: not again within 7 days of the last showing, again from the 7th day on, never for a paying member. */
    @Test
    fun coverInterval() {
        // Six days ago is inside the interval, seven days is not. Each call launches a new info
        // screen.
        data.setSubscribeCoverDate(today(6).toString())
        assertFalse(coverShownFrom(subscriptionInfo()))
        data.setSubscribeCoverDate(today(7).toString())
        assertTrue(coverShownFrom(subscriptionInfo()))
        assertEquals(today().toString(), data.getSubscribeCoverDate())
        // Thirty days would be due for the cover, so only the paying flag keeps it away.
        data.setSubscribeCoverDate(today(30).toString())
        data.isPayMember = true
        assertFalse(coverShownFrom(subscriptionInfo()))
    }

    /** J38: a Google Play member sees expiry, renewal and source; cancelling needs a reason, is sent, and shows Play's steps. */
    @Test
    fun j38_subscriptionInfoAndCancel() {
        val m = loggedInMember()
        server.setSubscription(m.uuid, true)
        MyApplication.getInstance().getMemberInfo(m.uuid)
        AppDriver.run()
        val info = subscriptionInfo()
        val end = LocalDate.parse(m.paidUntil, DateTimeFormatter.ofPattern("yyyy/MM/dd"))
        assertEquals(end.format(DateTimeFormatter.ofPattern("yyyy年MM月dd日")) + info.getString(R.string.text_subscription_expiry_append), info.findViewById<TextView>(R.id.subscription_expiry_value).text.toString())
        assertEquals("不自動續訂", info.findViewById<TextView>(R.id.subscription_renew_value).text.toString())
        assertEquals("Google Play", info.findViewById<TextView>(R.id.subscription_from_value).text.toString())
        assertFalse(coverShownFrom(info))

        info.findViewById<View>(R.id.subscription_cancel).performClick()
        val cancel = AppDriver.launch(shadowOf(info).nextStartedActivity)
        // Confirming with no reason ticked only shows a toast; no cancel request reaches the
        // server.
        cancel.tap(R.id.cancel_sub_yes)
        assertEquals("請選擇原因", ShadowToast.getTextOfLatestToast())
        assertEquals(0, m.cancelRequests)
        cancel.findViewById<CheckBox>(R.id.cancel_sub_check3).isChecked = true
        cancel.tap(R.id.cancel_sub_yes)
        assertEquals(1, m.cancelRequests)
        val way = AppDriver.launch(shadowOf(cancel).nextStartedActivity)
        assertEquals("您是透過 Google Play 程式內訂閱，請利用以下步驟取消訂閱。", way.findViewById<TextView>(R.id.cancel_way_content).text.toString())
    }
}
