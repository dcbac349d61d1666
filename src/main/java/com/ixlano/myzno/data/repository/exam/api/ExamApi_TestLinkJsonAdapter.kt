/*
 * Converts ExamApi.TestLink to and from a four-key JSON object with Moshi. subjid and title are
 * required, while link and pdflink are optional strings. fromJson streams the keys into nullable
 * locals and ignores unknown keys. It throws JsonDataException when a required key is null or
 * absent. toJson writes all four keys back under the same lowercase names.
 */
package com.ixlano.myzno.data.repository.exam.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ExamApi_TestLinkJsonAdapter(moshi: Moshi) : JsonAdapter<ExamApi.TestLink>() {
    /**
     * Branch numbers in fromJson are positions in this list, so 0 is subjid and 3 is pdflink;
     * reordering the list means renumbering the branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("subjid", "title", "link",
        "pdflink")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "subjid")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
        "title")

    /**
     * Shared by link and pdflink; the name argument is only the first property that uses it.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(),
        "link")

    public override fun fromJson(reader: JsonReader): ExamApi.TestLink {
        var subjid: Int? = null
        var title: String? = null
        var link: String? = null
        var pdflink: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown keys and their whole values are consumed and dropped, so extra
                    // fields do not cause a failure.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    val subjidValue = this.intAdapter.fromJson(reader)
                    // An explicit null for subjid is rejected at once with the value's path,
                    // separately from the missing-key check after the loop.
                    if (subjidValue == null) {
                        throw JsonDataException("Non-null value 'subjid' was null at " + reader.path)
                    }

                    subjid = subjidValue
                }
                1 -> {
                    val titleValue = this.stringAdapter.fromJson(reader)
                    if (titleValue == null) {
                        throw JsonDataException("Non-null value 'title' was null at " + reader.path)
                    }

                    title = titleValue
                }
                // link and pdflink stay null both when the key is absent and when it is given as
                // JSON null.
                2 -> link = this.nullableStringAdapter.fromJson(reader)
                3 -> pdflink = this.nullableStringAdapter.fromJson(reader)
            }
        }

        reader.endObject()
        // subjid is checked before title, so an object lacking both reports only subjid. For
        // example, {"link":"a"} fails on subjid.
        if (subjid == null) {
            throw JsonDataException("Required property 'subjid' missing at " + reader.path)
        } else {
            val subjidSafe = subjid

            if (title == null) {
                throw JsonDataException("Required property 'title' missing at " + reader.path)
            } else {
                // Arguments are positional and must follow TestLink's constructor order; link and
                // pdflink share a type, so swapping them would compile unnoticed.
                return ExamApi.TestLink(subjidSafe, title, link, pdflink)
            }
        }
    }

    public override fun toJson(writer: JsonWriter, value_: ExamApi.TestLink?) {
        // A null TestLink is refused; nullable values need the nullSafe wrapper named in the
        // message.
        if (value_ == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("subjid")
            this.intAdapter.toJson(writer, value_.subjid)
            writer.name("title")
            this.stringAdapter.toJson(writer, value_.title)
            writer.name("link")
            this.nullableStringAdapter.toJson(writer, value_.link)
            writer.name("pdflink")
            this.nullableStringAdapter.toJson(writer, value_.pdflink)
            writer.endObject()
        }
    }

    public override fun toString(): String {
        val sb = StringBuilder(35)
        sb.append("GeneratedJsonAdapter(").append("ExamApi.TestLink").append(')')
        return sb.toString()
    }
}
