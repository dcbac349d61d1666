/*
 * Wraps the Preferences registered as PROTECTED_STORAGE in an AppPreferences and returns that
 * wrapper.
 */
package app.di

import app.prefs2.AppPreferences

class ProtectedStorageFactory(val context: org.koin.dsl.context.ModuleDefinition) :
    Function1<org.koin.core.parameter.ParameterList, Any> {

    override fun invoke(parameters: org.koin.core.parameter.ParameterList): Any {

        // Both storage Preferences share one type, so this qualifier is the only thing that keeps
        // the open store from being wrapped.
        val protectedStorage =
            context.koinContext.instanceRegistry.resolve(
                org.koin.core.instance.InstanceRequest("PROTECTED_STORAGE", com.ironz.binaryprefs.Preferences::class, null, org.koin.core.parameter.emptyParameterDefinition())
            ) as com.ironz.binaryprefs.Preferences

        // A new AppPreferences is made on every call. AppModule's Single kind limits this to one
        // call.
        return AppPreferences(protectedStorage)
    }
}
