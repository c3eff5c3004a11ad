package com.lanlatix.cwwebsite.login.data

import androidx.lifecycle.ViewModel

/**
 * Holds the Facebook profile (Graph `/me`) of the last Facebook login, for the login and register
 * screens.
 */
class FacebookViewModel : ViewModel() {
    /**
     * Null until a Facebook login stores the profile, so readers must handle null.
     */
    var facebookData: FaceBookData? = null
}
