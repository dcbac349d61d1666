package app.ui.items

import app.navigation.ItemSelectionListener
import e.g.c.d.j_2

fun ItemSelectionListener.addItem(layout : Int,
                                  title : Int? = null,
                                  setup: DefaultItemWrapper.()->Unit = EmptyReceiverSetup): j_2 = DefaultItemWrapper().apply{
    item.b(layout)
    title?.let { item.c(it) }
    // Runs after layout and title are applied and before the item is attached.
    setup()
    this@addItem.onItemSelected(item)
}.item
