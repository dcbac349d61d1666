/*
 * Builds a new JobPresenter on every call. Its first argument is the scope named PresenterScope,
 * and the remaining five are resolved by constructor type and position.
 */
package app.di

import app.job.JobPresenter
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

class JobPresenterProvider(val module: ModuleDefinition) : (ParameterList) -> Any {
    override fun invoke(parameters: ParameterList): Any {
        // Builds JobPresenter from the named presenter scope plus four dependencies resolved by
        // type.
        return JobPresenter(
            module.get("PresenterScope"),
            module.get(),
            module.get(),
            module.get(),
            module.get(),
            module.get()
        )
    }
}
