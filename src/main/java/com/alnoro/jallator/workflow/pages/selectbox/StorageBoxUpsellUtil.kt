/*
 * Binds a shopping-cart upsell row and sizes and loads its gift box preview. bindView fills in the
 * title, the price and an optional highlight colour. It posts the gift box drawing for rows that
 * have a thumbnail, and makes the add button start SelectBoxUpsellActivity through the caller's
 * launcher, passing the cell as "upsellItem". updateGiftboxView resizes the frame from the
 * thumbnail's backup size and picks a cover from the cart. It then hands loading to
 * MDResourceHelper with a DynamicTemplateLoader that also receives the computed width.
 */
package com.alnoro.jallator.workflow.pages.selectbox

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.widget.AppCompatImageView
import com.alnoro.jallator.Cart
import com.alnoro.jallator.main.databinding.UpsellItemBoxSelectionBinding
import com.alnoro.jallator.utilities.model.CartUtil
import com.alnoro.jallator.workflow.pages.shoppingcart.CartSummary
import com.alnoro.jallator.workflow.pages.shoppingcart.ShoppingCartFragment
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.zalrolix.common.MDResourceHelper
import com.zalrolix.fpie.R
import com.zalrolix.imagelib.imageloader.FPImageSize
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplateLoader
import kotlin.jvm.internal.Ref

object StorageBoxUpsellUtil {

    fun bindView(itemObj: CartSummary.UpSellingCell,
                 upsellingItemView: LinearLayout,
                 fragment: ShoppingCartFragment,
                 launcher: ActivityResultLauncher<Intent>) {
        val binding = UpsellItemBoxSelectionBinding.bind(upsellingItemView)
        val title = binding.upsellTitle
        val addOrderButton = binding.addOrderButton
        title.text = itemObj.title
        binding.upsellPrice.text = itemObj.amountTxt

        // The colour is applied only when the hex string is non-empty; otherwise the row keeps its
        // layout background.
        if (!TextUtils.isEmpty(itemObj.highlightColor)) {
            binding.upsellRelative.setBackgroundColor(ColorUtil.colorWithHexString(itemObj.highlightColor))
        }

        // Posting delays the box image until the current layout pass, once giftBoxLayout has its
        // size; a row without a thumbnail shows none.
        binding.giftBoxLayout.post {
            if (itemObj.thumbnail != null) showGiftBox(fragment.activity, itemObj, binding.giftBoxLayout)
        }
        addOrderButton.run {
            // Starts enabled; the switch listener below can later disable it.
            this.isEnabled = true
            setOnClickListener {
                // Launched through the passed-in launcher, so the sku returned by the activity
                // reaches whoever registered that launcher.
                launcher.launch(Intent(upsellingItemView.context, SelectBoxUpsellActivity::class.java)
                        .putExtra("upsellItem", itemObj))
            }
        }

        // The add button follows the switch's enabled state.
        binding.upsellSwitch.enableListener = { enabled: Boolean ->
            binding.addOrderButton.isEnabled = enabled
        }
    }

    /**
     * Requires itemObj.thumbnail to be non-null, because it is destructured with !! below;
     * showGiftBox's caller checks this first. A null activity returns before the view is touched.
     */
    fun updateGiftboxView(activity: Activity?, itemObj: CartSummary.UpSellingCell,
                          giftBoxView: FrameLayout, useHeightRatio: Boolean = false) {
        if (activity == null) {
            return
        }
        // Clears earlier content so that repeated calls do not stack images.
        giftBoxView.removeAllViews()
        giftBoxView.setBackgroundColor(Color.WHITE)
        // url is a var because it is replaced by backupUrl when the cart has no cover preview.
        var (url, backupUrl, backupSize) = itemObj.thumbnail!!
        val iv = AppCompatImageView(activity, null)
        // The gift_box_max_height dimension is used as the cap on the frame's height.
        val targetW = activity.resources.getDimensionPixelSize(R.dimen.gift_box_max_height).toFloat()
        val frameParams = giftBoxView.layoutParams
        val backgroundResId = R.drawable.gift_box_bg_img
        // A FloatRef lets DynamicTemplateLoader receive the width that this block computes.
        val tmpW = Ref.FloatRef()
        // If the frame has no layout params, nothing is sized or loaded.
        frameParams?.run {
            // Keeps the current height and derives the width from the aspect ratio; for example, a
            // backup size of 300x400 at height 200 gives width 150.
            if (useHeightRatio) {
                val tmpH = giftBoxView.height.toFloat()
                tmpW.element = backupSize.width * tmpH / backupSize.height
                width = tmpW.element.toInt()
                height = tmpH.toInt()
            } else {
                // Fits the width first. For example, a 300-wide frame with a 600x400 backup gives
                // height 200; if the cap is 150, the width becomes 600*150/400 = 225 and the
                // height 150.
                val frameW = giftBoxView.width.toFloat()
                var tmpH = backupSize.height * frameW / backupSize.width
                if (tmpH > targetW) {
                    tmpW.element = backupSize.width * targetW / backupSize.height
                    tmpH = targetW
                } else {
                    tmpW.element = frameW
                }
                width = tmpW.element.toInt()
                height = tmpH.toInt()
            }
            giftBoxView.layoutParams = this
            giftBoxView.requestLayout()
            val defaultItems = Cart.getInstance().getItems()
            // Prefers the first 4x6 cart item, then the first item; an empty cart gives null, and
            // so a null coverUrl.
            val defaultCartItem = defaultItems.firstOrNull { with(CartUtil) { it.is4x6() } } ?: defaultItems.firstOrNull()
            val coverUrl = defaultCartItem?.preview
            if (TextUtils.isEmpty(coverUrl)) {
                //选择封面
                url = backupUrl
            }
            val coverImageUrl = url
            var defaultSku = ""
            try {
                // The url's last path segment is used as a sku key; a parse failure or a null
                // segment leaves it empty.
                val result =
                    Uri.parse(coverImageUrl).lastPathSegment
                if (result != null) {
                    defaultSku = result
                }
            } catch (ignore: Exception) {
            }
            val skuAndCoverMap = CartUtil.skuAndCoverMapLazy.value
            val mdUrl1 = if (skuAndCoverMap.containsKey(defaultSku)) {
                "drawable://" + skuAndCoverMap[defaultSku]
            } else {
                url
            }
            val mdUrl = if (!TextUtils.isEmpty(mdUrl1)) mdUrl1 else url
            val mdImageSize = FPImageSize(1000, 1000)
            // The loader receives the cover url, the frame, the backup size, the width ref and the
            // cart item, and the background drawable is passed in as well.
            MDResourceHelper.getInstance().loadImageForDensity(mdUrl, mdImageSize, iv,
                    backgroundResId,
                    DynamicTemplateLoader(activity, iv, coverUrl, giftBoxView, backupSize, tmpW, defaultCartItem))
        }
    }


    /**
     * Always uses width-fit mode, never the height-ratio path.
     */
    fun showGiftBox(activity: Activity?, itemObj: CartSummary.UpSellingCell, giftBoxView: FrameLayout) {
        updateGiftboxView(activity, itemObj, giftBoxView, false)
    }

}
