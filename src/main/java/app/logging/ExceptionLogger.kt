package app.logging

import com.ironz.binaryprefs.exception.ExceptionHandler
import app.logging2.b_2

object ExceptionLogger : ExceptionHandler{
    /**
     * A null exception is forwarded as is; nothing is filtered here.
     */
    override fun handle(e: Exception?) {
        b_2.d.b(e)
    }

}
