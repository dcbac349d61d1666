// Stand-in for Koin 1.0 (koin-core): the one process-wide Koin, made on the first load of modules.
package org.koin.standalone

import org.koin.core.Koin
import org.koin.core.KoinContext
import org.koin.core.bean.BeanRegistry
import org.koin.dsl.module.Module

object StandAloneContext {
    var koin: Koin? = null
        private set

    /** Makes the context if there is none yet, then loads [list] into it. */
    fun loadKoinModules(list: List<Module>): Koin = synchronized(this) {
        if (koin == null) {
            koin = Koin(KoinContext.create(BeanRegistry()))
        }
        koin!!.build(list)
    }

    /** Drops the context, so that the next load of modules starts afresh. */
    fun stopKoin() = synchronized(this) {
        koin = null
    }

    fun getKoin(): KoinContext = koin?.koinContext ?: throw IllegalStateException("StandAloneContext Koin instance is null")
}
