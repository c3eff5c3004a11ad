package com.lanlatix.cwwebsite.viewMedel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

object SplashVMFactory : ViewModelProvider.Factory {
    /**
     * The cast is unchecked: every modelClass gets a SplashViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return SplashViewModel() as T
    }
}
