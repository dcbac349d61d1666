/*
 * Holds the app configuration and reports whether it is complete: isFullAppConfigSet is true only
 * when the registration token and both certificates are non-blank.
 */
package com.ixlano.myzno.domain.model

import android.support.annotation.Keep

@Keep
data class AppConfig(
        val regToken: String,
        val configVersion: Long,
        val clientPrvCert: String,
        val serverPubCert: String,
        val appVersion: Int,
        val appRootDir: String) {

    private val isAppCertSet:Boolean
        get() {
            return clientPrvCert.isNotBlank() && serverPubCert.isNotBlank()
        }

    private val isRegTokenSet: Boolean
        get() {
            return regToken.isNotBlank()
        }

    /**
     * Whitespace-only values count as unset, because isNotBlank is used, so serverPubCert = " "
     * makes this false.
     */
    val isFullAppConfigSet:Boolean
        get() {
            return isRegTokenSet && isAppCertSet
        }
}
