package app.navigation

import android.app.Activity
import android.view.ViewGroup
import e.g.c.b_2
import e.g.c.l_2

class DrawerNavigator(val activity: Activity) : ItemSelectionListener {
    var drawerLayout: b_2? = null
    var container: ViewGroup? = null
    var locked = false

    val rootNav = l_2(activity)
    val drawerListener = DrawerCallbacks()

    /**
     * The selection is passed on unchanged to rootNav.Y.
     */
    override fun onItemSelected(item: e.g.c.d.a.b_2<*, *>) {
        rootNav.Y.a(item)
    }
}
