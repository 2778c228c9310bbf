package androidx.compose.foundation.text.selection

import com.alnoro.jallator.Cart
import com.zalrolix.order.Item
import org.json.JSONObject

/**
 * Compiled lambda holding a reorder's item and flags; [kind] picks the body. Kind 1 takes the
 * reorder response and rebuilds the cart from it: an item with a real cart item id is a My Deals
 * (self-service) item, any other is restored into the normal cart.
 */
class ReorderCartRestoreCallback(
    @JvmField val item: Item,
    @JvmField val selfService: Boolean,
    @JvmField val sendToFriend: Boolean,
    @JvmField val kind: Int
) : (JSONObject) -> Unit {
    override fun invoke(json: JSONObject) {
        when (kind) {
            1 -> if (!item.realCartItemId.isNullOrEmpty()) {
                Cart.restoreSelfServiceReorder(json, null, sendToFriend, null)
            } else {
                Cart.getInstance().restoreReorder(json, sendToFriend)
            }
        }
    }
}
