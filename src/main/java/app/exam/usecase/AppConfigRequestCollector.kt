/*
 * Serves AppConfigUseCase requests from an actor's mailbox, one at a time, and answers each
 * through its response. The loop in invoke takes each request in turn and passes it to handle.
 * handle either reads or updates the app config through the use case's repository itself, or
 * passes the request to one of the use case's handle methods. The next request is taken only after
 * the current one finishes, so the read, compare and save steps for one request never overlap with
 * another request's.
 */
package app.exam.usecase

import app.common.Utils
import com.ixlano.myzno.domain.usecase.AppConfigUseCase
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.channels.ActorScope

class AppConfigRequestCollector(
    private val useCase: AppConfigUseCaseImpl,
) {

    /**
     * Runs as an extension on the actor scope, so `this` is both the scope and the mailbox
     * channel. It returns normally once the channel is closed and drained.
     */
    suspend operator fun ActorScope<AppConfigUseCase.Request>.invoke() {
        // Stays null when the loop ends normally. It is set only when an error escapes the loop,
        // so the finally block can attach that error to the cancel.
        var cause: Throwable? = null
        try {
            for (request in this) {
                // A failing request is logged and answered with its error, so later requests are still served
                try {
                    useCase.logger.debug("AppConfigUseCaseImpl: [${Utils.describeObject(this)}] request: $request")
                    handle(request)
                } catch (e: Throwable) {
                    useCase.logger.error(e, "AppConfigUseCaseImpl:")
                    // The caller is answered with the error instead of waiting for ever.
                    when (request) {
                        is AppConfigUseCase.Request.CheckAppNewVersion -> request.response.completeExceptionally(e)
                        is AppConfigUseCase.Request.CheckFullAppConfigSet -> request.response.completeExceptionally(e)
                        is AppConfigUseCase.Request.OnAppConfig -> request.response.completeExceptionally(e)
                        is AppConfigUseCase.Request.OnAppConfigRequest -> request.response.completeExceptionally(e)
                        is AppConfigUseCase.Request.OnTokenRefresh -> request.response.completeExceptionally(e)
                        is AppConfigUseCase.Request.OnAppVersion -> request.response.completeExceptionally(e)
                        is AppConfigUseCase.Request.GetAppRootDir -> request.response.completeExceptionally(e)
                        is AppConfigUseCase.Request.OnAppRootDir -> request.response.completeExceptionally(e)
                    }
                }
            }
        } catch (e: Throwable) {
            // The error is recorded before it is rethrown, so the caller still sees the original
            // failure.
            cause = e
            throw e
        } finally {
            // With a null cause the mailbox is cancelled plainly; otherwise the escaping error
            // becomes the cancellation's cause. Queued requests are discarded and later sends
            // fail.
            cancel(cause?.let { CancellationException("AppConfigRequestCollector", it) })
        }
    }

    private suspend fun handle(request: AppConfigUseCase.Request) {
        val repository = useCase.appConfigRepository
        when (request) {
            is AppConfigUseCase.Request.OnAppRootDir -> {
                with(request) {
                    val config = repository.local().getAppConfig()
                    // The config is written only when the value changed. For example, a request
                    // with the same root dir completes without saving.
                    if (config.appRootDir != appRootDir) {
                        repository.saveConfig(config.copy(appRootDir = appRootDir))
                    }
                    response.complete(Unit)
                }
            }
            is AppConfigUseCase.Request.GetAppRootDir -> {
                with(request) {
                    response.complete(
                        repository.local().getAppConfig().appRootDir
                    )
                }
            }
            is AppConfigUseCase.Request.OnTokenRefresh -> {
                // Handled by the use case itself. Anything it throws reaches the catch in invoke,
                // which fails this request's response.
                useCase.handleTokenRefresh(request)
            }
            is AppConfigUseCase.Request.OnAppConfigRequest -> {
                useCase.handleAppConfigRequest(request)
            }
            is AppConfigUseCase.Request.OnAppConfig -> {
                useCase.handleAppConfig(request)
            }
            is AppConfigUseCase.Request.CheckAppNewVersion -> {
                with(request) {
                    // The result is true only when the remote version is strictly greater than the
                    // local one. Equal versions give false.
                    val state = repository.remote().requestAppVersion() > repository.local().getAppConfig().appVersion
                    response.complete(state)
                }
            }
            is AppConfigUseCase.Request.CheckFullAppConfigSet -> {
                with(request) {
                    val state = repository.local().getAppConfig().isFullAppConfigSet
                    response.complete(state)
                }
            }
            is AppConfigUseCase.Request.OnAppVersion -> {
                with(request) {
                    val config = repository.local().getAppConfig()
                    // Like the root-dir case, the config is saved only when the version differs,
                    // and the response completes either way.
                    if (config.appVersion != request.appVersion) {
                        repository.saveConfig(config.copy(appVersion = appVersion))
                    }
                    response.complete(Unit)
                }
            }
        }
    }

}
