/*
 * Holds the qualifier, scope and parameter definition given at construction and passes them
 * unchanged to Koin's instance registry on every invoke. It also extends
 * kotlin.jvm.internal.Lambda with arity 0, matching the no-argument function type.
 */
package app.inject

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import app.job.JobPresenter
import kotlin.jvm.internal.Lambda

/** Resolves a [JobPresenter] through the container of the given callbacks when invoked. */
class JobPresenterFactory(
    private val context: ComponentCallbacks,
    private val qualifier: String,
    private val parameters: org.koin.core.scope.Scope?,
    private val parametersProvider: org.koin.core.parameter.ParameterDefinition
) :  Lambda<JobPresenter>(0),
    () -> JobPresenter {
    override fun invoke(): JobPresenter {
        // Each call looks up the container from the callbacks and builds a new key. No presenter
        // is kept here.
        return context.getKoin().instanceRegistry.resolve(org.koin.core.instance.InstanceRequest(qualifier, JobPresenter::class, parameters, parametersProvider))
    }

}
