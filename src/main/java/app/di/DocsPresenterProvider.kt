/*
 * Creates a DocsPresenter each time Koin calls this factory, taking its four dependencies from the
 * module.
 */
package app.di

import com.ixlano.myzno.data.presenter.docs.DocsPresenter
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

class DocsPresenterProvider(val module: ModuleDefinition) : (ParameterList) -> Any {
    /**
     * The passed parameters are unused, so each instance is built only from module bindings.
     */
    override fun invoke(parameters: ParameterList): Any {
        return DocsPresenter(
            module.get("PresenterScope"),
            module.get(),
            module.get(),
            module.get()
        )
    }
}
