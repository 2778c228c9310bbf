/*
 * Keeps frame offer state in one process-wide object. loadFrameData parses the JSON into framePo
 * and frameOptions. The cart helpers read the SKU map and product key from frameOptions to find
 * and update the cart item that carries frames. Until options load, there are no frame SKUs and
 * frame totals are zero. It also builds the frame bitmap template per orientation and routes
 * checkout to the address page or sign-in.
 */
package com.alnoro.jallator.workflow.pages.selectsize.frame

import android.app.Activity
import android.app.Dialog
import android.graphics.RectF
import com.alnoro.jallator.Cart
import com.alnoro.jallator.PurpleRainApp
import com.alnoro.jallator.info.Account
import com.alnoro.jallator.workflow.pages.login.SignInActivity
import com.alnoro.jallator.workflow.pages.upsell.mydeals.MyDealsHelper
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil
import com.zalrolix.fpie.R
import com.zalrolix.repository.FPABTestRepository
import org.json.JSONObject
import java.util.Locale

/**
 * Singleton helper that stores PO data for the personalized frame SelectSize page and
 * provides utility methods for cart and frame management.
 */
object SelectSizePersonalizedFrameHelper {

    // ---- Stored PO data ----

    /** The full PO object, parsed from the frame_po JSON. */
    var framePo: FramePo? = null

    /** Parsed frame_options, containing the SKU map and product info. */
    var frameOptions: FrameOptions? = null

    /** The cart item for the current product. */
    var cartItem: Cart.CartItem? = null

    @JvmField var dialog: Dialog? = null

    // ---- Cart helpers ----

    fun findSelectedCartItem(): Cart.CartItem? {
        val productKey = getProductKey()
        val cart = Cart.getInstance()
        val items = cart.items ?: return null

        // Check for any frame SKU with count > 0
        val frameSkuKeys = getFrameSkuKeys()
        // The first pass returns the first item holding any frame SKU with a positive count, so a
        // framed item wins over an earlier item that only matches the product key.
        for (item in items) {
            for (sku in item.getSizes()) {
                if (frameSkuKeys.contains(sku) && item.getSizeCount(sku) > 0) {
                    return item
                }
            }
        }

        // Fallback: find the item matching the product key
        for (item in items) {
            for (sku in item.getSizes()) {
                // The product key is already lower case without spaces, so a display text of "8 x
                // 10" becomes "8x10" and matches a SKU "8X10" here.
                if (productKey.equals(sku, ignoreCase = true) && item.getSizeCount(sku) > 0) {
                    return item
                }
            }
        }
        return null
    }

    fun getFrameSkuKeys(): ArrayList<String> {
        val skuMap = frameOptions?.skuMap
        return if (skuMap != null) {
            // Each call returns a new list, so callers can change it without touching the map.
            ArrayList(skuMap.keys)
        } else {
            ArrayList()
        }
    }

    /** Adds the chosen frame SKU to the current cart item, one more than it already holds. */
    fun applySelectedFrame(frameId: String) {
        // The stored cartItem is preferred, and the cart is searched only when it is null; with no
        // item found, nothing is added.
        val item = cartItem ?: findSelectedCartItem() ?: return
        item.setSizeCount(item.getSizeCount(frameId) + 1, frameId, true)
    }

    // ---- Frame template creation ----

    fun createFrameAssetTemplate(orientation: FrameOrientation): PersonalizedFrameAssetTemplate {
        // The !! throws if the application instance is not set yet.
        val resources = PurpleRainApp.lastInstance!!.resources
        return when (orientation) {
            // Landscape uses 780 by 962 as its original width and height, and portrait swaps them;
            // SQUARE shares the portrait asset.
            FrameOrientation.LANDSCAPE ->
                PersonalizedFrameAssetTemplate(
                    bitmap = PersonalizedFrameAssetTemplate.decodeFrameBitmap(resources, R.drawable.frame_black_landscape),
                    originalWidth = 780,
                    originalHeight = 962,
                    originalDrawableRect = RectF(FrameAssetLayout.landscapeBounds),
                    originalMargins = FrameAssetLayout.zeroOffsets.copyOf(8)
                )
            FrameOrientation.PORTRAIT, FrameOrientation.SQUARE ->
                PersonalizedFrameAssetTemplate(
                    bitmap = PersonalizedFrameAssetTemplate.decodeFrameBitmap(resources, R.drawable.frame_black_portrait),
                    originalWidth = 962,
                    originalHeight = 780,
                    originalDrawableRect = RectF(FrameAssetLayout.portraitBounds),
                    originalMargins = FrameAssetLayout.zeroOffsets.copyOf(8)
                )
        }
    }

