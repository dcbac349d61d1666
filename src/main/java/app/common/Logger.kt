/*
 * Logging contract with debug, info and warning levels plus error reporting.
 */
package app.common

/**
 * @see  DebugLogger
 */
interface Logger {
    fun debug(message: String)

    fun info(message: String)

    fun warn(message: String)

    fun error(e: Throwable?, message: String?)
}
