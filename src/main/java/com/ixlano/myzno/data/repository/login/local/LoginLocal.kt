/*
 * Defines the records the login repository persists through BinaryPrefs' Persistable interface,
 * grouped inside one holder class. Each record writes its fields in a fixed order with
 * writeExternal and reads them back in that same order with readExternal. List records store an
 * Int count followed by each element in turn. CertificateYear's layout is reused inside
 * PendingLogoutList and PendingAgreement by calling its own read and write methods. deepClone
 * builds fresh instances so a copy never shares a mutable nested record with its source.
 */
package com.ixlano.myzno.data.repository.login.local

import android.support.annotation.Keep
import com.ironz.binaryprefs.serialization.serializer.persistable.Persistable
import com.ironz.binaryprefs.serialization.serializer.persistable.io.DataInput
import com.ironz.binaryprefs.serialization.serializer.persistable.io.DataOutput
import com.ironz.binaryprefs.serialization.serializer.persistable.io.BinaryDataInput
import com.ironz.binaryprefs.serialization.serializer.persistable.io.BinaryDataOutput
import com.ixlano.myzno.domain.model.CertificateYear as CertificateYearDomain

/**
 * Holds no state of its own and serves only as a container for the nested persistable types.
 */
class LoginLocal {

    @Keep
    data class Login @JvmOverloads constructor(
        internal var certificate: String = "",
        internal var year: String = "",
        internal var pinHash: String = "",
        internal var acceptedAgreementVersion: Int = -1,
        internal var authToken: String = "",
        internal var lastLogin: String = ""
    ) : Persistable {

        companion object {
            const val LOCAL_KEY =
                "TViZS06rppCE4tKfTJCO"
        }

        /**
         * Reads five strings and one Int, with the Int fourth, exactly mirroring writeExternal.
         * Swapping any two reads would misplace every later field. The cast throws
         * ClassCastException for any input that is not a BinaryDataInput.
         */
        override fun readExternal(dataInput: DataInput) =
            (dataInput as BinaryDataInput).run {
                certificate = readString()
                year = readString()
                pinHash = readString()
                acceptedAgreementVersion = readInt()
                authToken = readString()
                lastLogin = readString()
            }

        /**
         * Any change to this order or field set must be matched in readExternal, or data already
         * stored will be read back wrongly.
         */
        override fun writeExternal(dataOutput: DataOutput) =
            (dataOutput as BinaryDataOutput).run {
                writeString(certificate)
                writeString(year)
                writeString(pinHash)
                writeInt(acceptedAgreementVersion)
                writeString(authToken)
                writeString(lastLogin)
            }

        /**
         * Every field is a String or an Int, so copying the values is already a full deep copy.
         */
        override fun deepClone() =
            Login(
                certificate = certificate,
                year = year,
                pinHash = pinHash,
                acceptedAgreementVersion = acceptedAgreementVersion,
                authToken = authToken,
                lastLogin = lastLogin
            )
    }

    @Keep
    data class LoginList(
        internal var items: List<Login>
    ) : Persistable {

        /**
         * The primary constructor has no default, so this constructor supplies an empty list for
         * the library to fill.
         */
        constructor() : this (items = emptyList())

        companion object {
            const val LOCAL_KEY =
                "noJRBKjyAo4jfkCcosYl"
        }

        override fun readExternal(dataInput: DataInput) =
            (dataInput as BinaryDataInput).run {
                // The count is read first, then that many Login records are read back to back. For
                // example, a stored count of 2 yields two Logins in stored order. A count of 0
                // gives an empty list, and toList forces the lazy sequence while the input is
                // still positioned correctly.
                items =
                    (0 until readInt())
                        .asSequence()
                        .map { Login().apply { readExternal(dataInput) } }
                        .toList()
            }

        override fun writeExternal(dataOutput: DataOutput) =
            (dataOutput as BinaryDataOutput).run {
                // The size prefix tells readExternal how many records follow.
                writeInt(items.size)
                items.forEach { it.writeExternal(dataOutput) }
            }

        /**
         * Each Login is cloned individually, so editing a copy's items leaves the original
         * untouched.
         */
        override fun deepClone() =
            LoginList(items = items.map(Login::deepClone))
    }

