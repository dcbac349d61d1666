/*
 * Creates an AgreementPresenter from dependencies held in the given Koin module definition.
 */
package app.di

import com.ixlano.myzno.data.presenter.agreement.AgreementPresenter
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

class AgreementPresenterProvider(val module: ModuleDefinition) : (ParameterList) -> Any {
    override fun invoke(parameters: ParameterList): Any {
        // Only the first argument is looked up by the "PresenterScope" name; the other two resolve
        // by type.
        return AgreementPresenter(
            module.get("PresenterScope"),
            module.get(),
            module.get()
        )
    }
}
