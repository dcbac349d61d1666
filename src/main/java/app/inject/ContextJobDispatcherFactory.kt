package app.inject

import android.content.ComponentCallbacks
import com.firebase.jobdispatcher.FirebaseJobDispatcher
import k.a.a.a.a.a_2
import k.a.b.b.i_2
import k.a.b.f.b_2
import kotlin.jvm.internal.Lambda

/** Resolves a [FirebaseJobDispatcher] through the container of the given callbacks when invoked. */
class ContextJobDispatcherFactory(private val context: ComponentCallbacks, private val qualifier: String, private val parameters: b_2?, private val parametersProvider: (() -> Any?)?) : Lambda<FirebaseJobDispatcher>(0),
    () -> FirebaseJobDispatcher {
    override fun invoke(): FirebaseJobDispatcher {
        // This does the same lookup as JobDispatcherFactory but reaches the container through the
        // callbacks. Here the qualifier cannot be null.
        return a_2.a(context).b.a(i_2(qualifier, FirebaseJobDispatcher::class, parameters, parametersProvider))
    }

}
