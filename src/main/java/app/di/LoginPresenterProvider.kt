/*
 * Supplies Koin with a LoginPresenter built from a named scope and three dependencies resolved by
 * type.
 */
package app.di

import com.ixlano.myzno.data.presenter.login.LoginPresenter
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

class LoginPresenterProvider(val module: ModuleDefinition) : (ParameterList) -> Any {
    /**
     * Returns Any to fit Koin's definition function type, and the parameters go unused.
     */
    override fun invoke(parameters: ParameterList): Any {
        return LoginPresenter(
            module.get("PresenterScope"),
            module.get(),
            module.get(),
            module.get()
        )
    }
}
