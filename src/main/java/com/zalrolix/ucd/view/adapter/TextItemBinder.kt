/*
 * Binds a row of text option cards in a RecyclerView through the DataBinder base and tracks a
 * single selected index. The host assigns items, and bindViewHolder then draws each card. A card's
 * width comes from the screen width, or it wraps its content. Each card shows a title, an optional
 * subtitle and an optional logo, with a selected or unselected background chosen from
 * selectedPosition. selectPosition changes that shared index, refreshes the cards and passes the
 * chosen optionId to the listener.
 */
package com.zalrolix.ucd.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.item.click.ItemClickListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.mydeaslib.databinding.UcdPdpTextItemBinding
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.binder.DataBinder
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.helper.ResHelper

class TextItemBinder(
    private val wrapContent: Boolean,
    ucdPdpTextOptionAdapter: UcdPdpTextOptionAdapter,
    private val selectionListener: OnSelectedConfigChangeListener?
) : DataBinder<TextItemBinder.ViewHolder>(ucdPdpTextOptionAdapter) {

    class TextItemInfo(
        val content: String,
        val optionId: String,
        val mostPopularLogo: String,
        val subtitle: String?,
        val showLogo: Boolean,
    )

    /**
     * Null until the host assigns it; getItemCount then reports zero and bindViewHolder draws
     * nothing.
     */
    var items: List<TextItemInfo>? = null
    /**
     * Index of the chosen card, -1 meaning none; selectPosition changes it and also notifies the
     * listener.
     */
    var selectedPosition = -1

    class ViewHolder(
        val viewBinding: UcdPdpTextItemBinding
    ) : RecyclerView.ViewHolder(viewBinding.root) {
        /**
         * Holds the last position bound into this holder, set as the final step of bindViewHolder.
         */
        var boundPosition = RecyclerView.NO_POSITION
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ViewHolder
        val binding = holder.viewBinding
        val data = items
        // 防止越界
        if (data == null || position < 0 || position >= data.size) {
            return
        }

        val paddingPx = DeviceUtil.dp2px(10f)
        val itemBgView = binding.root
        val tvItemTitle = binding.tvItemTitle
        val tvItemSubtitle = binding.tvItemSubtitle
        val ivItemLogo = binding.ivItemLogo

        val screenWidth = DeviceUtil.getScreenWidth(itemBgView.context)
        // Three paddings are taken off the screen width, and the rest is split across 2 cards or
        // 2.5 cards when there are more than two, so a partial card hints at scrolling. For
        // example, with a width of 1080 and dp2px(10f) giving 30, five items give (1080-90)/2.5 =
        // 396, which is under the cap of dp2px(250f).
        var itemWidth = (((screenWidth - 3 * paddingPx) / if (itemCount <= 2) 2f else 2.5f).toInt())
            .coerceAtMost(DeviceUtil.dp2px(250f))
        // Wrap mode throws away the computed width so the card sizes to its content;
        // createViewHolder makes the title square for this mode.
        if (wrapContent) {
            itemWidth = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        var itemWidthParams = itemBgView.layoutParams
        // The layout params, with their end margin, are created only on the first bind; later
        // binds only reset the width on the existing RecyclerView params.
        if (itemWidthParams == null) {
            itemWidthParams = RecyclerView.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            itemWidthParams.marginEnd = DeviceUtil.getDimensionPixelSize(AppInfo.getApplication(), R.dimen.ucd_pdp_option_margin_end)
            itemBgView.layoutParams = itemWidthParams
        } else {
            (itemWidthParams as RecyclerView.LayoutParams).width = itemWidth
        }

        // 展示信息
        val item = data[position]
        val title = item.content
        val subtitle = item.subtitle
        tvItemTitle.text = title

        tvItemTitle.setTextColor(ResHelper.getColor(R.color.black))

        if (!subtitle.isNullOrEmpty()) {
            tvItemSubtitle.text = subtitle
            tvItemSubtitle.visibility = View.VISIBLE

            // When a subtitle is shown, unselected cards get a gray title; without a subtitle the
            // title stays black whatever the selection.
            if (selectedPosition == position) {
                tvItemTitle.setTextColor(ResHelper.getColor(R.color.black))
            } else {
                tvItemTitle.setTextColor(ResHelper.getColor(R.color.gray_6c))
            }
        } else {
            tvItemSubtitle.visibility = View.GONE
        }

        if (selectedPosition != position) {
            // A lone option always gets the selected background, even when selectedPosition does
            // not point at it.
            if (data.size != 1) {
                itemBgView.setBackgroundResource(R.drawable.ucd_sti_rect_unselect_bg)
            } else {
                itemBgView.setBackgroundResource(R.drawable.ucd_sti_rect_select_bg)
            }
        } else {
            itemBgView.setBackgroundResource(R.drawable.ucd_sti_rect_select_bg)
        }

        if (item.showLogo) {
            ivItemLogo.visibility = View.VISIBLE
            val params = ivItemLogo.layoutParams
            // The logo is requested as a square of the layout width, never smaller than the dp_20
            // dimension.
            val width = (params?.width ?: 0).coerceAtLeast(
                DeviceUtil.getDimensionPixelSize(AppInfo.getApplication(), R.dimen.dp_20)
            )
            Glide.with(ivItemLogo)
                .load(item.mostPopularLogo)
                .override(width, width)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(ivItemLogo)
        } else {
            ivItemLogo.visibility = View.GONE
        }

        holder.boundPosition = position
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = UcdPdpTextItemBinding.inflate(LayoutInflater.from(AppInfo.getApplication()))
        val holder = ViewHolder(view)
        // Clicks are handled by ItemClickListener, which is given this binder and the holder.
        view.root.setOnClickListener(ItemClickListener(7, this, holder))
        if (wrapContent) {
            // A zero width with a 1:1 ratio lets ConstraintLayout take the title's width from its
            // height, so the title is square.
            val layoutParams = view.tvItemTitle.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.width = 0
            layoutParams.dimensionRatio = "1:1"
        }
        return holder
    }

    /** 选中 position, 触发选中回调 */
    fun selectPosition(position: Int) {
        // Out-of-range positions and a repeat of the current selection are ignored, so the
        // listener fires only on a real change, and only after the refresh.
        if (position >= 0 && position < itemCount) {
            if (selectedPosition != position) {
                this.selectedPosition = position
                notifyDataChanged()
                val optionId = items?.get(position)?.optionId ?: ""
                selectionListener?.onSelectedConfigChange(optionId)
            }
        }
    }

}
