package app.ui.items

import app.navigation.DrawerItemContainer
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem

fun DrawerItemContainer.addItem(name : Int,
                                  description : Int? = null,
                                  setup: DefaultItemWrapper.()->Unit = EmptyReceiverSetup): PrimaryDrawerItem = DefaultItemWrapper().apply{
    item.withName(name)
    description?.let { item.withDescription(it) }
    // Runs after name and description are applied and before the item is attached.
    setup()
    this@addItem.addDrawerItem(item)
}.item
