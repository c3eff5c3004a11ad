package com.lanlatix.cwwebsite.favorite

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Creates the screen's FavoriteViewModel for `by viewModels { FavoriteVMFactory }`.
 */
object FavoriteVMFactory : ViewModelProvider.Factory {
    /**
     * modelClass must be FavoriteViewModel. The cast to T is unchecked, so any other class fails
     * only where the result is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = FavoriteViewModel() as T
}
