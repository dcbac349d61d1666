/*
 * Wraps the container's ProtectedStorage in an AppConfigStorage; the parameter list is unused, and
 * the call fails if no ProtectedStorage binding exists.
 */
package app.di

import app.prefs2.ProtectedStorage
import app.config.service.local.AppConfigStorage
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

class AppConfigStorageFactory(val module: ModuleDefinition) : (ParameterList) -> AppConfigStorage {
    /**
     * Config storage is backed by ProtectedStorage and receives it as a positional argument.
     */
    override fun invoke(p: ParameterList): AppConfigStorage {
        return AppConfigStorage(module.get<ProtectedStorage>())
    }

}
