/*
 * Pairs a certificate with a year and converts it to and from the "certificate@year" string and a
 * per-year folder name.
 */
package com.ixlano.myzno.domain.model

import android.support.annotation.Keep
import app.common.Utils

@Keep
data class CertificateYear(
    val certificate: String,
    val year: String
) {
    /**
     * For example, year "2020" and certificate "A" give "2020_A/".
     */
    val folderName: String
        get() = "${year}_$certificate/"
    val isCurrentYear:Boolean
        get() = Utils.currentYear == this.year

    /**
     * True only when both fields differ from emptyCertificateYear's, so a value with either field
     * blank counts as empty.
     */
    fun isNotEmpty(): Boolean =
        certificate != emptyCertificateYear.certificate && year != emptyCertificateYear.year

    fun asCertYear(): String {
        return "$certificate$splitter$year"
    }

    companion object {
        val emptyCertificateYear = CertificateYear("", "")
        const val splitter = "@"

        fun empty(): CertificateYear {
            return emptyCertificateYear
        }


        fun fromLogin(login: Login): CertificateYear {
            return CertificateYear(login.certificate, login.year)
        }

        /**
         * Expects the asCertYear form: "A@2020" splits into ["A", "2020"]. Input without "@"
         * leaves one element, so list[1] throws IndexOutOfBoundsException.
         */
        fun parse(certYear: String): CertificateYear {
            val list = certYear.split(splitter)
            return CertificateYear(list[0], list[1])
        }
    }
}
