/*
 * Raster selection bar that inflates its own layout, holds the template whose rasters are listed,
 * and exposes callbacks for selection and dismissal. Its inner adapter builds one row per entry in
 * template.rasterObjects for the dropdown popup that RasterMenuClickListener opens.
 */
package com.zalrolix.ucd.editmenuview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.alnoro.jallator.workflow.pages.shoppingcart.CartOptionClickListener
import com.zalrolix.mydeaslib.databinding.UcdSelectRasterItemViewBinding
import com.zalrolix.mydeaslib.databinding.UcdSelectRasterMenuViewBinding
import com.zalrolix.ucd.fragment.UniversalDesignActionHandler
import com.zalrolix.ucd.fragment.UCDDesignFragmentCallback
import com.zalrolix.ucd.model.UCDSubTemplate

class UCDSelectRasterMenuView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attributeSet, defStyle) {

    @JvmField val binding: UcdSelectRasterMenuViewBinding = UcdSelectRasterMenuViewBinding.inflate(LayoutInflater.from(context), this, true)
    @JvmField var template: UCDSubTemplate? = null

    @JvmField var selectionCallback: UCDDesignFragmentCallback? = null
    /**
     * RasterMenuClickListener calls this in mode 0 just before it hides this view.
     */
    var dismissCallback: UniversalDesignActionHandler? = null

    init {
        binding.root.setOnClickListener(CartOptionClickListener(9))
    }

    inner class RvRasterAdapter : RecyclerView.Adapter<RvViewHolder>() {

        /**
         * There are zero rows when the template or its raster list is null.
         */
        override fun getItemCount(): Int {
            val data = template
            return if (data != null) {
                data.rasterObjects?.size ?: 0
            } else 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RvViewHolder {
            val currentItemView = UcdSelectRasterItemViewBinding.inflate(LayoutInflater.from(context), parent, false)
            return RvViewHolder(currentItemView)
        }

        override fun onBindViewHolder(holder: RvViewHolder, position: Int) {
            // getOrNull gives null for a position outside the list, which leaves the row text
            // empty.
            val dataObj = template?.rasterObjects?.getOrNull(position)
            with(holder.binding) {
                tvRaster.text = dataObj?.name.orEmpty()
                rootView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                // Rows for rasters with isDefault == 1 are shown as selected.
                rootView.isSelected = dataObj?.isDefault == 1 // 加个视觉标记
                // The divider is hidden only on the last row, for example position 2 of 3. Both
                // branches set it because recycled holders keep their old visibility.
                if (position == itemCount - 1) {
                    vLine.visibility = INVISIBLE
                } else {
                    vLine.visibility = VISIBLE
                }
            }
        }
    }

    inner class RvViewHolder(val binding: UcdSelectRasterItemViewBinding) : RecyclerView.ViewHolder(binding.root)

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
