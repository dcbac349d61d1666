package app.ui.items

/**
 * Default setup for [addItem] that leaves the wrapper unchanged.
 */
object EmptyReceiverSetup : (DefaultItemWrapper) -> Unit {
    /**
     * Empty body lets addItem run with no extra configuration.
     */
    override fun invoke(wrapper: DefaultItemWrapper) {

    }
}
