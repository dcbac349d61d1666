package app.di

import com.firebase.jobdispatcher.FirebaseJobDispatcher

class JobDispatcherFactory(val context: k.a.c.a.a_2) :
    Function1<k.a.b.c.a_2, Any> {

    override fun invoke(p1: k.a.b.c.a_2): Any {

        // The dispatcher gets only this driver, built from the injected context.
        val driver = com.firebase.jobdispatcher.GooglePlayDriver(k.a.a.a.b.a_2.a(context))
        return FirebaseJobDispatcher(driver)
    }
}
