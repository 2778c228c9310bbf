/*
 * Adapter for a row of color series, each showing its first color's preview image and its title,
 * with a highlight ring on selectedPosition. Full binds go through bindItem, which skips views
 * already bound to the same title. Partial binds carrying a payload only swap the image and toggle
 * the ring, so a selection change avoids reloading every row.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalrolix.common.MDResourceHelper
import com.zalrolix.mydeaslib.databinding.MdItemColorSelectorBinding
import com.zalrolix.mydeaslib.series.BaseBindingAdapter
import com.zalrolix.mydeaslib.series.BindingViewHolder
import com.zalrolix.mydeaslib.series.MyViewHolder

class CSAdapter :
    BaseBindingAdapter<MdItemColorSelectorBinding, ColorSelectorItem>() {
    /**
     * Position of the highlighted row; a negative value highlights none in bindItem.
     */
    var selectedPosition: Int = 0
    /**
     * Image placed in a row when it receives a true payload.
     */
    var selectedImage: String? = null

    override fun onPartialBind(
        holder: BindingViewHolder<MdItemColorSelectorBinding>,
        position: Int,
        item: ColorSelectorItem,
        payloads: MutableList<Any>
    ) {
        val bindingHolder = holder
        if (payloads.isEmpty()) {
            bindItem(bindingHolder, position, items[position] as ColorSelectorItem)
            return
        }
        // A true payload means this row was picked, so its image is replaced with selectedImage; a
        // false payload only updates the ring. The first payload must be a Boolean for the cast to
        // succeed.
        if (payloads[0] as Boolean) {
            //点击的选择
            //修改小图
            MDResourceHelper.getInstance()
                .loadImageFullSize(selectedImage, bindingHolder.binding.circleImageView, null)
        }
        bindingHolder.binding.circleImageViewBackground.visibility =
            if (selectedPosition == position) View.VISIBLE else View.INVISIBLE
    }


    /**
     * The tag holds the title last bound to this view, so rebinding a recycled view with the same
     * title returns early and keeps its image and ring as they were. Two series that share a title
     * are therefore treated as one.
     */
    override fun bindItem(holder: BindingViewHolder<MdItemColorSelectorBinding>, position: Int, item: ColorSelectorItem) {
        //如果是同一个,不处理
        if (holder.itemView.tag != null
            && TextUtils.equals(item.title, holder.itemView.tag.toString())
        ) {
            return
        }
        val binding = holder.binding

        MDResourceHelper.getInstance()
            .loadImageFullSize(
                item.colors?.getOrNull(0)?.previewUrl.toString(),
                binding.circleImageView,
                null
            )

        if (selectedPosition < 0) {
            binding.circleImageViewBackground.visibility = View.INVISIBLE
        } else {
            binding.circleImageViewBackground.visibility =
                if (selectedPosition == position) View.VISIBLE else View.INVISIBLE
        }

        binding.csName.text = item.title
        holder.itemView.tag = item.title
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return BindingViewHolder(
            MdItemColorSelectorBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }
}
