/*
 * Mutable holder pairing an image string with its URL; both start null.
 */
package com.lanlatix.cwwebsite.article.data

class ImageStringData {
    var imgString: String? = null
    var imgUrl: String? = null
}
