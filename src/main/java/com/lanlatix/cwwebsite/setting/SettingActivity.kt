/*
 * Runs the settings screen: onCreate binds the layout to SettingViewModel, gives each row a
 * navigation target or an action, and starts a billing connection whose callbacks
 * (startBillingConnection, then querySkuPrice, then formatPrice) write the monthly subscription
 * price onto the subscribe button. Login and paid-member flags read from LocalDataManger decide
 * whether the subscription row is hidden, whether favorites open, and whether the dark-mode row
 * opens the mode picker or a subscribe prompt. Logout deletes the user's cached article rows from
 * a named Realm, clears local and view-model data, resets analytics properties and reapplies the
 * dark mode. onResume reloads user and voice data each time the screen comes back.
 */
package com.lanlatix.cwwebsite.setting

import android.app.Dialog
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.RadioButton
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.databinding.DataBindingUtil
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.google.common.collect.ImmutableList
import com.google.firebase.analytics.FirebaseAnalytics
import com.lanlatix.cwwebsite.R
import com.lanlatix.cwwebsite.WebViewActivity
import com.lanlatix.cwwebsite.audio.AudioActivity
import com.lanlatix.cwwebsite.base.DarkModeManager
import com.lanlatix.cwwebsite.databinding.ActivitySettingBinding
import com.lanlatix.cwwebsite.favorite.FavoriteActivity
import com.lanlatix.cwwebsite.login.LoginActivity
import com.lanlatix.cwwebsite.main.data.ArticleListDataDB
import com.lanlatix.cwwebsite.purchases.InAppPurchasesActivity
import com.lanlatix.cwwebsite.retrofit.ApiService
import com.lanlatix.cwwebsite.retrofit.AppClientManager
import com.lanlatix.cwwebsite.util.LocalDataManger
import io.realm.Realm
import io.realm.RealmConfiguration

/**
 * Extends AudioActivity, so it must supply the playback hooks further down even though this screen
 * shows no player.
 */
class SettingActivity : AudioActivity() {
    private lateinit var binding: ActivitySettingBinding

