package app.domain.repository

import com.ixlano.myzno.domain.model.AppConfig

/**
 * Adds saving to the local and remote sources of app.exam.repository.AppConfigRepository.
 */
interface AppConfigRepository : app.exam.repository.AppConfigRepository {

    fun saveConfig(appConfig: AppConfig)
}
