package com.lanlatix.cwwebsite.audio

import com.lanlatix.cwwebsite.article.data.CwArticleContentResponses
import com.lanlatix.cwwebsite.main.data.ArticleListData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * Shares the playing CW magazine article: with the article's title, preface, image and share url
 * from the CW article API, the activity makes the Branch short link and opens the share sheet.
 */
class CwArticleCallback(
    private val activity: AudioListActivity,
    private val article: ArticleListData
) : Callback<CwArticleContentResponses?> {

    override fun onResponse(
        call: Call<CwArticleContentResponses?>,
        response: Response<CwArticleContentResponses?>
    ) {
        val item = response.body()?.items?.firstOrNull()
        // Needs a 2xx answer with at least one item; otherwise the share silently does nothing.
        if (response.isSuccessful && item != null) {
            // article.id must be non-null or this throws; "true" is what sets this apart from the
            // daily-article share.
            activity.branchGenerateShortUrl(
                item.title,
                item.preface,
                item.imageUrl,
                item.shareUrl,
                article.id!!,
                "true"
            )
        }
    }

    override fun onFailure(call: Call<CwArticleContentResponses?>, t: Throwable) {
        Timber.e(t)
    }
}
