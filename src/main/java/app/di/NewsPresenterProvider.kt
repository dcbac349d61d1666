/*
 * Creates a NewsPresenter from the module's "PresenterScope" binding plus two dependencies
 * resolved by type.
 */
package app.di

import com.ixlano.myzno.data.presenter.news.NewsPresenter
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

class NewsPresenterProvider(val module: ModuleDefinition) : (ParameterList) -> Any {
    override fun invoke(parameters: ParameterList): Any {
        // A new presenter is constructed on every invocation.
        return NewsPresenter(
            module.get("PresenterScope"),
            module.get(),
            module.get()
        )
    }
}
