package app.exam.usecase

import com.ixlano.myzno.domain.model.CertificateYear
import com.ixlano.myzno.domain.model.TestInfo
import com.ixlano.myzno.domain.usecase.ExamUseCase
import com.ixlano.myzno.domain.usecase.ExamUseCase.JobUpdateTypes
import host.AppHost
import host.HostRunner
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.standalone.StandAloneContext
import server.StandInServer
import testing.ExamData
import testing.ExamData.test
import testing.Participants
import java.text.ParseException

/** The exam data update that the background job runs, against the stand-in server. */
@RunWith(HostRunner::class)
class ExamUseCaseImplTest {

    private lateinit var server: StandInServer
    /**
     * Built from the same participant constants the server is started with, so requests match the
     * logged-in participant.
     */
    private val year = CertificateYear(Participants.CERT, Participants.YEAR)
    /**
     * A getter, so each access fetches the use case from the Koin container that is current at the
     * time.
     */
    private val useCase get() = StandAloneContext.getKoin().get<ExamUseCase>()

    private fun logIn(examdata: String) {
        server = Participants.startServer(Participants.participant(examdata = examdata))
        Participants.fullAppConfig(server)
        Participants.logIn()
    }

    @After
    fun tearDown() = server.stop()

    /** The changes the job's update reports, as (kind, test name) pairs in a stable order. */
    private fun jobUpdate(): List<Pair<String, String>> =
        Participants.await(CompletableDeferred<List<JobUpdateTypes>>()) { useCase.execute(ExamUseCase.Request.JobUpdateExamData(year, it)) }
            .map { change -> change::class.java.simpleName to when (change) {
                is JobUpdateTypes.ExamInviteMainChanged -> "${change.MajorSession}"
                is JobUpdateTypes.ExamInviteAdditionalChanged -> "${change.MajorSession}"
                else -> change.testName
            } }.sortedBy { it.toString() }

    private fun stored(): List<TestInfo> =
        Participants.await(CompletableDeferred<List<TestInfo>>()) { useCase.execute(ExamUseCase.Request.GetTestInfo(year, it)) }

    @Test
    fun theBackgroundUpdateReportsEachKindOfChangeForItsNotifications() {
        // English has no test date, yet it still reports a place change once its PTName is set.
        val undated = test(108, "English", null)
        val before = listOf(ExamData.results, ExamData.future, test(104, "Physics", Participants.date(5)),
            test(105, "Chemistry", Participants.date(6), 0, "PTName" to null, "PTAddress" to null),
            test(106, "Biology", Participants.date(-3)), test(107, "Geography", Participants.date(-4), 3, "ApelInfo" to "Filed"),
            undated, test(109, "French", Participants.date(7), 0, "MajorSession" to 2), test(110, "History", Participants.date(-5)))
        // Invites are hidden here and shown in the update, which is what produces the
        // invite-change entries.
        logIn(ExamData.examdata(*before.toTypedArray(), showInvites = false))
        assertEquals(emptyList<Pair<String, String>>(), jobUpdate())
        AppHost.runFor(1100)

        // The edits follow before by index: [2] Physics, [3] Chemistry, [4] Biology, [5]
        // Geography, [6] English, [7] French, [8] History. Reordering before therefore changes
        // which test each edit hits.
        val after = listOf(ExamData.results + mapOf("BallBase100Number" to "180", "ApelInfo" to "Filed"),
            ExamData.future + ("TestDate" to Participants.date(11, "09:30:00")), before[2] + ("PTName" to "Lyceum No. 7"),
            before[3] + mapOf("PTName" to "School 105", "PTAddress" to "105 Khreshchatyk St, Kyiv"),
            before[4] + mapOf("TestStatus" to 3, "BallBaseNumber" to "30", "BallBase100Number" to "150"),
            before[5] + ("ApelInfo" to "Accepted"), undated + ("PTName" to "School 8"), before[7] + ("PTAddress" to "9 Franka St, Kyiv"),
            before[8] + ("TestStatus" to 1))
        server.setExamdata(Participants.CERT, Participants.YEAR, ExamData.examdata(*after.toTypedArray(), showInvites = true))

        // Both sides are sorted by their string form, so emission order does not matter but counts
        // do. ExamInviteMainChanged must appear exactly twice. Chemistry's place goes from null to
        // set and is reported as ExamPlaceNew, while Physics reports ExamPlaceChanged.
        assertEquals(listOf("DocsInfoCard" to "", "ExamApelChanged" to "Geography", "ExamApelNew" to "Mathematics",
            "ExamDate" to "Ukrainian language", "ExamInviteAdditionalChanged" to "2", "ExamInviteMainChanged" to "1",
            "ExamInviteMainChanged" to "1", "ExamPlaceChanged" to "English", "ExamPlaceChanged" to "French",
            "ExamPlaceChanged" to "Physics", "ExamPlaceNew" to "Chemistry", "ExamResultChanged" to "Mathematics",
            "ExamResultNew" to "Biology", "ExamResultNew" to "History").sortedBy { it.toString() }, jobUpdate())
        // The update is also written to storage, not only reported.
        assertEquals("Lyceum No. 7", stored().single { it.testName == "Physics" }.pTName)
    }

    @Test
    fun aFailedBackgroundUpdateAnswersNoChangesAndTheUseCaseGoesOn() {
        logIn(ExamData.examdata(ExamData.results, ExamData.future, ExamData.annulled))
        // This first run only sets the baseline, so its result is ignored.
        jobUpdate()

        // With the server answering 410, the job still completes, and it completes with an empty
        // list.
        server.examdataFailure = 410
        assertEquals(emptyList<Pair<String, String>>(), jobUpdate())
        // With the server gone entirely, the job again answers with an empty list instead of
        // failing.
        server.stop()
        assertEquals(emptyList<Pair<String, String>>(), jobUpdate())

        // The tests from the last good update stay stored, in their original order.
        assertEquals(listOf("Mathematics", "Ukrainian language", "History of Ukraine"), stored().map { it.testName })
    }

    @Test
    fun examdataWithADateThatCannotBeReadIsAnsweredAndTheUseCaseGoesOn() {
        // "tomorrow" cannot be read as a date.
        logIn(ExamData.examdata(ExamData.results, test(104, "Physics", "tomorrow")))
        val update = CompletableDeferred<Pair<Boolean, List<JobUpdateTypes>>>()
        // execute returns normally, and the parse failure arrives only as the deferred's
        // exception.
        runBlocking { useCase.execute(ExamUseCase.Request.UpdateExamData(year, update)) }
        AppHost.waitUntil { update.isCompleted }
        assertTrue(update.getCompletionExceptionOrNull() is ParseException)

        assertEquals(emptyList<Pair<String, String>>(), jobUpdate())
        // A first update that fails to parse leaves nothing stored, and later jobs still run and
        // report nothing.
        assertEquals(emptyList<TestInfo>(), stored())
    }
}
