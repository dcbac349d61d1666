package app.ui.items

import app.navigation.DrawerItemContainer
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem

fun DrawerItemContainer.addItem(layout : Int,
                                  title : Int? = null,
                                  setup: DefaultItemWrapper.()->Unit = EmptyReceiverSetup): PrimaryDrawerItem = DefaultItemWrapper().apply{
    item.withName(layout)
    title?.let { item.withDescription(it) }
    // Runs after layout and title are applied and before the item is attached.
    setup()
    this@addItem.addDrawerItem(item)
}.item
