package app.inject

import android.content.ComponentCallbacks
import app.job.JobPresenter
import kotlin.jvm.internal.Lambda

/** Resolves a [JobPresenter] through the container of the given callbacks when invoked. */
class SharedFactory(
    private val context: ComponentCallbacks,
    private val qualifier: String,
    private val parameters: k.a.b.f.b_2?,
    private val parametersProvider: (() -> Any?)?
) :  Lambda<JobPresenter>(0),
    () -> JobPresenter {
    override fun invoke(): JobPresenter {
        // Each call looks up the container from the callbacks and builds a new key. No presenter
        // is kept here.
        return k.a.a.a.a.a_2.a(context).b.a(k.a.b.b.i_2(qualifier, JobPresenter::class, parameters, parametersProvider))
    }

}
