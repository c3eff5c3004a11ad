/*
 * Sends user attributes and app events to the QG SDK, reading account data from the
 * LocalDataManger singleton. One QG instance is fetched in init and shared by every send method.
 * Send methods that carry parameters build a String map, turn it into a JSONObject through
 * toMinevelParams and pass it to logEvent. getInstance keeps one shared helper, and
 * getDailyMemberType derives a membership label from five stored values.
 */
package com.lanlatix.cwwebsite

import android.content.Context
import com.lanlatix.cwwebsite.util.LocalDataManger
import com.quantumgraph.sdk.QG
import org.json.JSONObject
import timber.log.Timber

/**
 * The constructor is public, so helpers other than the one held by getInstance can exist; each
 * fetches QG in its own init.
 */
class MinevelEventHelper(val context: Context) {
    /**
     * Nullable in type but assigned in init, so every later !! only depends on QG.getInstance
     * having returned non-null.
     */
    private var qg: QG? = null

    init {
        qg = QG.getInstance(context);
    }

    /**
     * user_id is sent on every call, while email and phoneNo are sent only when isRegistration is
     * true. All values are read from LocalDataManger at call time, so they reflect whatever was
     * stored last.
     */
    fun sendUserProperties(isRegistration: Boolean = false) {
        qg!!.setCustomUserParameter("user_id", LocalDataManger.getInstance(context)!!.uuid)
        if (isRegistration) {
            qg!!.setCustomUserParameter("email", LocalDataManger.getInstance(context)!!.email)
            qg!!.setCustomUserParameter("phoneNo", LocalDataManger.getInstance(context)!!.phone)
        }
    }

    /**
     * Sets both last-favorite properties together and sends isReaded as the text "true" or
     * "false".
     */
    fun sendLastFavoritedArticleProperties(title: String, isReaded: Boolean) {
        qg!!.setCustomUserParameter(KEY_LAST_FAVORITED_ARTICLE_TITLE, title)
        qg!!.setCustomUserParameter(KEY_IS_LAST_FAVORITED_ARTICLE_READED, isReaded.toString())
        Timber.d("$TAG setCustomUserParameter $KEY_LAST_FAVORITED_ARTICLE_TITLE=$title, $KEY_IS_LAST_FAVORITED_ARTICLE_READED=$isReaded")
    }

    /**
     * Updates only the read flag, leaving the stored title as it was, and passes the Boolean true
     * instead of text.
     */
    fun sendLastFavoritedArticleReaded() {
        qg!!.setCustomUserParameter(KEY_IS_LAST_FAVORITED_ARTICLE_READED, true)
        Timber.d("$TAG setCustomUserParameter $KEY_IS_LAST_FAVORITED_ARTICLE_READED=true")
    }

    fun sendArticleViewEvent(
        id: String,
        status: String,
        channel: String,
        lock: String,
        source: String
    ) {
        // status and source are each narrowed to two values. "free" stays "free", and anything
        // else, including "", becomes "member". Likewise "push" stays "push" and anything else
        // becomes "default". The narrowed source is sent under KEY_REFERRER, while the log line
        // prints both the raw and the narrowed values.
        val articleStatus =
            if (status.equals("free")) "free" else "member"
        val articleSource =
            if (source.equals("push")) "push" else "default"
        qg!!.logEvent(
            KEY_ARTICLE_VIEWED,
            toMinevelParams(
                mapOf(
                    KEY_ID to id,
                    KEY_STATUS to articleStatus,
                    KEY_CHANNEL to channel,
                    KEY_LOCK to lock,
                    KEY_REFERRER to articleSource
                )
            )
        )

        Timber.d("$TAG $KEY_ARTICLE_VIEWED : id=$id, status=$status, articleStatus=$articleStatus, channel=$channel, lock=$lock, source=$source, articleSource=$articleSource")
    }

    fun sendTtsPlayEvent(id: String, channel: String) {
        qg!!.logEvent(
            KEY_ARTICLE_PLAYED,
            toMinevelParams(mapOf(KEY_ID to id, KEY_CHANNEL to channel))
        )

        Timber.d("$TAG $KEY_ARTICLE_PLAYED : id=$id, channel=$channel")
    }

    fun sendCheckoutInitiatedEvent() {
        qg!!.logEvent(KEY_CHECKOUT_INITIATED)
        Timber.d("$TAG $KEY_CHECKOUT_INITIATED")
    }

