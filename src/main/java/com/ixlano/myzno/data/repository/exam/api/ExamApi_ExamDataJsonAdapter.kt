/*
 * Converts ExamData to and from JSON as a stream. fromJson reads the object's keys once, finds
 * each key's index in the options table and hands its value to the matching field adapter. Moshi
 * supplies those adapters once, when this adapter is built. toJson writes the four keys in a fixed
 * order. Only info is required; the other three fields stay null if they are absent or null.
 */
package com.ixlano.myzno.data.repository.exam.api

import com.ixlano.myzno.data.repository.exam.api.ExamApi.ExamData
import com.ixlano.myzno.data.repository.exam.api.ExamApi.Info
import com.ixlano.myzno.data.repository.exam.api.ExamApi.InfoPage
import com.ixlano.myzno.data.repository.exam.api.ExamApi.TestInfo
import com.ixlano.myzno.data.repository.exam.api.ExamApi.TestLink

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * [JsonAdapter] for [ExamApi.ExamData].
 */
class ExamApi_ExamDataJsonAdapter(moshi: Moshi) : JsonAdapter<ExamData>() {
    /**
     * The order here sets the indexes 0 to 3 that the when in fromJson branches on, so both must
     * change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("info", "infopage",
        "subjLinks", "test_info")

    private val infoAdapter: JsonAdapter<Info> = moshi.adapter(Info::class.java, emptySet(), "info")

    private val nullableInfoPageAdapter: JsonAdapter<InfoPage> =
            moshi.adapter(InfoPage::class.java, emptySet(), "infopage")

    /**
     * JSON object keys are strings, so Moshi reads each key through the Int adapter; for example,
     * the key "3" becomes 3.
     */
    private val nullableMapOfIntListOfTestLinkAdapter: JsonAdapter<Map<Int, List<TestLink>>> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, Int::class.javaObjectType,
                    Types.newParameterizedType(List::class.java, TestLink::class.java)), emptySet(), "subjLinks")

    private val nullableListOfNullableTestInfoAdapter: JsonAdapter<List<TestInfo>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, TestInfo::class.java), emptySet(), "test_info")

    override fun toString(): String = "GeneratedJsonAdapter(ExamApi.ExamData)"

    override fun fromJson(reader: JsonReader): ExamData {
        var info: Info? = null
        var infopage: InfoPage? = null
        var subjLinks: Map<Int, List<TestLink>>? = null
        var test_info: List<TestInfo>? = null

        reader.beginObject()
        // If a key appears twice, the later value overwrites the earlier one.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null for info fails at once, and the message includes the JSON path,
                // such as $.info.
                0 -> info = infoAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'info' was null at " + reader.path)
                // An explicit null is kept as null here rather than treated as an error.
                1 -> infopage = nullableInfoPageAdapter.fromJson(reader)
                2 -> subjLinks = nullableMapOfIntListOfTestLinkAdapter.fromJson(reader)
                3 -> test_info = nullableListOfNullableTestInfoAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value must be skipped as well, or the next hasNext or selectName would
                    // land on the value instead of the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Presence is checked only after the whole object is read, so info can appear at any
        // position in the object.
        return ExamData(info = info ?: throw JsonDataException("Required property 'info' missing at " + reader.path),
                infopage = infopage,
                subjLinks = subjLinks,
                test_info = test_info)
    }

    /**
     * A null top-level value is rejected here; wrapping this adapter with nullSafe handles null
     * before this method is called.
     */
    override fun toJson(writer: JsonWriter, value: ExamData?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("info")
        infoAdapter.toJson(writer, value.info)
        writer.name("infopage")
        nullableInfoPageAdapter.toJson(writer, value.infopage)
        writer.name("subjLinks")
        nullableMapOfIntListOfTestLinkAdapter.toJson(writer, value.subjLinks)
        writer.name("test_info")
        nullableListOfNullableTestInfoAdapter.toJson(writer, value.test_info)
        writer.endObject()
    }
}
