/*
 * Index-to-key function whose invoke throws NullPointerException for every index.
 */
package unnamed

class AICardDialogItemKey : (Int) -> Any {

    override fun invoke(index: Int): Any {
        throw NullPointerException()
    }
}
