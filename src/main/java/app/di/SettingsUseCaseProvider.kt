/*
 * Builds SettingsUseCaseImpl from two dependencies resolved by constructor type and the scope
 * named UseCaseScope. The Any return type hides the concrete class from callers of invoke.
 */
package app.di

import app.exam.usecase.SettingsUseCaseImpl
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

class SettingsUseCaseProvider(val module: ModuleDefinition) : (ParameterList) -> Any {
    /**
     * The parameter list is not read; every call builds a new SettingsUseCaseImpl.
     */
    override fun invoke(parameters: ParameterList): Any {
        return SettingsUseCaseImpl(
            module.get(),
            module.get(),
            module.get("UseCaseScope")
        )
    }
}
