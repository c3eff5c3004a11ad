package com.lanlatix.cwwebsite.standins

import android.app.Activity
import android.app.Application
import android.os.Looper
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.PlayBillingStandIn
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.Profile
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.Executor

/** The stand-ins for Play billing and the Google and Facebook sign-in steps, as the app's screens call them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StandInsTest {
    private val subscription = "tw.com.cw.cwdaily.subcription_month180"

    @After
    fun clearHooks() {
        PlayBillingStandIn.clear()
        GoogleSignIn.testAccount = null
        LoginManager.testAccount = null
    }

    private fun activity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private class Updates {
        val results = mutableListOf<Pair<BillingResult, List<Purchase>?>>()
    }

    private fun connectedClient(updates: Updates): BillingClient {
        val client = BillingClient.newBuilder(RuntimeEnvironment.getApplication())
            .setListener { result, purchases -> updates.results += result to purchases }
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .build()
        var setup: BillingResult? = null
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) { setup = billingResult }
            override fun onBillingServiceDisconnected() {}
        })
        assertNull("the setup result comes on the main looper", setup)
        idle()
        assertEquals(BillingClient.BillingResponseCode.OK, setup!!.responseCode)
        assertTrue(client.isReady)
        return client
    }

    private fun productDetails(client: BillingClient): ProductDetails {
        val params = QueryProductDetailsParams.newBuilder().setProductList(listOf(
            QueryProductDetailsParams.Product.newBuilder().setProductId(subscription)
                .setProductType(BillingClient.ProductType.SUBS).build())).build()
        var details: List<ProductDetails>? = null
        client.queryProductDetailsAsync(params) { result, list ->
            assertEquals(BillingClient.BillingResponseCode.OK, result.responseCode)
            details = list.productDetailsList
        }
        idle()
        return details!!.single()
    }

    private fun owned(client: BillingClient): List<Purchase> {
        var owned: List<Purchase>? = null
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()) { _, list ->
            owned = list
        }
        idle()
        return owned!!
    }

    private fun buy(client: BillingClient, details: ProductDetails): BillingResult {
        val flow = BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details)
                .setOfferToken(details.subscriptionOfferDetails!![0].offerToken).build())).build()
        val shown = client.launchBillingFlow(activity(), flow)
        idle()
        return shown
    }

    @Test
    fun billingAnswersUnpaid() {
        val updates = Updates()
        val client = connectedClient(updates)

        val details = productDetails(client)
        assertEquals(subscription, details.productId)
        val phase = details.subscriptionOfferDetails!![0].pricingPhases.pricingPhaseList.single { it.billingPeriod == "P1M" }
        assertEquals("NT$180.00", phase.formattedPrice)

        assertTrue(owned(client).isEmpty())
        assertEquals(BillingClient.BillingResponseCode.OK, buy(client, details).responseCode)
        val (result, purchases) = updates.results.single()
        assertEquals(BillingClient.BillingResponseCode.USER_CANCELED, result.responseCode)
        assertNull(purchases)
        assertTrue(owned(client).isEmpty())
    }

    @Test
    fun aTestSetPurchaseIsDeliveredOwnedAndAcknowledged() {
        PlayBillingStandIn.setPurchaseOnNextFlow(purchaseToken = "token-1", orderId = "GPA.1")
        val updates = Updates()
        val client = connectedClient(updates)
        val details = productDetails(client)

        buy(client, details)
        val (result, purchases) = updates.results.single()
        assertEquals(BillingClient.BillingResponseCode.OK, result.responseCode)
        val bought = purchases!!.single()
        assertEquals(Purchase.PurchaseState.PURCHASED, bought.purchaseState)
        assertEquals("token-1", bought.purchaseToken)
        assertEquals("GPA.1", bought.orderId)
        assertFalse(bought.isAcknowledged)

        var ack: BillingResult? = null
        client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken("token-1").build()) { ack = it }
        idle()
        assertEquals(BillingClient.BillingResponseCode.OK, ack!!.responseCode)
        assertTrue(owned(client).single().isAcknowledged)

        buy(client, details)
        assertEquals(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED, updates.results.last().first.responseCode)

        client.endConnection()
        assertFalse(client.isReady)
    }

    @Test
    fun googleSignInIsCancelledUnlessAnAccountIsSet() {
        val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken("web-client-id").requestEmail().build()
        val client = GoogleSignIn.getClient(activity(), options)
        val intent = client.signInIntent

        try {
            GoogleSignIn.getSignedInAccountFromIntent(intent).getResult(ApiException::class.java)
            throw AssertionError("no account is set")
        } catch (e: ApiException) {
            assertEquals(12501, e.statusCode)
        }

        GoogleSignIn.testAccount = GoogleSignIn.Account(email = "amy@example.com", displayName = "Amy", id = "42")
        val account = GoogleSignIn.getSignedInAccountFromIntent(null).getResult(ApiException::class.java)!!
        assertEquals("amy@example.com", account.email)
        assertEquals("Amy", account.displayName)
        assertEquals("42", account.id)
        assertTrue(client.signOut().isSuccessful)
    }

    private class FacebookResults : FacebookCallback<LoginResult> {
        var success: LoginResult? = null
        var cancelled = 0
        override fun onSuccess(result: LoginResult) { success = result }
        override fun onCancel() { cancelled++ }
        override fun onError(error: FacebookException) = throw error
    }

    @Test
    fun facebookLoginIsCancelledUnlessAnAccountIsSet() {
        // The SDK's own start-up requests (app settings, gatekeepers) are held back: nothing leaves this machine.
        FacebookSdk.setExecutor(Executor { })
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication())
        val activity = activity()
        val callbackManager = CallbackManager.Factory.create()
        val results = FacebookResults()
        LoginManager.getInstance().registerCallback(callbackManager, results)

        LoginManager.getInstance().logInWithReadPermissions(activity, listOf("email", "public_profile"))
        var started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(LoginManager.ACTION_LOGIN, started.intent.action)
        callbackManager.onActivityResult(started.requestCode, Activity.RESULT_CANCELED, null)
        assertEquals(1, results.cancelled)
        assertNull(AccessToken.getCurrentAccessToken())

        LoginManager.testAccount = LoginManager.Account("fb-token", userId = "10001", name = "Amy", declinedPermissions = setOf("email"))
        LoginManager.getInstance().logInWithReadPermissions(activity, listOf("email", "public_profile"))
        started = shadowOf(activity).nextStartedActivityForResult
        callbackManager.onActivityResult(started.requestCode, Activity.RESULT_OK, null)
        val login = results.success!!
        assertEquals(setOf("public_profile"), login.recentlyGrantedPermissions)
        assertEquals(setOf("email"), login.recentlyDeniedPermissions)
        assertEquals("fb-token", AccessToken.getCurrentAccessToken()!!.token)
        assertEquals("Amy", Profile.getCurrentProfile()!!.name)

        LoginManager.getInstance().logOut()
        assertNull(AccessToken.getCurrentAccessToken())
        assertNull(Profile.getCurrentProfile())
    }
}
