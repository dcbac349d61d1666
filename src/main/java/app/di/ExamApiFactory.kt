/*
 * Builds the ExamApiService for Koin. On each invoke it fetches the "BASE_OK_HTTP" client and the
 * BASE_REST_SERVER_URL property from the module, and ignores the passed parameters.
 */
package app.di

import app.exam.repository.remote.ExamApiService
import okhttp3.OkHttpClient
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

//Exam
class ExamApiFactory(val module: ModuleDefinition) : (ParameterList) -> ExamApiService {
    override fun invoke(p: ParameterList): ExamApiService {
        return ExamApiService(
            okHttpClient = module.get<OkHttpClient>("BASE_OK_HTTP"),
            apiBaseUrl = module.getProperty<String>("BASE_REST_SERVER_URL")
        )
    }
}
