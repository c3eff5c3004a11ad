package com.lanlatix.cwwebsite.util

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

object ImageViewerVMFactory : ViewModelProvider.Factory {
    /**
     * The cast is unchecked: every modelClass gets an ImageViewerViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ImageViewerViewModel() as T
    }
}
