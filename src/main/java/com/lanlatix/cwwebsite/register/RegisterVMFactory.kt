package com.lanlatix.cwwebsite.register

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Creates the screen's RegisterViewModel for `by viewModels { RegisterVMFactory }`.
 */
object RegisterVMFactory : ViewModelProvider.Factory {
    /**
     * Always builds a RegisterViewModel. Asking for another class fails where the unchecked result
     * is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = RegisterViewModel() as T
}
