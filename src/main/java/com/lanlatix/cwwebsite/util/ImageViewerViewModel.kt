/*
 * Holds the viewer's image URL and caption as observable LiveData strings.
 */
package com.lanlatix.cwwebsite.util

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ImageViewerViewModel: ViewModel() {
    val imageText = MutableLiveData<String>()
    val imageUrl = MutableLiveData<String>()
}
