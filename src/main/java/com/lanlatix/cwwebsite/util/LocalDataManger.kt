/*
 * Keeps login, membership, subscription, push, deep-link, audio, guide and display values as typed
 * entries in one CwPreferences store, with one CwPreferencesKey per value, behind a single shared
 * instance. Each value has a getter and setter pair: most setters hand the value to put behind a
 * !! null check, and getters either return what get gives or swap null (and for two strings also
 * "") for a fixed default. clearAll blanks the account and session keys through those setters, and
 * getUserData reads the getters into one JSON string. The properties at the end wrap the same
 * functions, so property and function forms reach the same key. Callers must get the instance
 * through getInstance, and the first call needs a non-null Context.
 */
package com.lanlatix.cwwebsite.util

import android.content.Context
import org.json.JSONObject

/**
 * The private constructor means only getInstance builds an instance; the mContext it gets is used
 * once, to build the store field below.
 */
class LocalDataManger private constructor(mContext: Context?) {

    /**
     * Holds the single shared instance and the Context passed when it was created.
     */
    companion object {
        /**
         * Assigned once, together with the instance, in getInstance; no member shown here reads
         * it.
         */
        private var context: Context? = null
        @Volatile
        private var localDataManger: LocalDataManger? = null

        @JvmStatic
        fun getInstance(mContext: Context?): LocalDataManger? {
            // Only the first call that finds no instance builds one; later calls return it and
            // ignore their own argument, so getInstance(a) then getInstance(b) both return the
            // manager built on a.
            if (localDataManger == null) {
                if (localDataManger == null) {
                    // The Context is stored before construction, so it stays set even if the
                    // constructor then throws.
                    context = mContext
                    // With a null mContext the field initializer's !! throws NullPointerException,
                    // the assignment never happens, and the field stays null for the next call to
                    // retry.
                    localDataManger = LocalDataManger(mContext)
                }
            }
            // Declared nullable, but after a successful first creation every call returns the same
            // non-null instance.
            return localDataManger
        }
    }

    /**
     * Every getter and setter reads and writes through this one store, built from the
     * constructor's context; a null context throws here, during construction.
     */
    private val cwPreferences: CwPreferences = CwPreferences(mContext!!)


    /**
     * Returns the stored size only when it is a Float; any other result, null included, comes back
     * as null, and no default size is applied.
     */
    fun getTextSize(): Float? {
        // Passes the primitive float class, not the boxed Float class, as the type argument of the
        // lookup.
        val `object` = cwPreferences[CwPreferencesKey.TEXT_SIZE, Float::class.javaPrimitiveType]
        return if (`object` is Float) {
            `object`
        } else{
            null
        }
    }

    /**
     * Accepts a nullable Float, but null throws NullPointerException at the !! before anything is
     * written.
     */
    fun setTextSize(size: Float?) {
        cwPreferences.put(CwPreferencesKey.TEXT_SIZE, size!!)
    }

    /**
     * Reads the key once to test for null and, if set, reads it again for the result, so the
     * caller gets false instead of null when the store has nothing.
     */
    fun isLogin(): Boolean? {
        return if (cwPreferences.get<Boolean>(CwPreferencesKey.USERIDLOGIN, Boolean::class.javaPrimitiveType) == null){
            false
        } else {
            cwPreferences.get(CwPreferencesKey.USERIDLOGIN, Boolean::class.javaPrimitiveType)
        }
    }

    /**
     * Nullable parameter, but only true or false can be written; null throws at the !!.
     */
    fun setLogin(isLogin: Boolean?) {
        cwPreferences.put(CwPreferencesKey.USERIDLOGIN, isLogin!!)
    }

    /**
     * Same shape as getTextSize: the `is String` test passes a stored String through, including
     * "", and turns anything else into null.
     */
    fun getUserLoginType(): String? {
        val `object` = cwPreferences[CwPreferencesKey.LOGINTYPE, String::class.java]
        return if (`object` is String) {
            `object`
        } else {
            null
        }
    }

    /**
     * Writes the type as given; null throws, so to blank it pass "", as clearAll does.
     */
    fun setUserLoginType(type: String?) {
        cwPreferences.put(CwPreferencesKey.LOGINTYPE, type!!)
    }

    /**
     * Returns null when the store gives null or a non-String value.
     */
    fun getUuid(): String? {
        val `object` = cwPreferences[CwPreferencesKey.UUID, String::class.java]
        return if (`object` is String) {
            `object`
        } else {
            null
        }
    }

    /**
     * A null id throws NullPointerException; "" is accepted and read back as "".
     */
    fun setUuid(id: String?) {
        cwPreferences.put(CwPreferencesKey.UUID, id!!)
    }

    /**
     * The token comes back as stored, with no validity or expiry check here.
     */
    fun getApiAccessToken(): String? {
        val `object` = cwPreferences[CwPreferencesKey.ACCESSTOKEN, String::class.java]
        return if (`object` is String) {
            `object`
        } else {
            null
        }
    }

    /**
     * Stores the token string as given; null throws at the !!.
     */
    fun setApiAccessToken(token: String?) {
        cwPreferences.put(CwPreferencesKey.ACCESSTOKEN, token!!)
    }

    /**
     * Null-safe read of the name: null when absent or not a String.
     */
    fun getName(): String? {
        val `object` = cwPreferences[CwPreferencesKey.NAME, String::class.java]
        return if (`object` is String) {
            `object`
        } else {
            null
        }
    }

    /**
     * Overwrites the stored name; a null argument throws instead of clearing it.
     */
    fun setName(name: String?) {
        cwPreferences.put(CwPreferencesKey.NAME, name!!)
    }

    /**
     * Returns the stored photo string, or null when the store holds none.
     */
    fun getFbPhoto(): String? {
        val `object` = cwPreferences[CwPreferencesKey.FBPHOTO, String::class.java]
        return if (`object` is String) {
            `object`
        } else {
            null
        }
    }

    /**
     * Null throws; callers that want to clear the photo must pass "".
     */
    fun setFbPhoto(photo: String?) {
        cwPreferences.put(CwPreferencesKey.FBPHOTO, photo!!)
    }

    /**
     * String read with the `is` guard; the id is not parsed or checked here.
     */
    fun getUserId(): String? {
        val `object` = cwPreferences[CwPreferencesKey.USER_ID, String::class.java]
        return if (`object` is String) {
            `object`
        } else {
            null
        }
    }

    /**
     * Stores the id text unchanged; null throws at the !!.
     */
    fun setUserId(id: String?) {
        cwPreferences.put(CwPreferencesKey.USER_ID, id!!)
    }

    /**
     * Returns the stored C_END_DATE text as is; no date parsing happens here, so any format the
     * setter got comes back unchanged.
     */
    fun getCEndDtae(): String? {
        val `object` = cwPreferences[CwPreferencesKey.C_END_DATE, String::class.java]
        return if (`object` is String) {
            `object`
        } else {
            null
        }
    }

    /**
     * Takes the date as a plain string; null throws.
     */
    fun setCEndDtae(date: String?) {
        cwPreferences.put(CwPreferencesKey.C_END_DATE,date!!)
    }

    /**
     * Same guarded string read as the C end date, for D_END_DATE.
     */
    fun getDEndDtae(): String? {
        val `object` = cwPreferences[CwPreferencesKey.D_END_DATE, String::class.java]
        return if (`object` is String) {
            `object`
        } else {
            null
        }
    }

    /**
     * Writes D_END_DATE; null throws at the !!.
     */
    fun setDEndDtae(date: String?) {
        cwPreferences.put(CwPreferencesKey.D_END_DATE,date!!)
    }

    /**
     * Same guarded string read, for W_END_DATE.
     */
    fun getWEndDtae(): String? {
        val `object` = cwPreferences[CwPreferencesKey.W_END_DATE, String::class.java]
        return if (`object` is String) {
            `object`
        } else {
            null
        }
    }

    /**
     * Writes W_END_DATE; null throws.
     */
    fun setWEndDtae(date: String?) {
        cwPreferences.put(CwPreferencesKey.W_END_DATE, date!!)
    }

    /**
     * Guarded string read of W_VALID_DATE; null or non-String gives null.
     */
    fun getWValidDtae(): String? {
        val `object` = cwPreferences[CwPreferencesKey.W_VALID_DATE, String::class.java]
        return if (`object` is String) {
            `object`
        } else {
            null
        }
    }

    /**
     * Writes W_VALID_DATE; null throws.
     */
    fun setWValidDtae(date: String?) {
        cwPreferences.put(CwPreferencesKey.W_VALID_DATE, date!!)
    }

    /**
     * Returns the DAILY_NEWS value as text, not a Boolean, so callers compare strings.
     */
    fun getDailyNewMember(): String? {
        val `object` = cwPreferences[CwPreferencesKey.DAILY_NEWS, String::class.java]
        return if (`object` is String) {
            `object`
        } else {
            null
        }
    }

    /**
     * Stores the text flag as given; null throws at the !!.
     */
    fun setDailyNewMember(isMember: String?) {
        cwPreferences.put(CwPreferencesKey.DAILY_NEWS, isMember!!)
    }

    /**
     * String value of MAGAZINE, or null.
     */
    fun getMagazineMember(): String? {
        val `object` = cwPreferences[CwPreferencesKey.MAGAZINE, String::class.java]
        return if (`object` is String) {
            `object`
        } else {
            null
        }
    }

    /**
     * Writes MAGAZINE; null throws.
     */
    fun setMagazineMember(isMember: String?) {
        cwPreferences.put(CwPreferencesKey.MAGAZINE, isMember!!)
    }

    /**
     * String value of WEB_ACCESS, or null.
     */
    fun getWebMember(): String? {
        val `object` = cwPreferences[CwPreferencesKey.WEB_ACCESS, String::class.java]
        return if (`object` is String) {
            `object`
        } else {
            null
        }
    }

    /**
     * Writes WEB_ACCESS; null throws.
     */
    fun setWebMember(isMember: String?) {
        cwPreferences.put(CwPreferencesKey.WEB_ACCESS, isMember!!)
    }

    /**
     * String value of PLATFORM, or null.
     */
    fun getMemberPlatform(): String? {
        val `object` = cwPreferences[CwPreferencesKey.PLATFORM, String::class.java]
        return if (`object` is String) {
            `object`
        } else {
            null
        }
    }

    /**
     * Writes PLATFORM; null throws.
     */
    fun setMemberPlatform(platform: String?) {
        cwPreferences.put(CwPreferencesKey.PLATFORM, platform!!)
    }

