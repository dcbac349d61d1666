/*
 * Drains a channel of settings requests and answers each through the settings repository held by
 * useCase. collect loops over the channel and passes each request to handleRequest. handleRequest
 * picks a branch by request type, reads or writes one setting and completes the request's response
 * with the result. An error thrown while handling a request is logged, and the loop moves on to
 * the next one.
 */
package app.exam.usecase

import app.common.Utils
import com.ixlano.myzno.domain.usecase.SettingsUseCase
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.consumeEach

/**
 * Serves settings requests one at a time, in channel order, using the logger and settings
 * repository held by useCase.
 */
internal class SettingsRequestCollector(
    val useCase: SettingsUseCaseImpl,
) {
    suspend fun collect(
        requestChannel: ReceiveChannel<SettingsUseCase.Request>,
    ) {
        requestChannel.consumeEach { request ->
            try {
                // The try wraps each request on its own, so one failing request does not end the
                // loop; that request's response is not completed here.
                handleRequest(request, requestChannel)
            } catch (cause: Throwable) {
                useCase.logger.error(cause, "SettingsUseCaseImpl:")
            }
        }
    }

    private suspend fun handleRequest(
        request: SettingsUseCase.Request,
        requestChannel: ReceiveChannel<SettingsUseCase.Request>,
    ) {
        // Each request is logged at debug level together with a description of the channel it came
        // from.
        useCase.logger.debug("SettingsUseCaseImpl: [${Utils.describeObject(requestChannel)}] request: $request")

        // Each setter branch completes the response with whatever the repository setter returns;
        // request types not listed fall into the empty else, and their response is never
        // completed.
        when (request) {
            is SettingsUseCase.Request.CheckCalendarSettings -> {
                val useCalendar = useCase.settingsRepository.getUseCalendar()
                // Settings count as missing only when both tests hold, e.g. a current certificate
                // year with a stored useCalendar of -1 gives true, while a past year or any other
                // stored value gives false.
                val calendarSettingsMissing = request.certificateYear.isCurrentYear && useCalendar == -1
                request.response.complete(calendarSettingsMissing)
            }

            is SettingsUseCase.Request.GetSettingsRemindDays ->
                request.response.complete(useCase.settingsRepository.getRemindDays())

            is SettingsUseCase.Request.SetSettingsRemindDays ->
                request.response.complete(useCase.settingsRepository.setRemindDays(request.days))

            is SettingsUseCase.Request.GetSettingsRemindTime ->
                request.response.complete(useCase.settingsRepository.getRemindTime())

            is SettingsUseCase.Request.SetSettingsRemindTime ->
                request.response.complete(useCase.settingsRepository.setRemindTime(request.time))

            is SettingsUseCase.Request.GetSettingsRemindSound ->
                request.response.complete(useCase.settingsRepository.getRemindSound())

            is SettingsUseCase.Request.SetSettingsRemindSound ->
                request.response.complete(useCase.settingsRepository.setRemindSound(request.isSound))

            is SettingsUseCase.Request.GetSettingsUseCalendar ->
                request.response.complete(useCase.settingsRepository.getUseCalendar())

            is SettingsUseCase.Request.SetSettingsUseCalendar ->
                request.response.complete(useCase.settingsRepository.setUseCalendar(request.useCalendar))

            is SettingsUseCase.Request.GetSettingsCalendarId ->
                request.response.complete(useCase.settingsRepository.getCalendarId())

            is SettingsUseCase.Request.SetSettingsCalendarId ->
                request.response.complete(useCase.settingsRepository.setCalendarId(request.calendarId))

            else -> {
                // other request types are ignored
            }
        }
    }
}
