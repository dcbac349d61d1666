/*
 * Expresses settings access as a request/response exchange: a caller builds a Request subclass
 * carrying a CompletableDeferred, hands it to execute, then awaits that deferred for the value or
 * acknowledgement. Being sealed, Request lets a handler branch over every kind with an exhaustive
 * when.
 */
package com.ixlano.myzno.domain.usecase

import android.support.annotation.Keep

import com.ixlano.myzno.domain.model.CertificateYear

import kotlinx.coroutines.CompletableDeferred

interface SettingsUseCase {
	/**
	 * The entry for every settings request; the reply comes through the request's response.
	 */
	suspend fun execute(request: Request)

	/**
	 * A handler must complete each response, since a caller awaiting it otherwise suspends
	 * indefinitely.
	 */
	@Keep
	sealed class Request {
		// Takes a certificate year as input and answers a Boolean, unlike the other requests,
		// which each read or write one stored value.
		@Keep data class CheckCalendarSettings(val certificateYear: CertificateYear, val response: CompletableDeferred<Boolean>)
			: Request()
		/**
		 * Each getter's response type matches its setter's value type; setters answer Unit because they
		 * yield no value.
		 */
		@Keep data class GetSettingsRemindDays(val response: CompletableDeferred<Int>)
			: Request()
		@Keep data class SetSettingsRemindDays(val days: Int, val response: CompletableDeferred<Unit>)
			: Request()
		@Keep data class GetSettingsRemindTime(val response: CompletableDeferred<Long>)
			: Request()
		@Keep data class SetSettingsRemindTime(val time: Long, val response: CompletableDeferred<Unit>)
			: Request()
		@Keep data class GetSettingsRemindSound(val response: CompletableDeferred<Boolean>)
			: Request()
		@Keep data class SetSettingsRemindSound(val isSound: Boolean, val response: CompletableDeferred<Unit>)
			: Request()
		@Keep data class GetSettingsUseCalendar(val response: CompletableDeferred<Int>)
			: Request()
		@Keep data class SetSettingsUseCalendar(val useCalendar: Int, val response: CompletableDeferred<Unit>)
			: Request()
		@Keep data class GetSettingsCalendarId(val response: CompletableDeferred<Int>)
			: Request()
		@Keep data class SetSettingsCalendarId(val calendarId: Int, val response: CompletableDeferred<Unit>)
			: Request()
	}
}
