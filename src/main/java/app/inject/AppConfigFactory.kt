package app.inject

import android.content.ComponentCallbacks
import com.ixlano.myzno.domain.usecase.AppConfigUseCase
import k.a.a.a.a.a_2
import k.a.b.b.i_2
import k.a.b.f.b_2
import kotlin.jvm.internal.Lambda

/** Resolves an [AppConfigUseCase] through the container of the given callbacks when invoked. */
class AppConfigFactory(private val context: ComponentCallbacks, private val qualifier: String, private val parameters: b_2?, private val parametersProvider: (() -> Any?)?) : Lambda<AppConfigUseCase>(0),
    () -> AppConfigUseCase {
    override fun invoke(): AppConfigUseCase {
        // The container is looked up from the callbacks on every call, with a new key each time.
        // Nothing is cached in this object.
        return a_2.a(context).b.a(i_2(qualifier, AppConfigUseCase::class, parameters, parametersProvider))
    }

}
