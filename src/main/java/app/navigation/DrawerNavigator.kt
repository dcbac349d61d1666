package app.navigation

import android.app.Activity
import android.view.ViewGroup
import com.mikepenz.materialdrawer.Drawer
import com.mikepenz.materialdrawer.DrawerBuilder

class DrawerNavigator(val activity: Activity) : ItemSelectionListener {
    var drawerLayout: Drawer? = null
    var container: ViewGroup? = null
    var locked = false

    val rootNav = DrawerBuilder(activity)
    val drawerListener = DrawerCallbacks()

    /**
     * The selection is passed on unchanged to rootNav.Y.
     */
    override fun onItemSelected(item: com.mikepenz.materialdrawer.model.interfaces.IDrawerItem<*, *>) {
        rootNav.addDrawerItems(item)
    }
}
