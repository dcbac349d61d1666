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

	/**
	 * Queues the request; its response is completed once the request has been handled.
	 */
	suspend fun handleRequest(request: Request)

	/**
	 * Asks for the status of the card with this number (GetRegCardStatus) and waits for it.
	 */
	suspend operator fun invoke(regCardNum: String): RegistrationCardStatus
}
