package testing

import com.fasterxml.jackson.databind.ObjectMapper

/**
 * Examdata bodies for the stand-in server (POST examdata), dated relative to now with Participants.date.
 * A participant this year with [results], [future] and [annulled]:
 *
 *     Participants.participant(examdata = ExamData.examdata(ExamData.results, ExamData.future, ExamData.annulled))
 */
object ExamData {

    /** A test_info entry: the required fields, a place, a status, and any other [fields] (server names). */
    fun test(id: Long, name: String, date: String?, status: Int = 0, vararg fields: Pair<String, Any?>): Map<String, Any?> =
        mapOf("TestID" to id, "TestName" to name, "IsDPA" to false, "MajorSession" to 1, "SubjID" to id.toInt(), "STID" to "50$id",
            "TestDate" to date, "PTName" to "School $id", "PTAddress" to "$id Khreshchatyk St, Kyiv", "TestStatus" to status) + fields

    /** Taken 20 days ago at 14:00 Kyiv time, with its scores and final assessment (DPA). */
    val results = test(101, "Mathematics", Participants.date(-20, "14:00:00"), 3,
        "IsDPA" to true, "BallBaseNumber" to "42", "BallBaseString" to "good", "BallBaseMax" to "62",
        "BallBase100Number" to "178", "BallBase100String" to "passed", "Ball12Number" to "10", "Ball12String" to "ten",
        "BallDPANumber" to "9", "BallDPAString" to "nine", "isAvailableResCard" to true)

    /** Takes place in 10 days at 09:30 Kyiv time. */
    val future = test(102, "Ukrainian language", Participants.date(10, "09:30:00"))

    /** Taken 10 days ago and annulled. */
    val annulled = test(103, "History of Ukraine", Participants.date(-10), 2, "AnusReason" to "Rules of the test were broken")

    /** The examdata body of [cert] in [year] holding [tests]. */
    fun examdata(vararg tests: Map<String, Any?>, year: String = Participants.YEAR, cert: String = Participants.CERT,
                 showInvites: Boolean = true): String = ObjectMapper().writeValueAsString(mapOf(
        "info" to mapOf("CertNum" to cert, "CertYear" to year),
        "infopage" to mapOf("Sessions" to listOf(1), "IsShowInfoCard" to true, "IsShowInvites" to showInvites),
        "subjLinks" to null,
        "test_info" to tests.toList()))
}
