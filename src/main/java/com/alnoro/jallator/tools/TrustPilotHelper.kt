/*
 * Keeps the Trustpilot badge URLs taken from config JSON and shows them in home and cart
 * ImageViews. readUrls must run first, or the bundled drawables are shown. A URL is downloaded
 * only when it differs from the known URL of its bundled image.
 */
package com.alnoro.jallator.tools

import android.widget.ImageView

import com.zalrolix.common.MDResourceHelper
import com.zalrolix.fpie.R
import com.zalrolix.imagelib.imageloader.FPImageLoader

import org.json.JSONObject

/*
 * 商家入住 Trustpilot 信任标志
 */
object TrustPilotHelper {

    /**
     * Both URLs are null until readUrls sees a "trustpilot" object.
     */
    private var homeUrl: String? = null
    private var cartUrl: String? = null

    /**
     * A configured URL equal to one of these keys is shown from the bundled drawable instead of
     * the network.
     */
    private val imageResIds = mapOf(
        "https://cdn.app-assets.example/images/in_app/FP/trustpilot/trustpilot_home_v1.png" to R.drawable.trustpilot_home,
        "https://cdn.app-assets.example/images/in_app/FP/trustpilot/trustpilot_shoppingcart_v1.png" to R.drawable.trustpilot_cart)

    @JvmStatic
    fun loadHomeImage(view: ImageView) {
        if (homeUrl.isNullOrEmpty() || imageResIds[homeUrl] == R.drawable.trustpilot_home) {
            view.setImageResource(R.drawable.trustpilot_home)
        } else {
            // The bundled drawable is passed along with the remote URL.
            FPImageLoader.getInstance().displayImageWithResource(homeUrl, R.drawable.trustpilot_home, view, null)
        }
    }

    @JvmStatic
    fun loadCartImage(view: ImageView) {
        if (cartUrl.isNullOrEmpty() || imageResIds[cartUrl] == R.drawable.trustpilot_cart) {
            view.setImageResource(R.drawable.trustpilot_cart)
        } else {
            FPImageLoader.getInstance().displayImageWithResource(cartUrl, R.drawable.trustpilot_cart, view, null)
        }
    }

    @JvmStatic
    fun readUrls(json: JSONObject) {
        // If the object is missing, URLs read earlier stay in place.
        val trustPilot = json.optJSONObject("trustpilot")
        if (trustPilot != null) {
            // optString yields an empty string for a missing key, which the loaders treat as "use
            // the bundled image".
            homeUrl = trustPilot.optString("home_url")
            cartUrl = trustPilot.optString("shoppingcart_url")
            if (!homeUrl.isNullOrEmpty()) {
                MDResourceHelper.cacheImageUrl(homeUrl);
            }
            if (!cartUrl.isNullOrEmpty()) {
                MDResourceHelper.cacheImageUrl(cartUrl);
            }
        }
    }
}
