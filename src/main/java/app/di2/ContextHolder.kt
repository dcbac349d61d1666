package app.di2

import org.koin.core.KoinContext as DiContext

interface ContextHolder {

    /**
     * Read from the manager on each access; throws until startWith has run.
     */
    val context: DiContext
        get() {
            return ContextManager.instance?.koinContext
                    ?: throw IllegalStateException("StandAloneContext Koin instance is null")
        }

}
