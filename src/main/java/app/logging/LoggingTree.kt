package app.logging

import app.log.Logger
import app.logging2.b_2

/**
 * Messages pass through unchanged; no level filtering or formatting happens here.
 */
class LoggingTree : Logger{

    override fun debug(msg: String) {
        b_2.d.b(msg)
    }

    override fun info(msg: String) {
        b_2.d.a(msg)
    }

    override fun warn(msg: String) {
        b_2.d.c(msg)
    }
}
