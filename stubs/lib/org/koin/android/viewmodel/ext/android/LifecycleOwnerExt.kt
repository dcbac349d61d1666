// Stand-in for koin-android-viewmodel 1.0: a ViewModel of the owner, kept by ViewModelProviders and
// created through Koin.
package org.koin.android.viewmodel.ext.android

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.arch.lifecycle.ViewModelStoreOwner
import android.support.v4.app.FragmentActivity
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.standalone.StandAloneContext
import kotlin.reflect.KClass

fun <T : ViewModel> LifecycleOwner.viewModelByClass(
    clazz: KClass<T>,
    key: String? = null,
    name: String? = null,
    from: (() -> ViewModelStoreOwner)? = null,
    parameters: ParameterDefinition = emptyParameterDefinition()
): Lazy<T> = lazy {
    val factory = object : ViewModelProvider.Factory {
        override fun <V : ViewModel> create(modelClass: Class<V>): V = StandAloneContext.getKoin().instanceRegistry
            .resolve(InstanceRequest(name ?: "", clazz, null, parameters))
    }
    val provider = when {
        from != null -> ViewModelProvider(from().viewModelStore, factory)
        // Any owner but a FragmentActivity, such as a Fragment, throws here without from; Koin 1.0
        // also takes a Fragment's own store.
        this is FragmentActivity -> ViewModelProviders.of(this, factory)
        else -> throw IllegalStateException("$this has no ViewModelStore for ${clazz.java.name}")
    }
    if (key != null) provider.get(key, clazz.java) else provider.get(clazz.java)
}
