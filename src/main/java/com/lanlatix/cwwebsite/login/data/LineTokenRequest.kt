/*
 * Request body carrying one token under the JSON key access_token.
 */
package com.lanlatix.cwwebsite.login.data

import com.google.gson.annotations.SerializedName

class LineTokenRequest (@SerializedName("access_token") var accessToken: String?)
