package app.navigation

import e.g.c.d.a.b_2

interface ItemSelectionListener {
    /**
     * Receives the item chosen by the user.
     */
    fun onItemSelected(item: b_2<*, *>)
}
