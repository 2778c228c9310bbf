/*
 * Shows upsell products with BaseQuickAdapter, marking the selected position with the
 * primary-color background and a 0.95 image scale. The constructor's selectedDesignId preselects a
 * matching product each time submitList receives a list, and onItemClick toggles selection before
 * redrawing every row. When itemSize is positive, each item's first child is forced to an itemSize
 * square. Images load through Glide into a custom target that checks the ImageView tag, so a
 * recycled view shows only its current URL.
 */
package com.zalrolix.ucd.view.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.zalrolix.fpie.R
import com.zalrolix.swbusiness.utils.ResHelper
import com.zalrolix.ucd.model.UpsellProduct

class UpsaleSelectAdapter(selectedDesignId: String?) :
    BaseQuickAdapter<UpsellProduct, QuickViewHolder>() {
    /**
     * Held privately and used only by submitList to find the preselected position.
     */
    private var selectedDesignId: String? = null
    /**
     * -1 means no selection; bind compares it to each position to choose highlight and scale.
     */
    var selectedPosition: Int = -1
    var previousPosition: Int = -1
    var pendingPosition: Int = -1
    /**
     * Zero leaves the layout's own size; any positive value is a pixel size applied to both width
     * and height.
     */
    var itemSize = 0

    init {
        this.selectedDesignId = selectedDesignId
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.ai_select_photo_item, parent, false)
        return QuickViewHolder(view)
    }

    protected override fun onBindViewHolder(
        holder: QuickViewHolder,
        position: Int,
        item: UpsellProduct?
    ) {
        if (itemSize > 0) {
            val itemView: View = holder.itemView
            if (itemView is ViewGroup) {
                val childAt: View? = itemView.getChildAt(0)
                if (childAt != null) {
                    // Assumes the item root is a ViewGroup whose first child sits in a
                    // ConstraintLayout; a child with other params would throw ClassCastException
                    // here.
                    val layoutParams = childAt.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.width = itemSize
                    layoutParams.height = itemSize
                    childAt.layoutParams = layoutParams
                }
            }
        }
        if (item != null) {
            holder.getView<ImageView>(R.id.bg_color_item).setBackgroundColor(
                if (selectedPosition == position) ResHelper.getColor(
                    R.color.primary_color
                ) else ResHelper.getColor(R.color.white)
            )
            val imageView = holder.getView<ImageView>(R.id.iv_image)
            val scale = if (selectedPosition == position) 0.95f else 1f
            imageView.setScaleX(scale)
            imageView.setScaleY(scale)
            if (!TextUtils.isEmpty(item.imageUrl)) {
                // The URL tag lets a late callback recognise a stale load: if the view was rebound
                // to URL B before URL A finished, A's result fails the tag comparison and is
                // dropped.
                imageView.setTag(item.imageUrl)
                Glide.with(imageView.getContext())
                    .load(item.imageUrl)
                    .placeholder(ResHelper.getDrawable(R.drawable.rect_bg_white_solid))
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .skipMemoryCache(false)
                    .into(object : CustomTarget<Drawable?>() {
                        override fun onResourceReady(
                            resource: Drawable,
                            transition: Transition<in Drawable?>?
                        ) {
                            if (TextUtils.equals(imageView.getTag().toString(), item.imageUrl)) {
                                imageView.setImageDrawable(resource)
                            }
                        }

                        // Nothing is cleared here, so the last drawable stays on screen when Glide
                        // releases the request.
                        override fun onLoadCleared(placeholder: Drawable?) {}
                    })
            } else {
                // The empty tag makes any pending callback for an earlier URL fail the comparison,
                // and the drawable is removed.
                imageView.setTag("")
                imageView.setImageDrawable(null)
            }
        }
    }

    override fun onItemClick(v: View, position: Int) {
        // Tapping the selected item clears selection to -1; any other tap moves it. It is updated
        // before super.onItemClick so code run from there sees the new value, and the full refresh
        // redraws both the old and new highlight.
        selectedPosition = if (selectedPosition == position) -1 else position
        super.onItemClick(v, position)
        notifyDataSetChanged()
    }


    override fun submitList(list: List<UpsellProduct>?) {
        super.submitList(list)
        // Without a design id or a list, selectedPosition keeps its current value. Otherwise every
        // index is scanned, so with duplicate design ids the last match wins, and no match leaves
        // it unchanged.
        if (selectedDesignId == null || selectedDesignId!!.length == 0 || list == null) {
            return
        }
        for (i in list.indices) {
            val item = list[i]
            if (item.designId == selectedDesignId) {
                selectedPosition = i
            }
        }
    }

}
