/*
 * Handles the welcome screen's two buttons and a shortcut for logged-in users. Each outcome goes
 * to an OnLaunchClickListener set by the host.
 */
package com.lanlatix.cwwebsite.viewMedel

import android.content.Context
import android.view.View
import androidx.lifecycle.ViewModel
import com.lanlatix.cwwebsite.R
import com.lanlatix.cwwebsite.util.LocalDataManger

class WelcomeViewModel : ViewModel() {

    var onLaunchClickListener: OnLaunchClickListener? = null

    /**
     * Any click routed here marks the user as no longer new, so the splash treats them as
     * returning; only the subscribe and free buttons then navigate.
     */
    fun onClick(view: View) {

        val dataManger = LocalDataManger.getInstance(view.context)!!
        dataManger.isNotNewInstallUser = true

        when (view.id) {
            R.id.bt_subScribe -> {
                onLaunchClickListener?.onLaunchSubscribeRequest()
            }
            R.id.bt_free -> {
                onLaunchClickListener?.onLaunchMainRequest()
            }
        }
    }

    /**
     * Sends a logged-in user straight to main; otherwise nothing happens and the welcome choices
     * remain.
     */
    fun launchForLoginUser(context: Context) {

        val dataManger = LocalDataManger.getInstance(context)!!
        if (dataManger.isLogin!!) {
            onLaunchClickListener?.onLaunchMainRequest()
        }
    }
}
