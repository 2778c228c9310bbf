package callbacks

/**
 * Default button callback of the shipping address dialogs: the dialog dismisses itself before it
 * runs, so there is nothing left to do. mode tells the dialogs apart and is never read.
 */
class DialogCallbacks(val mode: Int) : () -> Unit {
    override fun invoke() {
    }
}
