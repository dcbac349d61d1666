package app.di2

import app.di.DiContext

interface ContextHolder {

    /**
     * Read from the manager on each access; throws until startWith has run.
     */
    val context: DiContext
        get() {
            return ContextManager.instance?.context
                    ?: throw IllegalStateException("StandAloneContext Koin instance is null")
        }

}
