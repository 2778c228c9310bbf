/*
 * Grid of LogoColor swatches with one framed position. Each bind picks the selected or unselected
 * frame and fills the swatch with the parsed colour. It then sets a fixed icon for two special
 * names, or clears the image for any other name. Last, it starts an optional remote image load
 * from url, which replaces that icon when it completes. selectedPosition is only read here, never
 * changed.
 */
package com.zalrolix.ucd.view.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.google.android.material.imageview.ShapeableImageView
import com.zalrolix.fpie.R
import com.zalrolix.swbusiness.utils.ResHelper
import com.zalrolix.ucd.model.LogoColor

class ColorAdapter : BaseQuickAdapter<LogoColor, QuickViewHolder>() {
    /**
     * The default of 0 frames the first item.
     */
    var selectedPosition = 0

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.uucd_embroidery_color_item, parent, false)
        return QuickViewHolder(view)
    }

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: LogoColor?) {
        if (item != null) {
            val bgColorView: ConstraintLayout = holder.getView(R.id.bg_color_item)
            bgColorView.background = if (selectedPosition == position) { ResHelper.getDrawable(R.drawable.bg_embroidery_color_selected) } else {ResHelper.getDrawable(R.drawable.bg_embroidery_color_unselected)}
            // An empty colour is skipped, so the swatch keeps whatever background the reused view
            // already had.
            if (!TextUtils.isEmpty(item.color)) {
                holder.getView<ShapeableImageView>(R.id.iv_color).setBackgroundColor(Color.parseColor(item.color))
            }
            // Only these two exact names get a fixed icon. Any other name clears the image, so a
            // reused view loses a previous icon.
            if (item.name == "original_logo_color") {
                holder.getView<ShapeableImageView>(R.id.iv_color).setImageDrawable(ResHelper.getDrawable(R.drawable.ucd_original_color))
            } else if (item.name == "custom_logo_color") {
                holder.getView<ShapeableImageView>(R.id.iv_color).setImageDrawable(ResHelper.getDrawable(R.drawable.ucd_custom_colors))
            } else {
                holder.getView<ShapeableImageView>(R.id.iv_color).setImageDrawable(null)
            }

            // This load starts after the icon step. When it finishes, it overwrites the icon or
            // the cleared image with the remote drawable.
            if (!TextUtils.isEmpty(item.url)) {
                Glide.with(context)
                    .load(item.url)
                    .into(object : CustomTarget<Drawable>() {
                        override fun onLoadCleared(placeholder: Drawable?) {

                        }

                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            holder.getView<ShapeableImageView>(R.id.iv_color).setImageDrawable(resource)
                        }
                    })
            }
        }
    }
}
