package app.security

import com.ironz.binaryprefs.exception.ExceptionHandler as FailureListener

object ErrorLogger : FailureListener {
    override fun handle(exception: Exception) {
        // Every task failure is sent to the composite logger at error level.
        timber.log.Timber.e(exception)
    }
}
