package app.adapter.base

import e.g.c.d.c_2

/**
 * Adds only the tighter c_2 bound; all behaviour comes from BaseItemHolder.
 */
abstract class CompositeItemHolder<T : c_2<*, *>>(item : T) : BaseItemHolder<T>(item){

}
