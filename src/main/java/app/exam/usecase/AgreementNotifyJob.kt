package app.exam.usecase

import com.ixlano.myzno.domain.model.AppConfig
import com.ixlano.myzno.domain.usecase.LoginUseCase
import app.login.repository.LoginRepositoryImpl
import kotlin.coroutines.Continuation

class AgreementNotifyJob
constructor(private val interactor: LoginUseCaseImpl,
                        private val config: AppConfig,
                        private val completion: Continuation<Unit>,
                        private val agreement: LoginUseCase.Request.JobNotifyServerAgreement,
                        private val jobRef: kotlin.jvm.internal.Ref.ObjectRef<*>) {

    suspend operator fun invoke() = run {
        // The cast throws ClassCastException unless loginRepository is a LoginRepositoryImpl.
        // run passes on getExaCode()'s result as invoke's return value.
        val apiService = (interactor.loginRepository as LoginRepositoryImpl).loginApiService
        apiService.getExaCode()
    }
}
