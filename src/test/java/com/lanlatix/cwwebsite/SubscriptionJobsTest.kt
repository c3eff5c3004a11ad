package com.lanlatix.cwwebsite

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import com.android.billingclient.api.PlayBillingStandIn
import com.google.gson.JsonParser
import com.lanlatix.cwwebsite.purchases.InAppPurchasesActivity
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
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration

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
        LocalDataManger::class.java.getDeclaredField("localDataManger").apply { isAccessible = true }.set(null, null)
        data = LocalDataManger.getInstance(app)!!
    }

    /** A member registered on the server and logged in on this device (uuid, token, user id stored as a login stores them). */
    private fun loggedInMember(): LocalApiServer.Member {
        val email = "sub${System.nanoTime()}@example.com"
        fun post(path: String) = (URL(server.baseUrl + path).openConnection() as HttpURLConnection).run {
            requestMethod = "POST"
            JsonParser.parseString(inputStream.reader().readText()).asJsonObject["items"].asJsonArray[0].asJsonObject
        }
        val q = { s: String -> URLEncoder.encode(s, "UTF-8") }
        val uuid = post("oauth/member/register?email=${q(email)}&name=n&mobile=0912345678&password=pass1234&register_from=app")["uuid"].asString
        val token = post("oauth/user/token?account=${q(email)}&password=pass1234")["access_token"].asString
        val m = server.members.getValue(uuid)
        data.isLogin = true
        data.uuid = uuid
        data.apiAccessToken = token
        data.userId = m.userId
        return m
    }

    private fun purchasesScreen(): Activity =
        AppDriver.launch(Intent(app, InAppPurchasesActivity::class.java).putExtra("referer", "setting"))

    @Test
    fun j33_buyIsCancelledUnlessATestSetsAPurchase_thenServerMakesMemberPaid() {
        val m = loggedInMember()
        val screen = purchasesScreen()
        AppDriver.run()
        assertEquals("每月 NT$180 無限暢讀", screen.findViewById<TextView>(R.id.purchases_title).text.toString())
        screen.findViewById<android.view.View>(R.id.purchases_btn).performClick()
        AppDriver.run()
        assertFalse(screen.isFinishing)
        assertFalse(data.isPayMember!!)
        assertTrue(server.purchases.none { it["uid"] == m.userId })

        PlayBillingStandIn.setPurchaseOnNextFlow()
        screen.findViewById<android.view.View>(R.id.purchases_btn).performClick()
        AppDriver.run(Duration.ofSeconds(2))
        assertTrue(PlayBillingStandIn.purchases().single().isAcknowledged)
        assertEquals(PlayBillingStandIn.purchases().single().purchaseToken, server.purchases.single { it["uid"] == m.userId }["token"])
        assertTrue(m.paidUntil.isNotEmpty())
        assertTrue(data.isPayMember!!)
        assertTrue(screen.isFinishing)
    }
}
