/*
 * Lists selected gallery beans, one row each. A row shows the image loaded with Glide behind a
 * placeholder, a position-of-total indicator, and a delete button that hands the bean to
 * deleteClickListener. Because every indicator depends on the list size, each list change rebinds
 * all rows.
 */
package com.zalrolix.gallerylib.fragment

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

import com.bumptech.glide.Glide
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.databinding.GItemSelectedGalleryBinding

import java.text.NumberFormat

class GalleryAdapter(diffCallback: DiffUtil.ItemCallback<BaseGalleryBean>) :
    ListAdapter<BaseGalleryBean, GalleryViewHolder>(diffCallback) {

    /**
     * While null, delete clicks do nothing.
     */
    var deleteClickListener: ((BaseGalleryBean) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GalleryViewHolder {
        val binding = GItemSelectedGalleryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return GalleryViewHolder(binding)
    }

    override fun onBindViewHolder(holder: GalleryViewHolder, position: Int) {
        with(holder) {
            val item = getItem(position)
            val totalCount = currentList.size
            val onDeleteClick: (BaseGalleryBean) -> Unit = { deleteClickListener?.invoke(item) }
            Glide.with(binding.ivGallery).load(item.getDownloadPath()).placeholder(R.drawable.g_ic_default_image).into(binding.ivGallery)
            // Positions are zero-based, so the first of 12 items shows 1 and 12, both formatted by
            // the default-locale NumberFormat.
            binding.tvGalleryIndicator.text = binding.tvGalleryIndicator.context.getString(
                R.string.g_selected_gallery_indicator,
                NumberFormat.getInstance().format(position + 1),
                NumberFormat.getInstance().format(totalCount))
            binding.btnDelete.setOnClickListener { onDeleteClick(item) }
        }
    }

    override fun onCurrentListChanged(previousList: MutableList<BaseGalleryBean>, currentList: MutableList<BaseGalleryBean>) {
        // The diff leaves unchanged items bound, but each indicator shows its position and the
        // total, so every item is bound again.
        notifyItemRangeChanged(0, currentList.size)
    }

    companion object {
        /**
         * Identity and contents are both judged by equals, so a bean whose equality changes is
         * treated as removed and another inserted.
         */
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<BaseGalleryBean>() {
            override fun areItemsTheSame(oldItem: BaseGalleryBean, newItem: BaseGalleryBean): Boolean {
            return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: BaseGalleryBean, newItem: BaseGalleryBean): Boolean {
            return oldItem == newItem
            }
        }
    }
}
