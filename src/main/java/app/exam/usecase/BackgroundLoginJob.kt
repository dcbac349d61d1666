package app.exam.usecase

import app.login.repository.LoginRepositoryImpl

class BackgroundLoginJob
constructor(private val interactor: LoginUseCaseImpl) {

    suspend
    operator fun invoke() = run {
        // The cast throws ClassCastException unless loginRepository is a LoginRepositoryImpl.
        val apiService = (interactor.loginRepository as LoginRepositoryImpl).loginApiService
        apiService.getExaCode()
    }
}
