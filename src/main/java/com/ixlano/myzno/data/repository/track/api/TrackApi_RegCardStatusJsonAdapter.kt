/*
 * Converts between JSON objects and TrackApi.RegCardStatus with Moshi. fromJson reads each key of
 * the object once, finds its index in the options table and decodes the value with a delegate
 * adapter that Moshi builds in the constructor. Unknown keys are skipped. errorCode and postSent
 * are required. Each of the other nine properties has a flag that records whether its key
 * appeared, so an absent key falls back to the constructor default. toJson passes every property
 * to its delegate in a fixed order, nullable ones included.
 */
package com.ixlano.myzno.data.repository.track.api

import com.ixlano.myzno.data.repository.track.api.TrackApi.RegCardStatus
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class TrackApi_RegCardStatusJsonAdapter(moshi: Moshi) : JsonAdapter<RegCardStatus>() {
    /**
     * The position of each name in this list is the index that selectName returns, and it matches
     * the when branches 0 to 10 in fromJson. If you reorder or insert names here, you must
     * renumber those branches too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "errorCode",
        "postSent",
        "errorMessage",
        "RegCardNum",
        "CardStatus",
        "CardStatusType",
        "WhenUpdated",
        "WhenUpdated_str",
        "revertReasons",
        "postStatus",
        "postBarCode"
    )

    /**
     * One Int adapter serves both errorCode and postSent.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "errorCode")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "errorMessage")
    /**
     * javaObjectType gives the boxed Integer type, so this adapter can return null for
     * CardStatusType.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "CardStatusType")
    /**
     * Types.newParameterizedType builds the List<String> type, so Moshi supplies a collection
     * adapter for revertReasons.
     */
    private val nullableListOfNullableStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "revertReasons")

    override fun fromJson(reader: JsonReader): RegCardStatus {
        var errorCode: Int? = null
        var postSent: Int? = null
        var errorMessage: String? = null
        var regCardNum: String? = null
        var cardStatus: String? = null
        var cardStatusType: Int? = null
        var whenUpdated: String? = null
        var whenUpdatedStr: String? = null
        var revertReasons: List<String>? = null
        var postStatus: String? = null
        var postBarCode: String? = null
        // Whether each optional property was present in the JSON
        var errorMessageSet: Boolean = false
        var regCardNumSet: Boolean = false
        var cardStatusSet: Boolean = false
        var cardStatusTypeSet: Boolean = false
        var whenUpdatedSet: Boolean = false
        var whenUpdatedStrSet: Boolean = false
        var revertReasonsSet: Boolean = false
        var postStatusSet: Boolean = false
        var postBarCodeSet: Boolean = false
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 when the key is not in the
            // table.
            when (reader.selectName(options)) {
                -1 -> {
                    // Both the unknown name and its whole value are skipped, nested objects and
                    // arrays included, so extra server fields do not stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A required field with an explicit JSON null throws at once, with the reader
                    // path in the message.
                    errorCode = intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'errorCode' was null at ${reader.path}")
                }
                1 -> {
                    postSent = intAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'postSent' was null at ${reader.path}")
                }
                2 -> {
                    // An explicit null still sets the flag. The value is then passed on as null,
                    // not taken from the default.
                    errorMessage = nullableStringAdapter.fromJson(reader)
                    errorMessageSet = true
                }
                3 -> {
                    regCardNum = nullableStringAdapter.fromJson(reader)
                    regCardNumSet = true
                }
                4 -> {
                    cardStatus = nullableStringAdapter.fromJson(reader)
                    cardStatusSet = true
                }
                5 -> {
                    cardStatusType = nullableIntAdapter.fromJson(reader)
                    cardStatusTypeSet = true
                }
                6 -> {
                    whenUpdated = nullableStringAdapter.fromJson(reader)
                    whenUpdatedSet = true
                }
                7 -> {
                    whenUpdatedStr = nullableStringAdapter.fromJson(reader)
                    whenUpdatedStrSet = true
                }
                8 -> {
                    revertReasons = nullableListOfNullableStringAdapter.fromJson(reader)
                    revertReasonsSet = true
                }
                9 -> {
                    postStatus = nullableStringAdapter.fromJson(reader)
                    postStatusSet = true
                }
                10 -> {
                    postBarCode = nullableStringAdapter.fromJson(reader)
                    postBarCodeSet = true
                }
                else -> { }
            }
        }
        reader.endObject()
        // These checks catch required keys that never appeared. A key that was present but null
        // has already thrown inside the loop.
        if (errorCode == null) {
            throw JsonDataException("Required property 'errorCode' missing at ${reader.path}")
        } else {
            val current_errorCode: Int = errorCode

            if (postSent == null) {
                throw JsonDataException("Required property 'postSent' missing at ${reader.path}")
            } else {
                val current_postSent: Int = postSent

                // result is built from the required values only, so its optional fields hold the
                // constructor defaults. For example, with
                // {"errorCode":0,"postSent":1,"CardStatus":"A"}, cardStatusSet is true and
                // CardStatus becomes "A". RegCardNum has no key, so it comes from result as null.
                val result = RegCardStatus(
                    current_errorCode,
                    current_postSent
                )
                return RegCardStatus(current_errorCode, current_postSent, if (errorMessageSet) errorMessage else result.errorMessage,
                    if (regCardNumSet) regCardNum else result.RegCardNum,
                    if (cardStatusSet) cardStatus else result.CardStatus,
                    if (cardStatusTypeSet) cardStatusType else result.CardStatusType,
                    if (whenUpdatedSet) whenUpdated else result.WhenUpdated,
                    if (whenUpdatedStrSet) whenUpdatedStr else result.WhenUpdated_str,
                    if (revertReasonsSet) revertReasons else result.revertReasons,
                    if (postStatusSet) postStatus else result.postStatus,
                    if (postBarCodeSet) postBarCode else result.postBarCode)
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: RegCardStatus?) {
        if (value_ == null) {
            // This adapter rejects a null top-level value. Callers that need to write null must
            // wrap it with nullSafe().
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("errorCode")
        intAdapter.toJson(writer, value_.errorCode)
        writer.name("postSent")
        intAdapter.toJson(writer, value_.postSent)
        writer.name("errorMessage")
        nullableStringAdapter.toJson(writer, value_.errorMessage)
        writer.name("RegCardNum")
        nullableStringAdapter.toJson(writer, value_.RegCardNum)
        writer.name("CardStatus")
        nullableStringAdapter.toJson(writer, value_.CardStatus)
        writer.name("CardStatusType")
        nullableIntAdapter.toJson(writer, value_.CardStatusType)
        writer.name("WhenUpdated")
        nullableStringAdapter.toJson(writer, value_.WhenUpdated)
        writer.name("WhenUpdated_str")
        nullableStringAdapter.toJson(writer, value_.WhenUpdated_str)
        writer.name("revertReasons")
        nullableListOfNullableStringAdapter.toJson(writer, value_.revertReasons)
        writer.name("postStatus")
        nullableStringAdapter.toJson(writer, value_.postStatus)
        writer.name("postBarCode")
        nullableStringAdapter.toJson(writer, value_.postBarCode)
        writer.endObject()
    }

    /**
     * The capacity of 45 only pre-sizes the builder, and the resulting string names the target
     * class.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("TrackApi.RegCardStatus").append(')')
    }
}
