/*
 * Requests exam data with an auth token through Retrofit and turns HTTP and IO failures into
 * domain exceptions. A successful response DTO becomes a RequestExamData holding the certificate
 * year, an MD5 hash of the re-serialized DTO, sessions, test infos and test links.
 * getSessionFileName and getTestFileName build the PDF paths for sessions and tests, each prefixed
 * with year.folderName. Neither depends on mutable state, so the same inputs give the same path on
 * every call. The Retrofit service and the Moshi adapter are built once, in the constructor.
 */
package app.exam.repository.remote

import app.common.Utils
import timber.log.Timber
import app.net.coroutine.awaitResponse
import app.prefs.md5
import app.prefs.toHex
import com.ixlano.myzno.data.repository.RequestException
import com.ixlano.myzno.data.repository.exam.api.ExamApi
import com.ixlano.myzno.domain.model.CertificateYear
import com.ixlano.myzno.domain.model.Session
import com.ixlano.myzno.domain.model.TestInfo
import com.ixlano.myzno.domain.model.TestLink
import com.ixlano.myzno.domain.repository.ExamRepository
import com.ixlano.myzno.domain.usecase.UseCaseExceptions
import com.squareup.moshi.Moshi
import retrofit2.converter.moshi.MoshiConverterFactory
import okhttp3.OkHttpClient
import retrofit2.HttpException
import retrofit2.Retrofit
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Calendar
import java.util.Random

