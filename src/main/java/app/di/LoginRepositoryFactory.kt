/*
 * Builds a LoginRepositoryImpl by resolving LoginApiClient and LoginStorage from the module by
 * type alone. Both lookups run on each invoke, so both types must be registered by then, and the
 * parameters go unused.
 */
package app.di

import app.login.repository.api.LoginApiClient
import app.login.local.LoginStorage
import app.login.repository.LoginRepositoryImpl
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

class LoginRepositoryFactory(val module: ModuleDefinition) : (ParameterList) -> LoginRepositoryImpl {
    override fun invoke(p: ParameterList): LoginRepositoryImpl {
        return LoginRepositoryImpl(
            loginApiService = module.get<LoginApiClient>(),
            loginLocalService = module.get<LoginStorage>()
        )
    }
}
