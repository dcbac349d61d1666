/*
 * Reads a sample exam-data body through a Moshi adapter for ExamApi.ExamData and checks which
 * fields come through, which stay null and when reading fails.
 */
package com.ixlano.myzno.data.repository.exam.api

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ExamDataJsonTest {

    /**
     * Moshi is built with no added factories, so this is the adapter Moshi finds for ExamData on
     * its own.
     */
    private val adapter = Moshi.Builder().build().adapter(ExamApi.ExamData::class.java)

    @Test
    fun examDataBodyIsReadThroughTheGeneratedAdapters() {
        // The unknown "extra" key in info is skipped rather than failing the read, and the "3" key
        // of subjLinks is looked up as the map key 3.
        val data = adapter.fromJson("""
            {"info": {"CertNum": "1234567", "CertYear": "2026", "extra": 1},
             "infopage": {"Sessions": [1, 2], "IsShowInfoCard": true, "IsShowInvites": false},
             "subjLinks": {"3": [{"subjid": 3, "title": "Guide", "link": null, "pdflink": "http://h/g.pdf"}]},
             "test_info": [{"TestID": 101, "TestName": "Mathematics", "IsDPA": true, "MajorSession": 1,
                            "TestStatus": 3, "BallBase100Number": "178", "TestDate": "2026-05-23 11:00:00",
                            "isAvailableResCard": true, "SubjID": 3, "AnusReason": null}]}
        """.trimIndent())!!

        assertEquals("1234567", data.info.CertNum)
        assertEquals("2026", data.info.CertYear)
        assertEquals(listOf(1, 2), data.infopage!!.Sessions.toList())
        assertTrue(data.infopage!!.IsShowInfoCard)
        assertEquals("http://h/g.pdf", data.subjLinks!![3]!!.single().pdflink)
        val test = data.test_info!!.single()
        assertEquals(101L, test.TestID)
        assertEquals("Mathematics", test.TestName)
        assertTrue(test.IsDPA)
        assertEquals(3, test.TestStatus)
        // The score stays the string it was sent as.
        assertEquals("178", test.BallBase100Number)
        assertEquals(true, test.isAvailableResCard)
        assertNull(test.AnusReason)
        // A field absent from the JSON, such as isAvailableAnswerSheet, reads as null.
        assertNull(test.isAvailableAnswerSheet)
    }

    @Test(expected = JsonDataException::class)
    fun missingRequiredTestFieldFails() {
        // The test entry lacks TestName, TestStatus and other fields, so the read throws instead
        // of returning partial data.
        adapter.fromJson("""{"info": {"CertNum": "1", "CertYear": "2026"}, "test_info": [{"TestID": 1, "IsDPA": false, "MajorSession": 1}]}""")
    }
}
