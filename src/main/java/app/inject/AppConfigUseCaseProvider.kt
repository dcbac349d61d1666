package app.inject

import android.content.ComponentCallbacks
import com.ixlano.myzno.domain.usecase.AppConfigUseCase

// Lazily resolves the AppConfigUseCase from the dependency container of the component
class AppConfigUseCaseProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: String,
    private val scope: k.a.b.f.b_2?,
    private val parameters: () -> Any?
) : () -> AppConfigUseCase {
    /**
     * Resolves on every call and caches nothing here. Qualifier, scope and parameters are passed
     * through as given.
     */
    override fun invoke(): AppConfigUseCase {
        return k.a.a.a.a.a_2.a(callbacks).b.a(k.a.b.b.i_2(qualifier, AppConfigUseCase::class, scope, parameters))
    }
}
