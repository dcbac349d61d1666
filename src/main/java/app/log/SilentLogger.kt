/*
 * Logger implementation whose every method discards its message, producing no output.
 */
package app.log

class SilentLogger : Logger {

    override fun debug(msg: String) {}
    override fun info(msg: String) {}
    override fun warn(msg: String) {}

}
