/*
 * Selectable item that shows a remote image with an optional subtitle, swapping the image, tint
 * and border as its selection or stock state changes. bind must run first: it stores the item info
 * and its extra JSON, reads the border flag from the view parameters and picks the subtitle.
 * setHighlighted then reads those stored values to choose among the normal, selected and
 * out-of-stock image URLs. Whenever the border flag is set, a transparent background replaces
 * whatever border was just applied.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import androidx.core.widget.TextViewCompat
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.zalrolix.fpie.R
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.mydeaslib.databinding.MdSquareImageItemBinding
import com.zalrolix.screens.mydeals.upsell.ItemInfo
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget.ViewActionRunnable
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import org.json.JSONObject

/**
 * ElementAddition:
 * "image_url": 未选中时显示的图片
 * "selected_image_url": 选中时显示的图片
 * "out_of_stock_image_url": 缺货时显示的图片
 * "subtitle": 图片下方显示的文字
 */
class ImageItemUnit(context: Context, attrs: AttributeSet?) : BaseItemUnit(context, attrs) {

    val binding = MdSquareImageItemBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Kept across binds, so an info with no extra JSON keeps the previous item's value.
     */
    var elementAddition: JSONObject? = null
    var borderHide = false

    override fun bind(info: ItemInfo, param: DynamicUiCell.ViewParam?) {
        // Subtitle text shrinks or grows in 1 sp steps between 8 and 20 sp to fit its box.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(binding.subtitle, 8, 20, 1, TypedValue.COMPLEX_UNIT_SP)
        this.info = info
        info.elementAddition?.let {
            this.elementAddition = it
        }
        param?.addition?.let {
            borderHide = it.optBoolean("is_border_hide")
        }
        FPImageLoader.getInstance().displayImage(binding.iv, elementAddition?.optString("image_url"))
        val imageText = elementAddition?.optString("subtitle")
        // An image shape already on the info wins; only an empty or null one is filled from the
        // extra JSON.
        if (info.imageShape.isNullOrEmpty()) {
            info.imageShape = elementAddition?.optString("image_shape")
        }
        // Subtitle order: the explicit subtitle text first, then the formatted price when the
        // parameters ask for it and the price is above zero, otherwise the subtitle is hidden.
        if (imageText.isNullOrEmpty().not()) {
            binding.subtitle.visibility = VISIBLE
            binding.subtitle.text = imageText
        } else if (param?.addition?.optBoolean("show_item_price") == true && info.getPrice() > 0) {
            binding.subtitle.text = Localize.getRegionPrice_EffectiveInteger(info.getPrice())
            binding.subtitle.visibility = VISIBLE
        } else {
            binding.subtitle.visibility = GONE
        }

        if (borderHide) {
            binding.rootView.setBackgroundResource(R.color.transparent)
        }
        post(ViewActionRunnable(this, 2))
    }

    override fun setHighlighted(checked: Boolean) {
        // Out of stock is handled before the same-state check and leaves checked untouched, so
        // every call shows the out-of-stock image and the unchecked border.
        if (info.outOfStock) {
            FPImageLoader.getInstance().displayImage(binding.iv, elementAddition?.optString("out_of_stock_image_url"))
            binding.iv.imageTintList = null
            binding.rootView.setBackgroundResource(R.drawable.shape_button_stroke_unchecked)
            if (borderHide) {
                binding.rootView.setBackgroundResource(R.color.transparent)
            }
            return
        }

        // A repeated call with the same state returns here without reloading the image or
        // resetting the background.
        if (this.checked == checked) {
            return
        }

        this.checked = checked
        if (checked) {
            FPImageLoader.getInstance().displayImage(binding.iv, elementAddition?.optString("selected_image_url"))
            // Only the selected image is tinted, with the primary colour; the other branches clear
            // the tint.
            binding.iv.imageTintList = ColorStateList.valueOf(getContext().getColor(R.color.colorPrimary))
            binding.rootView.setBackgroundResource(R.drawable.shape_button_stroke_checked)
        } else {
            FPImageLoader.getInstance().displayImage(binding.iv, elementAddition?.optString("image_url"))
            binding.iv.imageTintList = null
            binding.rootView.setBackgroundResource(R.drawable.shape_button_stroke_unchecked)
        }

        if (borderHide) {
            binding.rootView.setBackgroundResource(R.color.transparent)
        }

    }

    override fun setSubtitleVisible(visible: Int) {
        binding.subtitle.visibility = visible
    }
}
