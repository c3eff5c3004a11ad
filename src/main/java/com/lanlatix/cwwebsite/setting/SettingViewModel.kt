/*
 * Backs the settings screen with LiveData: text labels (version, text size, title, member status,
 * dark mode, voice, account, expiry) and visibility flags for the login, logout, member-service
 * and subscription rows. initData fills the labels that do not depend on a user. getUserData reads
 * the LocalDataManger singleton, notification permission and SubscriptionInfoHelper to switch the
 * screen to its logged-in form. clearUserData puts the login-related fields back to the logged-out
 * form. Whichever of those two runs last decides the visibility flags. Every method but the
 * dark-mode callback uses setValue, so they must be called on the main thread.
 */
package com.lanlatix.cwwebsite.setting

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lanlatix.cwwebsite.R
import com.lanlatix.cwwebsite.audio.TtsVoice
import com.lanlatix.cwwebsite.base.DarkModeManager
import com.lanlatix.cwwebsite.util.LocalDataManger
import com.lanlatix.cwwebsite.util.Utility

class SettingViewModel : ViewModel() {
    /**
     * The initial values are the logged-out state: login button shown, user status, logout, member
     * service and subscription info hidden, subscription setting shown; clearUserData restores the
     * same flags.
     */
    val appVersionCode = MutableLiveData("")
    val appTextSize = MutableLiveData("")
    val title = MutableLiveData("")
    val memberStatus = MutableLiveData("")
    val isNotificationOpen = MutableLiveData(false)
    val isLoginButtonVisible = MutableLiveData(true)
    val isUserStatusVisible = MutableLiveData(false)
    val isSettingSubscriptionVisible = MutableLiveData(true)
    val isLogoutButtonVisible = MutableLiveData(false)
    val isMemberServiceVisible = MutableLiveData(false)
    val isSubscriptionInfoVisible = MutableLiveData(false)
    val subscriptionExpiry = MutableLiveData("")
    val memberAccount = MutableLiveData("")
    val darkModeStatus = MutableLiveData("")
    val voiceStatus = MutableLiveData("")

    /**
     * The version is set at once, but the dark-mode label comes from a callback and may arrive
     * after this method returns.
     */
    fun initData(context: Context){


            appVersionCode.value = Utility.getVersion(context)

            getDarkModeStatus(context)
            getVoiceStatus(context)

    }

    fun getVoiceStatus(context: Context) {
        // Resolved from TtsVoice.current() at call time, so call this again after the voice
        // changes to refresh the label.
        voiceStatus.value = context.getString(TtsVoice.current().getSettingNameRes())
    }

    /**
     * Any state other than 0, 1 or 2 matches no branch and leaves darkModeStatus as it was.
     */
    fun getDarkModeStatus(context: Context) {
        // 0：跟隨系統，1：淺色，2：深色
        DarkModeManager.getInstance(context).checkModeState { state ->
            when (state) {
                0 -> {
                    // postValue rather than setValue, so the callback may run on any thread;
                    // observers see the new label on a later main-thread pass, not right after
                    // this call.
                    darkModeStatus.postValue(context.getString(R.string.text_dark_mode_default))
                }

                1 -> {
                    darkModeStatus.postValue(context.getString(R.string.text_dark_mode_not_night))
                }

                2 -> {
                    darkModeStatus.postValue(context.getString(R.string.text_dark_mode_night))
                }
            }
        }
    }

