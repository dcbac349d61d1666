package app.prefs

import app.common.Logger

/**
 * Each level forwards to its own call; debug and error share one name, told apart by arguments.
 */
class DebugLogger : Logger {
  override fun debug(message: String) {
    o.a.b_2.d.a(message)
  }

  override fun info(message: String) {
    o.a.b_2.d.b(message)
  }

  override fun warn(message: String) {
    o.a.b_2.d.c(message)
  }

  override fun error(throwable: Throwable?, message: String?) {
    o.a.b_2.d.a(throwable, message)
  }
}
