package app.adapter.base

import android.support.v7.widget.RecyclerView
import android.view.View

class DrawerItemClickAdapter(private val handler : (View)->Boolean) : e.g.c.b_2.OnDrawerItemClickListener {
    /**
     * Only the view reaches the handler; position and drawerItem are ignored, even when null.
     */
    override fun a(view: View, position: Int, drawerItem: e.g.c.d.a.b_2<Any, RecyclerView.ViewHolder>?): Boolean {
        return handler(view)
    }
}
