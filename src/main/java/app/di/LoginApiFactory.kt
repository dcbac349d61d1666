/*
 * Builds the LoginApiClient for Koin from the same named client and base URL property that the
 * exam service uses. The parameter list is not read.
 */
package app.di

import app.login.repository.api.LoginApiClient
import okhttp3.OkHttpClient
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

//Login
class LoginApiFactory(val module: ModuleDefinition) : (ParameterList) -> LoginApiClient {
    override fun invoke(p: ParameterList): LoginApiClient {
        return LoginApiClient(
            okHttpClient = module.get<OkHttpClient>("BASE_OK_HTTP"),
            apiBaseUrl = module.getProperty<String>("BASE_REST_SERVER_URL")
        )
    }
}
