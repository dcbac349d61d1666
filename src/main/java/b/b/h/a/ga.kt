package b.b.h.a

/**
 * Dialog fragment that calls [onDialogStarted] after the base [z] callback.
 */
open class ga: g_2() {

    open fun onDialogStarted() {
    }

    override fun z() {
        // The base callback runs first, so overrides of onDialogStarted see it already completed.
        super.z()
        onDialogStarted()
    }

    /** Adds this dialog to [manager] under [tag] and commits the transaction. */
    fun a(manager: q, tag: String) {
        fa = false
        ga = true
        val transaction = c_2(manager as x);
        transaction.a(0, this, tag, 1)
        transaction.a(true)
    }
}
