package app.ui.items

import app.adapter.base.CompositeItemHolder
import com.mikepenz.materialdrawer.model.AbstractBadgeableDrawerItem

/**
 * Narrows the holder to AbstractBadgeableDrawerItem items; the wrapped item reference never changes after construction.
 */
abstract class ItemWrapper<T : AbstractBadgeableDrawerItem<*>>(item: T) : CompositeItemHolder<T>(item)
