/*
 * Decides whether an incoming campaign is accepted and keeps one CampaignPlayer per campaign
 * element, creating it on demand from cached CampaignData. onCampaignReceived stores the
 * attributes and moves the cached state from DEFAULT to READY before it starts a player. The other
 * calls forward to the player for the currently cached campaign. Page types gathered by
 * storeVisitedPage decide whether a newly built player starts disabled, and as an Observer this
 * class passes badge configuration changes on.
 */
package com.minevel.aideal

import android.content.Context
import com.minevel.aideal.model.CampaignAttributes
import com.minevel.aideal.model.CampaignData
import com.minevel.common.json.serialization.serialize
import java.lang.ref.WeakReference
import java.util.Observable
import java.util.Observer

class CampaignManager internal constructor(
    private val aiDealCacheStorage: AiDealCacheStorage,
    private val socket: SocketClient,
    private val campaignPlayers: HashMap<Int, CampaignPlayer>
) : Observer {

    /**
     * Repeated page types collapse, so the set only records which types have ever been seen.
     */
    private val pageVisitedHistory: MutableSet<PageType> by lazy { mutableSetOf<PageType>() }

    constructor(aiDealCacheStorage: AiDealCacheStorage, socket: SocketClient) : this(aiDealCacheStorage, socket, hashMapOf())

    fun onCampaignReceived(
        contextReference: WeakReference<Context?>?,
        pageTypes: ArrayList<PageType>,
        attributes: CampaignAttributes
    ) {
        // Ignore the campaign on cart form or conversion pages.
        if (pageTypes.contains(PageType.CART_FORM) || pageTypes.contains(PageType.CONVERSION)) {
            return
        }

        // Only accept a campaign while in the default state.
        if (aiDealCacheStorage.state != CampaignState.DEFAULT) {
            return
        }

        aiDealCacheStorage.putString("aiDealCampaignAttributes", attributes.serialize())
        aiDealCacheStorage.state = CampaignState.READY

        // Early exit if shopping cart page or context is null
        if (pageTypes.contains(PageType.CART) || contextReference == null) {
            return
        }
        // A cleared weak reference also stops here, after the state has already moved to READY.
        val context = contextReference.get() ?: return
        startCampaign(context, pageTypes)
    }

    fun startCampaign(context: Context, pageTypes: ArrayList<PageType>) {
        val campaignPlayer = ensureCampaignPlayer() ?: return
        campaignPlayer.start(context, pageTypes)
    }

    fun terminateCampaign(context: Context) {
        // Every cached player is told to terminate, not only the one for the current campaign.
        campaignPlayers.forEach { entry -> entry.value.terminateCampaign(context) }
    }

    fun cancelCountDownCoroutine(context: Context) {
        val campaignPlayer = ensureCampaignPlayer() ?: return
        campaignPlayer.cancelCountDownCoroutine(context)
    }

    fun setOfferCountDownTime(second: Int) {
        val campaignPlayer = ensureCampaignPlayer() ?: return
        // Seconds become milliseconds, so 30 becomes 30000.
        campaignPlayer.setOfferCountDownTime(second.toLong() * 1000)
    }

    fun hideAll(context: Context) {
        val campaignPlayer = ensureCampaignPlayer() ?: return
        campaignPlayer.hideAll(context)
    }

    fun storeVisitedPage(pageTypes: ArrayList<PageType>) {
        pageVisitedHistory.addAll(pageTypes)
    }

    /**
     * Returns the cached player for the loaded campaign's elementId, or builds one only when a
     * state template exists. Returns null when no campaign data loads.
     */
    private fun ensureCampaignPlayer(): CampaignPlayer? {
        val campaignData = CampaignData.load(aiDealCacheStorage) ?: return null

        if (campaignPlayers[campaignData.elementId] != null) {
            return campaignPlayers[campaignData.elementId]
        }

        // No player is created without a state template.
        if (campaignData.stateTemplate == null) {
            return null
        }

        // The history check runs only when a player is first built, so pages visited later do not
        // change an existing player.
        if (pageHistoryEligibleToActivateCampaign()) {
            campaignData.currentState = CampaignState.DISABLED
        }

        val campaignPlayer = CampaignPlayer(aiDealCacheStorage, socket, campaignData)
        campaignPlayers[campaignData.elementId] = campaignPlayer
        return campaignPlayer
    }

    private fun pageHistoryEligibleToActivateCampaign(): Boolean {
        val neverActiveCampaignPageTypes = arrayOf(PageType.CART_FORM, PageType.CONVERSION)
        for (pageType in neverActiveCampaignPageTypes) {
            // The campaign should be disabled when visited neverActiveCampaignPage.
            if (pageVisitedHistory.contains(pageType)) {
                return true
            }
        }
        return false
    }

    override fun update(observable: Observable, arg: Any?) {
        val campaignPlayer = ensureCampaignPlayer() ?: return
        // The observable must be a BadgeConfiguration; any other type makes the cast throw.
        campaignPlayer.badgeConfigurationChanged(observable as BadgeConfiguration)
    }
}
