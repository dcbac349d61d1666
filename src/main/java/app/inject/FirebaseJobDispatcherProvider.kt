package app.inject

import android.content.ComponentCallbacks
import com.firebase.jobdispatcher.FirebaseJobDispatcher

// Lazily resolves the FirebaseJobDispatcher from the dependency container of the component
class FirebaseJobDispatcherProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: String,
    private val scope: k.a.b.f.b_2?,
    private val parameters: () -> Any?
) : () -> FirebaseJobDispatcher?{

    /**
     * Resolves on every call and caches nothing. The result is nullable, so callers must handle a
     * null dispatcher.
     */
    override fun invoke(): FirebaseJobDispatcher? {
        return k.a.a.a.a.a_2.a(callbacks).b.a(k.a.b.b.i_2(qualifier, FirebaseJobDispatcher::class, scope, parameters))
    }

}
