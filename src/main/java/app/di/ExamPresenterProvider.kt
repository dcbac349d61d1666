/*
 * Builds an ExamPresenter from six dependencies resolved out of the Koin module definition.
 */
package app.di

import com.ixlano.myzno.data.presenter.exam.ExamPresenter
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

class ExamPresenterProvider(val module: ModuleDefinition) : (ParameterList) -> Any {
    override fun invoke(parameters: ParameterList): Any {
        // Each untyped get() infers its type from the matching constructor parameter; only the
        // scope is fetched by name.
        return ExamPresenter(
            module.get("PresenterScope"),
            module.get(),
            module.get(),
            module.get(),
            module.get(),
            module.get()
        )
    }
}
