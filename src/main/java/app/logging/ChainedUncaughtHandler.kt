package app.logging

import app.logging2.b_2

class ChainedUncaughtHandler(private val defaultHandler :Thread.UncaughtExceptionHandler) : Thread.UncaughtExceptionHandler{
    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        b_2.d.a(throwable,"Uncaught throwable in thread ${thread.name}")
        // Logs before delegating, since the default handler may end the process.
        defaultHandler.uncaughtException(thread,throwable)
    }
}
