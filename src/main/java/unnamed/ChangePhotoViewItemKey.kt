/*
 * Key function whose only branch throws NullPointerException for every index.
 */
package unnamed

class ChangePhotoViewItemKey : Function1<Int, Any> {

    override fun invoke(index: Int): Any {
        return when (index) {
            else ->
                throw NullPointerException()
        }
    }
}
