package com.lanlatix.cwwebsite.audio

import com.lanlatix.cwwebsite.article.data.ArticleResponses
import com.lanlatix.cwwebsite.main.data.ArticleListData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * Shares the playing daily article: with the article's title, preface, image and share url from
 * the article API, the activity makes the Branch short link and opens the share sheet.
 */
class ArticleDataCallback(
    private val activity: AudioListActivity,
    private val article: ArticleListData
) : Callback<ArticleResponses?> {

    override fun onResponse(call: Call<ArticleResponses?>, response: Response<ArticleResponses?>) {
        val item = response.body()?.items?.firstOrNull()
        // Needs a 2xx answer with at least one item; otherwise nothing is shared and no error
        // shows.
        if (response.isSuccessful && item != null) {
            // article.id must be set or this throws; CwArticleCallback passes "true" where this
            // passes "false".
            activity.branchGenerateShortUrl(
                item.title,
                item.preface,
                item.imageUrl,
                item.shareUrl,
                article.id!!,
                "false"
            )
        }
    }

    override fun onFailure(call: Call<ArticleResponses?>, t: Throwable) {
        Timber.e(t)
    }
}
