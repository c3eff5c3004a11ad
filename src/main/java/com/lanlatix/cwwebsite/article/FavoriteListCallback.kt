package com.lanlatix.cwwebsite.article

import com.lanlatix.cwwebsite.favorite.data.FavoriteListResponses
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * Answer of the favourite list fetched before the article's favourite button acts: once the list
 * has come back, the article is removed from the favourites (isDelete) or added to them.
 */
class FavoriteListCallback(
    private val isDelete: Boolean,
    private val fragment: ArticleContentFragment,
    private val id: String
) : Callback<FavoriteListResponses> {

    override fun onResponse(call: Call<FavoriteListResponses>, response: Response<FavoriteListResponses>) {
        if (response.body() != null && response.body()!!.success) {
            if (isDelete) {
                fragment.deleteArticleFavorite(id)
            } else {
                fragment.addFavorite(id)
            }
        }
    }

    override fun onFailure(call: Call<FavoriteListResponses>, t: Throwable) {
        Timber.d("FavoriteListCallback onFailure: ${t.message}")
    }
}
