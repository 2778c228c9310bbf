/*
 * Binds a list of SuiteValue items, each drawn into a square suite view with an optional title.
 * Taps go to the action handler with the holder's last bound position. Unlike the other option
 * binders it keeps no selection of its own, and what a tap does is left to
 * SuitePdpActionHandler.onItemClick.
 */
package com.zalrolix.ucd.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.mydeaslib.databinding.UcdPdpRsvpPhotoItemBinding
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.binder.DataBinder
import com.zalrolix.ucd.fragment.SuitePdpActionHandler
import com.zalrolix.ucd.model.SuiteValue
import kotlin.math.min

class RSVPPhotoItemBinder constructor(
    adapter: UcdPdpRSVPPhotoOptionAdapter,
    private val actionHandler: SuitePdpActionHandler
) : DataBinder<RSVPPhotoItemBinder.ViewHolder>(adapter) {

    var items: List<SuiteValue?>? = null

    override fun getItemCount(): Int = items?.size ?: 0

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val viewBinding =
            UcdPdpRsvpPhotoItemBinding.inflate(LayoutInflater.from(AppInfo.application), parent, false)
        return ViewHolder(viewBinding).apply {
            // A holder tapped before its first bind passes -1 to the handler.
            binding.rootView.setOnClickListener { actionHandler.onItemClick(boundPosition) }
        }
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        val viewBinder = viewHolder.binding
        val items = items ?: return
        if (items.size < position) {
            return
        }
        // A null entry returns before anything is set, so the holder keeps whatever it showed
        // before.
        val suiteValue = items[position] ?: return
        //绑定数据
        val space = DeviceUtil.dp2px(10f)
        val itemView = viewBinder.rootView
        val suiteView = viewBinder.suiteView
        val titleView = viewBinder.titleText
        //计算显示宽高
        val screenWidth = DeviceUtil.getScreenWidth(itemView.context)
        val defSize = DeviceUtil.dp2px(200f)
        // This is the same sizing as PhotoItemBinder with a fixed ratio of 1.4. On a 1080 px
        // screen with space 30, colWidth is 1008, and 1008 / 1.4 is 720, so a defSize of 600 caps
        // size at 600.
        val colWidth = screenWidth - space * (1.4f + 1)
        val size = min(defSize, (colWidth / 1.4f).toInt())
        //设置边距
        itemView.layoutParams?.let {
            val itemLayoutParams = it as RecyclerView.LayoutParams
            itemLayoutParams.marginEnd = space
        } ?: run {
            val itemLayoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            itemLayoutParams.marginEnd = space
            itemView.layoutParams = itemLayoutParams
        }
        //设置宽高
        val cardParams = suiteView.layoutParams
        cardParams.width = size
        cardParams.height = size
        //绑定suiteview
        suiteView.bind(suiteValue)
        //设置标题
        if (!suiteValue.title.isNullOrEmpty()) {
            titleView.text = suiteValue.title
            titleView.visibility = View.VISIBLE
        } else {
            titleView.visibility = View.GONE
        }
        //绑定数据
        viewHolder.boundPosition = position
    }

    class ViewHolder(viewBinding: UcdPdpRsvpPhotoItemBinding): RecyclerView.ViewHolder(viewBinding.rootView) {
        val binding = viewBinding
        var boundPosition = -1
    }
}
