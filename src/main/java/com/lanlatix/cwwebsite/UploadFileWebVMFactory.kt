/*
 * A single shared factory that answers each ViewModelProvider request with a new
 * UploadFileWebViewModel, built without arguments.
 */
package com.lanlatix.cwwebsite

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

object UploadFileWebVMFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return UploadFileWebViewModel() as T
    }
}
