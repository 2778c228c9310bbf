/*
 * Binds a row of square option thumbnails and tracks one selected item. Each thumbnail is loaded
 * from a URL with Glide and can carry a caption. A tap sends the holder's last bound position to
 * setSelectedPosition, which stores it, refreshes every item and reports the option id to the
 * listener with the value left at its default. bindViewHolder reads items and selectedPosition on
 * each pass to size the thumbnail, pick the border background and show or hide the description.
 */
package com.zalrolix.ucd.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.mydeaslib.databinding.UcdPdpColorPhotoItemBinding
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.binder.DataBinder
import kotlin.math.min

class PhotoItemBinder constructor(
    private val ratio: Float,
    adapter: UcdPdpPhotoOptionAdapter,
    private val listener: OnSelectedConfigChangeListener
) : DataBinder<PhotoItemBinder.ViewHolder>(adapter) {
    class PhotoOptionItemInfo(
        val url: String,
        val optionId: String,
        val des: String
    )

    var items: ArrayList<PhotoOptionItemInfo>? = null

    /**
     * The custom setter name keeps the property's generated JVM setter from clashing with the
     * setSelectedPosition function below, which has the same signature.
     */
    @set:JvmName("assignSelectedPosition")
    var selectedPosition: Int = -1

    override fun getItemCount(): Int = items?.size ?: 0

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val viewBinding =
            UcdPdpColorPhotoItemBinding.inflate(LayoutInflater.from(AppInfo.application), parent, false)
        return ViewHolder(viewBinding).apply {
            // Holders not yet bound report -1, which setSelectedPosition rejects.
            binding.rootView.setOnClickListener { setSelectedPosition(boundPosition) }
        }
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        val viewBinder = viewHolder.binding
        val items = items ?: return
        //绑定数据
        val spacing10 = DeviceUtil.dp2px(10f)
        val itemView = viewBinder.rootView
        val imageView = viewBinder.borderView
        val thumbImageView = viewBinder.thumbImage
        val descriptionView = viewBinder.descriptionText
        //计算显示宽高
        val screenWidth = DeviceUtil.getScreenWidth(itemView.context)
        val defSize = DeviceUtil.dp2px(80f)
        // The formula fits ratio thumbnails across the screen with ratio + 1 gaps. Example: ratio
        // 4, a 1080 px screen and spacing10 of 30 give colWidth 930 and 232 per item, under a
        // defSize of 240, so size is 232.
        val colWidth = screenWidth - spacing10 * (ratio + 1)
        val size = min(defSize, (colWidth / ratio).toInt())
        //设置边距
        itemView.layoutParams?.let {
            val itemLayoutParams = it as RecyclerView.LayoutParams
            itemLayoutParams.marginEnd = spacing10
        } ?: run {
            val itemLayoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            itemLayoutParams.marginEnd = spacing10
            itemView.layoutParams = itemLayoutParams
        }
        //设置宽高
        val cardParams = thumbImageView.layoutParams
        cardParams.width = size
        cardParams.height = size
        //加载图片
        val url = items[position].url
        Glide.with(AppInfo.application).load(url).into(thumbImageView)
        // The background is set in both branches so a reused holder drops its earlier selection
        // style.
        if (selectedPosition == position) {
            //选中样式
            imageView.setBackgroundResource(R.drawable.ucd_sti_rect_select_bg)
        } else {
            //未选中样式
            imageView.setBackgroundResource(R.drawable.ucd_sti_rect_unselect_bg)
        }
        //描述文字
        if (items[position].des.isNotEmpty()) {
            descriptionView.text = items[position].des
            descriptionView.visibility = View.VISIBLE
        } else {
            descriptionView.visibility = View.GONE
        }
        //绑定数据
        viewHolder.boundPosition = position
    }

    /**
     * Out-of-range positions and the current selection return early, so the listener hears only
     * real changes. notifyDataChanged redraws every item, so the old selection loses its style as
     * the new one gains it.
     */
    fun setSelectedPosition(
        position: Int
    ) {
        if (position < 0 || position >= getItemCount()) {
            return
        }
        if (selectedPosition == position) {
            return
        }
        selectedPosition = position
        notifyDataChanged()
        val itemId = items?.get(position)?.optionId ?: ""
        listener.onSelectedConfigChange(itemId)
    }

    class ViewHolder(viewBinding: UcdPdpColorPhotoItemBinding): RecyclerView.ViewHolder(viewBinding.rootView) {
        val binding = viewBinding
        var boundPosition = -1
    }
}
