package app.security

import app.tasks.FailureListener

object ErrorLogger : FailureListener {
    override fun onFailure(exception: Exception) {
        // Every task failure is sent to the composite logger at error level.
        app.logging2.Logger.COMPOSITE.error(exception)
    }
}
