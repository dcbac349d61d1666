/*
 * Holds the stored login record. CertificateYear.fromLogin reads only its certificate and year
 * fields.
 */
package com.ixlano.myzno.domain.model

import android.support.annotation.Keep

@Keep
data class Login(
    val certificate: String,
    val year: String,
    val pinHash: String,
    val acceptedAgreementVersion: Int,
    val authToken: String,
    val lastLogin: String
) {
}
