/*
 * Reads list[index], which throws for an out-of-range index, then always returns null.
 */
package unnamed

import com.zalrolix.swbusiness.kt.PhotoItem

class AICardDialogItemIndexed(val list: List<PhotoItem>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        list[index]
        return null
    }
}
