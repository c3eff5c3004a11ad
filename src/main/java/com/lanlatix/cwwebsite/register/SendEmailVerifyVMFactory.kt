package com.lanlatix.cwwebsite.register

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Creates the screen's SendEmailVerifyViewModel for `by viewModels { SendEmailVerifyVMFactory }`.
 */
object SendEmailVerifyVMFactory : ViewModelProvider.Factory {
    /**
     * The cast is unchecked: whatever modelClass asks for, a SendEmailVerifyViewModel comes back,
     * so use this factory only for that type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = SendEmailVerifyViewModel() as T
}
