package com.alnoro.jallator.workflow.pages.selectsize.frame

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.zalrolix.imagelib.imageloader.FPImageLoader

/**
 * The select-frame page's preview pager (a ViewPager2): one image page per URL. The list is
 * refilled in place when another frame is chosen (FrameIdSelectionCallback), then the adapter is
 * notified.
 */
class FramePreviewPagerAdapter(imageUrls: List<String>) : RecyclerView.Adapter<FramePreviewPagerAdapter.ViewHolder>() {
    private val imageUrls: MutableList<String> = ArrayList(imageUrls)

    fun getImageUrls(): MutableList<String> = imageUrls

    override fun getItemCount(): Int = imageUrls.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // ViewPager2 requires pages that fill the pager.
        val img = ImageView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
        return ViewHolder(img)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        FPImageLoader.getInstance().displayImageWithOptions(imageUrls[position], holder.imageView, FPImageLoader.defaultOptions)
    }

    class ViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)
}
