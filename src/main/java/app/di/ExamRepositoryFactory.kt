/*
 * Builds ExamRepositoryImpl, with ExamSyncManager filling the role of its local service and
 * ExamApiService the role of its remote one. The parameter list is ignored.
 */
package app.di

import app.exam.repository.remote.ExamApiService
import app.exam.sync.ExamSyncManager
import app.exam.repository.ExamRepositoryImpl
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

class ExamRepositoryFactory(val module: ModuleDefinition) : (ParameterList) -> ExamRepositoryImpl {
    /**
     * Combines the remote exam service with the exam sync manager. Both are resolved at
     * construction.
     */
    override fun invoke(p: ParameterList): ExamRepositoryImpl {
        return ExamRepositoryImpl(
            examApiService = module.get<ExamApiService>(),
            examLocalService = module.get<ExamSyncManager>()
        )
    }
}
