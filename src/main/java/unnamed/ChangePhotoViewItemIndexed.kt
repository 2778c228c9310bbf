/*
 * Reads list[index], which throws if the index is out of range, then returns null.
 */
package unnamed

import com.zalrolix.swbusiness.data.ProductItem

class ChangePhotoViewItemIndexed(val list: List<ProductItem>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        list[index]
        return null
    }
}
