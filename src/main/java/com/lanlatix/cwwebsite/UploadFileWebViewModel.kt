/*
 * Declares an empty view model that UploadFileWebActivity binds to its layout.
 */
package com.lanlatix.cwwebsite

import androidx.lifecycle.ViewModel

class UploadFileWebViewModel : ViewModel() {


}
