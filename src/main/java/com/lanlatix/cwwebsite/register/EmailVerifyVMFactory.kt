package com.lanlatix.cwwebsite.register

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Creates the screen's EmailVerifyViewModel for `by viewModels { EmailVerifyVMFactory }`.
 */
object EmailVerifyVMFactory : ViewModelProvider.Factory {
    /**
     * Always builds an EmailVerifyViewModel. Asking for another class fails where the unchecked
     * result is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = EmailVerifyViewModel() as T
}
