package com.lanlatix.cwwebsite.setting

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Creates the screen's SettingViewModel for `by viewModels { SettingVMFactory }`.
 */
object SettingVMFactory : ViewModelProvider.Factory {
    /**
     * The cast is unchecked: every modelClass gets a SettingViewModel, so use this factory only
     * for that type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = SettingViewModel() as T
}
