/*
 * Bundles an agreement acceptance for one certificate year with its version code, time, auth token
 * and device model.
 */
package com.ixlano.myzno.domain.model

import android.support.annotation.Keep

@Keep
data class PendingAgreement(val certificateYear: CertificateYear,
                            val acceptedVersionCode: Int,
                            val acceptedTime: String,
                            val authToken: String,
                            val deviceModel: String)
