/*
 * One object answers three callbacks, each casting host to the type it needs: ShoppingCartFragment
 * for link taps and activity results, ImageView for image loads. A handler must be created with
 * the host that matches the callback it is registered for, or that callback throws
 * ClassCastException. Link taps and results act on the cart fragment, while image loads only
 * resize and position the target view.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.alnoro.jallator.Cart
import com.alnoro.jallator.info.Preference
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.view.LiveText
import com.zalrolix.common.MDResourceHelper
import kotlin.math.ceil

class CartCallbackHandler(val host: Any) :  LiveText.LinkClickListener, ActivityResultCallback<ActivityResult>, MDResourceHelper.OnImageLoadedListener {
    override fun onLinkClick(url: String, type: LiveText.LinkType) {
        val fragment = host as ShoppingCartFragment
        ShoppingCartFragment.upsellPromptShown
        var linkUrl: String
        // The client ID and locale are joined with & when the URL already has a query, and with ?
        // otherwise. So page?id=1 becomes page?id=1&_app=… and page becomes page?_app=….
        if (url.contains("?")) {
            linkUrl = "$url&_app=${Preference.getClientID()}&_language=${Localize.getLocaleString()}"
        } else {
            linkUrl = "$url?_app=${Preference.getClientID()}&_language=${Localize.getLocaleString()}"
        }
        // PO links open in the in-app overlay and web links in whichever app handles ACTION_VIEW.
        // Other link types are ignored.
        if (type == LiveText.LinkType.TYPE_PO) {
            fragment.showOverlayDialog(linkUrl, true)
        } else if (type == LiveText.LinkType.TYPE_WEB) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(linkUrl)
            fragment.startActivity(intent)
        }
    }

    override fun onActivityResult(aResult: ActivityResult) {
        val fragment = host as ShoppingCartFragment
        ShoppingCartFragment.upsellPromptShown
        // Cancelled results and results without data change nothing.
        if ((aResult.resultCode != Activity.RESULT_OK)) {
            return
        }
        val data = aResult.data ?: return

        val upsellItemID = data.getStringExtra("upsellItem_key")
        // The upsell key is null if the extra is absent. The cart is updated before the fragment
        // redraws and reprices.
        Cart.getInstance().addUpselling(upsellItemID)
        fragment.onCartChanged()
        fragment.refreshPrice()
    }

    override fun onImageLoaded(aURI: String, aView: View?, aBmp: Bitmap?) {
        val targetView = host as ImageView
        if (aBmp == null) {
            return
        }
        // Calculations are relative to a design 1200 wide
        val parentRect = Rect(148, 287, 1051, 891)
        // Example: if dp2px(80f) returns 240, scaleRatio is 0.2 and the 903-wide area becomes
        // 180.6 wide at offset 29.6. The widened width is about 195.63, so the width becomes 196.
        // leftMargin is 29.6 minus 7.51, truncated to 22, and bottomMargin is ceil(4.4) = 5.
        val scaleRatio = DeviceUtil.dp2px(80.0f).toFloat() / 1200.0f
        val parentXOffsetInScale = parentRect.left * scaleRatio
        val parentWidthInScale = parentRect.width() * scaleRatio
        // Widen the insert and keep it centred on the original area
        val ratio = 1.083220568
        val newParentWidthInScale = ratio * parentWidthInScale
        val scaledBmpWidth = Math.ceil(newParentWidthInScale).toInt()
        val layoutParams = targetView.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.width = scaledBmpWidth
        layoutParams.leftMargin = (parentXOffsetInScale - ((newParentWidthInScale - parentWidthInScale) / 2)).toInt()
        layoutParams.bottomMargin = ceil(22 * scaleRatio).toInt()
    }

}
