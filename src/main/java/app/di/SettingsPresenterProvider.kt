/*
 * Builds a SettingsPresenter whenever Koin invokes this function, resolving its three dependencies
 * from the module.
 */
package app.di

import com.ixlano.myzno.data.presenter.settings.SettingsPresenter
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

class SettingsPresenterProvider(val module: ModuleDefinition) : (ParameterList) -> Any {
    override fun invoke(parameters: ParameterList): Any {
        // Resolution fails at call time if no "PresenterScope" binding exists.
        return SettingsPresenter(
            module.get("PresenterScope"),
            module.get(),
            module.get()
        )
    }
}
