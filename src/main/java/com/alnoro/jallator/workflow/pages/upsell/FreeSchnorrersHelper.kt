/*
 * Holds shared, process-wide state for the Free Schnorrers upsell: an active flag, the items saved
 * from the cart, the variant letter and the JSON config. Other code fills `upsellItems` and
 * `upsellConfig`. The getters read sub-objects such as "free_post_upsell" and "post_upsell" from
 * the config, and return empty objects or null rather than failing when keys are missing. `reset`
 * can put the saved items back in the cart, then clears the state and closes the upsell cart
 * screen, so it must run after anything that still needs `upsellItems` or `upsellConfig`.
 */
package com.alnoro.jallator.workflow.pages.upsell

import com.jallator.shippingaddress.addressutil.SmartStreetVerify
import com.alnoro.jallator.Cart
import org.json.JSONObject
import java.util.Vector

object FreeSchnorrersHelper {
    var active: Boolean = false
    /**
     * Items that `reset` and `WelcomeListener.onBack` copy back into the cart; as a `Vector`, each
     * single add or clear call is synchronized.
     */
    val upsellItems: Vector<Cart.CartItem> = Vector<Cart.CartItem>()
    var variant: String = ""
    var upsellConfig: JSONObject = JSONObject()
    var limit: Int = 10
        set(limit) {
            field = limit
        }

    /** Set when the offer's photo picker is opened; the cart export then reports the click. */
    var poClicked: Boolean = false

    fun isPoClicked(): Boolean = poClicked

    /** The offer gives a photo number ("max_photo_num"), so the export reports how many were sent. */
    fun isPhotoNumbersEnabled(): Boolean = freePostUpsell.has("max_photo_num")

    val promoImageUrls: HashMap<String?, String?> =
        hashMapOf<String?, String?>(
            "portrait" to "https://cdn.example-photos.example/images/backend/assets/pcu_add_more_dynamic_v1%@.png",
            "landscape" to "https://cdn.example-photos.example/images/backend/assets/pcu_add_more_dynamic_horizontal%@.png",
        )


    @JvmStatic
    fun reset(
        isRestoreCartItem: Boolean,
    ) {

        // Restore cart items
        if (isRestoreCartItem) {
            // The cart is cleared before re-adding so that afterwards it holds only the saved
            // items.
            Cart.getInstance().clear()
            for (item in upsellItems) {
                Cart.getInstance().addCartItem(item)
            }
        }

        upsellItems.clear()
        poClicked = false
        upsellConfig = JSONObject()
        variant = ""

        // Finishing the screen and nulling the static reference closes the upsell cart screen and
        // drops the held activity.
        if (UpsellShoppingCartActivity.instance != null) {
            UpsellShoppingCartActivity.instance!!.finish()
            UpsellShoppingCartActivity.instance = null
        }
    }

    /**
     * A new empty `JSONObject` is returned when the key is absent or its value is not an object,
     * so callers can use `has` and `opt` without null checks; edits to that empty object are not
     * kept.
     */
    val freePostUpsell: JSONObject
        get() {
            if (upsellConfig.has("free_post_upsell")) {
                var postUpsell = upsellConfig.optJSONObject("free_post_upsell")
                if (postUpsell == null) postUpsell = JSONObject()
                return postUpsell
            }

            return JSONObject()
        }

    @JvmStatic
    fun getFreePostUpsellText(fieldKey: String): String? {
        val postUpsell = freePostUpsell
        val value: String?

        if (postUpsell.has(fieldKey) && !SmartStreetVerify.isEmptyValue(fieldKey, postUpsell)) {
            value = postUpsell.optString(fieldKey)
            // Turns "%@" placeholders into "%s" so the text can go through `String.format`; for
            // example, "Add %@ more" becomes "Add %s more".
            return value.replace("%@", "%s")
        }

        // Null when the key is missing or `SmartStreetVerify.isEmptyValue` reports the value as
        // empty.
        return null
    }

    /**
     * 判断PCU过来的item中是否有竖向(高大于宽)的item
     */
    fun hasFlaggedCartItem(): Boolean {
        return upsellItems.isNotEmpty() && upsellItems.any { it.isPortrait() }
    }

    /**
     * 当前variant[Free Schnorrers Upsell module]是B或C
     */
    fun isVariantBOrC(): Boolean {
        // The match ignores case, so "b" and "c" also count; the empty variant left by `reset`
        // matches neither.
        return isVariantB() || variant.equals("C", ignoreCase = true)
    }

    /**
     * 当前variant[Free Schnorrers Upsell module]是B
     */
    @JvmStatic fun isVariantB(): Boolean {
        return variant.equals("B", ignoreCase = true)
    }

    /**
     * 判断[post_upsell]中是否有products
     */
    fun hasPostUpsellProducts(): Boolean {
        val postUpsellJson = upsellConfig.optJSONObject("post_upsell")
        return postUpsellJson != null &&
                postUpsellJson.has("products") &&
                !postUpsellJson.isNull("products")
    }
}
