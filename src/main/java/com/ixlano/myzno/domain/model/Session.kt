/*
 * Describes one session of a certificate year, with its number, availability and file name; the
 * companion holds card-kind codes.
 */
package com.ixlano.myzno.domain.model

import android.support.annotation.Keep

@Keep
data class Session(val session: Int,
                   val isAvailable: Boolean,
                   val fileFullName: String,
                   val certificateYear: CertificateYear) {
    companion object {
        const val InviteCard = 1
        const val InfoCard = 0
    }
}
