package app.di

import app.prefs2.AppPreferences

/**
 * Registered in AppModule as the provider for ProtectedStorage.
 */
class ProtectedStorageFactory(val context: k.a.c.a.a_2) :
    Function1<k.a.b.c.a_2, Any> {

    override fun invoke(p1: k.a.b.c.a_2): Any {

        // Qualifier must match the "PROTECTED_STORAGE" definition in AppModule.
        val protectedStorage =
            context.f.b.a(
                k.a.b.b.i_2("PROTECTED_STORAGE", com.ironz.binaryprefs.Preferences::class, null, k.a.b.c.b_2.b)
            ) as com.ironz.binaryprefs.Preferences

        return AppPreferences(protectedStorage)
    }
}
