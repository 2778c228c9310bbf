/*
 * Binds theme items to round swatch rows for a horizontal picker. Each row loads the item's image,
 * draws the highlight ring for the selected position, and shows the title with a line count
 * measured to fit. The owning view sets selectedPosition and must refresh the list afterwards,
 * because bindItem only reads it.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget

import android.graphics.Typeface
import android.text.DynamicLayout
import android.text.Layout
import android.text.TextPaint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.common.MDResourceHelper
import com.zalrolix.fpie.R
import com.zalrolix.mydeaslib.databinding.MdItemThemeSelectorBinding
import com.zalrolix.mydeaslib.series.BaseBindingAdapter
import com.zalrolix.mydeaslib.series.BindingViewHolder
import com.zalrolix.mydeaslib.series.MyViewHolder
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.MixedRoundButtonsView

class ThemeAdapter : BaseBindingAdapter<MdItemThemeSelectorBinding, MixedRoundButtonsView.Item>(){

    /**
     * Position drawn with the highlighted ring; it starts at 0, and a value that matches no row,
     * such as -1, gives every row the other ring background.
     */
    var selectedPosition = 0

    override fun bindItem(holder: BindingViewHolder<MdItemThemeSelectorBinding>, position: Int, value: MixedRoundButtonsView.Item) {
        val holder = holder as BindingViewHolder<MdItemThemeSelectorBinding>
        val item = value as MixedRoundButtonsView.Item
        val binding = holder.binding
        MDResourceHelper.getInstance().loadImageFullSize(
            item.image,
            binding.circleImageView,
            null
        )
        if (selectedPosition == position) {
            binding.viewSelectStatus.setBackgroundResource(R.drawable.button_oval_transparent_primary_bg)
        }else {
            binding.viewSelectStatus.setBackgroundResource(R.drawable.button_oval_transparent_grag_bg)
        }
        binding.csName.text = item.title

        // Measures the title at a fixed 60 dp width with the label's own text size and typeface,
        // then fixes the label to that many lines. A title that wraps once at that width gets
        // setLines(2), so rows keep their full text.
        val text: String =  item.title.orEmpty()
        val textSize: Float = binding.csName.getTextSize()
        val typeface: Typeface = binding.csName.getTypeface()
        val width: Int = DeviceUtil.dipToPixels(60f)
        val align: Layout.Alignment = Layout.Alignment.ALIGN_CENTER
        val spacingMultiplier = 1.0f
        val spacingAddition = 0.0f
        val includePadding = false

        val paint = TextPaint().apply {
            this.textSize = textSize
            this.typeface = typeface
        }

        val dynamicLayout = DynamicLayout(
            text,
            paint,
            width,
            align,
            spacingMultiplier,
            spacingAddition,
            includePadding,
        )
        val newline: Int = dynamicLayout.getLineCount()
        binding.csName.setLines(newline)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val binding =
            MdItemThemeSelectorBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BindingViewHolder(binding)
    }
}
