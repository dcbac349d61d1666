/*
 * Works as a pair: hashPin builds the stored string, and verifyPin recomputes it from a candidate
 * PIN and the salt cut back out of that string.
 */
package app.exam.common

import app.common.Utils
import java.security.MessageDigest

/**
 * Salted SHA-512 hash of a login PIN: "SHA-512" + hex salt + "$" + hex digest of salt and PIN.
 * The salt travels inside the hash, so verifyPin works offline from the stored hash alone. The
 * login JWT carries the hash without its 7-character "SHA-512" prefix.
 */
object PinHasher {

    private const val PREFIX = "SHA-512"

    /** A fresh random salt of 16 bytes, as 32 hex characters. */
    fun salt(): String = Utils.randomBytes(16).toHex()

    /**
     * Output is lowercase hex. With a salt from salt() the result is 7 + 32 + 1 + 128 = 168
     * characters long.
     */
    fun hashPin(pin: String, salt: String): String {
        val digest = MessageDigest.getInstance("SHA-512")
            .digest((salt + pin).toByteArray(Charsets.UTF_8))
        return PREFIX + salt + "$" + digest.toHex()
    }

    /** False for a hash not made by hashPin; the digests are compared in constant time. */
    fun verifyPin(pin: String, pinHash: String): Boolean {
        if (!pinHash.startsWith(PREFIX) || !pinHash.contains('$')) return false
        // Drops the seven prefix characters and keeps the text up to the first '$'. A hex salt
        // never contains '$', so this yields the whole salt.
        val salt = pinHash.substring(PREFIX.length).substringBefore('$')
        return MessageDigest.isEqual(
            hashPin(pin, salt).toByteArray(Charsets.UTF_8),
            pinHash.toByteArray(Charsets.UTF_8))
    }

    private fun ByteArray.toHex(): String = joinToString("") { "%02x".format(it) }
}
