/*
 * Implements the config repository by handing out the storage and API client it was given, and by
 * sending saved configs to local storage.
 */
package app.config.service

import app.config.service.api.ConfigApiClient
import app.config.service.local.AppConfigStorage
import app.domain.repository.AppConfigRepository
import com.ixlano.myzno.domain.model.AppConfig

class AppConfigService(
    private val appConfigLocalService: AppConfigStorage,
    private val appConfigApiService: ConfigApiClient,
) : AppConfigRepository {

    override fun local(): AppConfigStorage = appConfigLocalService

    override fun remote(): ConfigApiClient = appConfigApiService

    /**
     * Saving goes through the storage's synchronized setter only; no remote call is made.
     */
    override fun saveConfig(appConfig: AppConfig) {
        appConfigLocalService.setAppConfig(appConfig)
    }
}
