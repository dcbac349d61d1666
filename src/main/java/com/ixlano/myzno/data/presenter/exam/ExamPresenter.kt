/*
 * Sets up the exam presenter during construction. One actor with an unlimited mailbox runs
 * NotificationCollector and is registered alongside a test-info update subscription built from
 * notificationChannel(). A second actor runs ExamEventCollector as the view-event collector, and
 * the constructor then blocks on loadAppRootDir. resolveFilePaths later prefixes each test's file
 * names with appRootDir and sorts the list by TestDateComparator.
 */
package com.ixlano.myzno.data.presenter.exam

import app.exam.calendar.ExamEventCollector
import app.exam.calendar.NotificationCollector
import app.exam.calendar.TestDateComparator
import app.exam.calendar.loadAppRootDir
import com.ixlano.myzno.data.events.EventManager
import com.ixlano.myzno.data.presenter.BasePresenter
import com.ixlano.myzno.domain.model.CertificateYear
import com.ixlano.myzno.domain.model.TestInfo
import com.ixlano.myzno.domain.usecase.AppConfigUseCase
import com.ixlano.myzno.domain.usecase.ExamUseCase
import com.ixlano.myzno.domain.usecase.LoginUseCase
import com.ixlano.myzno.domain.usecase.SettingsUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.actor
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.EmptyCoroutineContext
import java.util.concurrent.atomic.AtomicBoolean

class ExamPresenter(viewModelScope: CoroutineScope,
                    internal val examUseCase: ExamUseCase,
                    internal val loginUseCase: LoginUseCase,
                    internal val settingsUseCase: SettingsUseCase,
                    internal val appConfigUseCase: AppConfigUseCase,
                    notificationManager: EventManager) : BasePresenter<ExamView>(viewModelScope, notificationManager) {

    /**
     * Reading certificateYear or appRootDir before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var certificateYear: CertificateYear
    /**
     * AtomicBoolean lets these public flags be read, set or compareAndSet from different threads
     * without a lock.
     */
    val statusUpdated = AtomicBoolean(false)
    val updatingStatus = AtomicBoolean(false)
    val calendarSettingsChecked = AtomicBoolean(false)
    lateinit var appRootDir: String

    init {
        register(actor(actorContext(), Channel.UNLIMITED) { NotificationCollector(this@ExamPresenter)(channel) })
        register(EventManager.Subscription.OnTestInfoUpdate(notificationChannel()))
        registerCollector(actor(actorContext(), Channel.UNLIMITED) { ExamEventCollector(this@ExamPresenter)(channel) })
        // runBlocking blocks the constructing thread until loadAppRootDir completes, so
        // whatever it does is finished before the constructor returns.
        runBlocking(EmptyCoroutineContext) { loadAppRootDir(this@ExamPresenter) }
    }

    /**
     * Locks on this presenter, so concurrent calls run one at a time, and copy keeps the other
     * TestInfo fields. Prefixing is plain concatenation: appRootDir "/root/" with "a.pdf" gives
     * "/root/a.pdf", and no separator is added.
     */
    @Synchronized fun resolveFilePaths(testInfoList: List<TestInfo>): List<TestInfo> {
        return testInfoList.map { testInfo ->
            testInfo.copy(resCardFullFileName = appRootDir + testInfo.resCardFullFileName,
                          answerSheetFullFileName = appRootDir + testInfo.answerSheetFullFileName)
        }.sortedWith(TestDateComparator())
    }
}
