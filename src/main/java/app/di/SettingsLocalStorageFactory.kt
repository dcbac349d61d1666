/*
 * Builds SettingsLocalStorage on the container's EventStore. It ignores its parameters and fails
 * at resolve time if no EventStore binding exists.
 */
package app.di

import app.prefs2.EventStore
import app.settings.storage.SettingsLocalStorage
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

class SettingsLocalStorageFactory(val module: ModuleDefinition) : (ParameterList) -> SettingsLocalStorage {
    /**
     * Settings storage is backed by EventStore, the same store type news local storage uses.
     */
    override fun invoke(p: ParameterList): SettingsLocalStorage {
        return SettingsLocalStorage(
            openStorage = module.get<EventStore>()
        )
    }
}
