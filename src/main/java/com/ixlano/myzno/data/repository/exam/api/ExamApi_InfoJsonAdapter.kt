/*
 * Converts Info to and from JSON as a stream. fromJson matches each key against the options table,
 * decodes both fields with one shared String adapter and ignores unknown keys. Both fields are
 * required: a null value fails at once, and a missing key fails after the object ends. toJson
 * writes CertNum and then CertYear.
 */
package com.ixlano.myzno.data.repository.exam.api

import com.ixlano.myzno.data.repository.exam.api.ExamApi.Info

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * [JsonAdapter] for [ExamApi.Info].
 */
class ExamApi_InfoJsonAdapter(moshi: Moshi) : JsonAdapter<Info>() {
    /**
     * Index 0 is CertNum and index 1 is CertYear; the when branches in fromJson depend on this
     * order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("CertNum", "CertYear")

    /**
     * Both properties are Strings, so this single adapter serves both fields in both directions.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "CertNum")

    override fun toString(): String = "GeneratedJsonAdapter(ExamApi.Info)"

    override fun fromJson(reader: JsonReader): Info {
        var CertNum: String? = null
        var CertYear: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null fails here, with the JSON path in the message, rather than
                // being passed on to the constructor.
                0 -> CertNum = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'CertNum' was null at " + reader.path)
                1 -> CertYear = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'CertYear' was null at " + reader.path)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value is skipped as well as the name, so the reader stays on a key
                    // boundary for the next loop pass.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared is caught here, once the closing brace has been read.
        return Info(CertNum = CertNum ?: throw JsonDataException("Required property 'CertNum' missing at " + reader.path),
                CertYear = CertYear ?: throw JsonDataException("Required property 'CertYear' missing at " + reader.path))
    }

    override fun toJson(writer: JsonWriter, value: Info?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("CertNum")
        stringAdapter.toJson(writer, value.CertNum)
        writer.name("CertYear")
        stringAdapter.toJson(writer, value.CertYear)
        writer.endObject()
    }
}