    /**
     * String value of DAILY_PLATFORM, or null.
     */
    fun getDailyMemberPlatform(): String? {
        val `object` = cwPreferences[CwPreferencesKey.DAILY_PLATFORM, String::class.java]
        return if (`object` is String) {
            `object`
        } else {
            null
        }
    }

    /**
     * Writes DAILY_PLATFORM; null throws.
     */
    fun setDailyMemberPlatform(platform: String?) {
        cwPreferences.put(CwPreferencesKey.DAILY_PLATFORM, platform!!)
    }

    /**
     * Returns the stored DAILY_SUBSCRIBE string; after a null was set this reads "", not null.
     */
    fun getDailySubscribe(): String? {
        val `object` = cwPreferences[CwPreferencesKey.DAILY_SUBSCRIBE, String::class.java]
        return if (`object` is String) {
            `object`
        } else {
            null
        }
    }

    fun setDailySubscribe(subscribe: String?) {
        // One of the three setters that never throw on null: a null subscribe is stored as "", so
        // setDailySubscribe(null) and setDailySubscribe("") leave the same value.
        cwPreferences.put(CwPreferencesKey.DAILY_SUBSCRIBE, subscribe ?: "")
    }

    /**
     * Guarded string read; after setSubno(null) it returns "".
     */
    fun getSubno(): String? {
        val `object` = cwPreferences[CwPreferencesKey.SUBNO, String::class.java]
        return if (`object` is String) {
            `object`
        } else {
            null
        }
    }

    fun setSubno(subno: String?) {
        // Null maps to "" instead of throwing, as in setDailySubscribe.
        cwPreferences.put(CwPreferencesKey.SUBNO, subno ?: "")
    }

    /**
     * Null from the store reads as false; otherwise a second read of the same key gives the
     * result.
     */
    fun isPayMember(): Boolean? {
        return if (cwPreferences.get<Boolean>(CwPreferencesKey.ISPAYMEMBER, Boolean::class.javaPrimitiveType) == null) {
            false
        } else {
            // The bracket form is the same get call as cwPreferences.get, written as an index
            // operator.
            cwPreferences[CwPreferencesKey.ISPAYMEMBER, Boolean::class.javaPrimitiveType]
        }
    }

    /**
     * Only true or false is stored; null throws.
     */
    fun setPayMember(isPayMember: Boolean?) {
        cwPreferences.put(CwPreferencesKey.ISPAYMEMBER, isPayMember!!)
    }

    /**
     * False when the store gives null for PURCHASEWRITE, else the stored flag from a second read.
     */
    fun isNeedPurchaseWrite(): Boolean? {
        return if (cwPreferences.get<Boolean>(CwPreferencesKey.PURCHASEWRITE, Boolean::class.javaPrimitiveType) == null) {
            false
        } else {
            cwPreferences[CwPreferencesKey.PURCHASEWRITE, Boolean::class.javaPrimitiveType]
        }
    }

    /**
     * Writes PURCHASEWRITE; null throws.
     */
    fun setNeedPurchaseWrite(isNeedPurchaseWrite: Boolean?) {
        cwPreferences.put(CwPreferencesKey.PURCHASEWRITE, isNeedPurchaseWrite!!)
    }


    /**
     * Returns "1" when the store gives null or "", so a blank speed and an unset speed look the
     * same; a stored "1.5" comes back as "1.5".
     */
    fun getAudioSpeed(): String? {

        // Both tests read the store separately, and the else branch reads it a third time.
        return if (cwPreferences.get<String>(CwPreferencesKey.AUDIOSPEED, String::class.java) == null
            || cwPreferences.get<String>(CwPreferencesKey.AUDIOSPEED, String::class.java) == "")
        {
            "1"
        } else {
            cwPreferences[CwPreferencesKey.AUDIOSPEED, String::class.java]
        }
    }

    /**
     * Stores the speed text unchanged; storing "" makes getAudioSpeed return "1" again.
     */
    fun setAudioSpeed(speed: String?) {

        cwPreferences.put(CwPreferencesKey.AUDIOSPEED,speed!!)
    }

    /**
     * False when no value comes back, else the stored flag.
     */
    fun getHasClickedVoicePanelRedDot(): Boolean? {

        // Both reads of this flag pass the boxed Boolean class, where isLogin passes the primitive
        // class.
        return if (cwPreferences.get<Boolean>(
                CwPreferencesKey.HAS_CLICKED_VOICE_PANEL_RED_DOT,
                Boolean::class.java
            ) == null
        ) {
            false
        } else {
            cwPreferences.get<Boolean>(CwPreferencesKey.HAS_CLICKED_VOICE_PANEL_RED_DOT, Boolean::class.java)
        }
    }

    /**
     * Writes the panel red-dot flag; null throws.
     */
    fun setHasClickedVoicePanelRedDot(value: Boolean?) {
        cwPreferences.put(CwPreferencesKey.HAS_CLICKED_VOICE_PANEL_RED_DOT, value!!)
    }

    /**
     * False when the store gives null for the setting red-dot flag.
     */
    fun getHasClickedVoiceSettingRedDot(): Boolean? {

        return if (cwPreferences.get<Boolean>(
                CwPreferencesKey.HAS_CLICKED_VOICE_SETTING_RED_DOT,
                Boolean::class.java
            ) == null
        ) {
            false
        } else {
            cwPreferences.get<Boolean>(CwPreferencesKey.HAS_CLICKED_VOICE_SETTING_RED_DOT, Boolean::class.java)
        }
    }

    /**
     * Writes the setting red-dot flag; null throws.
     */
    fun setHasClickedVoiceSettingRedDot(value: Boolean?) {
        cwPreferences.put(CwPreferencesKey.HAS_CLICKED_VOICE_SETTING_RED_DOT, value!!)
    }

    /**
     * Returns "sky" when the store gives null or "", otherwise the stored voice; storing ""
     * therefore selects "sky".
     */
    fun getVoiceType(): String? {

        return if (cwPreferences.get<String>(CwPreferencesKey.VOICE_TYPE, String::class.java) == null
            || cwPreferences.get<String>(CwPreferencesKey.VOICE_TYPE, String::class.java) == "") {
            "sky"
        } else {
            cwPreferences[CwPreferencesKey.VOICE_TYPE, String::class.java]
        }
    }

    /**
     * Stores the voice text; null throws, "" falls back to "sky" on the next read.
     */
    fun setVoiceType(voice: String?) {

        cwPreferences.put(CwPreferencesKey.VOICE_TYPE, voice!!)
    }

    /**
     * Returns the token as stored, with no default, so null reaches the caller.
     */
    fun getFcmToken(): String? {
        return cwPreferences.get<String>(CwPreferencesKey.FCM_TOKEN, String::class.java)
    }

    /**
     * Null throws; clearAll passes "" to blank the token.
     */
    fun setFcmToken(value: String?) {
        cwPreferences.put(CwPreferencesKey.FCM_TOKEN, value!!)
    }

    /**
     * Raw string read; null when nothing is stored.
     */
    fun getFcmArticalId(): String? {
        return cwPreferences.get<String>(CwPreferencesKey.FCM_ARTICAL_ID, String::class.java)
    }

    /**
     * Writes FCM_ARTICAL_ID; null throws.
     */
    fun setFcmArticalId(value: String?) {
        cwPreferences.put(CwPreferencesKey.FCM_ARTICAL_ID, value!!)
    }

    /**
     * Raw string read of FCM_SHARE_URL; may be null.
     */
    fun getFcmShareUrl(): String? {
        return cwPreferences.get<String>(CwPreferencesKey.FCM_SHARE_URL, String::class.java)
    }

    /**
     * Writes FCM_SHARE_URL; null throws.
     */
    fun setFcmShareUrl(value: String?) {
        cwPreferences.put(CwPreferencesKey.FCM_SHARE_URL, value!!)
    }

    /**
     * Raw string read of FCM_WEB_URL; may be null.
     */
    fun getFcmWebUrl(): String? {
        return cwPreferences.get<String>(CwPreferencesKey.FCM_WEB_URL, String::class.java)
    }

    /**
     * Writes FCM_WEB_URL; null throws.
     */
    fun setFcmWebUrl(value: String?) {
        cwPreferences.put(CwPreferencesKey.FCM_WEB_URL, value!!)
    }

    /**
     * Raw string read of FCM_ARTICLE_PUSH_TYPE, which clearAll does not reset.
     */
    fun getFcmArticlePushType(): String? {
        return cwPreferences.get<String>(CwPreferencesKey.FCM_ARTICLE_PUSH_TYPE, String::class.java)
    }

    /**
     * Writes the push type; null throws.
     */
    fun setFcmArticlePushType(value: String?) {
        cwPreferences.put(CwPreferencesKey.FCM_ARTICLE_PUSH_TYPE, value!!)
    }

    /**
     * False when nothing is stored, else the stored flag from a second read.
     */
    fun getFcmOpenTts(): Boolean? {
        return if (cwPreferences.get<Boolean>(CwPreferencesKey.FCM_OPEN_TTS, Boolean::class.java) == null) {
            false
        } else {
            cwPreferences.get<Boolean>(CwPreferencesKey.FCM_OPEN_TTS, Boolean::class.java)
        }
    }

    /**
     * Writes FCM_OPEN_TTS; null throws.
     */
    fun setFcmOpenTts(value: Boolean?) {
        cwPreferences.put(CwPreferencesKey.FCM_OPEN_TTS, value!!)
    }

    /**
     * False when the store gives null for FCM_OPEN_PURCHASE.
     */
    fun getFcmOpenPurchase(): Boolean? {
        return if (cwPreferences.get<Boolean>(CwPreferencesKey.FCM_OPEN_PURCHASE, Boolean::class.java) == null) {
            false
        } else {
            cwPreferences.get<Boolean>(CwPreferencesKey.FCM_OPEN_PURCHASE, Boolean::class.java)
        }
    }

    /**
     * Writes FCM_OPEN_PURCHASE; null throws.
     */
    fun setFcmOpenPurchase(value: Boolean?) {
        cwPreferences.put(CwPreferencesKey.FCM_OPEN_PURCHASE, value!!)
    }

    /**
     * Reads NEW_INTSALL_USER; with nothing stored the answer is false, so a device counts as a new
     * install until true is written.
     */
    fun isNotNewInstallUser(): Boolean? {
        return if (cwPreferences.get<Boolean>(CwPreferencesKey.NEW_INTSALL_USER, Boolean::class.java) == null) {
            false
        } else {
            cwPreferences.get<Boolean>(CwPreferencesKey.NEW_INTSALL_USER, Boolean::class.java)
        }
    }

