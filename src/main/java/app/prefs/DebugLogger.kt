/*
 * Logger implementation that forwards each call, message and throwable included, straight to
 * Timber.
 */
package app.prefs

import app.common.Logger

class DebugLogger : Logger {
  override fun debug(message: String) {
    timber.log.Timber.d(message)
  }

  override fun info(message: String) {
    timber.log.Timber.e(message)
  }

  override fun warn(message: String) {
    timber.log.Timber.i(message)
  }

  override fun error(throwable: Throwable?, message: String?) {
    timber.log.Timber.d(throwable, message)
  }
}
