/*
 * Defines exam records that save and restore themselves through the binaryprefs Persistable
 * interface. Each type writes its fields to a BinaryDataOutput and reads them back from a
 * BinaryDataInput in one fixed order. The four list types write an int count followed by each
 * element, and they call the element type's readExternal/writeExternal on the same stream, so a
 * whole list is one contiguous record. Reading overwrites the receiving object's fields in place,
 * which is why every property is var and the element types can be built with no arguments.
 * deepClone builds new wrapper objects, so a caller can change a copy's items or fields without
 * affecting the original.
 */
package com.ixlano.myzno.data.repository.exam.local

import android.support.annotation.Keep
import com.ironz.binaryprefs.serialization.serializer.persistable.Persistable
import com.ironz.binaryprefs.serialization.serializer.persistable.io.BinaryDataInput
import com.ironz.binaryprefs.serialization.serializer.persistable.io.BinaryDataOutput
import com.ironz.binaryprefs.serialization.serializer.persistable.io.DataInput
import com.ironz.binaryprefs.serialization.serializer.persistable.io.DataOutput

/**
 * Holds no state or behaviour of its own and only groups the nested persistable types.
 */
class ExamLocal {

    @Keep
    data class ResponseHashList(internal var items: List<Pair<String, String>> = emptyList()) : Persistable {

        /**
         * Reads a count and then two strings per pair, so a count of 2 consumes four strings. A
         * zero or negative count gives an empty range, and items ends up empty.
         */
        override fun readExternal(dataInput: DataInput) {
            // The cast throws ClassCastException if any other DataInput implementation is passed
            // in. Every readExternal in this file makes the same cast.
            val input = dataInput as BinaryDataInput
            val cnt = input.readInt()
            val newItems = arrayListOf<Pair<String, String>>()
            (0 until cnt).forEach { _ ->
                newItems.add(input.readString() to input.readString())
            }
            // items is replaced only after the whole loop finishes, so an exception part-way
            // through leaves the previous items in place.
            items = newItems
        }

        override fun writeExternal(dataOutput: DataOutput) {
            val output = dataOutput as BinaryDataOutput
            // The count is encoded with intEncoder so that the readInt in readExternal reads it
            // back.
            output.write(output.intEncoder.encode(items.size))
            // Writes first and then second for each pair, matching the left-to-right evaluation of
            // the two readString calls in readExternal.
            for (item in items) {
                output.writeString(item.first)
                output.writeString(item.second)
            }
        }

        override fun deepClone(): ResponseHashList {
            // Builds new Pair objects and reuses the String values, which cannot be changed, so
            // the copy shares no mutable state with the original.
            return ResponseHashList(items.map { Pair(it.first, it.second) })
        }

        companion object {
            const val LOCAL_KEY = "yxZlbc92oIZgVamFOADM"
        }

    }

    @Keep
    data class Session @JvmOverloads constructor(
            internal var session: Int = -1,
            internal var isAvailable: Boolean = false,
            internal var fileFullName: String = "",
            internal var certYear: String = ""
    ) : Persistable {

        /**
         * Reads an int, a boolean and then two strings. This order must stay identical to
         * writeExternal, because reordering or adding a field makes data already stored in the old
         * layout decode into the wrong properties.
         */
        override fun readExternal(dataInput: DataInput) {
            val input = dataInput as BinaryDataInput
            this.session = input.readInt()
            this.isAvailable = input.readBoolean()
            this.fileFullName = input.readString()
            this.certYear = input.readString()
        }

        override fun writeExternal(dataOutput: DataOutput) {
            val output = dataOutput as BinaryDataOutput
            output.write(output.intEncoder.encode(session))
            output.write(output.booleanEncoder.encode(isAvailable))
            output.writeString(fileFullName)
            output.writeString(certYear)
        }

        override fun deepClone(): Session {
            // Every field is an Int, a Boolean or a String, so passing them to the constructor
            // yields a fully independent copy.
            return Session(session, isAvailable, fileFullName, certYear)
        }

        companion object {
            const val LOCAL_KEY = "YIIxAaLrApTPnZSKIHF1"
        }

    }

    @Keep
    data class SessionList(internal var items: List<Session> = emptyList()) : Persistable {

        override fun readExternal(dataInput: DataInput) {
            val input = dataInput as BinaryDataInput
            // The item count comes first, followed by the items themselves
            val cnt = input.readInt()
            // Elements go into a fresh list that replaces items only once every element has been
            // read.
            val newItems = arrayListOf<Session>()
            (0 until cnt).forEach { _ ->
                val newItem = Session()
                // Each Session reads exactly its own four fields from the shared input, which
                // leaves the stream positioned at the start of the next element.
                newItem.readExternal(input)
                newItems.add(newItem)
            }
            items = newItems
        }

        override fun writeExternal(dataOutput: DataOutput) {
            val output = dataOutput as BinaryDataOutput
            output.write(output.intEncoder.encode(items.size))
            for (item in items) {
                // Passes the original dataOutput on to the element, which performs its own cast to
                // BinaryDataOutput.
                item.writeExternal(dataOutput)
            }

        }

