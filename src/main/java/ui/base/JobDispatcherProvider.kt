package ui.base

import android.content.ComponentCallbacks
import com.firebase.jobdispatcher.FirebaseJobDispatcher
import k.a.b.b.i_2
import k.a.b.f.b_2
import k.a.a.a.a.a_2

/**
 * Used as the initializer for lazy in BaseActivity. Each call looks up a FirebaseJobDispatcher by
 * type, qualifier, parameters and initializer.
 */
class JobDispatcherProvider(val callbacks: ComponentCallbacks,
                            val qualifier: String,
                            val parameters: b_2?,
                            val initializer: () -> Any?)
  : () -> FirebaseJobDispatcher {

  override fun invoke(): FirebaseJobDispatcher = a_2.a(callbacks).b.a(
    i_2(qualifier, FirebaseJobDispatcher::class, parameters, initializer))
}