    /**
     * Writes the flag; null throws, and clearAll leaves it as it is.
     */
    fun setNotNewInstallUser(value: Boolean?) {
        cwPreferences.put(CwPreferencesKey.NEW_INTSALL_USER, value!!)
    }

    /**
     * Raw string read; may be null.
     */
    fun getBranchTitle(): String? {
        return cwPreferences.get<String>(CwPreferencesKey.BRANCH_TITLE, String::class.java)
    }

    /**
     * Writes BRANCH_TITLE; null throws.
     */
    fun setBranchTitle(value: String?) {
        cwPreferences.put(CwPreferencesKey.BRANCH_TITLE, value!!)
    }

    /**
     * Raw string read of BRANCH_ID; may be null.
     */
    fun getBranchId(): String? {
        return cwPreferences.get<String>(CwPreferencesKey.BRANCH_ID, String::class.java)
    }

    /**
     * Writes BRANCH_ID; null throws.
     */
    fun setBranchId(value: String?) {
        cwPreferences.put(CwPreferencesKey.BRANCH_ID, value!!)
    }

    /**
     * Raw string read of BRANCH_SHARE_URL; may be null.
     */
    fun getBranchShareUrl(): String? {
        return cwPreferences.get<String>(CwPreferencesKey.BRANCH_SHARE_URL, String::class.java)
    }

    /**
     * Writes BRANCH_SHARE_URL; null throws.
     */
    fun setBranchShareUrl(value: String?) {
        cwPreferences.put(CwPreferencesKey.BRANCH_SHARE_URL, value!!)
    }

    /**
     * Returns the text flag BRANCH_IS_FROM_CWDB as stored, not as a Boolean.
     */
    fun getBranchIsFromCwdb(): String? {
        return cwPreferences.get<String>(CwPreferencesKey.BRANCH_IS_FROM_CWDB, String::class.java)
    }

    /**
     * Writes BRANCH_IS_FROM_CWDB; null throws.
     */
    fun setBranchIsFromCwdb(value: String?) {
        cwPreferences.put(CwPreferencesKey.BRANCH_IS_FROM_CWDB, value!!)
    }

    /**
     * Text flag read, returned as stored; may be null.
     */
    fun getBranchIsDeepLinkFree(): String? {
        return cwPreferences.get<String>(CwPreferencesKey.BRANCH_IS_DEEP_LINK_FREE, String::class.java)
    }

    /**
     * Writes BRANCH_IS_DEEP_LINK_FREE; null throws.
     */
    fun setBranchIsDeepLinkFree(value: String?) {
        cwPreferences.put(CwPreferencesKey.BRANCH_IS_DEEP_LINK_FREE, value!!)
    }

    /**
     * Raw string read of BRANCH_CAMPAIGN; may be null.
     */
    fun getBranchCampaign(): String? {
        return cwPreferences.get<String>(CwPreferencesKey.BRANCH_CAMPAIGN, String::class.java)
    }

    /**
     * Writes BRANCH_CAMPAIGN; null throws.
     */
    fun setBranchCampaign(value: String?) {
        cwPreferences.put(CwPreferencesKey.BRANCH_CAMPAIGN, value!!)
    }

    /**
     * Raw string read of SOCIAL_ID; may be null.
     */
    fun getSocial_id(): String? {
        return cwPreferences.get<String>(CwPreferencesKey.SOCIAL_ID, String::class.java)
    }

    /**
     * Writes SOCIAL_ID; null throws.
     */
    fun setSocial_id(value: String?) {
        cwPreferences.put(CwPreferencesKey.SOCIAL_ID, value!!)
    }

    /**
     * Returns the publish time as text; no parsing is done here.
     */
    fun getLastArticelPubliseTime(): String? {
        return cwPreferences.get<String>(CwPreferencesKey.LAST_ARTICLE_PUBLISH_TIME, String::class.java)
    }

    /**
     * Writes LAST_ARTICLE_PUBLISH_TIME; null throws.
     */
    fun setLastArticelPubliseTime(value: String?) {
        cwPreferences.put(CwPreferencesKey.LAST_ARTICLE_PUBLISH_TIME, value!!)
    }

    /**
     * Reads the LOGIN_STATUS key as a string, separate from the Boolean USERIDLOGIN that isLogin
     * reads.
     */
    fun getOldLogin(): String? {
        return cwPreferences.get<String>(CwPreferencesKey.LOGIN_STATUS, String::class.java)
    }

    /**
     * Writes LOGIN_STATUS; null throws.
     */
    fun setOldLogin(value: String?) {
        cwPreferences.put(CwPreferencesKey.LOGIN_STATUS, value!!)
    }

    /**
     * Raw string read of MEMBER_KIND; may be null.
     */
    fun getOldMemberKind(): String? {
        return cwPreferences.get<String>(CwPreferencesKey.MEMBER_KIND, String::class.java)
    }

    /**
     * Writes MEMBER_KIND; null throws.
     */
    fun setOldMemberKind(value: String?) {
        cwPreferences.put(CwPreferencesKey.MEMBER_KIND, value!!)
    }

    /**
     * Raw string read of FB_USER_NAME; may be null.
     */
    fun getOldFbUserName(): String? {
        return cwPreferences.get<String>(CwPreferencesKey.FB_USER_NAME, String::class.java)
    }

    /**
     * Writes FB_USER_NAME; null throws.
     */
    fun setOldFbUserName(value: String?) {
        cwPreferences.put(CwPreferencesKey.FB_USER_NAME, value!!)
    }

    /**
     * Raw string read of AUDIO_SCREEN_STATE; may be null.
     */
    fun getAudioScreemState(): String? {
        return cwPreferences.get<String>(CwPreferencesKey.AUDIO_SCREEN_STATE, String::class.java)
    }

    /**
     * Writes AUDIO_SCREEN_STATE; null throws.
     */
    fun setAudioScreemState(value: String?) {
        cwPreferences.put(CwPreferencesKey.AUDIO_SCREEN_STATE, value!!)
    }

    /**
     * Raw string read of AUDIO_REFERER; may be null.
     */
    fun getAudioReferer(): String? {
        return cwPreferences.get<String>(CwPreferencesKey.AUDIO_REFERER, String::class.java)
    }

    /**
     * Writes AUDIO_REFERER; null throws.
     */
    fun setAudioReferer(value: String?) {
        cwPreferences.put(CwPreferencesKey.AUDIO_REFERER, value!!)
    }

    /**
     * False when the store gives null for GOOPENNOTIFICATION.
     */
    fun getGoOpenNotification(): Boolean? {
        return if (cwPreferences.get<Boolean>(CwPreferencesKey.GOOPENNOTIFICATION, Boolean::class.java) == null) {
            false
        } else {
            cwPreferences.get<Boolean>(CwPreferencesKey.GOOPENNOTIFICATION, Boolean::class.java)
        }
    }

    /**
     * Writes GOOPENNOTIFICATION; null throws.
     */
    fun setGoOpenNotification(value: Boolean?) {
        cwPreferences.put(CwPreferencesKey.GOOPENNOTIFICATION, value!!)
    }

    /**
     * Raw string read of the verify status; may be null.
     */
    fun getEmailVerifyStatus(): String? {
        return cwPreferences.get<String>(CwPreferencesKey.EMAIL_VERIFY_STATUS, String::class.java)
    }

    /**
     * Writes EMAIL_VERIFY_STATUS; null throws.
     */
    fun setEmailVerifyStatus(value: String?) {
        cwPreferences.put(CwPreferencesKey.EMAIL_VERIFY_STATUS, value!!)
    }

    /**
     * Returns the stored Long or null; unlike the Boolean getters there is no default, except that
     * clearAll writes 0.
     */
    fun getVerifyDate(): Long? {
        return cwPreferences.get<Long>(CwPreferencesKey.VERIFY_DATE, Long::class.java)
    }

    /**
     * Writes the Long; null throws.
     */
    fun setVerifyDate(value: Long?) {
        cwPreferences.put(CwPreferencesKey.VERIFY_DATE, value!!)
    }

    /**
     * False when nothing is stored for NEEDRETRYACKNOWLEDGE.
     */
    fun getNeedRetryAcknowledge(): Boolean? {
        return if (cwPreferences.get<Boolean>(CwPreferencesKey.NEEDRETRYACKNOWLEDGE, Boolean::class.java) == null) {
            false
        } else {
            cwPreferences.get<Boolean>(CwPreferencesKey.NEEDRETRYACKNOWLEDGE, Boolean::class.java)
        }
    }

    /**
     * Writes the retry flag; null throws.
     */
    fun setNeedRetryAcknowledge(value: Boolean?) {
        cwPreferences.put(CwPreferencesKey.NEEDRETRYACKNOWLEDGE, value!!)
    }

    /**
     * Long read with no default; null when nothing is stored, 0 after clearAll.
     */
    fun getSubscribeTime(): Long? {
        return cwPreferences.get<Long>(CwPreferencesKey.SUBSCRIBETIME, Long::class.java)
    }

    /**
     * Writes SUBSCRIBETIME; null throws.
     */
    fun setSubscribeTime(value: Long?) {
        cwPreferences.put(CwPreferencesKey.SUBSCRIBETIME, value!!)
    }

    /**
     * Raw string read of APP_VERSION, which clearAll leaves in place.
     */
    fun getAppVersion(): String? {
        return cwPreferences.get<String>(CwPreferencesKey.APP_VERSION, String::class.java)
    }

    /**
     * Writes APP_VERSION; null throws.
     */
    fun setAppVersion(value: String?) {
        cwPreferences.put(CwPreferencesKey.APP_VERSION, value!!)
    }

    /**
     * Raw string read; may be null.
     */
    fun getForceUpdateCheckDate(): String? {
        return cwPreferences.get<String>(CwPreferencesKey.FORCE_UPDATE_CHECK_DATE, String::class.java)
    }

    /**
     * Writes FORCE_UPDATE_CHECK_DATE; null throws.
     */
    fun setForceUpdateCheckDate(value: String?) {
        cwPreferences.put(CwPreferencesKey.FORCE_UPDATE_CHECK_DATE, value!!)
    }

    /**
     * Raw string read; may be null.
     */
    fun getNewUserFreeArticleId(): String? {
        return cwPreferences.get<String>(CwPreferencesKey.NEW_USER_FREE_ARTICLE_ID, String::class.java)
    }

    /**
     * Writes NEW_USER_FREE_ARTICLE_ID; null throws.
     */
    fun setNewUserFreeArticleId(value: String?) {
        cwPreferences.put(CwPreferencesKey.NEW_USER_FREE_ARTICLE_ID, value!!)
    }

