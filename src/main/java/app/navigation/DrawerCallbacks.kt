package app.navigation

import android.view.View
import e.g.c.b_2

/**
 * Each override forwards the event to the matching callback. If that callback is null, the event
 * does nothing.
 */
class DrawerCallbacks : b_2.OnDrawerListener {
    var slideCallback: ((drawerView: View, slideOffset: Float) -> Unit)? = null
    var closedCallback: ((drawerView: View) -> Unit)? = null
    var openedCallback: ((drawerView: View) -> Unit)? = null
    var enabled = false

    override fun a(drawerView: View, slideOffset: Float) {
        slideCallback?.invoke(drawerView, slideOffset)
    }

    override fun b(drawerView: View) {
        openedCallback?.invoke(drawerView)
    }

    override fun a(drawerView: View) {
        closedCallback?.invoke(drawerView)
    }
}
