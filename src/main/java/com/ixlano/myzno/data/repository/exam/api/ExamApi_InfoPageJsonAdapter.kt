/*
 * Converts InfoPage to and from JSON as a stream. Moshi supplies an IntArray adapter for Sessions
 * and one primitive boolean adapter shared by the two flags. fromJson keeps each field in a
 * nullable local, so "not seen" can be told apart from a decoded value. After the object closes,
 * all three are required. toJson writes Sessions, IsShowInfoCard and IsShowInvites in that fixed
 * order.
 */
package com.ixlano.myzno.data.repository.exam.api

import com.ixlano.myzno.data.repository.exam.api.ExamApi.InfoPage

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * [JsonAdapter] for [ExamApi.InfoPage].
 */
class ExamApi_InfoPageJsonAdapter(moshi: Moshi) : JsonAdapter<InfoPage>() {
    /**
     * Indexes 0, 1 and 2 follow this order and must match the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Sessions",
            "IsShowInfoCard", "IsShowInvites")

    /**
     * Sessions is read as a JSON array of numbers, such as [1, 2], into a primitive IntArray.
     */
    private val intArrayAdapter: JsonAdapter<IntArray> = moshi.adapter(IntArray::class.java,
            emptySet(), "Sessions")

    /**
     * One Boolean adapter decodes and encodes both IsShowInfoCard and IsShowInvites.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType
            , emptySet(), "IsShowInfoCard")

    override fun toString(): String = "GeneratedJsonAdapter(ExamApi.InfoPage)"

    override fun fromJson(reader: JsonReader): InfoPage {
        // Null in these locals means the key has not been read yet; they are checked once the loop
        // ends.
        var Sessions: IntArray? = null
        var IsShowInfoCard: Boolean? = null
        var IsShowInvites: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for any of the three fields fails at once, with the JSON path
                // in the message.
                0 -> Sessions = intArrayAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'Sessions' was null at " + reader.path)
                1 -> IsShowInfoCard = booleanAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'IsShowInfoCard' was null at " + reader.path)
                2 -> IsShowInvites = booleanAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'IsShowInvites' was null at " + reader.path)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the unknown value keeps the reader aligned for the next key, so
                    // extra server fields do no harm.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each required field that is still null here was missing from the object, and the first
        // one missing throws.
        return InfoPage(Sessions = Sessions ?: throw JsonDataException("Required property 'Sessions' missing at " + reader.path),
                IsShowInfoCard = IsShowInfoCard ?: throw JsonDataException("Required property 'IsShowInfoCard' missing at " + reader.path),
                IsShowInvites = IsShowInvites ?: throw JsonDataException("Required property 'IsShowInvites' missing at " + reader.path))
    }

    /**
     * A null InfoPage is rejected here; the ExamData adapter asks Moshi for the InfoPage adapter
     * under a name that marks it nullable.
     */
    override fun toJson(writer: JsonWriter, value: InfoPage?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("Sessions")
        intArrayAdapter.toJson(writer, value.Sessions)
        writer.name("IsShowInfoCard")
        booleanAdapter.toJson(writer, value.IsShowInfoCard)
        writer.name("IsShowInvites")
        booleanAdapter.toJson(writer, value.IsShowInvites)
        writer.endObject()
    }
}
