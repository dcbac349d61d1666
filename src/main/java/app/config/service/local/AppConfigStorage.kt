/*
 * Converts between the domain AppConfig and the stored local AppConfig form, copying the same six
 * fields both ways. Both methods are synchronized on the instance, so a read and a write through
 * the same object never interleave.
 */
package app.config.service.local

import app.common.Utils
import timber.log.Timber
import app.prefs2.ProtectedStorage
import com.ixlano.myzno.data.repository.config.local.AppConfigLocal
import com.ixlano.myzno.domain.model.AppConfig

class AppConfigStorage(
    private val protectedStorage: ProtectedStorage,
) {
    @Synchronized
    fun getAppConfig(): AppConfig {
        Timber.d("[${Utils.describeObject(this)}] getAppConfig")
        val localConfig = protectedStorage.appConfig
        // The constructor arguments are positional, so their order must match the parameter order
        // of AppConfig.
        return AppConfig(
            localConfig.regToken,
            localConfig.configVersion,
            localConfig.clientPrvCert,
            localConfig.serverPubCert,
            localConfig.appVersion,
            localConfig.appRootDir
        )
    }

    @Synchronized
    fun setAppConfig(appConfig: AppConfig) {
        Timber.d("[${Utils.describeObject(this)}] setAppConfig")
        val localConfig = AppConfigLocal.AppConfig(
            appConfig.regToken,
            appConfig.configVersion,
            appConfig.clientPrvCert,
            appConfig.serverPubCert,
            appConfig.appVersion,
            appConfig.appRootDir
        )
        protectedStorage.appConfig = localConfig
    }
}
