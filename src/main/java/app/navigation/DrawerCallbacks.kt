/*
 * Adapts the drawer library's open, close and slide events to optional Kotlin lambdas, so a caller
 * assigns only the handlers it needs.
 */
package app.navigation

import android.view.View
import com.mikepenz.materialdrawer.Drawer

class DrawerCallbacks : Drawer.OnDrawerListener {
    /**
     * Each callback is nullable, and an event whose callback is null is dropped by the safe-call
     * invoke.
     */
    var slideCallback: ((drawerView: View, slideOffset: Float) -> Unit)? = null
    var closedCallback: ((drawerView: View) -> Unit)? = null
    var openedCallback: ((drawerView: View) -> Unit)? = null
    var enabled = false

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
        slideCallback?.invoke(drawerView, slideOffset)
    }

    override fun onDrawerOpened(drawerView: View) {
        openedCallback?.invoke(drawerView)
    }

    override fun onDrawerClosed(drawerView: View) {
        closedCallback?.invoke(drawerView)
    }
}