    /**
     * Both defaults come from the domain model's empty() value, which is evaluated once for each
     * parameter.
     */
    @Keep
    data class CertificateYear @JvmOverloads constructor(
        internal var certificate: String = CertificateYearDomain.empty().certificate,
        internal var year: String = CertificateYearDomain.empty().year
    ) : Persistable {

        companion object {
            const val LOCAL_KEY =
                "fpWhm7n0AlPJQ8hjN266"
        }

        /**
         * Reads exactly two strings, and the enclosing records depend on this fixed width when
         * they embed this layout.
         */
        override fun readExternal(dataInput: DataInput) =
            (dataInput as BinaryDataInput).run {
                certificate = readString()
                year = readString()
            }

        override fun writeExternal(dataOutput: DataOutput) =
            (dataOutput as BinaryDataOutput).run {
                writeString(certificate)
                writeString(year)
            }

        override fun deepClone() =
            CertificateYear(
                certificate = certificate,
                year = year
            )
    }

    /**
     * Each item pairs a certificate-year record with a string, and each item is stored as three
     * consecutive strings.
     */
    @Keep
    data class PendingLogoutList(
        internal var items: List<Pair<CertificateYear, String>>
    ) : Persistable {

        constructor() : this (items = emptyList())

        companion object {
            const val LOCAL_KEY =
                "68MP2yxLkCuUp0EnVV5t"
        }

        override fun readExternal(dataInput: DataInput) =
            (dataInput as BinaryDataInput).run {
                items =
                    (0 until readInt())
                        .asSequence()
                        .map {
                            // The certificate-year strings are read first, then the paired string,
                            // matching the write order below. Here readString refers to the
                            // BinaryDataInput receiver of run.
                            CertificateYear()
                                .apply { readExternal(dataInput) }
                                .let { certificateYear ->
                                    val authToken = readString()
                                    Pair(certificateYear, authToken)
                                }
                        }
                        .toList()
            }

        override fun writeExternal(dataOutput: DataOutput) =
            (dataOutput as BinaryDataOutput).run {
                writeInt(items.size)
                items.forEach { item ->
                    item.also {
                        it.first.writeExternal(dataOutput)
                        // The paired string is written immediately after the nested record, with
                        // no separator or length prefix of its own.
                        writeString(it.second)
                    }
                }
            }

        override fun deepClone() =
            PendingLogoutList(items =
                items.map {
                    // The nested record is mutable, so it is cloned, while the String is immutable
                    // and is shared.
                    it.first.deepClone() to it.second
                }
            )
    }

    /**
     * The default certificateYear uses explicit empty strings rather than the domain empty()
     * values that CertificateYear's own defaults use.
     */
    @Keep
    data class PendingAgreement @JvmOverloads constructor(
        internal var certificateYear: CertificateYear = CertificateYear("", ""),
        internal var acceptedVersionCode: Int = -1,
        internal var acceptedTime: String = "",
        internal var authToken: String = "",
        internal var deviceModel: String = ""
    ) : Persistable {

        companion object {
            const val LOCAL_KEY =
                "7rHlhGu9hGDJVi0qSr3T"
        }

        override fun readExternal(dataInput: DataInput) =
            (dataInput as BinaryDataInput).run {
                // The nested record comes first, so the layout is two strings, an Int, and then
                // three strings.
                certificateYear =
                    CertificateYear()
                        .also { it.readExternal(dataInput) }
                acceptedVersionCode = readInt()
                acceptedTime = readString()
                authToken = readString()
                deviceModel = readString()
            }

        override fun writeExternal(dataOutput: DataOutput) =
            (dataOutput as BinaryDataOutput).run {
                certificateYear.writeExternal(dataOutput)
                writeInt(acceptedVersionCode)
                writeString(acceptedTime)
                writeString(authToken)
                writeString(deviceModel)
            }

        /**
         * certificateYear has var fields, so it is cloned to keep the copy independent of the
         * original.
         */
        override fun deepClone() =
            PendingAgreement(
                certificateYear = certificateYear.deepClone(),
                acceptedVersionCode = acceptedVersionCode,
                acceptedTime = acceptedTime,
                authToken = authToken,
                deviceModel = deviceModel
            )
    }

    @Keep
    data class PendingAgreementList(
        internal var items: List<PendingAgreement>
    ) : Persistable {

        constructor() : this (items = emptyList())

        companion object {
            const val LOCAL_KEY =
                "EmtFyyUvqRyZfhOe46sj"
        }

        override fun readExternal(dataInput: DataInput) =
            (dataInput as BinaryDataInput).run {
                // Uses the same count-then-records scheme as LoginList, reading each entry through
                // PendingAgreement.readExternal.
                items =
                    (0 until readInt())
                        .asSequence()
                        .map {
                            PendingAgreement()
                                .apply { readExternal(dataInput) }
                        }.toList()
            }

        override fun writeExternal(dataOutput: DataOutput) =
            (dataOutput as BinaryDataOutput).run {
                writeInt(items.size)
                items.forEach { it.writeExternal(dataOutput) }
            }

        override fun deepClone() =
            PendingAgreementList(items = items.map(PendingAgreement::deepClone))
    }
}
