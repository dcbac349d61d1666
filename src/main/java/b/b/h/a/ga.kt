package b.b.h.a

/**
 * Dialog fragment that calls [onDialogStarted] after the base [z] callback.
 */
open class ga: android.support.v4.app.DialogFragment() {

    open fun onDialogStarted() {
    }

    override fun onStart() {
        // The base callback runs first, so overrides of onDialogStarted see it already completed.
        super.onStart()
        onDialogStarted()
    }

    /** Adds this dialog to [manager] under [tag] and commits the transaction. */
    fun a(manager: android.support.v4.app.FragmentManager, tag: String) {
        show(manager, tag)
    }
}
