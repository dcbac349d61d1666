/*
 * Builds NewsLocalStorage with EventStore as its open storage and EventManager as its notification
 * manager. EventManager is the same type that ExamSyncManagerFactory resolves. The parameters are
 * ignored.
 */
package app.di

import app.prefs2.EventStore
import app.news.repository.local.NewsLocalStorage
import com.ixlano.myzno.data.events.EventManager
import org.koin.core.parameter.ParameterList
import org.koin.dsl.context.ModuleDefinition

//News
class NewsLocalStorageFactory(val module: ModuleDefinition) : (ParameterList) -> NewsLocalStorage {
    /**
     * EventStore and EventManager are resolved from the container and need registered definitions
     * when this runs.
     */
    override fun invoke(p: ParameterList): NewsLocalStorage {
        return NewsLocalStorage(
            openStorage = module.get<EventStore>(),
            notificationManager = module.get<EventManager>()
        )
    }
}
