// Stand-in for Koin 1.0 (koin-core): a logger that drops every message; Koin's default.
package org.koin.log

class EmptyLogger : Logger {
    override fun debug(msg: String) {}
    override fun info(msg: String) {}
    override fun err(msg: String) {}
}
