package app.di2

import app.di.DiApplication
import app.di.DiContext
import app.di.registry.Registry
import app.util.module.ModuleDefinition

object ContextManager {

    var instance: DiApplication? = null
        get() = field
        private set(v) { field = v }

    fun startWith(
        modules: List<(DiContext) -> ModuleDefinition>
    ): DiApplication {
        // Locking makes concurrent starts create only one application. Later calls reuse it and
        // only load the extra modules.
        synchronized(this) {
            if (instance == null) {
                val ctx = DiContext.create(Registry())
                instance = DiApplication.create(ctx)
            }

            instance?.loadModules(modules)

            return instance ?: throw IllegalStateException("StandAloneContext Koin instance is null")
        }
    }

    /**
     * Copies the list, then behaves exactly like startWith.
     */
    fun start(modules: List<(DiContext) -> ModuleDefinition>): DiApplication = startWith(listOf(*modules.toTypedArray()))

}
