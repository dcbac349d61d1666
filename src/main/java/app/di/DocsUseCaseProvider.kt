/*
 * Builds a new DocsUseCaseImpl on each call from four dependencies resolved by type and the scope
 * named UseCaseScope. The Any return type hides the concrete class from callers of invoke.
 */
package app.di

import app.exam.usecase.DocsUseCaseImpl
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

class DocsUseCaseProvider(val module: ModuleDefinition) : (ParameterList) -> Any {
    override fun invoke(parameters: ParameterList): Any {
        // Order must match the DocsUseCaseImpl constructor; each get() infers its type
        // positionally.
        return DocsUseCaseImpl(
            module.get(),
            module.get(),
            module.get(),
            module.get(),
            module.get("UseCaseScope")
        )
    }
}
