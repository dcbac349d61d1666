/*
 * Queues app config requests into an actor on the use case's own scope, whose coroutine runs
 * AppConfigRequestCollector with this instance. The handlers read the local config, then either
 * query the remote source with its registration token or save a changed copy, and answer through
 * the request's response.
 */
package app.exam.usecase

import app.common.AppSecurity
import app.common.Logger
import app.domain.repository.AppConfigRepository
import com.ixlano.myzno.domain.usecase.AppConfigUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.actor

/**
 * 	Requests are handled by [AppConfigRequestCollector]
 **/
class AppConfigUseCaseImpl(
    internal val appConfigRepository: AppConfigRepository,
    private val security : AppSecurity,
    internal val logger: Logger,
    private val useCaseScope: CoroutineScope
) : AppConfigUseCase, CoroutineScope by useCaseScope {

    /**
     * With unlimited capacity, send does not wait for the collector, and pending requests stay in
     * arrival order.
     */
    private val requests = actor<AppConfigUseCase.Request>(
        context = coroutineContext,
        capacity = Channel.UNLIMITED,
        block = { with(AppConfigRequestCollector(this@AppConfigUseCaseImpl)) { invoke() } }
    )

	suspend fun handleAppConfigRequest(request: AppConfigUseCase.Request.OnAppConfigRequest) {
		with(request) {
			val appConfig = appConfigRepository.local().getAppConfig()
			try {
				val appConfigResponse = appConfigRepository.remote().requestAppConfig(appConfig.regToken)
				// TODO: check http result after that
				response.complete(Unit)
			} catch (e: RuntimeException) {
				logger.error(e = e, message = "AppConfigUseCaseImpl.OnAppConfigRequest: Requesting App Config error")
				// The caller awaiting response gets e rethrown.
				response.completeExceptionally(e)
			}
		}
	}

	override suspend fun execute(request: AppConfigUseCase.Request) {
		requests.send(request)
	}

	/**
	 * 	Stores the refreshed registration token in the local config
	 */
    internal fun handleTokenRefresh(request: AppConfigUseCase.Request.OnTokenRefresh) {
        with(request) {
            val appConfig = appConfigRepository.local().getAppConfig()
            // Every other field of the stored config is kept; only regToken is replaced.
            appConfigRepository.saveConfig(appConfig.copy(regToken = newToken))
            response.complete(Unit)
        }
    }

	internal fun handleAppConfig(request: AppConfigUseCase.Request.OnAppConfig) {
		with(request) {
			val config = appConfigRepository.local().getAppConfig()
			if(config.regToken.isNotBlank()) {
				try {
					// Both keys are decrypted before saving, so a failure leaves the stored config
					// unchanged; a token shorter than 32 characters makes substring throw into the
					// same catch.
					appConfigRepository.saveConfig(
						config.copy(
							configVersion = request.configVer,
							clientPrvCert = config.regToken.substring(0, 32).let { // first 32 characters of the registration token are the key
								security.decrypt(request.clientKeyEnc, it)
							},
							serverPubCert = config.regToken.substring(0, 32).let {
								security.decrypt(request.serverKeyEnc, it)
							},
						)
					)
				} catch(e: Exception) {
					logger.error(e = e, message = "AppConfigUseCaseImpl.OnAppConfig: Decryption error")
				}
			} else {
				logger.error(e = IllegalStateException("AppConfigUseCaseImpl.OnAppConfig: RegToken is empty"),"")
			}
			// Reached after success, a caught failure or a blank token, so the response alone does
			// not tell them apart.
			response.complete(Unit)
		}
	}
}
