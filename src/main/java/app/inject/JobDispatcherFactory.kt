package app.inject

import com.firebase.jobdispatcher.FirebaseJobDispatcher
import k.a.b.b.i_2
import k.a.b.f.b_2
import app.di2.a_2
import kotlin.jvm.internal.Lambda

/** Resolves a [FirebaseJobDispatcher] through the component's container when invoked. */
class JobDispatcherFactory(private val scope: a_2, private val qualifier: String?, private val parameters: b_2?, private val parametersProvider: (() -> Any?)?) : Lambda<FirebaseJobDispatcher>(0),
    () -> FirebaseJobDispatcher {
    override fun invoke(): FirebaseJobDispatcher {
        // The qualifier may be null here, unlike the callback-based factories. A new lookup key is
        // built on every call, and nothing is cached.
        return scope.a().b.a(i_2(qualifier, FirebaseJobDispatcher::class, parameters, parametersProvider))
    }

}