    private var apiService: ApiService? = null
    private var localDataManger: LocalDataManger? = null
    var musicIntent: Intent? = null
    /**
     * Stays null until initPurchasesPrice builds it; querySkuPrice dereferences it with !!, which
     * holds because it only runs from this client's connection callback.
     */
    var billingClient: BillingClient? = null
    /**
     * The listener does nothing with purchase updates; the builder needs one, and this screen only
     * reads prices.
     */
    var purchasesUpdatedListener: PurchasesUpdatedListener? = null
    override fun isNeedCloseWhenExit(): Boolean = false
    var serverStart = false
    /**
     * Created lazily through SettingVMFactory; the binding.viewModel assignment in onCreate is its
     * first use.
     */
    private val viewModel by viewModels<SettingViewModel> { SettingVMFactory }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_setting)
        // Without a lifecycle owner, LiveData bound in the layout would not update the views.
        binding.lifecycleOwner = this
        binding.viewModel = viewModel
        localDataManger = LocalDataManger.getInstance(this)
        apiService = AppClientManager.getClient().create(ApiService::class.java)
        // binding must already be set, because the price callback later writes into
        // binding.settingBtnSub.
        initPurchasesPrice()
        binding.settingBack.navigationIcon = getDrawable(R.drawable.ic_back)
        binding.settingBack.setNavigationOnClickListener { finish() }
        // Moves the toolbar below the system bars by setting its top margin to the bar inset, e.g.
        // a 72px status bar gives a 72px margin; the insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(
            binding.settingBack
        ) { v: View, insets: WindowInsetsCompat ->
            val systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val mlp = v.layoutParams as ViewGroup.MarginLayoutParams
            mlp.topMargin = systemInsets.top
            v.layoutParams = mlp
            insets
        }

        binding.settingBtnLogin.setOnClickListener {
            val intent = Intent(this, LoginActivity::class.java)
            intent.putExtra("source", "setting")
            startActivity(intent)
        }
        // Only ever sets false, so for a non-member the row's visibility comes from the view
        // model's own default; !! throws if the flag is null.
        if (localDataManger?.isPayMember!!) viewModel.isSettingSubscriptionVisible.setValue(
            false
        )

        binding.settingBtnSub.setOnClickListener {
            // Repeats the member check, so a paying member who still reaches the button gets no
            // purchase screen.
            if (!localDataManger?.isPayMember!!) {
                startActivity(
                    Intent(
                        this,
                        InAppPurchasesActivity::class.java
                    ).putExtra("referer", "setting")
                )
            }
        }

        binding.settingPushSwitch.setOnClickListener {
            val intent = Intent()
            // First tries the app's own notification settings page; if starting it throws, the
            // same Intent gets a new action and data for the app details page, and the earlier
            // extras remain on it.
            try {
                //這段code可以直接開啟該app的權限設定頁面
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
                intent.putExtra("android.provider.extra.CHANNEL_ID", applicationInfo.uid)
                intent.putExtra("app_package", packageName)
                intent.putExtra("app_uid", applicationInfo.uid)
                startActivity(intent)
            } catch (ex: Exception) {
                ex.printStackTrace()
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                intent.data = Uri.fromParts("package", packageName, null)
                intent.putExtra("package", packageName)
                startActivity(intent)
            }
        }

        binding.settingQuestion.setOnClickListener {
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("url", "https://web.newsapp.example/daily/faq/")
            startActivity(intent)
        }

        binding.settingService.setOnClickListener {
            startActivity(
                Intent(this, WebViewActivity::class.java).putExtra(
                    "url", "https://member.newsapp.example/chatbot?source=daily_app"
                )
            )
        }

        binding.layoutSubscriptionInfo.setOnClickListener {
            startActivity(Intent(this, SubscriptionInfoActivity::class.java))
        }

        binding.layoutMemberInfo.setOnClickListener {
            startActivity(Intent(this, MemberInfoActivity::class.java))
        }

        binding.settingTerm.setOnClickListener {
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("url", "https://member.newsapp.example/register-rule")
            startActivity(intent)
        }

        binding.settingPrivacy.setOnClickListener {
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("url", "https://member.newsapp.example/privacy-policy")
            startActivity(intent)
        }

        binding.settingTextChangeLayout.setOnClickListener {
            startActivity(
                Intent(this, ChangeTextActivity::class.java)
            )
        }

        binding.settingLogout.setOnClickListener {
            val sessionId = localDataManger?.userId
            // Must run before clearAll, which erases the stored userId; !! throws if no id is
            // stored.
            deleteDataForUserId(sessionId!!)

            localDataManger?.clearAll()
            viewModel.clearUserData(this)
            sendFirebaseEvent(FIREBASE_EVENT_KEY_LOGOUT)
            //fire base 的 user property
            FirebaseAnalytics.getInstance(this)
                .setUserProperty("member", "unknown")

            // The notification property mirrors the current system setting, so it survives logout.
            if (NotificationManagerCompat.from(this)
                    .areNotificationsEnabled()
            ) FirebaseAnalytics.getInstance(this).setUserProperty("notification", "on")
            else FirebaseAnalytics.getInstance(this).setUserProperty("notification", "off")
            FirebaseAnalytics.getInstance(this).setUserId("unknown")
            stopMusic()
            // Reapplied after local data is cleared, so the screen reflects whatever dark-mode
            // value is now stored.
            DarkModeManager.getInstance(this).setDarkMode()
        }
        binding.settingFavorite.setOnClickListener {
            if (localDataManger?.isLogin!!) {
                startActivity(Intent(this, FavoriteActivity::class.java))
            } else {
                Toast.makeText(this, "請先登入會員", Toast.LENGTH_SHORT).show()
            }
        }

        binding.layoutDarkMode.setOnClickListener {
            // && short-circuits, so isPayMember!! is only read for logged-in users; anyone else
            // gets the subscribe dialog.
            if (LocalDataManger.getInstance(this)!!.isLogin == true && LocalDataManger.getInstance(this)!!.isPayMember!!) {
                showDarkModeDialog()
            } else {
                showSubscribeDialog()
            }
        }

        // The red dot shows until the voice row is tapped once; the flag kept in LocalDataManger
        // hides it on every later visit.
        if (localDataManger!!.hasClickedVoiceSettingRedDot != true) {
            binding.voiceSettingRedDot.visibility = View.VISIBLE
        }
        binding.layoutVoiceSetting.setOnClickListener {
            if (localDataManger!!.hasClickedVoiceSettingRedDot != true) {
                localDataManger!!.hasClickedVoiceSettingRedDot = true
                binding.voiceSettingRedDot.visibility = View.GONE
            }
            startActivity(Intent(this, VoiceSettingActivity::class.java))
        }
        // Called after every listener is set.
        viewModel.initData(this)
    }

    /**
     * Shows a prompt whose only button closes it; the width is set after show() so it replaces the
     * default, e.g. a 1080px-wide screen gives a 972px dialog.
     */
    fun showSubscribeDialog() {
        val dialog = Dialog(this)
        val dialogView = LayoutInflater.from(this)
            .inflate(R.layout.layout_dialog_dark_mode_subscribe, null)
        dialog.setContentView(dialogView)
        val btSubscribe: Button = dialogView.findViewById(R.id.bt_check)
        btSubscribe.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
        val dialogWidth = (resources.displayMetrics.widthPixels * 0.9).toInt()
        dialog.window?.setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Builds the three-way dark-mode picker; the radio tint is color_radio_button_check when
     * checked and black when not.
     */
    fun showDarkModeDialog() {
        val dialog = Dialog(this)
        val dialogView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_dark_mode, null)
        dialog.setContentView(dialogView)
        val btCancel: Button = dialogView.findViewById(R.id.bt_cancel)
        val btCheck: Button = dialogView.findViewById(R.id.bt_check)
        val radioButtonDefault: RadioButton = dialogView.findViewById(R.id.dark_mode_default)
        val radioButtonNight: RadioButton = dialogView.findViewById(R.id.dark_mode_night)
        val radioButtonNoNight: RadioButton = dialogView.findViewById(R.id.dark_mode_no_night)
        val colorStateList = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_checked),
                intArrayOf(-android.R.attr.state_checked)
            ),
            intArrayOf(
                ContextCompat.getColor(this, R.color.color_radio_button_check),
                ContextCompat.getColor(this, R.color.black)
            )
        )
        radioButtonDefault.buttonTintList = colorStateList
        radioButtonNight.buttonTintList = colorStateList
        radioButtonNoNight.buttonTintList = colorStateList

        btCancel.setOnClickListener {
            dialog.dismiss()
        }
        // 深色模式狀態：0 預設、1 關閉、2 開啟
        DarkModeManager.getInstance(this).checkModeState { state ->
            when (state) {
                0 -> {
                    radioButtonDefault.isChecked = true
                }

                1 -> {
                    radioButtonNoNight.isChecked = true
                }

                2 -> {
                    radioButtonNight.isChecked = true
                }
            }
        }
        // Stores the code for the checked radio using the same mapping; if none is checked nothing
        // is stored, but the mode is still reapplied and the row's status refreshed before the
        // dialog closes.
        btCheck.setOnClickListener {
            // 根據選擇的 RadioButton 更新 LocalDataManger
            when {
                radioButtonDefault.isChecked -> {
                    LocalDataManger.getInstance(this)!!
                        .setDarkMode(0)
                }

                radioButtonNight.isChecked -> {
                    LocalDataManger.getInstance(this)!!.setDarkMode(2)
                }

                radioButtonNoNight.isChecked -> {
                    LocalDataManger.getInstance(this)!!
                        .setDarkMode(1)
                }
            }

            DarkModeManager.getInstance(this).setDarkMode()
            viewModel.getDarkModeStatus(this)
            dialog.dismiss()
        }

        dialog.show()
    }


    override fun getIsOnboarding(): Boolean {
        return false
    }

    /**
     * Empty because this screen has no player UI to update.
     */
    override fun onGetDuration() {}
    override fun onUpdatePlayerUi(
        playbackState: PlaybackStateCompat,
        mediaMetadata: MediaMetadataCompat
    ) {
    }

    /**
     * Opens the article Realm and, in one transaction, deletes every ArticleListDataDB whose
     * nested userData.userId equals userId, then closes the instance it opened.
     */
    fun deleteDataForUserId(userId: String) {
        val realm = getArticleListDataRealm()
        realm?.executeTransaction { r ->
            val results = r.where(ArticleListDataDB::class.java)
                .equalTo("userData.userId", userId)
                .findAll()
            results?.deleteAllFromRealm()
        }
        realm?.close()
    }

    /**
     * Each call opens an instance of the Realm named ArticleListDB; the caller owns it and must
     * close it. Both UI-thread flags are needed because logout queries and writes from a click
     * handler.
     */
    fun getArticleListDataRealm(): Realm? {
        return Realm.getInstance(
            RealmConfiguration.Builder()
                .name("ArticleListDB")
                .allowQueriesOnUiThread(true)
                .allowWritesOnUiThread(true)
                .build()
        )
    }

    /**
     * Builds the client with pending one-time purchases enabled, then connects at once.
     */
    fun initPurchasesPrice() {
        purchasesUpdatedListener =
            PurchasesUpdatedListener { billingResult: BillingResult, purchases: List<Purchase>? -> }

        billingClient = BillingClient.newBuilder(this)
            .setListener(purchasesUpdatedListener!!)
            .enablePendingPurchases(
                PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()
            )
            .build()
        startBillingConnection()
    }

    fun startBillingConnection() {
        billingClient?.startConnection(object : BillingClientStateListener {
            // Runs on every setup result, including failure; querySkuPrice checks the response
            // code of its own query instead.
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                querySkuPrice()
            }

            // No reconnect is tried, so the button keeps its layout text if the service drops.
            override fun onBillingServiceDisconnected() {}
        })
    }

    /**
     * Asks for the details of one subscription product and, if found, puts its monthly price on
     * the subscribe button.
     */
    fun querySkuPrice() {
        // 設定要查詢的商品與計畫
        val product = QueryProductDetailsParams.Product.newBuilder()
            .setProductId("tw.com.cw.cwdaily.subcription_month180")
            .setProductType(BillingClient.ProductType.SUBS) // INAPP or SUBS
            .build()

        // 查詢請求封裝
        val queryParams = QueryProductDetailsParams.newBuilder()
            .setProductList(ImmutableList.of(product))
            .build()

        // 非同步查詢
        billingClient!!.queryProductDetailsAsync(queryParams) { billingResult, productDetailsResult ->
            val productDetailsList = productDetailsResult.productDetailsList

            // Any non-OK code leaves the button text unchanged.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // 取得查詢到的第一個 ProductDetails
                val productDetails = productDetailsList.firstOrNull {
                    it.productId == "tw.com.cw.cwdaily.subcription_month180"
                }

                if (productDetails != null) {
                    // Assumes at least one offer exists and reads only the first; within it, picks
                    // the pricing phase whose ISO 8601 period is P1M, one month.
                    val offers = productDetails.subscriptionOfferDetails!!
                    val firstOffer = offers[0]
                    val firstPricingPhase =
                        firstOffer.pricingPhases.pricingPhaseList.find { it.billingPeriod == "P1M" }

                    if (firstPricingPhase != null) {
                        // formattedPrice is already localized; formatPrice only trims trailing
                        // zeros before the Chinese suffix is added.
                        val price = firstPricingPhase.formattedPrice
                        val priceText =
                            formatPrice(price) + " / 月，首次訂閱 7天免費"

                        // The button is updated inside runOnUiThread, since views belong to the
                        // main thread.
                        runOnUiThread {
                            binding.settingBtnSub.text = priceText
                        }
                    }
                }
            }
        }
    }

    /**
     * Trims zero decimals: "$4.00" contains ".00" and becomes "$4"; "$4.50" matches the regex and
     * loses its last character to give "$4.5"; "$4.99" is returned unchanged. Any exception
     * returns a fixed string.
     */
    private fun formatPrice(price: String): String {
        return try {
            when {
                price.contains(".00") -> price.replace(".00", "")
                // Replacing the whole string with its own prefix is the same as dropping the final
                // character.
                price.matches(Regex(".*\\.\\d0$")) -> price.replace(price, price.substring(0, price.length - 1))
                else -> price
            }
        } catch (e: Exception) {
            "$180"
        }
    }


    override fun shouldApplySystemInsets(): Boolean {
        return false
    }

    /**
     * An empty uuid is treated as logged out and clears the shown user data; otherwise the data is
     * fetched again. Voice status is refreshed on every resume, so changes made in
     * VoiceSettingActivity appear on return.
     */
    override fun onResume() {
        super.onResume()
        if (localDataManger?.uuid.isNullOrEmpty()) {
            viewModel.clearUserData(this)
        } else {
            viewModel.getUserData(this)
        }
        viewModel.getVoiceStatus(this)
    }

    companion object {
        /**
         * Event name sent through sendFirebaseEvent when the user logs out.
         */
        const val FIREBASE_EVENT_KEY_LOGOUT = "logout"
    }
}
