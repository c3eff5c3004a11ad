/*
 * Callbacks FavoriteViewModel invokes after favorite list and delete requests succeed.
 */
package com.lanlatix.cwwebsite.favorite

interface OnApiResponseListener {
    fun onGetFavoriteSuccess()
    fun onGetFavoriteEmpty()
    fun onDeleteFavoriteSuccess(hasDeleteLastFavorite: Boolean)
    fun onDeleteAllFavoriteSuccess()
}
