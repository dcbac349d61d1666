package app.adapter.base

import android.view.View
import app.navigation.ItemSelectionListener
import e.g.c.d.b_2
import java.util.Collections

abstract class BaseItemHolder<T: b_2<*, *>>(val item: T) : ItemSelectionListener{
    override fun onItemSelected(subItem: e.g.c.d.a.b_2<*, *>) {
        val subItems = arrayOf<e.g.c.d.a.b_2<*, *>>(subItem)
        // The sub item list is created lazily on the first added child
        if (item.i == null) {
            item.i = ArrayList()
        }
        // Each child is passed this holder's item before being appended; a child that is not b_2
        // fails the cast.
        for (child in subItems) {
            (child as b_2<*, *>).a(item)
        }
        Collections.addAll(item.i, *subItems)
    }
    fun setClickHandler(handler : (View)->Boolean){
        // Replaces any earlier click listener held by the item.
        item.f = DrawerItemClickAdapter(handler)
    }
}
