package com.ixlano.myzno.domain.usecase

import android.support.annotation.Keep

import com.ixlano.myzno.domain.model.CertificateYear

import kotlinx.coroutines.CompletableDeferred as r

interface SettingsUseCase {
	/**
	 * The entry for every settings request; the reply comes through the request's response.
	 */
	suspend fun execute(request: Request)

	@Keep
	sealed class Request {
		@Keep data class CheckCalendarSettings(val certificateYear: CertificateYear, val response: r<Boolean>)
			: Request()
		/**
		 * Each getter's r type matches its setter's value type; setters take r<Unit> because they
		 * yield no value.
		 */
		@Keep data class GetSettingsRemindDays(val response: r<Int>)
			: Request()
		@Keep data class SetSettingsRemindDays(val days: Int, val response: r<Unit>)
			: Request()
		@Keep data class GetSettingsRemindTime(val response: r<Long>)
			: Request()
		@Keep data class SetSettingsRemindTime(val time: Long, val response: r<Unit>)
			: Request()
		@Keep data class GetSettingsRemindSound(val response: r<Boolean>)
			: Request()
		@Keep data class SetSettingsRemindSound(val isSound: Boolean, val response: r<Unit>)
			: Request()
		@Keep data class GetSettingsUseCalendar(val response: r<Int>)
			: Request()
		@Keep data class SetSettingsUseCalendar(val useCalendar: Int, val response: r<Unit>)
			: Request()
		@Keep data class GetSettingsCalendarId(val response: r<Int>)
			: Request()
		@Keep data class SetSettingsCalendarId(val calendarId: Int, val response: r<Unit>)
			: Request()
	}
}
