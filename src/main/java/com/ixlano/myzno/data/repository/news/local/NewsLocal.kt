/*
 * Stores news in the binaryprefs key-value store as two Persistable records: one news item, and a
 * list of items with a view date. NewsList writes its date, an encoded item count and then each
 * News by calling News.writeExternal on the same stream. Reading follows the same order and
 * creates a fresh News for each item, which reads its own fields. The News layout is therefore
 * nested inside the NewsList layout, and the read and write methods of both classes must stay in
 * step. Each deepClone returns new objects, so a clone shares no News instance with its source.
 */
package com.ixlano.myzno.data.repository.news.local

import android.support.annotation.Keep
import app.common.Utils
import com.ironz.binaryprefs.serialization.serializer.persistable.Persistable
import com.ironz.binaryprefs.serialization.serializer.persistable.io.DataInput
import com.ironz.binaryprefs.serialization.serializer.persistable.io.BinaryDataInput
import com.ironz.binaryprefs.serialization.serializer.persistable.io.DataOutput
import com.ironz.binaryprefs.serialization.serializer.persistable.io.BinaryDataOutput
import java.util.Date

class NewsLocal {
    @Keep
    data class News @JvmOverloads constructor(
        internal var id: Long = -1,
        internal var url: String = "",
        internal var title: String = "",
        internal var content: String = "",
        internal var modified: String = ""
    ) : Persistable {

        companion object {
            const val NEWS_LOCAL_KEY = "vkDlBR7oZFjR6dfo9tvm"
        }

        /**
         * Must read fields in exactly the order and types writeExternal writes them: id as a long,
         * then url, title, content and modified as strings. Any other DataInput than
         * BinaryDataInput fails the cast with ClassCastException.
         */
        override fun readExternal(dataInput: DataInput) {
            id = (dataInput as BinaryDataInput).readLong()
            url = dataInput.readString()
            title = dataInput.readString()
            content = dataInput.readString()
            modified = dataInput.readString()
        }

        /**
         * The cast makes dataOutput usable as BinaryDataOutput for the rest of the method, which
         * gives access to longEncoder and write. Any other DataOutput throws ClassCastException.
         */
        override fun writeExternal(dataOutput: DataOutput) {
            dataOutput as BinaryDataOutput
            // The id goes through longEncoder before writing so that readLong can decode it; url and
            // the following strings are written as plain values.
            dataOutput.write(dataOutput.longEncoder.encode(id))
            dataOutput.writeValue(url)
            dataOutput.writeValue(title)
            dataOutput.writeValue(content)
            dataOutput.writeValue(modified)
        }

        /**
         * Every field is a Long or a String, and both are immutable, so copying the fields one by
         * one yields an independent copy.
         */
        override fun deepClone() =
            News(
                id,
                url,
                title,
                content,
                modified
            )

    }

    @Keep
    data class NewsList @JvmOverloads constructor(
        internal var viewISODate: String = Utils.formatIsoDate(Date(0)),
        internal var items: List<News> = emptyList()
    ) : Persistable {

        companion object {
            const val NEWS_LIST_LOCAL_KEY = "LcSywI3o0KMHwCBUhYgW"
        }

        override fun readExternal(dataInput: DataInput) {
            // The first value read is the date string, which matches the first value writeExternal
            // writes.
            this.viewISODate = (dataInput as BinaryDataInput).readString()
            // The count comes through intEncoder in writeExternal, so readInt must be the next
            // call. A count of 0 gives an empty items list.
            val itemsCount = dataInput.readInt()
            this.items = (0 until itemsCount).map {
                // Each item starts with default values, and readExternal then overwrites every
                // field from the stream.
                val newsItem = News()
                newsItem.readExternal(dataInput)
                return@map newsItem
            }
        }

        override fun writeExternal(dataOutput: DataOutput) {
            dataOutput as BinaryDataOutput
            dataOutput.writeValue(viewISODate)
            // The count goes before the items so that readExternal knows how many News records
            // follow.
            dataOutput.write(dataOutput.intEncoder.encode(items.size))
            items.forEach {
                it.writeExternal(dataOutput)
            }
        }

        /**
         * Items are cloned through News.deepClone, so the new list holds distinct News objects.
         */
        override fun deepClone() =
            NewsList(
                viewISODate,
                items.map { it.deepClone() }
            )

    }
}
