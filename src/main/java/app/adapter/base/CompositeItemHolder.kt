package app.adapter.base

import com.mikepenz.materialdrawer.model.BaseDescribeableDrawerItem

/**
 * Adds only the tighter BaseDescribeableDrawerItem bound; all behaviour comes from BaseItemHolder.
 */
abstract class CompositeItemHolder<T : BaseDescribeableDrawerItem<*, *>>(item : T) : BaseItemHolder<T>(item){

}
