/*
 * Builds the server's data with its news replaced by posts dated relative to now in Kyiv time.
 * post builds one post map, and json swaps the news list into the default data file.
 */
package testing

import com.fasterxml.jackson.databind.ObjectMapper
import server.StandInServer
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** The stand-in server's data with its news posts replaced, dated relative to now in Kyiv time. */
object NewsData {
    private val kyivFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("Europe/Kiev")
    }

    /**
     * SimpleDateFormat keeps mutable state, so the shared formatter is used under a lock.
     */
    fun kyivTime(date: Date): String = synchronized(kyivFormat) { kyivFormat.format(date) }

    /** A post dated [hoursAgo] hours back, or at the time [at] (milliseconds); its excerpt is "<p>About [title].</p>\n". */
    fun post(id: Long, title: String, hoursAgo: Long = 0, at: Long = System.currentTimeMillis() - hoursAgo * 3600_000): Map<String, Any> = mapOf(
        "id" to id,
        "url" to "http://127.0.0.1/posts/$id",
        "title" to title,
        "excerpt" to "<p>About $title.</p>\n",
        "date" to kyivTime(Date(at)))

    fun json(vararg posts: Map<String, Any>): String {
        val mapper = ObjectMapper()
        @Suppress("UNCHECKED_CAST")
        val data = mapper.readValue(File(StandInServer.DATA_FILE).readText(), Map::class.java) as Map<String, Any?>
        // Adding the pair replaces the "news" key in a copy of the file's data and keeps every
        // other key.
        return mapper.writeValueAsString(data + ("news" to posts.toList()))
    }
}
