/*
 * Builds a fresh ExamUseCaseImpl on every call from three dependencies inferred from its
 * constructor and the scope named UseCaseScope. It never reads the parameter list.
 */
package app.di

import app.exam.usecase.ExamUseCaseImpl
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

class ExamUseCaseProvider(val module: ModuleDefinition) : (ParameterList) -> Any {
    override fun invoke(parameters: ParameterList): Any {
        // Unnamed get() calls resolve by parameter type; the scope is looked up by name.
        return ExamUseCaseImpl(
            module.get(),
            module.get(),
            module.get(),
            module.get("UseCaseScope")
        )
    }
}
