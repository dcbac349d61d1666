package app.logging

import e.f.a.c.l_2
import app.logging2.b_2

object ExceptionLogger : l_2{
    /**
     * A null exception is forwarded as is; nothing is filtered here.
     */
    override fun a(e: Exception?) {
        b_2.d.b(e)
    }

}
