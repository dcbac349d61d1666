// Stand-in for Koin 1.0 (koin-core): the logger Koin writes its messages to.
package org.koin.log

interface Logger {
    fun debug(msg: String)
    fun info(msg: String)
    fun err(msg: String)
}
