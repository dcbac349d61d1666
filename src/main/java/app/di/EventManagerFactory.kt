package app.di

import app.common.Logger
import app.events.AppEventManager

class EventManagerFactory(val context: k.a.c.a.a_2) :
    Function1<k.a.b.c.a_2, Any> {

    override fun invoke(p1: k.a.b.c.a_2): Any {

        // Looked up with the empty qualifier that Logger is registered under in AppModule.
        val logger =
            context.f.b.a(
                k.a.b.b.i_2("", Logger::class, null, k.a.b.c.b_2.b)
            ) as Logger

        // Uses the event-manager scope, not the use-case or presenter scopes.
        val scope =
            context.f.b.a(
                k.a.b.b.i_2("EventManagerScope", h.a.F::class, null, k.a.b.c.b_2.b)
            ) as h.a.F

        return AppEventManager(logger, scope)
    }
}
