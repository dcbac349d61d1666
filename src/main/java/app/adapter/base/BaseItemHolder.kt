package app.adapter.base

import android.view.View
import app.navigation.DrawerItemContainer
import com.mikepenz.materialdrawer.model.AbstractDrawerItem
import java.util.Collections

abstract class BaseItemHolder<T: AbstractDrawerItem<*, *>>(val item: T) : DrawerItemContainer{
    override fun addDrawerItem(subItem: com.mikepenz.materialdrawer.model.interfaces.IDrawerItem<*, *>) {
        // The sub item list is created lazily on the first added child
        // Each child is passed this holder's item before being appended
        item.withSubItems(subItem)
    }
    fun setClickHandler(handler : (View)->Boolean){
        // Replaces any earlier click listener held by the item.
        item.mOnDrawerItemClickListener = DrawerItemClickAdapter(handler)
    }
}