    /**
     * Hides the login button whatever the stored data says, so call it only once a user is logged
     * in.
     */
    fun getUserData(context: Context) {
        val localDataManger = LocalDataManger.getInstance(context)
        val notificationManagerCompat = NotificationManagerCompat.from(context)
        val isNotificationEnabled = notificationManagerCompat.areNotificationsEnabled()
        isNotificationOpen.setValue(isNotificationEnabled)
        isLoginButtonVisible.setValue(false)

        // 從 Facebook 名稱→普通會員 顯示問題等相關
        if (localDataManger?.oldFbUserName != null && localDataManger.oldFbUserName != "") {
            localDataManger.name = localDataManger.oldFbUserName
            localDataManger.oldFbUserName = ""
        }
        // Requires getInstance to return non-null; the !! throws NullPointerException otherwise.
        title.setValue(
            localDataManger!!.name + context.getString(R.string.text_setting_title_default_append)
        )
        // 顯示會員服務
        isMemberServiceVisible.setValue(true)
        // A null email shows as an empty string.
        memberAccount.setValue(localDataManger.email ?: "")
        subscriptionExpiry.setValue(SubscriptionInfoHelper.getExpiryText(context))
        // isPayMember must be non-null here, because !! throws on null; paid and unpaid users then
        // get different flag and label sets.
        if (localDataManger.isPayMember!!) {
            isUserStatusVisible.setValue(true)
            isSettingSubscriptionVisible.setValue(false)
            isLogoutButtonVisible.setValue(true)
            // 僅已訂閱會員顯示訂閱資訊
            isSubscriptionInfoVisible.setValue(true)
            // The three flags are compared to the exact strings "Y" and "N", and each block tests
            // a distinct combination, so at most one label is set. A paid user with webMember "Y",
            // dailyNewMember "N" matches no block and keeps the previous memberStatus.
            if (localDataManger.webMember == "Y" &&
                localDataManger.dailyNewMember == "Y" &&
                localDataManger.magazineMember == "Y"
            ) {
                // A dailyMemberPlatform of "4" picks the web-member variant; any other value picks
                // the daily-member variant.
                if (localDataManger.dailyMemberPlatform.equals("4")) memberStatus.setValue(
                    context.getString(
                        R.string.text_setting_status_total_paper_webmember
                    )
                )
                else memberStatus.setValue(
                    context.getString(
                        R.string.text_setting_status_total_paper_dailymember
                    )
                )
            }

            if (localDataManger.webMember == "Y" &&
                localDataManger.dailyNewMember == "Y" &&
                localDataManger.magazineMember == "N"
            ) {
                if (localDataManger.dailyMemberPlatform.equals("4")) memberStatus.setValue(
                    context.getString(
                        R.string.text_setting_status_total_member
                    )
                )
                else memberStatus.setValue(context.getString(R.string.text_setting_status_daily_member))
            }

            // When webMember is "N", the platform is not checked.
            if (localDataManger.webMember == "N" &&
                localDataManger.dailyNewMember == "Y" &&
                localDataManger.magazineMember == "Y"
            ) {
                memberStatus.setValue(
                    context.getString(
                        R.string.text_setting_status_total_paper_dailymember
                    )
                )
            }

            if (localDataManger.webMember == "N" &&
                localDataManger.dailyNewMember == "Y" &&
                localDataManger.magazineMember == "N"
            ) {
                memberStatus.setValue(context.getString(R.string.text_setting_status_daily_member))
            }
        } else {
            // For unpaid users every matched combination requires dailyNewMember "N"; an unpaid
            // user with "Y" gets no new label.
            if (localDataManger.webMember == "Y" &&
                localDataManger.dailyNewMember == "N" &&
                localDataManger.magazineMember == "Y"
            ) {
                memberStatus.setValue(
                    context.getString(
                        R.string.text_setting_status_total_paper_free_webmember
                    )
                )
            }

            if (localDataManger.webMember == "Y" &&
                localDataManger.dailyNewMember == "N" &&
                localDataManger.magazineMember == "N"
            ) {
                memberStatus.setValue(context.getString(R.string.text_setting_status_free_member))
            }

            if (localDataManger.webMember == "N" &&
                localDataManger.dailyNewMember == "N" &&
                localDataManger.magazineMember == "Y"
            ) {
                memberStatus.setValue(context.getString(R.string.text_setting_status_paper_member))
            }

            if (localDataManger.webMember == "N" &&
                localDataManger.dailyNewMember == "N" &&
                localDataManger.magazineMember == "N"
            ) {
                memberStatus.setValue(context.getString(R.string.text_setting_status_general_member))
            }
            // Unpaid users still see the status row and logout, but the subscription setting
            // instead of the subscription info.
            isUserStatusVisible.setValue(true)
            isSettingSubscriptionVisible.setValue(true)
            isLogoutButtonVisible.setValue(true)
            isSubscriptionInfoVisible.setValue(false)
        }
        // Exact float comparisons: only 20, 24 and 28 map to a label; any other size, e.g. 22.0f,
        // leaves appTextSize unchanged, which starts as "".
        if (localDataManger.textSize == 20.0f) {
            appTextSize.setValue(context.getText(R.string.text_small).toString())
        }
        if (localDataManger.textSize == 24.0f) {
            appTextSize.setValue(context.getText(R.string.text_middle).toString())
        }
        if (localDataManger.textSize == 28.0f) {
            appTextSize.setValue(context.getText(R.string.text_large).toString())
        }
    }

    /**
     * Only the login-related fields are reset; memberStatus, appTextSize and isNotificationOpen
     * keep their last values.
     */
    fun clearUserData(context: Context) {
        title.setValue(context.getString(R.string.text_setting_title_default))
        isLoginButtonVisible.setValue(true)
        isUserStatusVisible.setValue(false)
        isSettingSubscriptionVisible.setValue(true)
        isLogoutButtonVisible.setValue(false)
        isMemberServiceVisible.setValue(false)
        // 登出時隱藏訂閱資訊
        isSubscriptionInfoVisible.setValue(false)
        subscriptionExpiry.setValue("")
        memberAccount.setValue("")
    }
}
