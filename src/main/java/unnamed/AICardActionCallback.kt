/*
 * Packs several unrelated no-argument actions into one callable. The integer kind picks a branch
 * in invoke, which casts target and lambda to the types that branch needs and uses position as an
 * index. The first constructor always produces kind 1, while the second takes the kind from the
 * caller. That caller must pass fields of the types its branch casts to, or invoke throws a
 * ClassCastException.
 */
package unnamed

import androidx.compose.runtime.MutableState
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.zalrolix.fpa.model.SelectInfo
import com.zalrolix.swbusiness.data.ProductItem
import com.zalrolix.tracklib.MakeItBiggerScreenClickedEvent
import com.zalrolix.tracklib.TrackEventManager
import com.zalrolix.ucd.fragment.adapter.MDCarouselAdapter

/**
 * One callable whose fields are reinterpreted per `kind`. Each constructor must pair with the
 * branch that casts its fields. (The serialization library's enum descriptor lambda stands in that
 * library, so it has no kind here.)
 */
class AICardActionCallback : () -> Any? {
    /**
     * Selects the branch of invoke; kinds 0 to 3 have branches, and any other value makes invoke
     * return Unit with no effect.
     */
    val kind: Int
    val position: Int
    val target: Any?
    val lambda: Any?

    constructor(target: MutableState<*>, position: Int, lambda: SelectInfo) {
        this.kind = 1
        this.target = target
        this.position = position
        this.lambda = lambda
    }

    constructor(target: Any?, lambda: Any?, position: Int, kind: Int) {
        this.kind = kind
        this.target = target
        this.lambda = lambda
        this.position = position
    }

    /**
     * Kind 3 returns the regex match or null; every other kind, including values without a branch,
     * returns Unit.
     */
    override operator fun invoke(): Any? {
        when (kind) {
            0 -> {
                val lambda1 = target as Function2<ProductItem?, String?, Unit>?
                val item = lambda as ProductItem?
                lambda1?.invoke(item, getCardTagText(position))
            }
            1 -> {
                val lambda2 = target as MutableState<Any?>
                val info = lambda as SelectInfo
                // The index itself becomes the state value, so readers of the state see which
                // entry was picked; a null size is reported as plain "size_".
                lambda2.value = position
                TrackEventManager.dispatch(
                    MakeItBiggerScreenClickedEvent("size_${info.size ?: ""}")
                )
            }
            2 -> {
                val mDCarouselAdapter = target as MDCarouselAdapter
                val quickViewHolder = lambda as QuickViewHolder
                // Nothing happens when the adapter has no item click listener set.
                mDCarouselAdapter.getOnItemClickListener()?.onClick(mDCarouselAdapter, quickViewHolder.itemView, position)
            }
            3 -> {
                val regex = target as Regex
                val charSequence = lambda as CharSequence
                // Searches from position onward, e.g. Regex("ab") on "abcab" from 1 finds the
                // match at index 3; a position outside 0..length throws.
                return regex.find(charSequence, position)
            }
        }
        return Unit
    }
}
