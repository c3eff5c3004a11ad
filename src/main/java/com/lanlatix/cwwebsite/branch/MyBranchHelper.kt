/*
 * Keeps the values of an incoming article link in LocalDataManger, one stored property per value,
 * through paired setters and getters that each fetch the instance anew. A caller stores the values
 * with obtainBranchMessage, checks for them with hasBranchMessage, reads them back through the
 * getters, and empties them with clearBranchInfo.
 */
package com.lanlatix.cwwebsite.branch

import android.content.Context
import com.lanlatix.cwwebsite.util.LocalDataManger
import timber.log.Timber

object MyBranchHelper {
    const val BRANCH_ARTICLE_TITLE = "title"
    const val BRANCH_ARTICLE_ID = "article_id"
    const val BRANCH_SHARE_URL = "share_url"
    const val BRANCH_IS_FROM_CWDB = "is_from_cwdb"
    const val BRANCH_DEEPLINK_FREE = "deeplink_free"
    const val BRANCH_CAMPAIGN = "deeplink_campaign"

    /**
     * Reports a pending message only when both the article id and the CWDB flag are non-empty. The
     * share URL is logged but not checked. After clearBranchInfo both hold empty strings, so this
     * returns false.
     */
    fun hasBranchMessage(context: Context): Boolean {
        // The !! throws a NullPointerException if getInstance returns null, and the same holds for
        // every accessor below.
        val localDataManger = LocalDataManger.getInstance(context)!!
        val id = localDataManger.branchId
        val url = localDataManger.branchShareUrl
        val fromCwdb = localDataManger.branchIsFromCwdb
        Timber.d("--> id=$id, shareUrl=$url, isFromCwdb=$fromCwdb")
        return (!id.isNullOrEmpty() && !fromCwdb.isNullOrEmpty())
    }

    /**
     * Writes five values in one go. The title is not among them, so it must be set separately with
     * setBranchTitle.
     */
    fun obtainBranchMessage( context: Context,
                             articleId: String,
                             shareUrl: String,
                             isFromCwdb: String,
                             deeplinkFree: String,
                             campaign: String) {
        setBranchId(context, articleId)
        setBranchShareUrl(context, shareUrl)
        setBranchIsFromCwdb(context, isFromCwdb)
        setBranchIsDeepLinkFree(context, deeplinkFree)
        setBranchCampaign(context, campaign)
    }

    fun setBranchTitle(context: Context, value: String) {
        LocalDataManger.getInstance(context)!!.branchTitle = value
    }
    /**
     * The string template turns a stored null into the text "null", so these getters never return
     * null but may return that word.
     */
    fun getBranchTitle(context: Context) = "${LocalDataManger.getInstance(context)!!.branchTitle}"

    fun setBranchId(context: Context, value: String) {
        LocalDataManger.getInstance(context)!!.branchId = value
    }
    fun getBranchId(context: Context) = "${LocalDataManger.getInstance(context)!!.branchId}"

    fun setBranchShareUrl(context: Context, value: String) {
        LocalDataManger.getInstance(context)!!.branchShareUrl = value
    }
    fun getBranchShareUrl(context: Context) = "${LocalDataManger.getInstance(context)!!.branchShareUrl}"

    fun setBranchIsFromCwdb(context: Context, value: String) {
        LocalDataManger.getInstance(context)!!.branchIsFromCwdb = value
    }
    fun getBranchIsFromCwdb(context: Context) = "${LocalDataManger.getInstance(context)!!.branchIsFromCwdb}"

    fun setBranchIsDeepLinkFree(context: Context, value: String) {
        LocalDataManger.getInstance(context)!!.branchIsDeepLinkFree = value
    }
    fun getBranchIsDeepLinkFree(context: Context) = "${LocalDataManger.getInstance(context)!!.branchIsDeepLinkFree}"

    fun setBranchCampaign(context: Context, value: String) {
        LocalDataManger.getInstance(context)!!.branchCampaign = value
    }
    fun getBranchCampaign(context: Context) = "${LocalDataManger.getInstance(context)!!.branchCampaign}"

    /**
     * Overwrites values with empty strings rather than nulls. hasBranchMessage uses isNullOrEmpty,
     * so it treats both the same.
     */
    fun clearBranchInfo(context: Context) {
        setBranchId(context, "")
        setBranchTitle(context, "")
        setBranchShareUrl(context, "")
        setBranchIsFromCwdb(context, "")
        setBranchCampaign(context, "")
    }
}
