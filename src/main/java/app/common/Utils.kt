/*
 * Shared helpers for random identifiers and bytes drawn from one SecureRandom, plus ISO-style
 * timestamps with a numeric zone offset produced through one shared formatter.
 */
package app.common

import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object Utils {


    val random: SecureRandom = SecureRandom()
    val kievTimeZone = TimeZone.getTimeZone("Europe/Kiev")!!
    val utcTimeZone = TimeZone.getTimeZone("UTC")!!
    /**
     * Computed once when the object is first initialised, so it keeps the same value for the life
     * of the process.
     */
    val currentYear: String = Calendar.getInstance(kievTimeZone)
        .get(Calendar.YEAR)
        .toString()

    /* Not thread-safe. */
    private val isoDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH)


    /**
     * Builds a debug tag from the class simple name, the current thread name and the hash code,
     * joined by @ and #.
     */
    fun describeObject(any: Any): String {
        return "${any::class.java.simpleName}@${Thread.currentThread().name}#${any.hashCode()}"
    }

    /**
     * Each character is drawn uniformly from the 62 digits and letters; a length of 0 gives an
     * empty string.
     */
    fun randomString(length: Int): String {

        val symbols = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"
        val sb = StringBuilder(length)
        for (i in 0 until length) {
            sb.append(symbols[random.nextInt(symbols.length)])
        }
        return sb.toString()
    }

    fun formatNow(): String = formatIsoDate(Calendar.getInstance(kievTimeZone).time)

    fun randomBytes(length: Int): ByteArray {
        val randomBytes = ByteArray(length)
        random.nextBytes(randomBytes)
        return randomBytes
    }


    /**
     * Throws ParseException on text not matching the pattern; it shares the unsynchronised
     * formatter, so callers must not run this concurrently with formatting.
     */
    internal fun parseIsoDate(isoDate: String): Date {
        return Utils.isoDateFormat.parse(isoDate)!!
    }

    internal fun formatIsoDate(date: Date): String {
        return Utils.isoDateFormat.format(date)!!
    }


}
