package app.common

/**
 * @see  DebugLogger
 */
interface Logger
