/*
 * Converts ExamApi.TestInfo to and from a JSON object with Moshi, mapping 27 keys one to one onto
 * constructor arguments. The Moshi instance supplies one adapter per value type, and each adapter
 * is shared by every property of that type. fromJson streams the object into nullable locals. It
 * then checks the four required properties IsDPA, MajorSession, TestID and TestName before
 * building the result. toJson writes the same keys in the same order. Both directions rely on the
 * key list, the when branch numbers and the constructor argument order staying aligned.
 */
package com.ixlano.myzno.data.repository.exam.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ExamApi_TestInfoJsonAdapter(moshi: Moshi) : JsonAdapter<ExamApi.TestInfo>() {
    /**
     * selectName returns a key's position in this list, so index 0 is AnusReason and 26 is
     * isAvailableResCard. Inserting or reordering a key shifts every branch number in fromJson,
     * and those numbers must be changed to match. Keys are matched exactly, case included, so
     * mixed conventions such as "IsDPA" and "isAvailableResCard" must stay as written.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("AnusReason", "ApelInfo",
        "Ball12Number", "Ball12String", "BallBase100Number", "BallBase100String", "BallBaseMax",
        "BallBaseNumber", "BallBaseString", "BallDPANumber", "BallDPAString", "IsDPA", "LangName",
        "MajorSession", "PTAddress", "PTName", "STID", "SessionNum", "SubjID", "TestDate",
        "TestDateDescription", "TestID", "TestName", "TestStatus", "Translated",
        "isAvailableAnswerSheet", "isAvailableResCard")

    /**
     * The name argument is only the first property that uses this adapter; the same instance reads
     * and writes every nullable string property.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(),
        "AnusReason")

    /**
     * Primitive boolean adapter used only for the required IsDPA; the optional Boolean properties
     * go through the separate nullable adapter below.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
        emptySet(), "IsDPA")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
        "MajorSession")

    /**
     * Looked up with javaObjectType, the boxed Integer class, so it is a different adapter from
     * intAdapter; it serves the optional SubjID, TestStatus and Translated.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(),
        "SubjID")

    /**
     * TestID is the only Long property and it is required.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, emptySet(), "TestID")

    /**
     * Non-null String adapter, used only for TestName; all other strings go through
     * nullableStringAdapter.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
        "TestName")

    /**
     * Boxed Boolean adapter for the two optional isAvailable flags.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(Boolean::class.javaObjectType,
        emptySet(), "isAvailableAnswerSheet")

    public override fun fromJson(reader: JsonReader): ExamApi.TestInfo {
        // Each local starts as null, meaning "key not seen yet". For optional properties an absent
        // key and an explicit JSON null therefore both end up as null in the result.
        var anusReason: String? = null
        var apelInfo: String? = null
        var ball12Number: String? = null
        var ball12String: String? = null
        var ballBase100Number: String? = null
        var ballBase100String: String? = null
        var ballBaseMax: String? = null
        var ballBaseNumber: String? = null
        var ballBaseString: String? = null
        var ballDPANumber: String? = null
        var ballDPAString: String? = null
        var isDPA: Boolean? = null
        var langName: String? = null
        var majorSession: Int? = null
        var ptAddress: String? = null
        var ptName: String? = null
        var stid: String? = null
        var sessionNum: String? = null
        var subjId: Int? = null
        var testDate: String? = null
        var testDateDescription: String? = null
        var testId: Long? = null
        var testName: String? = null
        var testStatus: Int? = null
        var translated: Int? = null
        var isAvailableAnswerSheet: Boolean? = null
        var isAvailableResCard: Boolean? = null
        // beginObject fails if the next token is not an object, so an array or scalar is rejected
        // before any field is read.
        reader.beginObject()
        while (reader.hasNext()) {
            // A key that appears twice is read twice, and the later value overwrites the earlier
            // one.
            when (reader.selectName(this.options)) {
                -1 -> {
                    // For an unknown key, skipName drops the name and skipValue consumes the whole
                    // value, nested objects included, so extra fields are ignored instead of
                    // failing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> anusReason = this.nullableStringAdapter.fromJson(reader)
                1 -> apelInfo = this.nullableStringAdapter.fromJson(reader)
                2 -> ball12Number = this.nullableStringAdapter.fromJson(reader)
                3 -> ball12String = this.nullableStringAdapter.fromJson(reader)
                4 -> ballBase100Number = this.nullableStringAdapter.fromJson(reader)
                5 -> ballBase100String = this.nullableStringAdapter.fromJson(reader)
                6 -> ballBaseMax = this.nullableStringAdapter.fromJson(reader)
                7 -> ballBaseNumber = this.nullableStringAdapter.fromJson(reader)
                8 -> ballBaseString = this.nullableStringAdapter.fromJson(reader)
                9 -> ballDPANumber = this.nullableStringAdapter.fromJson(reader)
                10 -> ballDPAString = this.nullableStringAdapter.fromJson(reader)
                11 -> {
                    val isDPAValue = this.booleanAdapter.fromJson(reader)
                    // For a required field, an explicit JSON null is rejected here with the path
                    // of the value. A key that never appears is caught separately after the loop.
                    if (isDPAValue == null) {
                        throw JsonDataException("Non-null value 'IsDPA' was null at " + reader.path)
                    }

                    isDPA = isDPAValue
                }
                12 -> langName = this.nullableStringAdapter.fromJson(reader)
                13 -> {
                    val majorSessionValue = this.intAdapter.fromJson(reader)
                    if (majorSessionValue == null) {
                        throw JsonDataException("Non-null value 'MajorSession' was null at " + reader.path)
                    }

                    majorSession = majorSessionValue
                }
                14 -> ptAddress = this.nullableStringAdapter.fromJson(reader)
                15 -> ptName = this.nullableStringAdapter.fromJson(reader)
                16 -> stid = this.nullableStringAdapter.fromJson(reader)
                17 -> sessionNum = this.nullableStringAdapter.fromJson(reader)
                18 -> subjId = this.nullableIntAdapter.fromJson(reader)
                19 -> testDate = this.nullableStringAdapter.fromJson(reader)
                20 -> testDateDescription = this.nullableStringAdapter.fromJson(reader)
                21 -> {
                    val testIdValue = this.longAdapter.fromJson(reader)
                    if (testIdValue == null) {
                        throw JsonDataException("Non-null value 'TestID' was null at " + reader.path)
                    }

                    testId = testIdValue
                }
                22 -> {
                    val testNameValue = this.stringAdapter.fromJson(reader)
                    if (testNameValue == null) {
                        throw JsonDataException("Non-null value 'TestName' was null at " + reader.path)
                    }

                    testName = testNameValue
                }
                23 -> testStatus = this.nullableIntAdapter.fromJson(reader)
                24 -> translated = this.nullableIntAdapter.fromJson(reader)
                25 -> isAvailableAnswerSheet = this.nullableBooleanAdapter.fromJson(reader)
                26 -> isAvailableResCard = this.nullableBooleanAdapter.fromJson(reader)
            }
        }

        // endObject consumes the closing brace; only after the whole object is read can a missing
        // required key be known.
        reader.endObject()
        // Required checks run in the fixed order IsDPA, MajorSession, TestID, TestName and stop at
        // the first failure. For example, {"TestName":"x"} reports only IsDPA as missing, even
        // though MajorSession and TestID are absent too.
        if (isDPA == null) {
            throw JsonDataException("Required property 'IsDPA' missing at " + reader.path)
        } else {
            // Binding the checked value to a val gives the constructor a non-null argument.
            val isDPASafe = isDPA

            if (majorSession == null) {
                throw JsonDataException("Required property 'MajorSession' missing at " + reader.path)
            } else {
                val majorSessionSafe = majorSession

                if (testId == null) {
                    throw JsonDataException("Required property 'TestID' missing at " + reader.path)
                } else {
                    val testIdSafe = testId

                    if (testName == null) {
                        throw JsonDataException("Required property 'TestName' missing at " + reader.path)
                    } else {
                        // Arguments are positional, so their order must match TestInfo's
                        // constructor parameters. Swapping two same-typed values such as
                        // ball12Number and ball12String would still compile and would silently mix
                        // the fields.
                        return ExamApi.TestInfo(anusReason, apelInfo, ball12Number, ball12String,
                            ballBase100Number, ballBase100String, ballBaseMax, ballBaseNumber,
                            ballBaseString, ballDPANumber, ballDPAString, isDPASafe, langName,
                            majorSessionSafe, ptAddress, ptName, stid, sessionNum, subjId,
                            testDate, testDateDescription, testIdSafe, testName, testStatus,
                            translated, isAvailableAnswerSheet, isAvailableResCard)
                    }
                }
            }
        }
    }

    public override fun toJson(writer: JsonWriter, value_: ExamApi.TestInfo?) {
        // A null TestInfo is refused; callers that write nullable values need the nullSafe wrapper
        // named in the message.
        if (value_ == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            // Keys are written in the same order as options. Optional properties are passed to
            // their adapters even when null, so whether a null entry appears is left to the
            // writer's null settings.
            writer.beginObject()
            writer.name("AnusReason")
            this.nullableStringAdapter.toJson(writer, value_.AnusReason)
            writer.name("ApelInfo")
            this.nullableStringAdapter.toJson(writer, value_.ApelInfo)
            writer.name("Ball12Number")
            this.nullableStringAdapter.toJson(writer, value_.Ball12Number)
            writer.name("Ball12String")
            this.nullableStringAdapter.toJson(writer, value_.Ball12String)
            writer.name("BallBase100Number")
            this.nullableStringAdapter.toJson(writer, value_.BallBase100Number)
            writer.name("BallBase100String")
            this.nullableStringAdapter.toJson(writer, value_.BallBase100String)
            writer.name("BallBaseMax")
            this.nullableStringAdapter.toJson(writer, value_.BallBaseMax)
            writer.name("BallBaseNumber")
            this.nullableStringAdapter.toJson(writer, value_.BallBaseNumber)
            writer.name("BallBaseString")
            this.nullableStringAdapter.toJson(writer, value_.BallBaseString)
            writer.name("BallDPANumber")
            this.nullableStringAdapter.toJson(writer, value_.BallDPANumber)
            writer.name("BallDPAString")
            this.nullableStringAdapter.toJson(writer, value_.BallDPAString)
            writer.name("IsDPA")
            this.booleanAdapter.toJson(writer, value_.IsDPA)
            writer.name("LangName")
            this.nullableStringAdapter.toJson(writer, value_.LangName)
            writer.name("MajorSession")
            this.intAdapter.toJson(writer, value_.MajorSession)
            writer.name("PTAddress")
            this.nullableStringAdapter.toJson(writer, value_.PTAddress)
            writer.name("PTName")
            this.nullableStringAdapter.toJson(writer, value_.PTName)
            writer.name("STID")
            this.nullableStringAdapter.toJson(writer, value_.STID)
            writer.name("SessionNum")
            this.nullableStringAdapter.toJson(writer, value_.SessionNum)
            writer.name("SubjID")
            this.nullableIntAdapter.toJson(writer, value_.SubjID)
            writer.name("TestDate")
            this.nullableStringAdapter.toJson(writer, value_.TestDate)
            writer.name("TestDateDescription")
            this.nullableStringAdapter.toJson(writer, value_.TestDateDescription)
            writer.name("TestID")
            this.longAdapter.toJson(writer, value_.TestID)
            writer.name("TestName")
            this.stringAdapter.toJson(writer, value_.TestName)
            writer.name("TestStatus")
            this.nullableIntAdapter.toJson(writer, value_.TestStatus)
            writer.name("Translated")
            this.nullableIntAdapter.toJson(writer, value_.Translated)
            writer.name("isAvailableAnswerSheet")
            this.nullableBooleanAdapter.toJson(writer, value_.isAvailableAnswerSheet)
            writer.name("isAvailableResCard")
            this.nullableBooleanAdapter.toJson(writer, value_.isAvailableResCard)
            writer.endObject()
        }
    }

    /**
     * Returns a fixed label naming the target type, which identifies this adapter when it is
     * printed.
     */
    public override fun toString(): String {
        val sb = StringBuilder(35)
        sb.append("GeneratedJsonAdapter(").append("ExamApi.TestInfo").append(')')
        return sb.toString()
    }
}
