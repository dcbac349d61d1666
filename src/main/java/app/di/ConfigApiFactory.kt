/*
 * Builds ConfigApiClient and ignores its parameters. Both the named BASE_OK_HTTP client binding
 * and the BASE_REST_SERVER_URL property must be present when it is resolved.
 */
package app.di

import app.config.service.api.ConfigApiClient
import okhttp3.OkHttpClient
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

//Config
class ConfigApiFactory(val module: ModuleDefinition) : (ParameterList) -> ConfigApiClient {
    /**
     * Builds the config client on the shared "BASE_OK_HTTP" client and the "BASE_REST_SERVER_URL"
     * property.
     */
    override fun invoke(p: ParameterList): ConfigApiClient {
        return ConfigApiClient(
            okHttpClient = module.get<OkHttpClient>("BASE_OK_HTTP"),
            apiBaseUrl = module.getProperty<String>("BASE_REST_SERVER_URL")
        )
    }
}
