/*
 * Hands ExamSyncManager the container's ProtectedStorage and EventManager. It reads no parameters,
 * and both bindings must exist when it runs.
 */
package app.di

import app.prefs2.ProtectedStorage
import app.exam.sync.ExamSyncManager
import com.ixlano.myzno.data.events.EventManager
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

class ExamSyncManagerFactory(val module: ModuleDefinition) : (ParameterList) -> ExamSyncManager {
    /**
     * The sync manager takes ProtectedStorage as authPrefs and shares the EventManager dependency
     * with news local storage.
     */
    override fun invoke(p: ParameterList): ExamSyncManager {
        // Named arguments keep each binding in its place even if the constructor's parameter order
        // changes.
        return ExamSyncManager(
            protectedStorage = module.get<ProtectedStorage>(),
            notificationManager = module.get<EventManager>()
        )
    }
}