    // ---- Misc helpers ----

    fun getProductKey(): String {
        val raw = frameOptions?.productInfo?.sizeDisplayText ?: ""
        // Locale.ROOT keeps the lower-casing the same on every device locale.
        return raw.replace(" ", "").lowercase(Locale.ROOT)
    }

    fun getFrameQuantity(): Int {
        val items = Cart.getInstance().items
        var total = 0
        // Counts for frame SKUs are summed across all items: an item with 2 of one frame plus
        // another with 1 of a second frame gives 3.
        for (item in items) {
            for (sku in item.getSizes()) {
                if (getFrameSkuKeys().contains(sku)) {
                    total += item.getSizeCount(sku)
                }
            }
        }
        return total
    }

    fun startCheckoutFlow(activity: Activity) {
        // showFeaturedOverlay reports whether it took over. If it did, the address page starts
        // from the Activity the overlay callback supplies; otherwise it starts directly here.
        val handled = MyDealsHelper.getInstance().showFeaturedOverlay(
            activity
        ) { overlay -> startSelectAddressPage(overlay) }
        if (!handled) {
            startSelectAddressPage(activity)
        }
    }

    fun restoreCartQuantities(cartJson: JSONObject) {
        val enableFeature = FPABTestRepository.isVariationBaseline("260408_black_frame")
        try {
            if (!enableFeature) {
                val frameJson = cartJson.optJSONObject("frame") ?: return
                for (key in frameJson.keys()) {
                    val skuJson = frameJson.optJSONObject(key) ?: continue
                    // itemID is read with getString, so a missing id throws, is logged below, and
                    // stops the restore for the remaining keys.
                    val itemId = cartJson.getString("itemID")
                    val count = skuJson.optInt("count", 0)
                    val cartItem = Cart.getInstance().getItemById(itemId)
                    if (cartItem != null) {
                        // Each key under "frame" is a SKU whose count, 0 if absent, replaces the
                        // stored count; unknown item ids are skipped.
                        cartItem.setSizeCount(count, key, false)
                    }
                }
                getFrameQuantity()
            }
        } catch (e: Exception) {
            LoggerUtil.logException("SelectSizePersonalizedFrameHelper", e)
        }
    }

    fun updateFrameQuantity(newQty: Int, skuKey: String): Int {
        val diff = newQty - getFrameQuantity()
        if (diff == 0) {
            val item = findSelectedCartItem()
            if (item != null) {
                item.setSizeCount(0, skuKey, true)
            }
        } else {
            val item = findSelectedCartItem()
            if (item != null) {
                item.setSizeCount(newQty, skuKey, true)
            }
        }
        // The frame total is recomputed from the cart after the change.
        return getFrameQuantity()
    }

    // ---- loadFrameData ----

    fun loadFrameData(json: JSONObject) {
        try {
            val poJson = json.optJSONObject("frame_po")
            // A missing key sets its field to null rather than keeping the previous value.
            framePo = if (poJson != null) {
                GSONUtil.getGsonInstance().fromJson(poJson.toString(), FramePo::class.java)
            } else null

            val optionsJson = json.optJSONObject("frame_options")
            frameOptions = if (optionsJson != null) {
                GSONUtil.getGsonInstance().fromJson(optionsJson.toString(), FrameOptions::class.java)
            } else null

        } catch (e: Exception) {
            LoggerUtil.logException("SelectSizePersonalizedFrameHelper", e)
            // A parse failure clears both fields, so partly updated data is not left behind.
            framePo = null
            frameOptions = null
        }
    }

    @JvmStatic
    fun startSelectAddressPage(activity: Activity) {
        val account = Account.hasLogin()
        // Logged-in users go straight to the address page; others start sign-in with 1 and the
        // ShippingAddressActivity name.
        if (account) {
            Account.getAddressBook().gotoAddressPage(activity, true, false)
        } else {
            SignInActivity.startSignIn(
                1,
                "ShippingAddressActivity",
                activity
            )
        }
    }
}
