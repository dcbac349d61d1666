package app.navigation

import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem

interface ItemSelectionListener {
    /**
     * Receives the item chosen by the user.
     */
    fun onItemSelected(item: IDrawerItem<*, *>)
}
