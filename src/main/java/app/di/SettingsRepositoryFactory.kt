/*
 * Wraps the container's SettingsLocalStorage in a SettingsRepository, passing it by name as
 * settingsLocalService. The parameter list is never read.
 */
package app.di

import app.settings.storage.SettingsLocalStorage
import app.settings.SettingsRepository
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

class SettingsRepositoryFactory(val module: ModuleDefinition) : (ParameterList) -> SettingsRepository {
    /**
     * The settings repository works through SettingsLocalStorage, which in turn is built on
     * EventStore.
     */
    override fun invoke(p: ParameterList): SettingsRepository {
        return SettingsRepository(
            settingsLocalService = module.get<SettingsLocalStorage>()
        )
    }
}
