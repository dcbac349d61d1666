/*
 * Collects drawer items into a DrawerBuilder bound to the given activity, and holds the drawer,
 * its container and a lock flag.
 */
package app.navigation

import android.app.Activity
import android.view.ViewGroup
import com.mikepenz.materialdrawer.Drawer
import com.mikepenz.materialdrawer.DrawerBuilder

class DrawerNavigator(val activity: Activity) : DrawerItemContainer {
    var drawerLayout: Drawer? = null
    var container: ViewGroup? = null
    var locked = false

    /**
     * Created eagerly with the activity, so each item passed to addDrawerItem accumulates in this
     * builder.
     */
    val rootNav = DrawerBuilder(activity)
    val drawerListener = DrawerCallbacks()

    /**
     * The item is passed on unchanged to rootNav.addDrawerItems.
     */
    override fun addDrawerItem(item: com.mikepenz.materialdrawer.model.interfaces.IDrawerItem<*, *>) {
        rootNav.addDrawerItems(item)
    }
}
