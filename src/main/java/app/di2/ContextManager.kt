package app.di2

import org.koin.core.Koin as DiApplication
import org.koin.core.KoinContext as DiContext
import org.koin.core.bean.BeanRegistry as Registry
import org.koin.dsl.context.ModuleDefinition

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
                instance = DiApplication(ctx)
            }

            instance?.build(modules)

            return instance ?: throw IllegalStateException("StandAloneContext Koin instance is null")
        }
    }

    /**
     * Copies the list, then behaves exactly like startWith.
     */
    fun start(modules: List<(DiContext) -> ModuleDefinition>): DiApplication = startWith(listOf(*modules.toTypedArray()))

}
