/*
 * Declares a three-level logging contract taking plain message strings.
 */
package app.log

interface Logger {
    fun debug(msg: String)
    fun info(msg: String)
    fun warn(msg: String)
}