class ExamApiService(
    okHttpClient: OkHttpClient,
    apiBaseUrl: String,
) {
    /**
     * The lenient Moshi converter lets the response parse even when its JSON is not strictly well
     * formed.
     */
    private val examApi = Retrofit.Builder()
        .client(okHttpClient)
        .baseUrl(apiBaseUrl)
        .addConverterFactory(MoshiConverterFactory.create().asLenient())
        .build()
        .create(ExamApi.Service::class.java)

    /**
     * A separate adapter re-serializes the parsed DTO for hashing, so the hash covers only fields
     * that ExamData maps, not the raw response bytes.
     */
    private val examDataAdapter = Moshi.Builder().build().adapter(ExamApi.ExamData::class.java)

    suspend fun requestExamData(token: String): ExamRepository.RequestExamData {
        Timber.d("[${this}] requestExamData")
        val dto = try {
            examApi.requestExamData(token).awaitResponse()
        } catch (e: HttpException) {
            // 403 maps to LoginInvalidException and 410 to LoginCanceledException, neither logged.
            // Any other status is logged as an error and rethrown as LogicalException carrying the
            // code.
            when (val code = e.code()) {
                403 -> throw UseCaseExceptions.LoginInvalidException(e.message(), e)
                410 -> throw UseCaseExceptions.LoginCanceledException(e.message(), e)
                else -> {
                    Timber.e(e, "requestExamData")
                    throw RequestException.LogicalException(e.message(), code, e)
                }
            }
        } catch (e: IOException) {
            // Unknown-host and timeout failures are logged at debug level and other IO failures at
            // warning level; both become NetworkException.
            if (e is UnknownHostException || e is SocketTimeoutException) {
                Timber.d(e)
            } else {
                Timber.w(e)
            }
            throw RequestException.NetworkException(e.message, e)
        }
        val hash = examDataAdapter.toJson(dto).md5()

        val year = CertificateYear(dto.info.CertNum, dto.info.CertYear)
        val sessions = mutableListOf<Session>()
        // The invite-card session (id 1) is added only for the current year, so past years get
        // just the info card (id 0).
        if (year.isCurrentYear) {
            // session 1 is the invite card
            val id = 1
            val fileName = getSessionFileName(year, id)
            val inviteCardAvailable = dto.infopage?.IsShowInvites ?: false
            sessions += Session(id, inviteCardAvailable, fileName, year)
        }
        // Null entries are skipped, and a missing test_info array yields an empty list. Missing
        // fields default as follows: SubjID to -1, status and Translated to 0, the availability
        // flags to false.
        val testInfos = dto.test_info?.mapNotNull { info ->
            if (info == null) return@mapNotNull null
            val subjID = info.SubjID ?: -1
            val testDateDescription = info.TestDateDescription ?: ""
            val testStatus = info.TestStatus ?: 0
            val translated = info.Translated ?: 0
            val availableAnswerSheet = info.isAvailableAnswerSheet ?: false
            val availableResCard = info.isAvailableResCard ?: false
            // a missing test date falls back to December 31st of the current year
            val testDate = info.TestDate?.takeIf { it != "null" }
            val date = if (testDate != null && testDate != "null") {
                Utils.formatIsoDate(ExamApi.dateFormat.parse(testDate))
            } else {
                Utils.formatIsoDate(Calendar.getInstance(Utils.kievTimeZone).apply {
                    set(Calendar.MONTH, Calendar.DECEMBER)
                    set(Calendar.DAY_OF_MONTH, 31)
                    // A fixed time of day, so the fallback date is the same on every update.
                    set(Calendar.HOUR_OF_DAY, 0)
                    set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                }.time)
            }
            TestInfo(
                info.AnusReason,
                info.ApelInfo,
                info.Ball12Number,
                info.Ball12String,
                info.BallBase100Number,
                info.BallBase100String,
                info.BallBaseMax,
                info.BallBaseNumber,
                info.BallBaseString,
                info.BallDPANumber,
                info.BallDPAString,
                info.IsDPA,
                info.LangName,
                info.MajorSession,
                info.PTAddress,
                info.PTName,
                info.STID,
                info.SessionNum,
                subjID,
                testDate,
                testDateDescription,
                info.TestID,
                info.TestName,
                testStatus,
                translated,
                availableAnswerSheet,
                availableResCard,
                year,
                date,
                getTestFileName(year, info.TestID, "Results"),
                getTestFileName(year, info.TestID, "Answers"),
            )
        } ?: emptyList()
        // For the current year, the info card needs IsShowInfoCard and also at least one test with
        // a result card. For past years, the flag alone decides.
        val resultCardAvailable = if (year.isCurrentYear) {
            (dto.infopage?.IsShowInfoCard ?: false) && testInfos.any { it.isAvailableResCard }
        } else {
            dto.infopage?.IsShowInfoCard ?: false
        }
        // session 0 is the info card
        val id = 0
        val fileName = getSessionFileName(year, id)
        sessions += Session(id, resultCardAvailable, fileName, year)

        val testLinks = mutableListOf<TestLink>()
        // Links from every subject in subjLinks are flattened into one list.
        dto.subjLinks?.values?.forEach { array ->
            array.forEach {
                val pdflink = it.pdflink ?: ""
                val downloadFileFull = if (pdflink.isNotBlank()) {
                    // For a pdflink ending in ".../math.pdf" the local path is "docs/math_" plus
                    // the first 15 characters of pdflink.md5() plus ".pdf". A blank pdflink gives
                    // an empty path.
                    val pdfName = pdflink.substringAfterLast("/").substringBeforeLast(".")
                    "docs/${pdfName}_${pdflink.md5().substring(0, 15)}.pdf"
                } else ""
                testLinks.add(TestLink(it.subjid, it.title, it.link ?: "", pdflink, downloadFileFull))
            }
        }

        return ExamRepository.RequestExamData(year, hash, sessions, testInfos, testLinks)
    }

    fun getTestFileName(year: CertificateYear, testId: Long, idName: String): String {
        // the suffix is derived deterministically from the test id
        val bytes = ByteArray(4)
        // Seeding java.util.Random with testId yields the same 4 bytes on every run, so a test
        // keeps its file name across updates. Its Results and Answers files share the hex suffix
        // and differ only in idName.
        Random(testId).nextBytes(bytes)
        // The name has the form "ZNO_<year>_<certificate>_<idName>_<8 hex chars>.pdf" (assuming
        // toHex gives two hex characters per byte) and is placed under the year's folder.
        val fileName = "ZNO_${year.year}_${year.certificate}_${idName}_${bytes.toHex()}.pdf"
        return year.folderName + fileName
    }

    fun getSessionFileName(year: CertificateYear, sessionId: Int): String {
        val builder = StringBuilder()
        builder.append("ZNO_")
            .append(year.year)
            .append("_")
            .append(year.certificate)
            .append("_")
        // Id 0 names the InfoCard and id 1 the InviteCard. Any other id still gets a "Session_N"
        // name, so the method never fails.
        when (sessionId) {
            0 -> {
                builder.append("InfoCard")
            }

            1 -> {
                builder.append("InviteCard")
            }

            else -> {
                builder.append("Session_").append(sessionId)
                // The exception is built only so that the unknown id can be logged; it is not
                // thrown.
                val e = IllegalArgumentException("ExamApiService.getSessionPDFFileName: Unknown session: $sessionId")
                Timber.e(e)
            }
        }
        builder.append(".pdf")
        return year.folderName + builder.toString()
    }
}
