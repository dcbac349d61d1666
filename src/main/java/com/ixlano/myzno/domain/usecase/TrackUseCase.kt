package com.ixlano.myzno.domain.usecase

import android.support.annotation.Keep

import app.registration.RegistrationCardStatus

import kotlinx.coroutines.CompletableDeferred

interface TrackUseCase {
	/**
	 * Sealed with one kind; adding another makes every exhaustive when need a new branch.
	 */
	@Keep
	sealed class Request {
		@Keep data class GetRegCardStatus(val regCardNum: String, val response: CompletableDeferred<RegistrationCardStatus>)
			: Request()
	}
}
