/*
 * Asks the exam use case for the certificate year's test infos and waits for them. It then signals
 * UpdateTests and returns them with their file paths resolved.
 */
package app.exam.calendar

import com.ixlano.myzno.data.presenter.exam.ExamView
import com.ixlano.myzno.domain.usecase.ExamUseCase
import app.exam.usecase.ExamUseCaseImpl
import kotlinx.coroutines.CompletableDeferred
import com.ixlano.myzno.domain.model.TestInfo

class LoadTestInfo(private val collector: ExamEventCollector) {
    suspend fun run(): ExamView.ToEvent {
        val deferred = CompletableDeferred<List<TestInfo>>()
        collector.presenter.examUseCase.execute(
            ExamUseCase.Request.GetTestInfo(collector.presenter.certificateYear, deferred)
        )
        // Suspends until the use case completes the deferred; if it completes exceptionally, await
        // rethrows and no UpdateTests event is sent.
        val testInfos = deferred.await()
        collector.presenter.onEvent(ExamView.FromEvent.UpdateTests)
        return ExamView.ToEvent.TestInfoList(collector.presenter.resolveFilePaths(testInfos), false)
    }
}