    fun sendCheckoutCompleteEvent(order_id: String, order_amount: String, currency: String) {
        try {
            qg!!.logEvent(
                KEY_CHECKOUT_COMPLETEＤ,
                toMinevelParams(
                    mapOf(
                        "order_id" to order_id,
                        "order_amount" to order_amount,
                        "valueToSum" to order_amount,
                        "valueToSumCurrency" to currency
                    )
                ), order_amount.toDouble(), currency
            )
        } catch (e: NumberFormatException) {
            // Amount is not numeric: log the event without a value to sum
            qg!!.logEvent(
                KEY_CHECKOUT_COMPLETEＤ,
                toMinevelParams(
                    mapOf(
                        "order_id" to order_id,
                        "order_amount" to order_amount,
                        "valueToSum" to order_amount,
                        "valueToSumCurrency" to currency
                    )
                )
            )

        }
        Timber.d("$TAG ${KEY_CHECKOUT_COMPLETEＤ} : order_id=$order_id, order_amount=$order_amount, currency=$currency")
    }

    /**
     * All six fields go out as strings. Unlike sendCheckoutCompleteEvent, no numeric value is
     * passed to logEvent, so valueToSum is only a plain parameter here.
     */
    fun sendProductPurchasedEvent(
        order_id: String,
        product_id: String,
        product_price: String,
        product_name: String,
        valueToSum: String,
        valueToSumCurrency: String
    ) {
        qg!!.logEvent(
            KEY_PRODUCT_PURCHASED,
            toMinevelParams(
                mapOf(
                    "order_id" to order_id,
                    "product_id" to product_id,
                    "product_price" to product_price,
                    "product_name" to product_name,
                    "valueToSum" to valueToSum,
                    "valueToSumCurrency" to valueToSumCurrency
                )
            )
        )

        Timber.d("$TAG $KEY_PRODUCT_PURCHASED : order_id=$order_id, product_id=$product_id, product_price=$product_price, product_name=$product_name, valueToSum=$valueToSum, valueToSumCurrency=$valueToSumCurrency")
    }

    /**
     * Neither quote method writes a Timber line, unlike the other event methods.
     */
    fun sendQuoteListView(id: String, date: String) {
        qg!!.logEvent(VALUE_LIST_VIEW, toMinevelParams(mapOf(KEY_ID to id, KEY_DATE to date)))
    }

    fun sendQuoteViewEvent(id: String, content: String, position: String) {
        qg!!.logEvent(
            VALUE_QUOTE_VIEW,
            toMinevelParams(mapOf(KEY_ID to id, KEY_CONTENT to content, KEY_POSITION to position))
        )
    }

    /**
     * JSONObject(map) builds a new object from the entries, so the result is never null despite
     * the nullable return type.
     */
    fun toMinevelParams(mapOf: Map<String, String>): JSONObject? {
        return JSONObject(mapOf)
    }

    /**
     * Flags are compared with exact "Y" and "N". Any combination not listed, or any other value
     * such as "" or "y", ends at "general_member". When webMember and dailyNewMember are both "Y",
     * a dailyMemberPlatform of "4" hands the choice to memberPlatform: "1" or "2" gives the cwApp
     * label, and anything else gives webAccess. Otherwise a dailyMemberPlatform of "1" or "2"
     * gives the dailyApp label, and anything else gives dailyWebAccess.
     */
    fun getDailyMemberType(): String {
        val webMember = LocalDataManger.getInstance(context)!!.webMember
        val magazineMember = LocalDataManger.getInstance(context)!!.magazineMember
        val memberPlatform = LocalDataManger.getInstance(context)!!.memberPlatform

        val dailyNewMember = LocalDataManger.getInstance(context)!!.dailyNewMember
        val dailyMemberPlatform = LocalDataManger.getInstance(context)!!.dailyMemberPlatform

        when {
            // With webMember, dailyNewMember and magazineMember all "Y", dailyMemberPlatform "4"
            // and memberPlatform "2", this returns "cwApp_magazine_member". With
            // dailyMemberPlatform "3" it returns "dailyWebAccess_magazine_member".
            webMember == "Y" && dailyNewMember == "Y" && magazineMember == "Y" -> {
                return if (dailyMemberPlatform.equals("4")) {
                    if (memberPlatform.equals("1") || memberPlatform.equals("2")) {
                        "cwApp_magazine_member"
                    } else {
                        "webAccess_magazine_member"
                    }
                } else {
                    if (dailyMemberPlatform.equals("1") || dailyMemberPlatform.equals("2")) {
                        "dailyApp_magazine_member"
                    } else {
                        "dailyWebAccess_magazine_member"
                    }
                }
            }
            webMember == "Y" && dailyNewMember == "Y" && magazineMember == "N" -> {
                return if (dailyMemberPlatform.equals("4")) {
                    if (memberPlatform.equals("1") || memberPlatform.equals("2")) {
                        "cwApp_member"
                    } else {
                        "webAccess_member"
                    }
                } else {
                    if (dailyMemberPlatform.equals("1") || dailyMemberPlatform.equals("2")) {
                        "dailyApp_member"
                    } else {
                        "dailyWebAccess_member"
                    }
                }
            }

            // With webMember "N", memberPlatform is never read, and a dailyMemberPlatform of "4"
            // falls through to the dailyWebAccess label.
            webMember == "N" && dailyNewMember == "Y" && magazineMember == "Y" -> {
                return if (dailyMemberPlatform.equals("1") || dailyMemberPlatform.equals("2")) {
                    "dailyApp_magazine_member"
                } else {
                    "dailyWebAccess_magazine_member"
                }
            }

            webMember == "N" && dailyNewMember == "Y" && magazineMember == "N" -> {
                return if (dailyMemberPlatform.equals("1") || dailyMemberPlatform.equals("2")) {
                    "dailyApp_member"
                } else {
                    "dailyWebAccess_member"
                }
            }

            // With dailyNewMember "N", neither platform value is read, and only magazineMember
            // decides the label.
            webMember == "Y" && dailyNewMember == "N" && magazineMember == "Y" -> {
                return "webAccess_magazine_member"
            }

            webMember == "Y" && dailyNewMember == "N" && magazineMember == "N" -> {
                return "webAccess_member"
            }
            // All three flags "N" matches no branch, so that case returns "general_member" like
            // unknown values do.
            webMember == "N" && dailyNewMember == "N" && magazineMember == "Y" -> {
                return "magazine_member"
            }

        }

        return "general_member"
    }

