package com.lanlatix.cwwebsite.article

import com.lanlatix.cwwebsite.favorite.data.FavoriteListResponses
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * Looks the article up in the member's favorite list. A listed article is removed when isDelete
 * is set; otherwise the fragment's favorite state is read again from the server, so the icon shows
 * what the list holds.
 */
class FavoriteListCallback(
    private val isDelete: Boolean,
    private val fragment: ArticleContentFragment,
    private val id: String
) : Callback<FavoriteListResponses> {

    override fun onResponse(
        call: Call<FavoriteListResponses>,
        response: Response<FavoriteListResponses>
    ) {
        val body = response.body() ?: return
        // A failed or non-success answer changes nothing, not even the icon.
        if (!body.success) return

        // Only the first list in the answer is searched; a null at any level counts as not listed.
        val isListed = body.items?.firstOrNull()?.items?.any { it.id == id } == true
        Timber.d("FavoriteListCallback id = $id, isListed = $isListed, isDelete = $isDelete")
        if (isListed && isDelete) {
            fragment.deleteArticleFavorite(id)
        } else if (isListed || isDelete) {
            fragment.articleIsFavorite(id)
        }
    }

    override fun onFailure(call: Call<FavoriteListResponses>, t: Throwable) {
        Timber.e(t)
    }
}
