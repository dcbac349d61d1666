/*
 * Creates a TrackPresenter from the Koin module, fetching the scope by name and its two other
 * dependencies by type.
 */
package app.di

import com.ixlano.myzno.data.presenter.track.TrackPresenter
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

class TrackPresenterProvider(val module: ModuleDefinition) : (ParameterList) -> Any {
    override fun invoke(parameters: ParameterList): Any {
        return TrackPresenter(
            module.get("PresenterScope"),
            module.get(),
            module.get()
        )
    }
}
