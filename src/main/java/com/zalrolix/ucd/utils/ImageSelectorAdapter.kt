/*
 * Shows two images from one photo upload result in a RecyclerView. Position 0 loads the signed URL
 * and position 1 loads the cut-background URL. Each bind marks the row selected when it matches
 * selectedIndex. It applies the height from setItemSizes when that height is positive. It then
 * loads the image through Glide into a new target, which shows a spinning vector while loading and
 * swaps in the result or clears the view. onCreateViewHolder caps each image's height from the
 * screen height.
 */
package com.zalrolix.ucd.utils

import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.mydeaslib.databinding.UcdUucdImageSelectorItemBinding
import com.zalrolix.ucd.model.UUCDPhotoUploadResult

class ImageSelectorAdapter(private val result: UUCDPhotoUploadResult) :
    RecyclerView.Adapter<ImageSelectorViewHolder>() {

    /**
     * -1 means no fixed height; onBindViewHolder applies only positive values.
     */
    private var itemHeight = -1

    /**
     * Position whose root view is marked selected on bind; -1 matches no row.
     */
    @JvmField var selectedIndex = -1

    fun setItemSizes(width: Int, height: Int) {
        itemHeight = height
    }

    override fun getItemCount(): Int {
        // Fixed at two rows: the signed image and the cut-background image.
        return 2
    }

    override fun onBindViewHolder(holder: ImageSelectorViewHolder, position: Int) {
        val binding = holder.binding
        binding.root.isSelected = position == selectedIndex
        if (itemHeight > 0) {
            val img = binding.iv
            // Compares first so requestLayout runs only when the height actually changes.
            if (img.layoutParams.height != itemHeight) {
                img.layoutParams.height = itemHeight
                img.requestLayout()
            }
        }

        val target = object : CustomTarget<Drawable?>() {
            // Kept so clearImage can stop the spinner before the view's drawable is replaced or
            // cleared.
            var loadingDrawable: AnimatedVectorDrawableCompat? = null
            private fun clearImage() {
                loadingDrawable?.stop()
                holder.binding.iv.setImageDrawable(null)
            }

            override fun onLoadStarted(placeholder: Drawable?) {
                val drawable = AnimatedVectorDrawableCompat.create(
                    holder.binding.root.context,
                    R.drawable.vector_loading_spinner
                )
                // Gives the spinner a 20dp square bounds.
                drawable?.setBounds(
                    0, 0,
                    DeviceUtil.dipToPixels(AppInfo.getApplication(), 20f),
                    DeviceUtil.dipToPixels(AppInfo.getApplication(), 20f)
                )
                // CENTER shows the small spinner at its own size instead of scaling it to the
                // view.
                holder.binding.iv.scaleType = ImageView.ScaleType.CENTER
                holder.binding.iv.setImageDrawable(drawable)
                drawable?.start()
                loadingDrawable = drawable
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                clearImage()
            }

            override fun onResourceReady(
                resource: Drawable,
                transition: Transition<in Drawable?>?
            ) {
                clearImage()
                // Switches back to FIT_CENTER so the loaded image scales inside the view.
                holder.binding.iv.scaleType = ImageView.ScaleType.FIT_CENTER
                holder.binding.iv.setImageDrawable(resource)
            }

            override fun onLoadCleared(placeholder: Drawable?) {
                clearImage()
            }
        }


        // A null response passes null URLs to Glide for both rows.
        val response = result.response
        if (position == 0) {
            Glide.with(holder.itemView)
                .load(response?.signedUrl)
                .into(target)
        } else {
            Glide.with(holder.itemView)
                .load(response?.cutBgUrl)
                .into(target)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageSelectorViewHolder {
        val binding =
            UcdUucdImageSelectorItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        // Half of the screen height left after 350dp. For example, a 2000px screen at density 3
        // loses 1050px, giving (2000 - 1050) / 2 = 475px.
        val maxH = ((DeviceUtil.getScreenHeight(parent.context) - DeviceUtil.dp2px(350f)) / 2f).toInt()
        binding.iv.maxHeight = maxH
        return ImageSelectorViewHolder(binding)
    }

}
