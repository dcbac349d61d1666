/*
 * Gives use-case failures one unchecked base, so callers may catch it or a subclass; each forwards
 * message and optional cause to RuntimeException.
 */
package com.ixlano.myzno.domain.usecase

import android.support.annotation.Keep

@Keep open class UseCaseExceptions(msg: String?, cause: Throwable? = null) : RuntimeException(msg, cause) {
	@Keep class LoginInvalidException(msg: String?, cause: Throwable? = null) : UseCaseExceptions(msg, cause)
	@Keep class LoginCanceledException(msg: String?, cause: Throwable? = null) : UseCaseExceptions(msg, cause)
	@Keep class IllegalApplicationSate(msg: String?, cause: Throwable? = null) : UseCaseExceptions(msg, cause)
}
