/*
 * Builds an AppConfigService whenever this Koin definition function is resolved, taking the
 * container's config storage as its local side and the config API client as its remote side; the
 * parameter list is ignored.
 */
package app.di

import app.config.service.api.ConfigApiClient
import app.config.service.AppConfigService
import app.config.service.local.AppConfigStorage
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

class AppConfigServiceFactory(val module: ModuleDefinition) : (ParameterList) -> AppConfigService {
    /**
     * Pairs local config storage with the remote config client. Both are resolved when the service
     * is created.
     */
    override fun invoke(p: ParameterList): AppConfigService {
        // Arguments are passed by name, so reordering them here cannot swap the local and remote
        // services.
        return AppConfigService(
            appConfigLocalService = module.get<AppConfigStorage>(),
            appConfigApiService = module.get<ConfigApiClient>()
        )
    }
}
