package com.lanlatix.cwwebsite.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Creates the screen's LoginViewModel for `by viewModels { LoginVMFactory }`.
 */
object LoginVMFactory : ViewModelProvider.Factory {
    /**
     * Always builds a LoginViewModel. Asking for another class fails where the unchecked result is
     * used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = LoginViewModel() as T
}
