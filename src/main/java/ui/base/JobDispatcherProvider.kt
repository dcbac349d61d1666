package ui.base

import android.content.ComponentCallbacks
import com.firebase.jobdispatcher.FirebaseJobDispatcher
import org.koin.core.instance.InstanceRequest
import org.koin.core.scope.Scope
import org.koin.android.ext.android.getKoin

/**
 * Used as the initializer for lazy in BaseActivity. Each call looks up a FirebaseJobDispatcher by
 * type, qualifier, scope and parameters.
 */
class JobDispatcherProvider(val callbacks: ComponentCallbacks,
                            val qualifier: String,
                            val scope: Scope?,
                            val parameters: org.koin.core.parameter.ParameterDefinition)
  : () -> FirebaseJobDispatcher {

  override fun invoke(): FirebaseJobDispatcher = callbacks.getKoin().instanceRegistry.resolve(
    InstanceRequest(qualifier, FirebaseJobDispatcher::class, scope, parameters))
}