        override fun deepClone(): SessionList {
            // Clones each Session as well as the list, so changing an element of the copy leaves
            // the original list unchanged.
            return SessionList(items.map { it.deepClone() })
        }

        companion object {
            const val LOCAL_KEY = "eMeEqgT3N4RjsmlMUfkQ"
        }

    }

    /**
     * Unlike the other types here, these properties are public. Most of the strings are nullable,
     * while TestDateDescription, TestName, certYear, testDateLocal and both file names default to
     * an empty string.
     */
    @Keep
    data class TestInfo @JvmOverloads constructor(
            var AnusReason: String? = null,
            var ApelInfo: String? = null,
            var Ball12Number: String? = null,
            var Ball12String: String? = null,
            var BallBase100Number: String? = null,
            var BallBase100String: String? = null,
            var BallBaseMax: String? = null,
            var BallBaseNumber: String? = null,
            var BallBaseString: String? = null,
            var BallDPANumber: String? = null,
            var BallDPAString: String? = null,
            var IsDPA: Boolean = false,
            var LangName: String? = null,
            var MajorSession: Int = -1,
            var PTAddress: String? = null,
            var PTName: String? = null,
            var STID: String? = null,
            var SessionNum: String? = null,
            var SubjID: Int = -1,
            var TestDate: String? = null,
            var TestDateDescription: String = "",
            var TestID: Long = -1L,
            var TestName: String = "",
            var TestStatus: Int = 0,
            var Translated: Int = 0,
            var isAvailableAnswerSheet: Boolean = false,
            var isAvailableResCard: Boolean = false,
            var certYear: String = "",
            var testDateLocal: String = "",
            var resCardFullFileName: String = "",
            var answerSheetFullFileName: String = ""
    ) : Persistable {

        /**
         * Reads all 31 properties in declaration order. Strings are interleaved with booleans
         * (IsDPA and the two isAvailable flags), ints (MajorSession, SubjID, TestStatus,
         * Translated) and one long (TestID), so inserting a property anywhere shifts every later
         * read onto bytes of another type.
         */
        override fun readExternal(dataInput: DataInput) {
            val input = dataInput as BinaryDataInput
            this.AnusReason = input.readString()
            this.ApelInfo = input.readString()
            this.Ball12Number = input.readString()
            this.Ball12String = input.readString()
            this.BallBase100Number = input.readString()
            this.BallBase100String = input.readString()
            this.BallBaseMax = input.readString()
            this.BallBaseNumber = input.readString()
            this.BallBaseString = input.readString()
            this.BallDPANumber = input.readString()
            this.BallDPAString = input.readString()
            this.IsDPA = input.readBoolean()
            this.LangName = input.readString()
            this.MajorSession = input.readInt()
            this.PTAddress = input.readString()
            this.PTName = input.readString()
            this.STID = input.readString()
            this.SessionNum = input.readString()
            this.SubjID = input.readInt()
            this.TestDate = input.readString()
            this.TestDateDescription = input.readString()
            // TestID is the only Long in the record, and readLong here pairs with longEncoder in
            // writeExternal.
            this.TestID = input.readLong()
            this.TestName = input.readString()
            this.TestStatus = input.readInt()
            this.Translated = input.readInt()
            this.isAvailableAnswerSheet = input.readBoolean()
            this.isAvailableResCard = input.readBoolean()
            this.certYear = input.readString()
            this.testDateLocal = input.readString()
            this.resCardFullFileName = input.readString()
            this.answerSheetFullFileName = input.readString()
        }

        override fun writeExternal(dataOutput: DataOutput) {
            val output = dataOutput as BinaryDataOutput
            // Several of these properties are nullable. What readString returns for a null written
            // here is decided by BinaryDataInput/BinaryDataOutput, not by this class.
            output.writeString(this.AnusReason)
            output.writeString(this.ApelInfo)
            output.writeString(this.Ball12Number)
            output.writeString(this.Ball12String)
            output.writeString(this.BallBase100Number)
            output.writeString(this.BallBase100String)
            output.writeString(this.BallBaseMax)
            output.writeString(this.BallBaseNumber)
            output.writeString(this.BallBaseString)
            output.writeString(this.BallDPANumber)
            output.writeString(this.BallDPAString)
            // IsDPA falls between the string properties, so the boolean encoding here must line up
            // with readBoolean at the same place in readExternal.
            output.write(output.booleanEncoder.encode(this.IsDPA))
            output.writeString(this.LangName)
            output.write(output.intEncoder.encode(this.MajorSession))
            output.writeString(this.PTAddress)
            output.writeString(this.PTName)
            output.writeString(this.STID)
            output.writeString(this.SessionNum)
            output.write(output.intEncoder.encode(this.SubjID))
            output.writeString(this.TestDate)
            output.writeString(this.TestDateDescription)
            // longEncoder matches the readLong used for TestID when reading.
            output.write(output.longEncoder.encode(this.TestID))
            output.writeString(this.TestName)
            output.write(output.intEncoder.encode(this.TestStatus))
            output.write(output.intEncoder.encode(this.Translated))
            output.write(output.booleanEncoder.encode(this.isAvailableAnswerSheet))
            output.write(output.booleanEncoder.encode(this.isAvailableResCard))
            output.writeString(this.certYear)
            output.writeString(this.testDateLocal)
            output.writeString(this.resCardFullFileName)
            output.writeString(this.answerSheetFullFileName)
        }

        override fun deepClone(): TestInfo {
            // The arguments are positional and must follow constructor parameter order. A property
            // added to the constructor but left out here silently takes its default value in the
            // copy.
            return TestInfo(
                    AnusReason,
                    ApelInfo,
                    Ball12Number,
                    Ball12String,
                    BallBase100Number,
                    BallBase100String,
                    BallBaseMax,
                    BallBaseNumber,
                    BallBaseString,
                    BallDPANumber,
                    BallDPAString,
                    IsDPA,
                    LangName,
                    MajorSession,
                    PTAddress,
                    PTName,
                    STID,
                    SessionNum,
                    SubjID,
                    TestDate,
                    TestDateDescription,
                    TestID,
                    TestName,
                    TestStatus,
                    Translated,
                    isAvailableAnswerSheet,
                    isAvailableResCard,
                    certYear,
                    testDateLocal,
                    resCardFullFileName,
                    answerSheetFullFileName
            )
        }

        companion object {
            const val LOCAL_KEY = "RlbjWJKWhpfxNQ51XVFV"
        }

    }

