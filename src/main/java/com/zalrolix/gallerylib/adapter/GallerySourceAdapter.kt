/*
 * Binds the gallery source list to rows that show each source's icon and title, with at most one
 * row marked selected. setSelectedIndex rewrites every item's isSelected flag and redraws the
 * whole list. convert then shows that flag as the row's selected state and as the title's
 * visibility.
 */
package com.zalrolix.gallerylib.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.bean.GallerySource

class GallerySourceAdapter(layoutId: Int, list: MutableList<GallerySource>) :
    BaseQuickAdapter<GallerySource, BaseViewHolder>(layoutId, list) {


    /**
     * Index 1 in a three-item list selects only the second item; an index outside the list leaves
     * every item unselected. Exceptions are swallowed.
     */
    fun setSelectedIndex(index: Int) {
        try {
            data.forEachIndexed { i, g ->
                g.isSelected = index == i
            }
            notifyDataSetChanged()
        } catch (e: Exception) {
        }
    }

    override fun convert(holder: BaseViewHolder, item: GallerySource) {
        holder.itemView.isSelected = item.isSelected
        val img = holder.getView<AppCompatImageView>(R.id.img_type)
        img.setImageResource(item.icon)
        val tvType = holder.getView<AppCompatTextView>(R.id.tv_type)
        tvType.text = item.title
        // The title appears only on the selected row; other rows show just the icon.
        tvType.visibility = if (item.isSelected) View.VISIBLE else View.GONE
    }
}
