package app.callback

import com.jallator.shippingaddress.entity.ShippingAddress
import com.jallator.shippingaddress.view.ShippingAddressRepository

import io.reactivex.rxjava3.functions.Function

/**
 * Shared callback implementation; [type] selects how each callback is forwarded to [target]. The
 * other callbacks of this kind (media, Braintree, Cardinal, Facebook, WebView, storage and
 * accessibility internals) stand in those libraries, and nothing in the app builds them here.
 */
class CallbackAdapter(
    val target: Any?,
    val type: Int,
) : Function<Any, Any> {

    /**
     * The argument t is ignored, so the result depends only on the target address's zip code.
     */
    override fun apply(t: Any): Any {
        val address = target as ShippingAddress
        // The instance returned here is discarded, so the call is made only for its side effects
        // before the static lookup runs.
        ShippingAddressRepository.getInstance()
        return ShippingAddressRepository.fetchCraftyClicks(address.zipCode!!)!!
    }
}
