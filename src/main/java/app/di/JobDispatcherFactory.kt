/*
 * Builds a FirebaseJobDispatcher that runs on the Google Play driver, bound to the Android
 * application held by Koin.
 */
package app.di

import com.firebase.jobdispatcher.FirebaseJobDispatcher
import org.koin.android.ext.koin.androidApplication

class JobDispatcherFactory(val context: org.koin.dsl.context.ModuleDefinition) :
    Function1<org.koin.core.parameter.ParameterList, Any> {

    override fun invoke(parameters: org.koin.core.parameter.ParameterList): Any {

        // androidApplication() needs Koin to have been started with an Android context.
        val driver = com.firebase.jobdispatcher.GooglePlayDriver(context.androidApplication())
        return FirebaseJobDispatcher(driver)
    }
}
