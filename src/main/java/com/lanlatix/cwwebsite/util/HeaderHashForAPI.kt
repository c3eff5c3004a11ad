package com.lanlatix.cwwebsite.util

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Signs the text of an API answer the way the member API signs its X-Digital-Signature header:
 * HMAC-SHA256 with the key of the API environment, as lower-case hex text (callers Base64 that
 * text and compare it with the header).
 *
 * The keys are a setting, the system properties cwwebsite.hmac.production and
 * cwwebsite.hmac.develop, shared with the local API server in stubs/server; the real keys are not
 * in the source, so both default to the stand-in key "local-stand-in-key".
 */
object HeaderHashForAPI {
    /**
     * The production key is used until updateKey is called.
     */
    private var key = keyFor("production")

    private fun keyFor(apiEnv: String): String =
        System.getProperty("cwwebsite.hmac.$apiEnv") ?: "local-stand-in-key"

    /**
     * Picks the key of "production" or "develop"; any other value signs with the production key.
     */
    fun updateKey(apiEnv: String) {
        // Only "develop", exactly and case-sensitive, selects the develop key.
        key = keyFor(if (apiEnv == "develop") "develop" else "production")
    }

    fun generateHashWithHmac256(message: String): String {
        // A new Mac is made per call, so a key changed by updateKey applies from the next call on.
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(key.toByteArray(Charsets.UTF_8), "HmacSHA256"))
        // Each byte becomes two lower-case hex digits, e.g. -1 becomes "ff" and 10 becomes "0a";
        // the 32-byte digest gives 64 characters.
        return mac.doFinal(message.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
    }
}
