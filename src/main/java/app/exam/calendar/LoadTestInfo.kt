package app.exam.calendar

import com.ixlano.myzno.data.presenter.exam.ExamView
import com.ixlano.myzno.domain.usecase.ExamUseCase
import app.exam.usecase.ExamUseCaseImpl
import kotlinx.coroutines.CompletableDeferred
import com.ixlano.myzno.domain.model.TestInfo

class LoadTestInfo(private val presenter: ExamEventCollector) {
    suspend fun run(): ExamView.ToEvent {
        val deferred = CompletableDeferred<List<TestInfo>>()
        presenter.presenter.examUseCase.execute(
            ExamUseCase.Request.GetTestInfo(presenter.presenter.certificateYear, deferred)
        )
        // Suspends until the use case completes the deferred; if it completes exceptionally, await
        // throws and neither the event nor the list is sent.
        val testInfos = deferred.await()
        presenter.presenter.onEvent(ExamView.FromEvent.UpdateTests)
        return ExamView.ToEvent.TestInfoList(presenter.presenter.resolveFilePaths(testInfos), false)
    }
}
