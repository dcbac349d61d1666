/*
 * Tracks whether the soft keyboard is shown by comparing the root view height with the visible
 * window frame on each global layout pass, and calls back only when that state changes. Instances
 * are made only through register, which keys them by callback in a shared map and detaches any
 * earlier instance for the same callback before attaching a new one. The map keeps each instance,
 * and so its activity's views, until unregisterAll detaches every instance and empties it.
 * hideKeyboard is a separate helper.
 */
package app.security

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager

class KeyboardVisibilityListener private constructor(
    act: Activity,
    private val listener: (isVisible: Boolean) -> Unit
) : ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Null until the first layout pass, so the first measurement is always reported.
     */
    private var lastVisibleState: Boolean? = null

    /**
     * The activity's own root layout, the first child of the content container; both measurement
     * and the layout listener use it.
     */
    private val contentView = (act.findViewById<View>(android.R.id.content) as ViewGroup)
        .getChildAt(0)

    private val density: Float = act.resources.displayMetrics.density

    init {
        contentView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    override fun onGlobalLayout() {
        val outSharedRect = Rect()
        contentView.getWindowVisibleDisplayFrame(outSharedRect)
        // Height hidden below the visible frame, in dp; e.g. root 2000 px, frame 1200 px, density
        // 2.5 gives 320 dp, above 200, so visible.
        val diffDp = (contentView.rootView.height - (outSharedRect.bottom - outSharedRect.top)) / density
        val keyboardVisible = diffDp > KEYBOARD_DIFF_THRESHOLD

        if (lastVisibleState == null || lastVisibleState != keyboardVisible) {
            lastVisibleState = keyboardVisible
            listener.invoke(keyboardVisible)
        }
    }

    companion object {
        private const val KEYBOARD_DIFF_THRESHOLD = 200
        private val listeners = HashMap<(isVisible: Boolean) -> Unit, KeyboardVisibilityListener>()

        /**
         * @param act Used to find the root view
         */
        @JvmStatic
        fun register(act: Activity, listener: (isVisible: Boolean) -> Unit) {
            // Kotlin lambdas compare by identity here, so only the same callback object replaces
            // an earlier registration.
            if (listeners.containsKey(listener)) {
                val contentView = listeners[listener]?.contentView
                contentView?.viewTreeObserver?.removeOnGlobalLayoutListener(listeners[listener])
                listeners.remove(listener)
            }
            
            listeners[listener] = KeyboardVisibilityListener(act, listener)
        }

        @JvmStatic
        fun unregisterAll() {
            for (listener in listeners.keys) {
                val contentView = listeners[listener]?.contentView
                contentView?.viewTreeObserver?.removeOnGlobalLayoutListener(listeners[listener])
            }
            listeners.clear()
        }

        @JvmStatic
        fun hideKeyboard(activeView: View) {
            val imm = activeView.context
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(activeView.windowToken, 0)
        }
    }
}
