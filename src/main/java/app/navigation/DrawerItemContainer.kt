/*
 * Abstracts a target that accepts navigation drawer items one at a time.
 */
package app.navigation

import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem

interface DrawerItemContainer {
    /**
     * Receives an item to add.
     */
    fun addDrawerItem(item: IDrawerItem<*, *>)
}