    /**
     * Each guide flag below reads false until true is written, so a guide counts as not shown on a
     * fresh install.
     */
    fun getHasShowedTtsGuide(): Boolean? {
        return if (cwPreferences.get<Boolean>(CwPreferencesKey.HAS_SHOWED_TTS_GUIDE, Boolean::class.java) == null) {
            false
        } else {
            cwPreferences.get<Boolean>(CwPreferencesKey.HAS_SHOWED_TTS_GUIDE, Boolean::class.java)
        }
    }

    /**
     * Writes HAS_SHOWED_TTS_GUIDE; null throws.
     */
    fun setHasShowedTtsGuide(value: Boolean?) {
        cwPreferences.put(CwPreferencesKey.HAS_SHOWED_TTS_GUIDE, value!!)
    }

    /**
     * False when the store gives null for the panel guide flag.
     */
    fun getHasShowedTtsPanelGuide(): Boolean? {
        return if (cwPreferences.get<Boolean>(CwPreferencesKey.HAS_SHOWED_TTS_PANEL_GUIDE, Boolean::class.java) == null) {
            false
        } else {
            cwPreferences.get<Boolean>(CwPreferencesKey.HAS_SHOWED_TTS_PANEL_GUIDE, Boolean::class.java)
        }
    }

    /**
     * Writes the panel guide flag; null throws.
     */
    fun setHasShowedTtsPanelGuide(value: Boolean?) {
        cwPreferences.put(CwPreferencesKey.HAS_SHOWED_TTS_PANEL_GUIDE, value!!)
    }

    /**
     * False when the store gives null for the speed-control guide flag.
     */
    fun getHasShowedTtsSpeedControlGuide(): Boolean? {
        return if (cwPreferences.get<Boolean>(CwPreferencesKey.HAS_SHOWED_TTS_SPEED_CONTROL_GUIDE, Boolean::class.java) == null) {
            false
        } else {
            cwPreferences.get<Boolean>(CwPreferencesKey.HAS_SHOWED_TTS_SPEED_CONTROL_GUIDE, Boolean::class.java)
        }
    }

    /**
     * Writes the speed-control guide flag; null throws.
     */
    fun setHasShowedTtsSpeedControlGuide(value: Boolean?) {
        cwPreferences.put(CwPreferencesKey.HAS_SHOWED_TTS_SPEED_CONTROL_GUIDE, value!!)
    }

    /**
     * False when the store gives null for the next guide flag.
     */
    fun getHasShowedTtsNextGuide(): Boolean? {
        return if (cwPreferences.get<Boolean>(CwPreferencesKey.HAS_SHOWED_TTS_NEXT_GUIDE, Boolean::class.java) == null) {
            false
        } else {
            cwPreferences.get<Boolean>(CwPreferencesKey.HAS_SHOWED_TTS_NEXT_GUIDE, Boolean::class.java)
        }
    }

    /**
     * Writes the next guide flag; null throws.
     */
    fun setHasShowedTtsNextGuide(value: Boolean?) {
        cwPreferences.put(CwPreferencesKey.HAS_SHOWED_TTS_NEXT_GUIDE, value!!)
    }

    /**
     * False when the store gives null for the favorite guide flag.
     */
    fun getHasShowedFavoriteGuide(): Boolean? {
        return if (cwPreferences.get<Boolean>(CwPreferencesKey.HAS_SHOWED_FAVORITE_GUIDE, Boolean::class.java) == null) {
            false
        } else {
            cwPreferences.get<Boolean>(CwPreferencesKey.HAS_SHOWED_FAVORITE_GUIDE, Boolean::class.java)
        }
    }

    /**
     * Writes the favorite guide flag; null throws.
     */
    fun setHasShowedFavoriteGuide(value: Boolean?) {
        cwPreferences.put(CwPreferencesKey.HAS_SHOWED_FAVORITE_GUIDE, value!!)
    }

    /**
     * False when the store gives null for the article-progress guide flag.
     */
    fun getHasShowedArticleProgressGuide(): Boolean? {
        return if (cwPreferences.get<Boolean>(
                CwPreferencesKey.HAS_SHOWED_ARTICLE_PROGRESS_GUIDE,
                Boolean::class.java
            ) == null
        ) {
            false
        } else {
            cwPreferences.get<Boolean>(CwPreferencesKey.HAS_SHOWED_ARTICLE_PROGRESS_GUIDE, Boolean::class.java)
        }
    }

    /**
     * Writes the article-progress guide flag; null throws.
     */
    fun setHasShowedArticleProgressGuide(value: Boolean?) {
        cwPreferences.put(CwPreferencesKey.HAS_SHOWED_ARTICLE_PROGRESS_GUIDE, value!!)
    }

    /**
     * False when the store gives null for the date-select guide flag.
     */
    fun getHasShowedDateSelectGuide(): Boolean? {
        return if (cwPreferences.get<Boolean>(CwPreferencesKey.HAS_SHOWED_DATE_SELECT_GUIDE, Boolean::class.java) == null) {
            false
        } else {
            cwPreferences.get<Boolean>(CwPreferencesKey.HAS_SHOWED_DATE_SELECT_GUIDE, Boolean::class.java)
        }
    }

    /**
     * Writes the date-select guide flag; null throws.
     */
    fun setHasShowedDateSelectGuide(value: Boolean?) {
        cwPreferences.put(CwPreferencesKey.HAS_SHOWED_DATE_SELECT_GUIDE, value!!)
    }

    /**
     * False when the store gives null for the login dialog flag.
     */
    fun getHasShowedLoginDialog(): Boolean? {
        return if (cwPreferences.get<Boolean>(CwPreferencesKey.HAS_SHOWED_LOGIN_DIALOG, Boolean::class.java) == null) {
            false
        } else {
            cwPreferences.get<Boolean>(CwPreferencesKey.HAS_SHOWED_LOGIN_DIALOG, Boolean::class.java)
        }
    }

    /**
     * Writes HAS_SHOWED_LOGIN_DIALOG; null throws.
     */
    fun setHasShowedLoginDialog(value: Boolean?) {
        cwPreferences.put(CwPreferencesKey.HAS_SHOWED_LOGIN_DIALOG, value!!)
    }

    /**
     * False when the store gives null for the subscription dialog flag.
     */
    fun getHasShowedSubscriptionDialog(): Boolean? {
        return if (cwPreferences.get<Boolean>(CwPreferencesKey.HAS_SHOWED_SUBSCRIPTION_DIALOG, Boolean::class.java) == null) {
            false
        } else {
            cwPreferences.get<Boolean>(CwPreferencesKey.HAS_SHOWED_SUBSCRIPTION_DIALOG, Boolean::class.java)
        }
    }

    /**
     * Writes HAS_SHOWED_SUBSCRIPTION_DIALOG; null throws.
     */
    fun setHasShowedSubscriptionDialog(value: Boolean?) {
        cwPreferences.put(CwPreferencesKey.HAS_SHOWED_SUBSCRIPTION_DIALOG, value!!)
    }

    /**
     * False when the store gives null for the need-show flag, so the dialog is not requested until
     * true is written.
     */
    fun getNeedShowSubscriptionDialog(): Boolean? {
        return if (cwPreferences.get<Boolean>(CwPreferencesKey.NEED_SHOW_SUBSCRIPTION_DIALOG, Boolean::class.java) == null) {
            false
        } else {
            cwPreferences.get<Boolean>(CwPreferencesKey.NEED_SHOW_SUBSCRIPTION_DIALOG, Boolean::class.java)
        }
    }

    /**
     * Writes NEED_SHOW_SUBSCRIPTION_DIALOG; null throws.
     */
    fun setNeedShowSubscriptionDialog(value: Boolean?) {
        cwPreferences.put(CwPreferencesKey.NEED_SHOW_SUBSCRIPTION_DIALOG, value!!)
    }

    /**
     * Raw string read of EMAIL; may be null.
     */
    fun getEmail(): String? {
        return cwPreferences.get<String>(CwPreferencesKey.EMAIL, String::class.java)
    }

    /**
     * Writes EMAIL; null throws, unlike setPhone.
     */
    fun setEmail(value: String?) {
        cwPreferences.put(CwPreferencesKey.EMAIL, value!!)
    }

    /**
     * Returns null only while nothing is stored; after setPhone(null) it returns "".
     */
    fun getPhone(): String? {
        return cwPreferences.get<String>(CwPreferencesKey.PHONE, String::class.java)
    }

    fun setPhone(value: String?) {
        // Null becomes "" here instead of throwing, so setPhone(null) and setPhone("") store the
        // same value.
        cwPreferences.put(CwPreferencesKey.PHONE, value?:"")
    }

    /**
     * Raw string read of MINEVEL_ARTICLE_ID; may be null.
     */
    fun getMinevelArticleId(): String? {
        return cwPreferences.get<String>(CwPreferencesKey.MINEVEL_ARTICLE_ID, String::class.java)
    }

    /**
     * Writes MINEVEL_ARTICLE_ID; null throws.
     */
    fun setMinevelArticleId(value: String?) {
        cwPreferences.put(CwPreferencesKey.MINEVEL_ARTICLE_ID, value!!)
    }

    /**
     * False when nothing is stored for MINEVEL_FROM.
     */
    fun getMinevelFrom(): Boolean? {
        return if (cwPreferences.get<Boolean>(CwPreferencesKey.MINEVEL_FROM, Boolean::class.java) == null) {
            false
        } else {
            cwPreferences.get<Boolean>(CwPreferencesKey.MINEVEL_FROM, Boolean::class.java)
        }
    }

    /**
     * Writes MINEVEL_FROM; null throws.
     */
    fun setMinevelFrom(value: Boolean?) {
        cwPreferences.put(CwPreferencesKey.MINEVEL_FROM, value!!)
    }

    /**
     * Non-null result: a missing value reads as "", the same as the "" clearAll writes.
     */
    fun getKeywordShownDate(): String {
        return cwPreferences.get<String>(CwPreferencesKey.KEYWORD_SHOWN_DATE, String::class.java) ?: ""
    }

    /**
     * The parameter is non-null String, so Kotlin callers cannot pass null; no !! is needed.
     */
    fun setKeywordShownDate(value: String) {
        cwPreferences.put(CwPreferencesKey.KEYWORD_SHOWN_DATE, value)
    }

    /**
     * False when nothing is stored for MINEVEL_INTERNATIONAL.
     */
    fun getMinevelInterNational(): Boolean? {
        return if (cwPreferences.get<Boolean>(CwPreferencesKey.MINEVEL_INTERNATIONAL, Boolean::class.java) == null) {
            false
        } else {
            cwPreferences.get<Boolean>(CwPreferencesKey.MINEVEL_INTERNATIONAL, Boolean::class.java)
        }
    }

