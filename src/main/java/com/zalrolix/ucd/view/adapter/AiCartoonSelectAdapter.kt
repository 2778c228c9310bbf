/*
 * Single-selection grid of AiPhoto thumbnails. The only state is selectedPosition. Binding reads
 * it to tint the selected cell's background and shrink that cell's image to 95%. A click toggles
 * it, and getSelectedPhoto maps it back to an item. Every click calls notifyDataSetChanged, so all
 * visible cells are rebound against the new value.
 */
package com.zalrolix.ucd.view.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.zalrolix.fpie.R
import com.zalrolix.swbusiness.utils.ResHelper
import com.zalrolix.ucd.model.aisticker.AiPhoto

class AiCartoonSelectAdapter : BaseQuickAdapter<AiPhoto, QuickViewHolder>() {
    /**
     * Starts at 0, so the first item shows as selected before any click. The value -1 means
     * nothing is selected.
     */
    var selectedPosition = 0

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.ai_select_photo_item, parent, false)
        return QuickViewHolder(view)
    }

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: AiPhoto?) {
        if (item != null) {
            val bgColorView: ImageView = holder.getView(R.id.bg_color_item)
            bgColorView.setBackgroundColor(if (selectedPosition == position) {ResHelper.getColor(R.color.primary_color)} else {ResHelper.getColor(R.color.grey)})
            val imageView: ImageView = holder.getView<ImageView>(R.id.iv_image)
            var scalingRate = 1f
            // Unselected cells are set back to scale 1, because a reused holder may still carry
            // the 0.95 scale from an item that was selected before.
            if (selectedPosition == position) {
                scalingRate = 0.95f
            }
            imageView.scaleX = scalingRate
            imageView.scaleY = scalingRate

            if (!TextUtils.isEmpty(item.url)) {
                // The tag records which URL this view now expects. The async callback below
                // compares against it and drops a result that arrives after the holder was rebound
                // to another photo.
                imageView.tag = item.url
                Glide.with(imageView.context)
                    .load(item.url)
                    .placeholder(ResHelper.getDrawable(R.drawable.rect_bg_white_solid))
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).skipMemoryCache(false)
                    .into(object : CustomTarget<Drawable>() {
                        override fun onLoadCleared(placeholder: Drawable?) {

                        }

                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            // Ignore results for a view that was rebound to another photo meanwhile
                            if (TextUtils.equals(imageView.tag.toString(), item.url)) {
                                imageView.setImageDrawable(resource)
                            }
                        }
                    })
            } else {
                // Clearing the tag and image keeps a reused holder from showing the previous
                // photo, and makes any late load for it fail the tag check.
                imageView.tag = ""
                imageView.setImageDrawable(null)
            }
        }
    }

    override fun onItemClick(v: View, position: Int) {
        // Clicking the selected cell again clears the selection. For example, with 2 selected, a
        // click on 2 gives -1, and a click on 4 gives 4.
        val willSelect = position != selectedPosition
        selectedPosition = if (willSelect) position else -1
        // The state is updated before super, so any item-click listener already sees the new
        // selectedPosition.
        super.onItemClick(v, position)
        notifyDataSetChanged()
    }

    fun getSelectedPhoto(): AiPhoto? {
        // Returns null when nothing is selected (-1) or when the stored position is past the end
        // of a list that has since shrunk.
        return if (items.isNotEmpty() && selectedPosition in 0..< items.size) {
            items[selectedPosition]
        } else {
            null
        }
    }
}
