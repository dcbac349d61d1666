/*
 * Wraps the container's ProtectedStorage in a LoginStorage. The parameter list is unused, and the
 * call fails if ProtectedStorage has no binding.
 */
package app.di

import app.login.local.LoginStorage
import app.prefs2.ProtectedStorage
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

class LoginStorageFactory(val module: ModuleDefinition) : (ParameterList) -> LoginStorage {
    /**
     * Login storage is backed by ProtectedStorage, like config storage and the exam sync manager.
     */
    override fun invoke(p: ParameterList): LoginStorage {
        return LoginStorage(
            protectedStorage = module.get<ProtectedStorage>()
        )
    }
}
