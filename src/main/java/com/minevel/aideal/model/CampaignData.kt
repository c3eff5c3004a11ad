/*
 * Builds one campaign from three cached JSON strings and answers display questions about it. The
 * companion load reads the campaign attributes first, then uses their element id to pick the
 * matching config and creative. Campaign state and offer end time are not held on the instance but
 * read and written through the shared cache storage on each access. Control-group membership
 * combines a per-install random number kept in that cache with numbers derived from the campaign
 * id, and getHtml assembles the page for whatever state is current when it is called.
 */
package com.minevel.aideal.model

import android.util.Log
import com.minevel.aideal.AiDealCacheStorage
import com.minevel.aideal.CampaignState
import com.minevel.aideal.PageType
import com.minevel.common.json.deserialization.deserialize
import java.io.StringReader
import java.security.SecureRandom
import java.util.LinkedList
import org.json.JSONException
import org.json.JSONObject

class CampaignData(
        val aiDealCacheStorage: AiDealCacheStorage,
        val attributes: CampaignAttributes,
        val campaignConfig: CampaignConfig,
        val campaignCreative: CampaignCreative) {

    /**
     * Each read and write goes straight to cache storage, so getHtml always renders the latest
     * stored state.
     */
    var currentState: CampaignState
        get() = aiDealCacheStorage.state
        set(value) {
            aiDealCacheStorage.state = value
        }

    /**
     * A nonzero assigned value wins; while the field is 0 the getter derives milliseconds from the
     * config on every read, for example limit 30 gives 1,800,000, or 1,740,000 when countdownLang
     * is universal because one minute is taken off. If reading the config throws JSONException,
     * two hours (7,200,000) is used.
     */
    var offerCountDownTime: Long = 0L
        get()  {
            return if (field != 0L) field
            else {
                try {
                    val limit = campaignConfig.variables.limit.toLong()
                    // The limit is given in minutes
                    val minutes = if (campaignConfig.variables.countdownLang == "universal") limit - 1 else limit
                    return minutes * 60 * 1000L
                } catch (e: JSONException) {
                    2 * 60 * 60 * 1000L
                }
            }
        }

    val elementId: Int
        get() = attributes.elementId

    /**
     * Computed once per instance, so later changes to the stored random number or the config do
     * not change it.
     */
    val isControl: Boolean by lazy {
        isControlGroup()
    }

    val silencedPageTypeSet: Set<PageType> by lazy {
        setupSilencedPageSet()
    }

    private fun setupSilencedPageSet(): Set<PageType> {
        // Each comma-separated entry is trimmed before mapping, and duplicate page types collapse
        // into one set element.
        return campaignConfig.variables.ignorePagetypes.split(",").map {
            PageType.fromString(it.trim())
        }.toSet()
    }

    private fun isControlGroup(): Boolean {
        // A zero percent returns before any random number is read or stored.
        if (campaignConfig.campaignControlPercent == 0) {
            return false
        }
        // The number in 0..99 is generated once and stored, so later instances and other campaigns
        // reuse the same draw.
        val appRandomNumber = aiDealCacheStorage.getInt("aiDealAppRdNum") ?: run {
            val randomNum = getRandomNumber()
            aiDealCacheStorage.putInt("aiDealAppRdNum", randomNum, 31536000)
            randomNum
        }
        return calculateIsControl(campaignConfig.campaignId, campaignConfig.campaignControlPercent, appRandomNumber)
    }

    private fun getRandomNumber(): Int {
        return SecureRandom().nextInt(100)
    }

    /**
     * Picks controlPercent distinct numbers from 0..99 through a seed chain started from
     * campaignId, then reports whether randomNumber is among them; the same campaign id always
     * yields the same set.
     */
    internal fun calculateIsControl(campaignId: Int, controlPercent: Int, randomNumber: Int): Boolean {
        val ctrlNumbers = LinkedList<Int>()
        var seed = xorShift32Generator(campaignId)
        val max = 100
        val pool = LinkedList<Int>()
        // push adds at the front, so the pool reads 99, 98, ..., 0 and index i holds 99 - i.
        for (i in 0 until max) {
            pool.push(i)
        }
        for (i in 0 until controlPercent) {
            // The seed is unsigned, so the remainder is never negative. Example: campaignId 1
            // gives seed 270369, index 69, so the first control number is 30.
            val index = (seed.toLong() % pool.size).toInt()
            ctrlNumbers.push(pool[index])
            pool.removeAt(index)
            // Campaign id 0 keeps the seed at 0, so its picks are simply 99, 98 and onward.
            seed = xorShift32Generator(seed.toInt())
        }
        return ctrlNumbers.contains(randomNumber)
    }

    /**
     * One 32-bit xorshift step with shifts 13, 17 and 5; shl wraps on overflow and shr keeps the
     * sign bit, and the bits are reinterpreted as unsigned. Input 0 returns 0.
     */
    private fun xorShift32Generator(input: Int): UInt {
        var x = input
        x = x xor (x shl 13)
        x = x xor (x shr 17)
        x = x xor (x shl 5)
        return x.toUInt()
    }

    fun getStateTemplate(): CampaignStateTemplate? {
        // A fresh template is built on each call; UNKNOWN yields null, so callers must handle a
        // missing template.
        return when (campaignConfig.templateType) {
            TemplateType.STANDARD -> {
                StandardTemplate()
            }
            TemplateType.ONE_STEP -> {
                OneStepTemplate()
            }
            TemplateType.UNKNOWN -> {
                null
            }
        }
    }

    /**
     * Custom CSS from the config comes after the creative CSS, so its rules win where selectors
     * tie.
     */
    fun getHtml(): String {
        return """
                <!DOCTYPE html>
                <html>
                <head>
                <title></title>
                <style>
                ${campaignCreative.css}
                ${campaignConfig.customCss ?: ""}
                </style>
                </head>
                <body>
                <div id="zc-plugincontainer">
                ${getWebContentByState(currentState)}
                </div>
                </body>
                </html>
                """.trimIndent()
    }

    private fun getWebContentByState(state: CampaignState): String {
        // Both offer states show the offer view and both present states the present view, with an
        // absent present view giving an empty string; any other state leaves the container empty.
        return when (state) {
            CampaignState.FIRST_OFFER -> {
                campaignCreative.views.offer
            }
            CampaignState.OFFER -> {
                campaignCreative.views.offer
            }
            CampaignState.FIRST_PRESENT -> {
                return campaignCreative.views.present ?: ""
            }
            CampaignState.PRESENT -> {
                return campaignCreative.views.present ?: ""
            }
            else -> ""
        }
    }

    /**
     * Lives in the cache rather than the instance, and reads 0 when nothing has been stored.
     */
    var offerEndTime: Long
        get() {
            return aiDealCacheStorage.getLong("aiDealOfferEndTime") ?: 0
        }
        set(value) {
            aiDealCacheStorage.putLong("aiDealOfferEndTime", value)
        }

    companion object {
        /**
         * The order matters because the element id from the attributes keys both later lookups;
         * any missing or unparseable piece ends the load with null.
         */
        fun load(aiDealCacheStorage: AiDealCacheStorage): CampaignData? {
            val campaignAttributes = getCurrentCampaignAttribute(aiDealCacheStorage) ?: return null
            val campaignConfig = getConfigById(aiDealCacheStorage, campaignAttributes.elementId) ?: return null
            val campaignCreative = getCampaignById(aiDealCacheStorage, campaignAttributes.elementId) ?: return null
            return CampaignData(aiDealCacheStorage, campaignAttributes, campaignConfig, campaignCreative)
        }
        private fun getCurrentCampaignAttribute(aiDealCacheStorage: AiDealCacheStorage) : CampaignAttributes?{
            // 1. Get campaign attributes
            val campaignAttributesString = aiDealCacheStorage.getString("aiDealCampaignAttributes") ?: ""
            // A missing key and an empty string are treated alike.
            if (campaignAttributesString.isEmpty()) {
                Log.d("CampaignData", "No Attributes cache")
                return null
            }
            return try {
                deserialize(StringReader(campaignAttributesString), CampaignAttributes::class)
            } catch (e: Exception) {
                Log.d("CampaignData Campaign", e.message.toString())
                null
            }
        }
        private fun getConfigById(aiDealCacheStorage: AiDealCacheStorage, elementId: Int) : CampaignConfig? {
            // 2. Get config from cache
            val configsString = aiDealCacheStorage.getString("aiDealConfig") ?: ""
            if (configsString.isEmpty()) {
                Log.d("CampaignData", "No Config Cache")
                return null
            }
            // An element id with no entry in the map gives null, and a parse failure is logged and
            // also gives null.
            return try {
                    val configs = deserialize(StringReader(configsString), Configs::class)
                    // 3. Find campaign config
                    configs.campaignObjectsByElementId[elementId.toString()]
            } catch (e: Exception) {
                Log.d("CampaignData Config", e.message.toString())
                null
            }
        }
        private fun getCampaignById(aiDealCacheStorage: AiDealCacheStorage, elementId: Int) : CampaignCreative? {
            // 4. Find campaign creatives from campaign cache
            val campaignsString = aiDealCacheStorage.getString("aiDealCampaign") ?: ""
            if (campaignsString.isEmpty()) {
                Log.d("CampaignData", "No Campaigns Cache")
                return null
            }
            return try {
                    // The campaign cache is one JSON object keyed by element id; getJSONObject
                    // throws when the key is absent, which lands in the catch below. The
                    // sub-object is turned back into text because deserialize reads from a Reader.
                    val strCampaignCreative = JSONObject(campaignsString).getJSONObject(elementId.toString()).toString()
                    deserialize(StringReader(strCampaignCreative), CampaignCreative::class)
            } catch (e: Exception) {
                Log.d("CampaignData", "No Campaigns Cache for $elementId")
                null
            }
        }
    }
}
