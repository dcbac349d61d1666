/*
 * Keeps exam sessions, test infos, response hashes and test links in protected storage, where each
 * list holds entries for several certificate years. Update methods copy the domain objects into
 * their ExamLocal counterparts. They then read the stored list, keep the entries the year
 * predicate passes, append the new ones and write the whole list back. Session and test info
 * updates then notify the event manager inside the same synchronized block. Getters filter the
 * stored list by year and map items back to domain objects, while the remove methods rewrite the
 * list without sending any event.
 */
package app.exam.sync

import app.common.Utils
import app.prefs2.ProtectedStorage
import com.ixlano.myzno.data.events.EventManager
import com.ixlano.myzno.data.repository.exam.local.ExamLocal
import com.ixlano.myzno.domain.model.CertificateYear
import com.ixlano.myzno.domain.model.Session
import com.ixlano.myzno.domain.model.TestInfo
import com.ixlano.myzno.domain.model.TestLink

/**
 * protectedStorage holds every persisted list; notificationManager receives change events only
 * after session and test info updates.
 */
class ExamSyncManager(
    private val protectedStorage: ProtectedStorage,
    private val notificationManager: EventManager,
) {

    /**
     * Each of these four fields is the Kotlin Unit singleton, so all four names refer to one
     * monitor. Every synchronized block below therefore excludes all the others, not only
     * operations on the same kind of list.
     */
    private val testInfoLock = Unit
    private val sessionLock = Unit
    private val responseHashLock = Unit
    private val testLinkLock = Unit

    /**
     * Stored entries that the SessionYearMismatchInList predicate keeps stay first, in their
     * stored order, and the mapped input is appended after them, so the newest sessions always end
     * the list.
     */
    fun updateSessionList(certificateYear: CertificateYear, sessionList: List<Session>) {
        synchronized(sessionLock) {
            timber.log.Timber.d("[${Utils.describeObject(this)}] updateSessionList")
            val newSessionList = sessionList.map {
                // The certificate year is stored in its asCertYear form rather than as the domain
                // value.
                ExamLocal.Session(
                    it.session,
                    it.isAvailable,
                    it.fileFullName,
                    it.certificateYear.asCertYear(),
                )
            }
            // The read, filter, append and write run under the lock, so two updates in this class
            // cannot overwrite each other. The list is read from sessionList and written to
            // sessionList.
            protectedStorage.sessionList = ExamLocal.SessionList(
                protectedStorage.sessionList.items
                    .asSequence().filter(SessionYearMismatchInList(this, sessionList, certificateYear)).plus(newSessionList).toList()
            )
            // Listeners receive the input list, not the merged stored list. The event fires while
            // the lock is still held, so storage already holds the new entries when they run.
            notificationManager.notifyEvent(EventManager.ChangeEvent.OnSessionUpdate(certificateYear, sessionList))
        }
    }

    /**
     * Follows the same read, filter, append and write sequence as updateSessionList, with
     * TestInfoYearMismatchInList as the keep predicate.
     */
    fun updateTestInfoList(certificateYear: CertificateYear, testInfoList: List<TestInfo>) {
        synchronized(testInfoLock) {
            timber.log.Timber.d("[${Utils.describeObject(this)}] updateTestInfoList")
            val newTestInfoList = testInfoList.map {
                // Arguments are passed by position, so their order must match the
                // ExamLocal.TestInfo constructor exactly; swapping two fields of the same type
                // would still compile.
                ExamLocal.TestInfo(
                    it.anusReason,
                    it.apelInfo,
                    it.ball12Number,
                    it.ball12String,
                    it.ballBase100Number,
                    it.ballBase100String,
                    it.ballBaseMax,
                    it.ballBaseNumber,
                    it.ballBaseString,
                    it.ballDPANumber,
                    it.ballDPAString,
                    it.IsDPA,
                    it.langName,
                    it.majorSession,
                    it.pTAddress,
                    it.pTName,
                    it.STID,
                    it.sessionNum,
                    it.subjID,
                    it.testDate,
                    it.testDateDescription,
                    it.testID,
                    it.testName,
                    it.testStatus,
                    it.translated,
                    it.isAvailableAnswerSheet,
                    it.isAvailableResCard,
                    it.certificateYear.asCertYear(),
                    it.testDateLocal,
                    it.resCardFullFileName,
                    it.answerSheetFullFileName,
                )
            }
            protectedStorage.testInfoList = ExamLocal.TestInfoList(
                protectedStorage.testInfoList.items
                    .asSequence().filter(TestInfoYearMismatchInList(this, testInfoList, certificateYear)).asSequence().plus(newTestInfoList).toList()
            )
            notificationManager.notifyEvent(EventManager.ChangeEvent.OnTestInfoUpdate(certificateYear, testInfoList))
        }
    }

    /**
     * Keeps only the stored sessions that SessionYearMismatch passes and, unlike
     * updateSessionList, sends no event.
     */
    fun removeSessionList(certificateYear: CertificateYear) {
        synchronized(sessionLock) {
            timber.log.Timber.d("[${Utils.describeObject(this)}] removeSessionList: ${certificateYear.asCertYear()}")
            protectedStorage.sessionList = ExamLocal.SessionList(
                protectedStorage.sessionList.items
                    .asSequence().filter(SessionYearMismatch(this, certificateYear)).toList()
            )
        }
    }

    fun removeTestInfoList(certificateYear: CertificateYear) {
        synchronized(testInfoLock) {
            timber.log.Timber.d("[${Utils.describeObject(this)}] removeTestInfoList: ${certificateYear.asCertYear()}")
            protectedStorage.testInfoList = ExamLocal.TestInfoList(
                protectedStorage.testInfoList.items
                    .asSequence().filter(TestInfoYearMismatch(this, certificateYear)).asSequence().toList()
            )
        }
    }

    /**
     * Builds a new list on each call; a year with no stored entries yields an empty list, not
     * null.
     */
    fun getSessionList(certificateYear: CertificateYear): List<Session> {
        synchronized(sessionLock) {
            timber.log.Timber.d("[${Utils.describeObject(this)}] getSessionList for: ${certificateYear.asCertYear()}")
            return protectedStorage.sessionList.items.asSequence()
                .filter(SessionYearMatch(this, certificateYear))
                .map(SessionMapper).toList()
        }
    }

    fun getTestInfoList(certificateYear: CertificateYear): List<TestInfo> {
        synchronized(testInfoLock) {
            timber.log.Timber.d("[${Utils.describeObject(this)}] getTestInfoList for: ${certificateYear.asCertYear()}")
            return protectedStorage.testInfoList.items.asSequence()
                .filter(TestInfoYearMatch(this, certificateYear))
                .map(TestInfoMapper).toList()
        }
    }

    /**
     * The new pair is appended after the filter runs, so it is always the last item in the stored
     * list.
     */
    fun updateResponseHash(certificateYear: CertificateYear, hash: String) {
        synchronized(responseHashLock) {
            timber.log.Timber.d("[${Utils.describeObject(this)}] updateResponseHash")
            val new = certificateYear.asCertYear() to hash
            protectedStorage.responseHashList = ExamLocal.ResponseHashList(
                protectedStorage.responseHashList.items
                    .asSequence().filter(PairKeyYearMismatchWithHash(this, certificateYear, hash))
                    .plus(new).toList()
            )
        }
    }

    /**
     * Returns the second value of the first pair whose key equals the year's asCertYear form. If
     * several pairs share that key, list order decides which hash is returned, and with no match
     * the result is an empty string.
     */
    fun getResponseHash(certificateYear: CertificateYear): String {
        synchronized(responseHashLock) {
            timber.log.Timber.d("[${Utils.describeObject(this)}] getResponseHash for: ${certificateYear.asCertYear()}")
            return protectedStorage.responseHashList.items.filter { it.first == certificateYear.asCertYear() }
                .map { it.second }.firstOrNull() ?: ""
        }
    }

    /**
     * Rewrites the hash list without the pairs that PairKeyYearMismatch rejects; no event is sent.
     */
    fun removeResponseHash(certificateYear: CertificateYear) {
        synchronized(responseHashLock) {
            timber.log.Timber.d("[${Utils.describeObject(this)}] removeResponseHash: ${certificateYear.asCertYear()}")
            protectedStorage.responseHashList = ExamLocal.ResponseHashList(
                protectedStorage.responseHashList.items
                    .asSequence().filter(PairKeyYearMismatch(this, certificateYear)).toList()
            )
        }
    }

    /**
     * The setter replaces the whole stored list rather than merging by year.
     */
    internal var testLinkList: List<TestLink>
        get()  = synchronized(testLinkLock) {
            // Each read maps the stored items into a new list of TestLink objects, so changing the
            // returned list never writes back to storage.
            timber.log.Timber.d("[${Utils.describeObject(this)}] getTestLinkList")
            protectedStorage.testLinkList.items.map {
                TestLink(
                    it.subjid,
                    it.title,
                    it.link,
                    it.pdflink,
                    it.pdfFullFileName,
                )
            }
        }
        set(testLinkList) =  synchronized(testLinkLock) {
            timber.log.Timber.d("[${Utils.describeObject(this)}] setTestLinkList")
            val local = testLinkList.map {
                ExamLocal.TestLink(
                    it.subjid,
                    it.title,
                    it.link,
                    it.pdflink,
                    it.pdfFullFileName,
                )
            }
            // A single assignment replaces the stored list, so any link missing from the input is
            // gone after the call.
            protectedStorage.testLinkList = ExamLocal.TestLinkList(local)
        }
}
