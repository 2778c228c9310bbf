/*
 * A RecyclerView adapter that shows option items as a title and a subtitle, each hidden when
 * empty. Selection is drawn through a state-aware rounded stroke background whose checked color is
 * the primary color. Each bind also resets enabled state and image visibility, so a recycled row
 * keeps nothing from its previous item.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alnoro.wrenda.commonlibrary.tools.lang.notNullOrEmpty
import com.zalrolix.fpie.R
import com.zalrolix.mydeaslib.databinding.MdAdapterOptionsTitleAndSubtitleAutoSizeBinding
import com.zalrolix.mydeaslib.series.BaseBindingAdapter
import com.zalrolix.mydeaslib.series.BindingViewHolder
import com.zalrolix.mydeaslib.series.MyViewHolder
import com.zalrolix.utils.createRoundStrokeWithState
import com.zalrolix.utils.resourceToColor
import com.zalrolix.utils.toVisibility

class TitleAndSubtitleAdapter : BaseBindingAdapter<MdAdapterOptionsTitleAndSubtitleAutoSizeBinding, TitleAndSubtitleItem>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // Inflated without attaching to the parent; the RecyclerView attaches the row itself.
        val binding = MdAdapterOptionsTitleAndSubtitleAutoSizeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BindingViewHolder(binding)
    }

    override fun bindItem(holder: BindingViewHolder<MdAdapterOptionsTitleAndSubtitleAutoSizeBinding>, position: Int, item: TitleAndSubtitleItem) {
        val viewBinding = holder.binding
        viewBinding.run {
            tvText.text = item.title
            tvText.visibility = item.title.notNullOrEmpty().toVisibility()

            tvOverlayText.text = item.subtitle
            tvOverlayText.visibility = item.subtitle.notNullOrEmpty().toVisibility()

            // A new background drawable is created on every bind. Its stroke follows the selected
            // state set on the next line.
            root.background = createRoundStrokeWithState(checkedColor = R.color.colorPrimary.resourceToColor())
            root.isSelected = item.selected
            // Rows are always enabled and the image always hidden, whatever state a recycled view
            // had.
            root.isEnabled = true
            ivImage.visibility = View.GONE
        }
    }
}
