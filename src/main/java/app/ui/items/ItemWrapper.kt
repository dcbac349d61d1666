package app.ui.items

import app.adapter.base.CompositeItemHolder
import e.g.c.d.a_2

/**
 * Narrows the holder to a_2 items; the wrapped item reference never changes after construction.
 */
abstract class ItemWrapper<T : a_2<*>>(item: T) : CompositeItemHolder<T>(item)
