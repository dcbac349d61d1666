/*
 * Produces lowercase hexadecimal MD5 digests of strings.
 */
package app.prefs

import java.security.MessageDigest

internal fun ByteArray.toHex(): String =
    joinToString(separator = "", prefix = "", postfix = "") {
        // The 0xff mask turns signed bytes into 0..255, so -1 becomes "ff", and padding turns 10
        // into "0a".
        it.toInt().and(0xff).toString(16).padStart(2, '0')
    }

internal fun String.md5(): String {
    val bytes = MessageDigest.getInstance("MD5").digest(this.toByteArray())
    return bytes.toHex()
}