    /**
     * Writes MINEVEL_INTERNATIONAL; null throws.
     */
    fun setMinevelInterNational(value: Boolean?) {
        cwPreferences.put(CwPreferencesKey.MINEVEL_INTERNATIONAL, value!!)
    }

    /**
     * Non-null result, "" when the store gives null, although its property form is typed String?.
     */
    fun getMinevelPushType(): String {
        return cwPreferences.get<String>(CwPreferencesKey.MINEVEL_PUSH_TYPE, String::class.java) ?: ""
    }

    /**
     * Takes String? but null throws at the !!, so the push type can be blanked only with "".
     */
    fun setMinevelPushType(value: String?) {
        cwPreferences.put(CwPreferencesKey.MINEVEL_PUSH_TYPE, value!!)
    }

    /**
     * Raw string read; may be null, and clearAll does not touch it.
     */
    fun getCwDailyApiEnv(): String? {
        return cwPreferences.get<String>(CwPreferencesKey.CW_DAILY_API_ENV, String::class.java)
    }

    /**
     * Writes CW_DAILY_API_ENV; null throws.
     */
    fun setCwDailyApiEnv(value: String?) {
        cwPreferences.put(CwPreferencesKey.CW_DAILY_API_ENV, value!!)
    }

    /**
     * Raw string read of MEMBER_API_ENV; may be null.
     */
    fun getMemberApiEnv(): String? {
        return cwPreferences.get<String>(CwPreferencesKey.MEMBER_API_ENV, String::class.java)
    }

    /**
     * Writes MEMBER_API_ENV; null throws.
     */
    fun setMemberApiEnv(value: String?) {
        cwPreferences.put(CwPreferencesKey.MEMBER_API_ENV, value!!)
    }

    /**
     * Raw string read of CSS_ENV; may be null.
     */
    fun getCssEnv(): String? {
        return cwPreferences.get<String>(CwPreferencesKey.CSS_ENV, String::class.java)
    }

    /**
     * Writes CSS_ENV; null throws.
     */
    fun setCssEnv(value: String?) {
        cwPreferences.put(CwPreferencesKey.CSS_ENV, value!!)
    }

    /**
     * Long read with no default; null until first set, 0 after clearAll.
     */
    fun getMainLastShowReadingRecordPop(): Long? {
        return cwPreferences.get<Long>(CwPreferencesKey.MAIN_LAST_SHOW_RECORD_POP, Long::class.java)
    }

    /**
     * Writes the popup timestamp; null throws.
     */
    fun setMainLastShowReadingRecordPop(value: Long?) {
        cwPreferences.put(CwPreferencesKey.MAIN_LAST_SHOW_RECORD_POP, value!!)
    }

    /**
     * Int count with no default; callers must handle null before adding to it.
     */
    fun getMainShowReadingRecordPopCount(): Int? {
        return cwPreferences.get<Int>(CwPreferencesKey.MAIN_SHOW_RECORD_POP_COUNT, Int::class.java)
    }

    /**
     * Writes the popup count; null throws.
     */
    fun setMainShowReadingRecordPopCount(value: Int?) {
        cwPreferences.put(CwPreferencesKey.MAIN_SHOW_RECORD_POP_COUNT, value!!)
    }

    /**
     * Raw string read; may be null.
     */
    fun getMainReadingRecordEndDate(): String? {
        return cwPreferences.get<String>(CwPreferencesKey.MAIN_READING_RECORD_END_DATE, String::class.java)
    }

    /**
     * Writes MAIN_READING_RECORD_END_DATE; null throws.
     */
    fun setMainReadingRecordEndDate(value: String?) {
        cwPreferences.put(CwPreferencesKey.MAIN_READING_RECORD_END_DATE, value!!)
    }

    /**
     * Raw string read; may be null.
     */
    fun getReadingRecordEndDate(): String? {
        return cwPreferences.get<String>(CwPreferencesKey.READING_RECORD_END_DATE, String::class.java)
    }

    /**
     * Writes READING_RECORD_END_DATE; null throws.
     */
    fun setReadingRecordEndDate(value: String?) {
        cwPreferences.put(CwPreferencesKey.READING_RECORD_END_DATE, value!!)
    }

    /**
     * Unlike the other Boolean getters, returns the stored value directly, so null reaches the
     * caller when nothing is stored.
     */
    fun getHasShownPopupForCurrentWeek(): Boolean? {
        return cwPreferences.get<Boolean>(CwPreferencesKey.HAS_SHOW_N_POPUP_FOR_CURRENT_WEEK, Boolean::class.java)
    }

    /**
     * Writes the weekly popup flag; null throws.
     */
    fun setHasShownPopupForCurrentWeek(value: Boolean?) {
        cwPreferences.put(CwPreferencesKey.HAS_SHOW_N_POPUP_FOR_CURRENT_WEEK, value!!)
    }

    /**
     * Raw string read of MINEVEL_TO_ACTIVITY; may be null.
     */
    fun getMinevelToActivity(): String? {
        return cwPreferences.get<String>(CwPreferencesKey.MINEVEL_TO_ACTIVITY, String::class.java)
    }

    /**
     * Writes MINEVEL_TO_ACTIVITY; null throws.
     */
    fun setMinevelToActivity(value: String?) {
        cwPreferences.put(CwPreferencesKey.MINEVEL_TO_ACTIVITY, value!!)
    }

    /**
     * Never null: a null read becomes 0, so an unset mode and a stored 0 look alike; a stored 2
     * returns 2.
     */
    fun getDarkMode(): Int? {
        return cwPreferences.get<Int>(CwPreferencesKey.DARK_MODE, Int::class.java)?.toInt() ?: 0
    }

    /**
     * Writes the mode Int; null throws.
     */
    fun setDarkMode(value: Int?) {
        cwPreferences.put(CwPreferencesKey.DARK_MODE, value!!)
    }

    /**
     * Raw string read; may be null.
     */
    fun getSubscribeCoverDate(): String? {
        return cwPreferences.get<String>(CwPreferencesKey.SUBSCRIBE_COVER_DATE, String::class.java)
    }

    /**
     * Writes SUBSCRIBE_COVER_DATE; null throws.
     */
    fun setSubscribeCoverDate(value: String?) {
        cwPreferences.put(CwPreferencesKey.SUBSCRIBE_COVER_DATE, value!!)
    }

    /**
     * Returns the stored ad data string as is; any parsing is left to the caller.
     */
    fun getFullScreenAdData(): String? {
        return cwPreferences.get<String>(CwPreferencesKey.FULL_SCREEN_AD_DATA, String::class.java)
    }

    /**
     * Writes FULL_SCREEN_AD_DATA; null throws.
     */
    fun setFullScreenAdData(value: String?) {
        cwPreferences.put(CwPreferencesKey.FULL_SCREEN_AD_DATA, value!!)
    }

    /**
     * Raw string read of FULL_SCREEN_AD_DATE; may be null.
     */
    fun getFullScreenAdDate(): String? {
        return cwPreferences.get<String>(CwPreferencesKey.FULL_SCREEN_AD_DATE, String::class.java)
    }

    /**
     * Writes FULL_SCREEN_AD_DATE; null throws.
     */
    fun setFullScreenAdDate(value: String?) {
        cwPreferences.put(CwPreferencesKey.FULL_SCREEN_AD_DATE, value!!)
    }

    /**
     * Int count with no default; null until set, 0 after clearAll.
     */
    fun getFullScreenAdCount(): Int? {
        return cwPreferences.get<Int>(CwPreferencesKey.FULL_SCREEN_AD_COUNT, Int::class.java)
    }

    /**
     * Writes FULL_SCREEN_AD_COUNT; null throws.
     */
    fun setFullScreenAdCount(value: Int?) {
        cwPreferences.put(CwPreferencesKey.FULL_SCREEN_AD_COUNT, value!!)
    }

    /**
     * Resets only the listed keys, and it writes "", false or 0 rather than removing them. Getters
     * that returned null for an unset key return "" or 0 afterward. Keys not listed keep their
     * values. These include TEXT_SIZE, PURCHASEWRITE, AUDIOSPEED, VOICE_TYPE,
     * FCM_ARTICLE_PUSH_TYPE, FCM_OPEN_TTS, FCM_OPEN_PURCHASE, NEW_INTSALL_USER, the
     * BRANCH_SHARE_URL, BRANCH_IS_DEEP_LINK_FREE and BRANCH_CAMPAIGN keys, the guide and dialog
     * flags, the MINEVEL keys, the env keys, APP_VERSION, FULL_SCREEN_AD_DATA and
     * HAS_SHOW_N_POPUP_FOR_CURRENT_WEEK.
     */
    fun clearAll() {

        // Each reset is its own setter call and its own put, so the reset is a run of separate
        // writes rather than one; login goes false first.
        setLogin(false)
        // A stored "" passes the `is String` test, so the guarded getters return "" after the
        // reset, not null.
        setUserLoginType("")
        setUuid("")
        setApiAccessToken("")
        setName("")
        setEmail("")
        setFbPhoto("")
        setUserId("")
        setCEndDtae("")
        setDEndDtae("")
        setWEndDtae("")
        setWValidDtae("")
        setDailyNewMember("")
        setMagazineMember("")
        setWebMember("")
        setMemberPlatform("")
        setDailyMemberPlatform("")
        // Passing "" here has the same effect as passing null, because setDailySubscribe maps null
        // to "".
        setDailySubscribe("")
        setSubno("")
        // The pay flag reads false after the reset, the same as its unset default.
        setPayMember(false)
        setFcmToken("")
        setFcmArticalId("")
        setFcmShareUrl("")
        setFcmWebUrl("")
        setBranchTitle("")
        setBranchId("")
        setBranchIsFromCwdb("")
        setLastArticelPubliseTime("")
        setOldLogin("")
        setOldMemberKind("")
        setOldFbUserName("")
        setAudioScreemState("")
        setAudioReferer("")
        setEmailVerifyStatus("")
        // The literal 0 takes the parameter's Long type, so getVerifyDate returns 0L afterward
        // instead of null.
        setVerifyDate(0)
        setSocial_id("")
        setNeedRetryAcknowledge(false)
        setSubscribeTime(0)
        // NEED_SHOW_SUBSCRIPTION_DIALOG is the one dialog flag reset here; the HAS_SHOWED dialog
        // and guide flags keep their values.
        setNeedShowSubscriptionDialog(false)
        // getKeywordShownDate already turns null into "", so after this a cleared date and a
        // never-set date read the same.
        setKeywordShownDate("")
        // Zeroes the reading-record popup timestamp and, on the next line, its count, so both read
        // 0 instead of null.
        setMainLastShowReadingRecordPop(0)
        setMainShowReadingRecordPopCount(0)
        setMainReadingRecordEndDate("")
        setReadingRecordEndDate("")
        setSubscribeCoverDate("")
        setPhone("")
        setFullScreenAdDate("")
        setFullScreenAdCount(0)
        // 0 is also getDarkMode's default. GOOPENNOTIFICATION, FORCE_UPDATE_CHECK_DATE,
        // NEW_USER_FREE_ARTICLE_ID and both HAS_CLICKED red-dot flags are not written, so they
        // keep their values too.
        setDarkMode(0)
    }


