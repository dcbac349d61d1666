/*
 * Adapts a plain (View)->Boolean lambda to the drawer library's item click listener interface.
 */
package app.adapter.base

import android.support.v7.widget.RecyclerView
import android.view.View

class DrawerItemClickAdapter(private val handler : (View)->Boolean) : com.mikepenz.materialdrawer.Drawer.OnDrawerItemClickListener {
    override fun onItemClick(view: View, position: Int, drawerItem: com.mikepenz.materialdrawer.model.interfaces.IDrawerItem<Any, RecyclerView.ViewHolder>?): Boolean {
        // Position and item are ignored; the handler's Boolean is returned unchanged.
        return handler(view)
    }
}
