/*
 * Binds a list of option cells for a RecyclerView and tracks which single cell is selected. Each
 * cell shows a subtitle, HTML content and either a price or an option price. createViewHolder
 * inflates a cell and sends its click to setSelectedPosition with the position the holder last
 * bound. bindViewHolder sizes the cell, fills its texts and styles it by comparing its position
 * with selectedPosition. A new selection refreshes the whole binder through notifyDataChanged,
 * then reports the option id and value to the listener.
 */
package com.zalrolix.ucd.view.adapter

import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.mydeaslib.databinding.UcdPdpGridItemBinding
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.binder.DataBinder
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.helper.ResHelper
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.util.UrlImageGetter
import kotlin.math.min

class GridItemBinder constructor(
    adapter: UcdPdpGridOptionAdapter,
    private val listener: OnSelectedConfigChangeListener
) : DataBinder<GridItemBinder.ViewHolder>(adapter) {
    /**
     * One cell's data: a non-empty optionPriceDesc shows subtitle and option price only, while an
     * empty one shows subtitle, content and priceString.
     */
    class GridItemInfo constructor(
        val subTitle: String,
        val content: String,
        val priceString: String,
        val optionPriceDesc: String,
        val optionId: String,
        val optionValue: String?,
        val selected: Boolean?
    )

    /**
     * Both null and an empty list give zero cells.
     */
    var items: List<GridItemInfo>? = null

    /**
     * -1 means nothing is selected. A tap changes it through setSelectedPosition; the adapter sets
     * it when it replaces the options.
     */
    @JvmField var selectedPosition: Int = -1

    override fun getItemCount(): Int = items?.size ?: 0

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val viewBinding =
            UcdPdpGridItemBinding.inflate(LayoutInflater.from(AppInfo.application), parent, false)
        return ViewHolder(viewBinding).apply {
            // boundPosition is read at tap time, so a recycled holder reports its current row, and
            // a holder tapped before its first bind passes -1, which setSelectedPosition rejects.
            binding.rootView.setOnClickListener { setSelectedPosition(boundPosition) }
        }
    }

    override fun bindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        val viewHolder = holder as ViewHolder
        val viewBinder = viewHolder.binding
        val items = items ?: return
        if (position < 0 || position >= items.size) {
            return
        }
        val item = items[position]
        val space10 = DeviceUtil.dp2px(10f)
        val space9 = DeviceUtil.dp2px(9f)
        //计算单元格宽度
        val screenWidth = DeviceUtil.getScreenWidth(viewHolder.itemView.context)
        val defWidth = DeviceUtil.dp2px(250f)
        val miniWidth = DeviceUtil.dp2px(10f)
        // Example: if dp2px(10f) is 30 on a 1080 px screen, columnWidth is 990 and half is 495,
        // which is below a defWidth of 750, so two 495 px cells plus three 30 px gaps fill the
        // screen.
        val columnWidth = screenWidth - 3 * space10
        val width = min(defWidth, columnWidth / 2)
        //绑定数据
        val itemView = viewBinder.rootView
        val priceView = viewBinder.priceText
        val optionPriceView = viewBinder.optionPriceText
        val contentView = viewBinder.contentText
        val subtitleView = viewBinder.subtitleText
        val viewLayoutParams = itemView.layoutParams
        val optionPriceString = item.optionPriceDesc
        val priceString = item.priceString
        var showOptionPrice = optionPriceString.isNotEmpty()
        if (showOptionPrice) {
            // Restores the root padding and minimum height the holder captured at creation,
            // undoing the zero padding left by an earlier cell without an option price; this runs
            // later from the subtitle view's queue, not during this bind.
            subtitleView.post {
                viewBinder.rootView.setPadding(viewBinder.rootView.paddingLeft, viewHolder.initialPaddingTop, viewBinder.rootView.paddingRight, viewHolder.initialPaddingBottom)
                viewBinder.rootView.minimumHeight = viewHolder.initialMinimumHeight
            }
            subtitleView.setPadding(space10, space9, space10, space9)
            optionPriceView.setPadding(space10, space9, space10, space9)
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            optionPriceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        } else {
            // Without an option price the root loses its top and bottom padding and is kept at
            // least 50 dp tall, also applied after this bind returns.
            subtitleView.post {
                viewBinder.rootView.setPadding(viewBinder.rootView.paddingLeft, 0, viewBinder.rootView.paddingRight, 0)
                viewBinder.rootView.minimumHeight = DeviceUtil.dp2px(50f)
            }
        }
        subtitleView.gravity = Gravity.CENTER
        // Existing params are cast to RecyclerView.LayoutParams and only their width changes; a
        // view without params gets new ones with the computed width and wrapped height.
        viewLayoutParams?.let {
            val itemLayoutParams = it as RecyclerView.LayoutParams
            itemLayoutParams.width = width
        } ?: run {
            val itemLayoutParams = RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            itemView.layoutParams = itemLayoutParams
        }
        subtitleView.text = item.subTitle
        val html = HtmlCompat.fromHtml(item.content, HtmlCompat.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM, UrlImageGetter(contentView), null)
        if (html.isNotEmpty()) {
            contentView.visibility = View.VISIBLE
            contentView.text = html
        } else {
            contentView.visibility = View.GONE
        }
        // Option price is hidden first. In option-price mode it then replaces both price and
        // content, even when the HTML content is not empty.
        optionPriceView.visibility = View.GONE
        if (showOptionPrice) {
            priceView.visibility = View.GONE
            contentView.visibility = View.GONE
            optionPriceView.visibility = View.VISIBLE
            optionPriceView.text = optionPriceString
        } else if (priceString.isNotEmpty()) {
            priceView.visibility = View.VISIBLE
            priceView.text = priceString
        } else {
            priceView.visibility = View.GONE
        }
        // Colors and background are set on every bind because holders are reused; only the cell at
        // selectedPosition gets black text and the selected background.
        if (selectedPosition == position) {
            subtitleView.setTextColor(ResHelper.getColor(R.color.black))
            contentView.setTextColor(ResHelper.getColor(R.color.black))
            itemView.setBackgroundResource(R.drawable.ucd_sti_rect_select_bg)
        } else {
            subtitleView.setTextColor(ResHelper.getColor(R.color.gray_6c))
            contentView.setTextColor(ResHelper.getColor(R.color.gray_6c))
            itemView.setBackgroundResource(R.drawable.ucd_sti_rect_unselect_bg)
        }
        //绑定数据
        viewHolder.boundPosition = position
    }

    /**
     * Example: with three items and selectedPosition 1, calls with 1, -1 or 3 return without
     * refreshing or notifying, while 2 redraws every cell and reports item 2's id and value.
     */
    fun setSelectedPosition(position: Int) {
        if (position < 0 || position >= getItemCount()) {
            return
        }
        if (selectedPosition == position) {
            return
        }
        selectedPosition = position
        notifyDataChanged()
        // The id falls back to an empty string if items is null; optionValue may be null and is
        // passed on as is.
        val itemId = items?.get(position)?.optionId ?: ""
        val itemValue = items?.get(position)?.optionValue
        listener.onSelectedConfigChange(itemId, itemValue)
    }

    /**
     * Padding and minimum height are read from the newly inflated root before any bind changes
     * them, so they keep the layout's own values for later restoring.
     */
    class ViewHolder(viewBinding: UcdPdpGridItemBinding) : RecyclerView.ViewHolder(viewBinding.rootView) {
        val binding = viewBinding
        var boundPosition = -1
        val initialPaddingTop = viewBinding.rootView.paddingTop
        val initialPaddingBottom = viewBinding.rootView.paddingBottom
        val initialMinimumHeight = viewBinding.rootView.minimumHeight
    }
}