    @Keep
    data class TestInfoList(internal var items: List<TestInfo> = emptyList()) : Persistable {

        override fun readExternal(dataInput: DataInput) {
            val input = dataInput as BinaryDataInput
            val cnt = input.readInt()
            val newItems = arrayListOf<TestInfo>()
            (0 until cnt).forEach { _ ->
                val newItem = TestInfo()
                // Each TestInfo consumes its 31 fields from the shared input before the next
                // element is read.
                newItem.readExternal(input)
                newItems.add(newItem)
            }
            // items is assigned only after every element has been read successfully.
            items = newItems
        }

        override fun writeExternal(dataOutput: DataOutput) {
            val output = dataOutput as BinaryDataOutput
            output.write(output.intEncoder.encode(items.size))
            for (item in items) {
                // Elements are written one after another with no separator. Reading them back
                // depends on each element's writeExternal and readExternal agreeing on field
                // order.
                item.writeExternal(dataOutput)
            }

        }

        override fun deepClone(): TestInfoList {
            // Deep copies each TestInfo so the copy shares no mutable element with the original.
            return TestInfoList(items.map { it.deepClone() })
        }

        companion object {
            const val LOCAL_KEY = "yguO4dnJpHIwtRlLlHG8"
        }

    }

    @Keep
    data class TestLink @JvmOverloads constructor(
            internal var subjid: Int = -1,
            internal var title: String = "",
            internal var link: String = "",
            internal var pdflink: String = "",
            internal var pdfFullFileName: String = ""
    ) : Persistable {

        /**
         * Reads an int and then four strings, in the same order writeExternal writes them.
         */
        override fun readExternal(dataInput: DataInput) {
            val input = dataInput as BinaryDataInput
            this.subjid = input.readInt()
            this.title = input.readString()
            this.link = input.readString()
            this.pdflink = input.readString()
            this.pdfFullFileName = input.readString()
        }

        override fun writeExternal(dataOutput: DataOutput) {
            val output = dataOutput as BinaryDataOutput
            output.write(output.intEncoder.encode(subjid))
            output.writeString(title)
            output.writeString(link)
            output.writeString(pdflink)
            output.writeString(pdfFullFileName)
        }

        override fun deepClone(): TestLink {
            // All five fields are an Int or Strings, so the constructor copy is complete.
            return TestLink(subjid, title, link, pdflink, pdfFullFileName)
        }

        companion object {
            const val LOCAL_KEY = "dlTqY0UpKpYzPkKuTmnr"
        }

    }

    @Keep
    data class TestLinkList(internal var items: List<TestLink> = emptyList()) : Persistable {

        override fun readExternal(dataInput: DataInput) {
            val input = dataInput as BinaryDataInput
            val cnt = input.readInt()
            val newItems = arrayListOf<TestLink>()
            (0 until cnt).forEach { _ ->
                val newItem = TestLink()
                // Each TestLink reads its five fields from the shared input, and that moves the
                // stream on to the next element.
                newItem.readExternal(input)
                newItems.add(newItem)
            }
            // A negative or zero count leaves items as an empty list.
            items = newItems
        }

        override fun writeExternal(dataOutput: DataOutput) {
            val output = dataOutput as BinaryDataOutput
            output.write(output.intEncoder.encode(items.size))
            for (item in items) {
                // The count written above must equal the number of elements written here, or
                // readExternal will misread the stream.
                item.writeExternal(dataOutput)
            }

        }

        override fun deepClone(): TestLinkList {
            // Clones each TestLink along with the list, so changes to the copy's elements do not
            // reach the original.
            return TestLinkList(items.map { it.deepClone() })
        }

        companion object {
            const val LOCAL_KEY = "EqsoVujJzDMQ3fRHWio3"
        }

    }

}