    /**
     * Builds one JSON object from the getters, one literal key per value, and returns it as a
     * string; the keys are separate string literals, so renaming a CwPreferencesKey constant does
     * not change them.
     */
    fun getUserData(): String {

        // With Android's org.json, putting a null value removes the key, so getters that return
        // null leave their key out of the result.
        val json = JSONObject()
        try {
            // Defaulting getters always add a key: here false when nothing is stored.
            json.put("USERIDLOGIN", isLogin())
            json.put("LOGINTYPE", getUserLoginType())
            json.put("UUID", getUuid())
            json.put("ACCESSTOKEN", getApiAccessToken())
            json.put("NAME", getName())
            json.put("FBPHOTO", getFbPhoto())
            json.put("USER_ID", getUserId())
            json.put("C_END_DATE", getCEndDtae())
            json.put("D_END_DATE", getDEndDtae())
            json.put("W_END_DATE", getWEndDtae())
            json.put("W_VALID_DATE", getWValidDtae())
            json.put("DAILY_NEWS", getDailyNewMember())
            json.put("MAGAZINE", getMagazineMember())
            json.put("PLATFORM", getMemberPlatform())
            json.put("DAILY_PLATFORM", getDailyMemberPlatform())
            json.put("WEB_ACCESS", getWebMember())
            // The float goes in as a number; when getTextSize gives null the key is absent.
            json.put("TEXT_SIZE", getTextSize())
            json.put("ISPAYMEMBER", isPayMember())
            json.put("PURCHASEWRITE", isNeedPurchaseWrite())
            // Holds "1" when the stored speed is null or "", never the empty value itself.
            json.put("AUDIOSPEED", getAudioSpeed())
            json.put("FCM_TOKEN", getFcmToken())
            json.put("FCM_ARTICAL_ID", getFcmArticalId())
            json.put("FCM_SHARE_URL", getFcmShareUrl())
            json.put("FCM_WEB_URL", getFcmWebUrl())
            json.put("FCM_ARTICLE_PUSH_TYPE", getFcmArticlePushType())
            json.put("FCM_OPEN_TTS", getFcmOpenTts())
            json.put("FCM_OPEN_PURCHASE", getFcmOpenPurchase())
            json.put("NEW_INTSALL_USER", isNotNewInstallUser())
            json.put("BRANCH_TITLE", getBranchTitle())
            json.put("BRANCH_ID", getBranchId())
            json.put("BRANCH_SHARE_URL", getBranchShareUrl())
            json.put("BRANCH_IS_FROM_CWDB", getBranchIsFromCwdb())
            json.put("BRANCH_IS_DEEP_LINK_FREE", getBranchIsDeepLinkFree())
            json.put("BRANCH_CAMPAIGN", getBranchCampaign())
            json.put("LAST_ARTICLE_PUBLISH_TIME", getLastArticelPubliseTime())
            json.put("SOCIAL_ID", getSocial_id())
            json.put("LOGIN_STATUS", getOldLogin())
            json.put("MEMBER_KIND", getOldMemberKind())
            json.put("FB_USER_NAME", getOldFbUserName())
            json.put("AUDIO_SCREEN_STATE", getAudioScreemState())
            json.put("AUDIO_REFERER", getAudioReferer())
            json.put("EMAIL_VERIFY_STATUS", getEmailVerifyStatus())
            // A Long when stored, 0 after clearAll, and absent while the store gives null.
            json.put("VERIFY_DATE", getVerifyDate())
            json.put("GOOPENNOTIFICATION", getGoOpenNotification())
            json.put("NEEDRETRYACKNOWLEDGE", getNeedRetryAcknowledge())
            json.put("SUBSCRIBETIME", getSubscribeTime())
            json.put("APP_VERSION", getAppVersion())
            json.put("FORCE_UPDATE_CHECK_DATE", getForceUpdateCheckDate())
            json.put("NEW_USER_FREE_ARTICLE_ID", getNewUserFreeArticleId())
            json.put("HAS_SHOWED_TTS_GUIDE", getHasShowedTtsGuide())
            json.put("HAS_SHOWED_TTS_PANEL_GUIDE", getHasShowedTtsPanelGuide())
            json.put("HAS_SHOWED_TTS_SPEED_CONTROL_GUIDE", getHasShowedTtsSpeedControlGuide())
            json.put("HAS_SHOWED_TTS_NEXT_GUIDE", getHasShowedTtsNextGuide())
            json.put("HAS_SHOWED_FAVORITE_GUIDE", getHasShowedFavoriteGuide())
            json.put("HAS_SHOWED_ARTICLE_PROGRESS_GUIDE", getHasShowedArticleProgressGuide())
            json.put("HAS_SHOWED_DATE_SELECT_GUIDE", getHasShowedDateSelectGuide())
            json.put("HAS_SHOWED_LOGIN_DIALOG", getHasShowedLoginDialog())
            json.put("HAS_SHOWED_SUBSCRIPTION_DIALOG", getHasShowedSubscriptionDialog())
            json.put("NEED_SHOW_SUBSCRIPTION_DIALOG", getNeedShowSubscriptionDialog())
            json.put("EMAIL", getEmail())
            json.put("MINEVEL_FROM", getMinevelFrom())
            json.put("MINEVEL_ARTICLE_ID", getMinevelArticleId())
            json.put("KEYWORD_SHOWN_DATE", getKeywordShownDate())
            json.put("MINEVEL_INTERNATIONAL", getMinevelInterNational())
            json.put("MINEVEL_PUSH_TYPE", getMinevelPushType())
            json.put("CW_DAILY_API_ENV", getCwDailyApiEnv())
            json.put("MEMBER_API_ENV", getMemberApiEnv())
            json.put("CSS_ENV", getCssEnv())
            // Both this key and MAIN_SHOW_RECORD_POP_COUNT below take their value from
            // getMainShowReadingRecordPopCount, so they always hold the same number.
            json.put("SHOW_RECORD_POP_COUNT", getMainShowReadingRecordPopCount())
            json.put("HAS_SHOW_N_POPUP_FOR_CURRENT_WEEK", getHasShownPopupForCurrentWeek())
            json.put("MAIN_SHOW_RECORD_POP_COUNT", getMainShowReadingRecordPopCount())
            json.put("MAIN_LAST_SHOW_RECORD_POP", getMainLastShowReadingRecordPop())
            json.put("MAIN_READING_RECORD_END_DATE", getMainReadingRecordEndDate())
            json.put("READING_RECORD_END_DATE", getReadingRecordEndDate())
            json.put("MINEVEL_TO_ACTIVITY", getMinevelToActivity())
            // Always present, since getDarkMode returns 0 in place of null.
            json.put("DARK_MODE", getDarkMode())
            json.put("SUBSCRIBE_COVER_DATE", getSubscribeCoverDate())
            json.put("PHONE", getPhone())
            json.put("FULL_SCREEN_AD_DATA", getFullScreenAdData())
            json.put("FULL_SCREEN_AD_DATE", getFullScreenAdDate())
            json.put("FULL_SCREEN_AD_COUNT", getFullScreenAdCount())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Returns the object as a compact JSON string; an empty store still yields the keys of the
        // defaulting getters.
        return json.toString()
    }

    // The values as properties: the callers read and write them with property syntax, as they would on a
    // Java class, while the functions above stay for the callers that call them.
    @get:JvmName("textSizeProperty")
    @set:JvmName("textSizeProperty")
    var textSize: Float?
        get() = getTextSize()
        set(value) = setTextSize(value)

    /**
     * A property named isLogin would get the JVM getter name isLogin(), which clashes with the
     * function above; the JvmName gives both accessors the name isLoginProperty instead.
     */
    @get:JvmName("isLoginProperty")
    @set:JvmName("isLoginProperty")
    var isLogin: Boolean?
        get() = isLogin()
        set(value) = setLogin(value)

    /**
     * Reading or writing this property calls the functions above, so the !! in setUserLoginType
     * still throws on null.
     */
    @get:JvmName("userLoginTypeProperty")
    @set:JvmName("userLoginTypeProperty")
    var userLoginType: String?
        get() = getUserLoginType()
        set(value) = setUserLoginType(value)

    /**
     * Setting uuid to null throws through setUuid.
     */
    @get:JvmName("uuidProperty")
    @set:JvmName("uuidProperty")
    var uuid: String?
        get() = getUuid()
        set(value) = setUuid(value)

    /**
     * Wraps the token functions; null assignment throws.
     */
    @get:JvmName("apiAccessTokenProperty")
    @set:JvmName("apiAccessTokenProperty")
    var apiAccessToken: String?
        get() = getApiAccessToken()
        set(value) = setApiAccessToken(value)

    /**
     * Wraps getName and setName; null assignment throws.
     */
    @get:JvmName("nameProperty")
    @set:JvmName("nameProperty")
    var name: String?
        get() = getName()
        set(value) = setName(value)

    /**
     * Wraps the FBPHOTO functions; null assignment throws.
     */
    @get:JvmName("fbPhotoProperty")
    @set:JvmName("fbPhotoProperty")
    var fbPhoto: String?
        get() = getFbPhoto()
        set(value) = setFbPhoto(value)

    /**
     * Wraps the USER_ID functions; null assignment throws.
     */
    @get:JvmName("userIdProperty")
    @set:JvmName("userIdProperty")
    var userId: String?
        get() = getUserId()
        set(value) = setUserId(value)

    /**
     * Property form of the C end date; it keeps the function's spelling.
     */
    @get:JvmName("cEndDtaeProperty")
    @set:JvmName("cEndDtaeProperty")
    var cEndDtae: String?
        get() = getCEndDtae()
        set(value) = setCEndDtae(value)

    /**
     * Property form of the D end date; null assignment throws.
     */
    @get:JvmName("dEndDtaeProperty")
    @set:JvmName("dEndDtaeProperty")
    var dEndDtae: String?
        get() = getDEndDtae()
        set(value) = setDEndDtae(value)

    /**
     * Property form of the W end date; null assignment throws.
     */
    @get:JvmName("wEndDtaeProperty")
    @set:JvmName("wEndDtaeProperty")
    var wEndDtae: String?
        get() = getWEndDtae()
        set(value) = setWEndDtae(value)

    /**
     * Property form of W_VALID_DATE; null assignment throws.
     */
    @get:JvmName("wValidDtaeProperty")
    @set:JvmName("wValidDtaeProperty")
    var wValidDtae: String?
        get() = getWValidDtae()
        set(value) = setWValidDtae(value)

    /**
     * Wraps the DAILY_NEWS text flag.
     */
    @get:JvmName("dailyNewMemberProperty")
    @set:JvmName("dailyNewMemberProperty")
    var dailyNewMember: String?
        get() = getDailyNewMember()
        set(value) = setDailyNewMember(value)

    /**
     * Wraps the MAGAZINE text flag.
     */
    @get:JvmName("magazineMemberProperty")
    @set:JvmName("magazineMemberProperty")
    var magazineMember: String?
        get() = getMagazineMember()
        set(value) = setMagazineMember(value)

    /**
     * Wraps the WEB_ACCESS text flag.
     */
    @get:JvmName("webMemberProperty")
    @set:JvmName("webMemberProperty")
    var webMember: String?
        get() = getWebMember()
        set(value) = setWebMember(value)

    /**
     * Wraps the PLATFORM string.
     */
    @get:JvmName("memberPlatformProperty")
    @set:JvmName("memberPlatformProperty")
    var memberPlatform: String?
        get() = getMemberPlatform()
        set(value) = setMemberPlatform(value)

    /**
     * Wraps the DAILY_PLATFORM string.
     */
    @get:JvmName("dailyMemberPlatformProperty")
    @set:JvmName("dailyMemberPlatformProperty")
    var dailyMemberPlatform: String?
        get() = getDailyMemberPlatform()
        set(value) = setDailyMemberPlatform(value)

    /**
     * Assigning null stores "", because setDailySubscribe maps it.
     */
    @get:JvmName("dailySubscribeProperty")
    @set:JvmName("dailySubscribeProperty")
    var dailySubscribe: String?
        get() = getDailySubscribe()
        set(value) = setDailySubscribe(value)

    /**
     * Assigning null stores "", as with dailySubscribe.
     */
    @get:JvmName("subnoProperty")
    @set:JvmName("subnoProperty")
    var subno: String?
        get() = getSubno()
        set(value) = setSubno(value)

    /**
     * Same clash as isLogin: without the JvmName the getter would be isPayMember() and collide
     * with the function.
     */
    @get:JvmName("isPayMemberProperty")
    @set:JvmName("isPayMemberProperty")
    var isPayMember: Boolean?
        get() = isPayMember()
        set(value) = setPayMember(value)

    /**
     * Reads "1" for an unset or blank speed.
     */
    @get:JvmName("audioSpeedProperty")
    @set:JvmName("audioSpeedProperty")
    var audioSpeed: String?
        get() = getAudioSpeed()
        set(value) = setAudioSpeed(value)

    /**
     * Reads false until the red dot has been recorded as clicked.
     */
    @get:JvmName("hasClickedVoicePanelRedDotProperty")
    @set:JvmName("hasClickedVoicePanelRedDotProperty")
    var hasClickedVoicePanelRedDot: Boolean?
        get() = getHasClickedVoicePanelRedDot()
        set(value) = setHasClickedVoicePanelRedDot(value)

    /**
     * Reads false until the setting red dot has been recorded as clicked.
     */
    @get:JvmName("hasClickedVoiceSettingRedDotProperty")
    @set:JvmName("hasClickedVoiceSettingRedDotProperty")
    var hasClickedVoiceSettingRedDot: Boolean?
        get() = getHasClickedVoiceSettingRedDot()
        set(value) = setHasClickedVoiceSettingRedDot(value)

    /**
     * Reads "sky" for an unset or blank voice.
     */
    @get:JvmName("voiceTypeProperty")
    @set:JvmName("voiceTypeProperty")
    var voiceType: String?
        get() = getVoiceType()
        set(value) = setVoiceType(value)

    /**
     * Reads null when nothing is stored; null assignment throws.
     */
    @get:JvmName("fcmTokenProperty")
    @set:JvmName("fcmTokenProperty")
    var fcmToken: String?
        get() = getFcmToken()
        set(value) = setFcmToken(value)

    /**
     * Wraps FCM_ARTICAL_ID, keeping the function's spelling.
     */
    @get:JvmName("fcmArticalIdProperty")
    @set:JvmName("fcmArticalIdProperty")
    var fcmArticalId: String?
        get() = getFcmArticalId()
        set(value) = setFcmArticalId(value)

    /**
     * Wraps FCM_SHARE_URL; null assignment throws.
     */
    @get:JvmName("fcmShareUrlProperty")
    @set:JvmName("fcmShareUrlProperty")
    var fcmShareUrl: String?
        get() = getFcmShareUrl()
        set(value) = setFcmShareUrl(value)

    /**
     * Wraps FCM_WEB_URL; null assignment throws.
     */
    @get:JvmName("fcmWebUrlProperty")
    @set:JvmName("fcmWebUrlProperty")
    var fcmWebUrl: String?
        get() = getFcmWebUrl()
        set(value) = setFcmWebUrl(value)

    /**
     * Wraps FCM_ARTICLE_PUSH_TYPE; null assignment throws.
     */
    @get:JvmName("fcmArticlePushTypeProperty")
    @set:JvmName("fcmArticlePushTypeProperty")
    var fcmArticlePushType: String?
        get() = getFcmArticlePushType()
        set(value) = setFcmArticlePushType(value)

    /**
     * Reads false when nothing is stored.
     */
    @get:JvmName("fcmOpenTtsProperty")
    @set:JvmName("fcmOpenTtsProperty")
    var fcmOpenTts: Boolean?
        get() = getFcmOpenTts()
        set(value) = setFcmOpenTts(value)

    /**
     * Reads false when nothing is stored.
     */
    @get:JvmName("fcmOpenPurchaseProperty")
    @set:JvmName("fcmOpenPurchaseProperty")
    var fcmOpenPurchase: Boolean?
        get() = getFcmOpenPurchase()
        set(value) = setFcmOpenPurchase(value)

    /**
     * Named with the is prefix, so it has the same JVM name clash with isNotNewInstallUser() as
     * isLogin.
     */
    @get:JvmName("isNotNewInstallUserProperty")
    @set:JvmName("isNotNewInstallUserProperty")
    var isNotNewInstallUser: Boolean?
        get() = isNotNewInstallUser()
        set(value) = setNotNewInstallUser(value)

    /**
     * Wraps BRANCH_TITLE; null assignment throws.
     */
    @get:JvmName("branchTitleProperty")
    @set:JvmName("branchTitleProperty")
    var branchTitle: String?
        get() = getBranchTitle()
        set(value) = setBranchTitle(value)

    /**
     * Wraps BRANCH_ID; null assignment throws.
     */
    @get:JvmName("branchIdProperty")
    @set:JvmName("branchIdProperty")
    var branchId: String?
        get() = getBranchId()
        set(value) = setBranchId(value)

    /**
     * Wraps BRANCH_SHARE_URL; null assignment throws.
     */
    @get:JvmName("branchShareUrlProperty")
    @set:JvmName("branchShareUrlProperty")
    var branchShareUrl: String?
        get() = getBranchShareUrl()
        set(value) = setBranchShareUrl(value)

    /**
     * Wraps the BRANCH_IS_FROM_CWDB text flag.
     */
    @get:JvmName("branchIsFromCwdbProperty")
    @set:JvmName("branchIsFromCwdbProperty")
    var branchIsFromCwdb: String?
        get() = getBranchIsFromCwdb()
        set(value) = setBranchIsFromCwdb(value)

    /**
     * Wraps the BRANCH_IS_DEEP_LINK_FREE text flag.
     */
    @get:JvmName("branchIsDeepLinkFreeProperty")
    @set:JvmName("branchIsDeepLinkFreeProperty")
    var branchIsDeepLinkFree: String?
        get() = getBranchIsDeepLinkFree()
        set(value) = setBranchIsDeepLinkFree(value)

    /**
     * Wraps BRANCH_CAMPAIGN; null assignment throws.
     */
    @get:JvmName("branchCampaignProperty")
    @set:JvmName("branchCampaignProperty")
    var branchCampaign: String?
        get() = getBranchCampaign()
        set(value) = setBranchCampaign(value)

    /**
     * Wraps SOCIAL_ID under the function's underscore name.
     */
    @get:JvmName("social_idProperty")
    @set:JvmName("social_idProperty")
    var social_id: String?
        get() = getSocial_id()
        set(value) = setSocial_id(value)

    /**
     * Wraps FB_USER_NAME; null assignment throws.
     */
    @get:JvmName("oldFbUserNameProperty")
    @set:JvmName("oldFbUserNameProperty")
    var oldFbUserName: String?
        get() = getOldFbUserName()
        set(value) = setOldFbUserName(value)

    /**
     * Wraps AUDIO_SCREEN_STATE; null assignment throws.
     */
    @get:JvmName("audioScreemStateProperty")
    @set:JvmName("audioScreemStateProperty")
    var audioScreemState: String?
        get() = getAudioScreemState()
        set(value) = setAudioScreemState(value)

    /**
     * Wraps AUDIO_REFERER; null assignment throws.
     */
    @get:JvmName("audioRefererProperty")
    @set:JvmName("audioRefererProperty")
    var audioReferer: String?
        get() = getAudioReferer()
        set(value) = setAudioReferer(value)

    /**
     * Reads false when nothing is stored.
     */
    @get:JvmName("goOpenNotificationProperty")
    @set:JvmName("goOpenNotificationProperty")
    var goOpenNotification: Boolean?
        get() = getGoOpenNotification()
        set(value) = setGoOpenNotification(value)

    /**
     * Wraps EMAIL_VERIFY_STATUS; null assignment throws.
     */
    @get:JvmName("emailVerifyStatusProperty")
    @set:JvmName("emailVerifyStatusProperty")
    var emailVerifyStatus: String?
        get() = getEmailVerifyStatus()
        set(value) = setEmailVerifyStatus(value)

    /**
     * Long property; reads null when nothing is stored, 0 after clearAll.
     */
    @get:JvmName("verifyDateProperty")
    @set:JvmName("verifyDateProperty")
    var verifyDate: Long?
        get() = getVerifyDate()
        set(value) = setVerifyDate(value)

    /**
     * Reads false when nothing is stored.
     */
    @get:JvmName("needRetryAcknowledgeProperty")
    @set:JvmName("needRetryAcknowledgeProperty")
    var needRetryAcknowledge: Boolean?
        get() = getNeedRetryAcknowledge()
        set(value) = setNeedRetryAcknowledge(value)

    /**
     * Long property; null assignment throws.
     */
    @get:JvmName("subscribeTimeProperty")
    @set:JvmName("subscribeTimeProperty")
    var subscribeTime: Long?
        get() = getSubscribeTime()
        set(value) = setSubscribeTime(value)

    /**
     * Wraps APP_VERSION; null assignment throws.
     */
    @get:JvmName("appVersionProperty")
    @set:JvmName("appVersionProperty")
    var appVersion: String?
        get() = getAppVersion()
        set(value) = setAppVersion(value)

    /**
     * Wraps NEW_USER_FREE_ARTICLE_ID; null assignment throws.
     */
    @get:JvmName("newUserFreeArticleIdProperty")
    @set:JvmName("newUserFreeArticleIdProperty")
    var newUserFreeArticleId: String?
        get() = getNewUserFreeArticleId()
        set(value) = setNewUserFreeArticleId(value)

    /**
     * The guide properties below read false until true is written.
     */
    @get:JvmName("hasShowedTtsGuideProperty")
    @set:JvmName("hasShowedTtsGuideProperty")
    var hasShowedTtsGuide: Boolean?
        get() = getHasShowedTtsGuide()
        set(value) = setHasShowedTtsGuide(value)

    /**
     * Wraps the TTS panel guide flag.
     */
    @get:JvmName("hasShowedTtsPanelGuideProperty")
    @set:JvmName("hasShowedTtsPanelGuideProperty")
    var hasShowedTtsPanelGuide: Boolean?
        get() = getHasShowedTtsPanelGuide()
        set(value) = setHasShowedTtsPanelGuide(value)

    /**
     * Wraps the TTS speed-control guide flag.
     */
    @get:JvmName("hasShowedTtsSpeedControlGuideProperty")
    @set:JvmName("hasShowedTtsSpeedControlGuideProperty")
    var hasShowedTtsSpeedControlGuide: Boolean?
        get() = getHasShowedTtsSpeedControlGuide()
        set(value) = setHasShowedTtsSpeedControlGuide(value)

    /**
     * Wraps the TTS next guide flag.
     */
    @get:JvmName("hasShowedTtsNextGuideProperty")
    @set:JvmName("hasShowedTtsNextGuideProperty")
    var hasShowedTtsNextGuide: Boolean?
        get() = getHasShowedTtsNextGuide()
        set(value) = setHasShowedTtsNextGuide(value)

    /**
     * Wraps the favorite guide flag.
     */
    @get:JvmName("hasShowedFavoriteGuideProperty")
    @set:JvmName("hasShowedFavoriteGuideProperty")
    var hasShowedFavoriteGuide: Boolean?
        get() = getHasShowedFavoriteGuide()
        set(value) = setHasShowedFavoriteGuide(value)

    /**
     * Wraps the date-select guide flag.
     */
    @get:JvmName("hasShowedDateSelectGuideProperty")
    @set:JvmName("hasShowedDateSelectGuideProperty")
    var hasShowedDateSelectGuide: Boolean?
        get() = getHasShowedDateSelectGuide()
        set(value) = setHasShowedDateSelectGuide(value)

    /**
     * Wraps the login dialog flag.
     */
    @get:JvmName("hasShowedLoginDialogProperty")
    @set:JvmName("hasShowedLoginDialogProperty")
    var hasShowedLoginDialog: Boolean?
        get() = getHasShowedLoginDialog()
        set(value) = setHasShowedLoginDialog(value)

    /**
     * Wraps the subscription dialog flag.
     */
    @get:JvmName("hasShowedSubscriptionDialogProperty")
    @set:JvmName("hasShowedSubscriptionDialogProperty")
    var hasShowedSubscriptionDialog: Boolean?
        get() = getHasShowedSubscriptionDialog()
        set(value) = setHasShowedSubscriptionDialog(value)

    /**
     * Same key as isNeedShowSubscriptionDialog below; both read and write
     * NEED_SHOW_SUBSCRIPTION_DIALOG.
     */
    @get:JvmName("needShowSubscriptionDialogProperty")
    @set:JvmName("needShowSubscriptionDialogProperty")
    var needShowSubscriptionDialog: Boolean?
        get() = getNeedShowSubscriptionDialog()
        set(value) = setNeedShowSubscriptionDialog(value)

    /**
     * Null assignment throws, unlike phone.
     */
    @get:JvmName("emailProperty")
    @set:JvmName("emailProperty")
    var email: String?
        get() = getEmail()
        set(value) = setEmail(value)

    /**
     * Null assignment stores "", so reading it back gives "".
     */
    @get:JvmName("phoneProperty")
    @set:JvmName("phoneProperty")
    var phone: String?
        get() = getPhone()
        set(value) = setPhone(value)

    /**
     * Wraps MINEVEL_ARTICLE_ID; null assignment throws.
     */
    @get:JvmName("minevelArticleIdProperty")
    @set:JvmName("minevelArticleIdProperty")
    var minevelArticleId: String?
        get() = getMinevelArticleId()
        set(value) = setMinevelArticleId(value)

    /**
     * Reads false when nothing is stored.
     */
    @get:JvmName("minevelFromProperty")
    @set:JvmName("minevelFromProperty")
    var minevelFrom: Boolean?
        get() = getMinevelFrom()
        set(value) = setMinevelFrom(value)

    /**
     * Non-null String both ways, matching its getter's "" default.
     */
    @get:JvmName("keywordShownDateProperty")
    @set:JvmName("keywordShownDateProperty")
    var keywordShownDate: String
        get() = getKeywordShownDate()
        set(value) = setKeywordShownDate(value)

    /**
     * Reads false when nothing is stored.
     */
    @get:JvmName("minevelInterNationalProperty")
    @set:JvmName("minevelInterNationalProperty")
    var minevelInterNational: Boolean?
        get() = getMinevelInterNational()
        set(value) = setMinevelInterNational(value)

    /**
     * Typed String? but never reads null, and assigning null throws.
     */
    @get:JvmName("minevelPushTypeProperty")
    @set:JvmName("minevelPushTypeProperty")
    var minevelPushType: String?
        get() = getMinevelPushType()
        set(value) = setMinevelPushType(value)

    /**
     * Wraps CW_DAILY_API_ENV; null assignment throws.
     */
    @get:JvmName("cwDailyApiEnvProperty")
    @set:JvmName("cwDailyApiEnvProperty")
    var cwDailyApiEnv: String?
        get() = getCwDailyApiEnv()
        set(value) = setCwDailyApiEnv(value)

    /**
     * Wraps MEMBER_API_ENV; null assignment throws.
     */
    @get:JvmName("memberApiEnvProperty")
    @set:JvmName("memberApiEnvProperty")
    var memberApiEnv: String?
        get() = getMemberApiEnv()
        set(value) = setMemberApiEnv(value)

    /**
     * Wraps CSS_ENV; null assignment throws.
     */
    @get:JvmName("cssEnvProperty")
    @set:JvmName("cssEnvProperty")
    var cssEnv: String?
        get() = getCssEnv()
        set(value) = setCssEnv(value)

    /**
     * Long popup timestamp; null until set.
     */
    @get:JvmName("mainLastShowReadingRecordPopProperty")
    @set:JvmName("mainLastShowReadingRecordPopProperty")
    var mainLastShowReadingRecordPop: Long?
        get() = getMainLastShowReadingRecordPop()
        set(value) = setMainLastShowReadingRecordPop(value)

    /**
     * Int popup count; null until set.
     */
    @get:JvmName("mainShowReadingRecordPopCountProperty")
    @set:JvmName("mainShowReadingRecordPopCountProperty")
    var mainShowReadingRecordPopCount: Int?
        get() = getMainShowReadingRecordPopCount()
        set(value) = setMainShowReadingRecordPopCount(value)

    /**
     * Wraps MAIN_READING_RECORD_END_DATE; null assignment throws.
     */
    @get:JvmName("mainReadingRecordEndDateProperty")
    @set:JvmName("mainReadingRecordEndDateProperty")
    var mainReadingRecordEndDate: String?
        get() = getMainReadingRecordEndDate()
        set(value) = setMainReadingRecordEndDate(value)

    /**
     * Wraps MINEVEL_TO_ACTIVITY; null assignment throws.
     */
    @get:JvmName("minevelToActivityProperty")
    @set:JvmName("minevelToActivityProperty")
    var minevelToActivity: String?
        get() = getMinevelToActivity()
        set(value) = setMinevelToActivity(value)

    /**
     * Typed Int? but reads 0 rather than null.
     */
    @get:JvmName("darkModeProperty")
    @set:JvmName("darkModeProperty")
    var darkMode: Int?
        get() = getDarkMode()
        set(value) = setDarkMode(value)

    /**
     * Wraps FULL_SCREEN_AD_DATA; null assignment throws.
     */
    @get:JvmName("fullScreenAdDataProperty")
    @set:JvmName("fullScreenAdDataProperty")
    var fullScreenAdData: String?
        get() = getFullScreenAdData()
        set(value) = setFullScreenAdData(value)

    /**
     * Int ad count; null until set, 0 after clearAll.
     */
    @get:JvmName("fullScreenAdCountProperty")
    @set:JvmName("fullScreenAdCountProperty")
    var fullScreenAdCount: Int?
        get() = getFullScreenAdCount()
        set(value) = setFullScreenAdCount(value)

    // Names that the callers write although no getter of that name exists.
    @get:JvmName("loginProperty")
    @set:JvmName("loginProperty")
    var login: Boolean?
        get() = isLogin()
        set(value) = setLogin(value)

    /**
     * Second name for the pay flag; reads and writes the same ISPAYMEMBER key as isPayMember.
     */
    @get:JvmName("payMemberProperty")
    @set:JvmName("payMemberProperty")
    var payMember: Boolean?
        get() = isPayMember()
        set(value) = setPayMember(value)

    /**
     * Second name for NEED_SHOW_SUBSCRIPTION_DIALOG, reading false when nothing is stored.
     */
    @get:JvmName("isNeedShowSubscriptionDialogProperty")
    @set:JvmName("isNeedShowSubscriptionDialogProperty")
    var isNeedShowSubscriptionDialog: Boolean?
        get() = getNeedShowSubscriptionDialog()
        set(value) = setNeedShowSubscriptionDialog(value)
}