    /**
     * Renames the JVM getter so it does not clash with the getDailyMemberType() function, which
     * would otherwise compile to the same signature. The label is recomputed from LocalDataManger
     * on every read.
     */
    @get:JvmName("dailyMemberTypeProperty")
    val dailyMemberType: String
        get() = getDailyMemberType()

    companion object {
        val TAG = "MinevelEventHelper"

        // @Volatile makes a helper written inside synchronized visible to threads that read it in
        // the unlocked first check.
        @Volatile
        private var instance: MinevelEventHelper? = null

        // The second null check inside synchronized means racing threads still create one helper.
        // The first caller's context is the one kept, and contexts passed later are ignored.
        fun getInstance(context: Context): MinevelEventHelper {
            return instance ?: synchronized(this) {
                instance ?: MinevelEventHelper(context).also { instance = it }
            }
        }

        // Event
        const val KEY_ARTICLE_VIEWED = "article_viewed"
        const val KEY_ARTICLE_PLAYED = "article_played"
        const val KEY_ARTICLE_FAVORITED = "article_favorited"
        const val KEY_ARTICLE_SCROLL = "article_scroll"
        const val KEY_SPEED_TYPE = "speed_type"
        const val KEY_PERCENT_SCROLLED = "percent_scrolled"

        const val KEY_TTS_PAUSE = "tts_pause"
        const val KEY_TTS_END = "tts_end"
        const val KEY_TTS_CLOSE = "tts_close"

        const val KEY_LOGIN_METHOD = "login_method"
        const val KEY_REGISTER_METHOD = "register_method"

        const val KEY_REGISTER_VIEW = "register_view"
        const val KEY_PURCHASE_VIEW = "purchase_view"

        const val KEY_LOGIN_VIEW = "login_view"
        const val KEY_LOGIN_COMPLETE = "login_complete"
        const val KEY_LOGIN_CLOSE = "login_close"

        const val KEY_CHECKOUT_INITIATED = "checkout_initiated"
        const val KEY_CHECKOUT_COMPLETEＤ = "checkout_completed"
        const val KEY_PRODUCT_PURCHASED = "product_purchased"

        const val KEY_REGISTER_COMPLETE = "register_complete"
        const val KEY_REGISTER_CLOSE = "register_close"
        const val KEY_CATEGORY = "category"
        const val KEY_ID = "id"
        const val KEY_DURATION = "duration"
        const val KEY_STATUS = "status"
        const val KEY_CHANNEL = "channel"
        const val KEY_LOCK = "lock"
        const val KEY_REFERRER = "referrer"
        const val KEY_SOURCE = "source"
        const val VALUE_HOME = "home"
        const val VALUE_ARTICLE = "article"
        const val VALUE_SETTING = "setting"
        const val VALUE_PURCHASE = "purchase"
        const val VALUE_FAVORITE = "favorite"
        const val VALUE_REGISTER = "register"
        const val VALUE_QUOTE_VIEW = "quote_view"
        const val VALUE_QUOTE_CLICK = "quote_click"
        const val VALUE_QUOTE_SHARE = "quote_share"
        const val VALUE_LIST_VIEW = "list_view"
        const val KEY_DATE = "date"
        const val KEY_TIME = "time"
        const val KEY_POSITION = "position"
        const val KEY_LINK = "link"
        const val KEY_CONTENT = "content"
        const val KEY_TITLE = "title"

        // User parameter names written by sendLastFavoritedArticleProperties and
        // sendLastFavoritedArticleReaded.
        const val KEY_LAST_FAVORITED_ARTICLE_TITLE = "last_favorited_article_title"
        const val KEY_IS_LAST_FAVORITED_ARTICLE_READED = "is_last_favorited_article_readed"


    }
}
