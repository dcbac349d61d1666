/*
 * Runs at most one exam-data update at a time for the certificate year, guarded by the presenter's
 * atomic flags. It stores the use case's success flag in statusUpdated and pushes UpdateStatus to
 * the view. Only after that does it rethrow any failure, with ExamException and
 * IllegalApplicationSate wrapped as ForceLogOutException.
 */
package app.exam.calendar

import com.ixlano.myzno.data.presenter.BaseView
import com.ixlano.myzno.data.presenter.exam.ExamView
import com.ixlano.myzno.domain.usecase.ExamUseCase
import com.ixlano.myzno.domain.usecase.UseCaseExceptions
import app.exam.usecase.ExamUseCaseImpl
import kotlinx.coroutines.CompletableDeferred

class UpdateExamStatus(private val collector: ExamEventCollector) {
    suspend fun run(): BaseView.BaseToEvent {
        // Skip when the status is already set or another update is still running
        if (collector.presenter.statusUpdated.get()) return BaseView.BaseToEvent.OnComplete
        // getAndSet claims the flag atomically, so a concurrent second caller sees true and
        // returns without starting an update.
        if (collector.presenter.updatingStatus.getAndSet(true)) return BaseView.BaseToEvent.OnComplete
        var result: Pair<Boolean, List<Any>> = Pair(false, emptyList())
        var failure: Throwable? = null
        try {
            val deferred = CompletableDeferred<Pair<Boolean, List<ExamUseCase.JobUpdateTypes>>>()
            collector.presenter.examUseCase.execute(
                ExamUseCase.Request.UpdateExamData(collector.presenter.certificateYear, deferred)
            )
            result = deferred.await()
        } catch (e: ExamUseCase.ExamException) {
            failure = ExamView.ForceLogOutException(e.message, e.cause)
        } catch (e: UseCaseExceptions.IllegalApplicationSate) {
            failure = ExamView.ForceLogOutException(e.message, e.cause)
        } catch (e: Throwable) {
            failure = e
        }
        // Cleared before any rethrow, so a failed run does not block later updates.
        collector.presenter.updatingStatus.set(false)
        // On failure the result stays (false, empty), so statusUpdated is cleared and the view gets
        // UpdateStatus(false).
        collector.presenter.statusUpdated.set(result.first)
        collector.presenter.onAsync(ExamView.ToEvent.UpdateStatus(result.first))
        // Thrown only after the flags and view are updated, so the view learns the status first.
        failure?.let {
            throw it
        }
        return BaseView.BaseToEvent.OnComplete
    }
}
