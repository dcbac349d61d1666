package app.log

/**
 * Logging sink with three severity levels, each taking one message string.
 */
interface Logger : org.koin.log.Logger {
    override fun debug(msg: String)
    override fun info(msg: String)
    fun warn(msg: String)
    override fun err(msg: String) = warn(msg)
}
