package app.inject

import android.content.ComponentCallbacks
import com.ixlano.myzno.domain.usecase.LoginUseCase
import k.a.a.a.a.a_2
import k.a.b.b.i_2
import k.a.b.f.b_2
import kotlin.jvm.internal.Lambda

/** Resolves a [LoginUseCase] through the container of the given callbacks when invoked. */
class LoginFactory(private val context: ComponentCallbacks, private val qualifier: String, private val parameters: b_2?, private val parametersProvider: (() -> Any?)?) : Lambda<LoginUseCase>(0),
    () -> LoginUseCase {
    override fun invoke(): LoginUseCase {
        // Each call repeats the container lookup from the callbacks with a new key. This object
        // keeps no resolved instance.
        return a_2.a(context).b.a(i_2(qualifier, LoginUseCase::class, parameters, parametersProvider))
    }

}
