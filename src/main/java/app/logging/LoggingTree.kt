package app.logging

import app.log.Logger
import timber.log.Timber

/**
 * Messages pass through unchanged; no level filtering or formatting happens here.
 */
class LoggingTree : Logger, org.koin.log.Logger {

    override fun debug(msg: String) {
        Timber.e(msg)
    }

    override fun info(msg: String) {
        Timber.d(msg)
    }

    override fun warn(msg: String) {
        Timber.i(msg)
    }

    // Koin reports its errors here; they are logged like warnings.
    override fun err(msg: String) = warn(msg)
}
