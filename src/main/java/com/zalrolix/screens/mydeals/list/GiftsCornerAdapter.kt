/*
 * Shows product entries in a RecyclerView as cards with a square picture, a title, a price and an
 * optional row of color buttons. onCreateViewHolder inflates each card, sizes its picture and
 * title to itemWidth, and takes bold and semi-bold typefaces from the hosting MyDealsListActivity.
 * onBindViewHolder reads the entry at a position from items and fills in the picture, title color,
 * chosen price text and color buttons. The context and itemWidth given to the constructor are
 * shared by both steps, and the context must be a MyDealsListActivity.
 */
package com.zalrolix.screens.mydeals.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.alnoro.wrenda.commonlibrary.tools.html.HtmlTagFormatter
import com.zalrolix.fpie.R
import com.zalrolix.imagelib.imageloader.display
import com.zalrolix.mydeaslib.databinding.MdGiftsCornerItemBinding
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.MDUpsellOrderType
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.ColorButtonBean
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.ColorRoundButtonsView

class GiftsCornerAdapter(
    val context: Context,
    val itemWidth: Int,
    data: ArrayList<*>
) : RecyclerView.Adapter<GiftsCornerAdapter.GiftsCornerItemViewHolder>() {

    inner class GiftsCornerItemViewHolder(val binding: MdGiftsCornerItemBinding): RecyclerView.ViewHolder(binding.root)

    /**
     * Declared as List<*>, but every element must be an MDProductFactory.PCMDItemInfo, because
     * binding casts each one. Assigning a new list here does not notify the RecyclerView by
     * itself.
     */
    var items: List<*> = data
    private val htmlTagFormatter: HtmlTagFormatter = HtmlTagFormatter()

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: GiftsCornerItemViewHolder, position: Int) {
        val data = holder
        // Any other element type makes this cast throw a ClassCastException.
        val itemInfo = items[position] as MDProductFactory.PCMDItemInfo

        // 1. image
        if (itemInfo.itemPicture.isNullOrEmpty()) {
            // Clearing the drawable stops a recycled holder from still showing the previous
            // entry's picture.
            data.binding.image.setImageDrawable(null)
        } else {
            data.binding.image.display(itemInfo.itemPicture)
            if (!itemInfo.itemBgColor.isNullOrEmpty()) {
                data.binding.image.setBackgroundColor(ColorUtil.colorWithHexString(itemInfo.itemBgColor))
            } else {
                data.binding.image.background = null
            }
        }

        // 2. data
        val viewboxBinding = data.binding
        viewboxBinding.title.textSize = 13f
        val titleLabel: AppCompatTextView = viewboxBinding.title
        val addPriceLabel: AppCompatTextView = viewboxBinding.addPrice
        val colorButtonView: ColorRoundButtonsView = viewboxBinding.colorRoundButtons
        val colorPriceLayout: View = viewboxBinding.colorPriceLayout
        val priceLabel: TextView = viewboxBinding.price

        titleLabel.text = itemInfo.itemTitle
        titleLabel.setTextColor(ColorUtil.colorWithHexString(itemInfo.itemTitleColor, ColorUtil.getColor(R.color.primary_color)))

        // The HTML price is preferred and the plain price is the fallback. The block below
        // switches back to the plain price only when both prices are present, applyFirstLooper is
        // true and the current upsell order is not a NEW_ORDER.
        var textPrice = if (itemInfo.itemPriceHtml.isNullOrEmpty()) itemInfo.itemPrice else itemInfo.itemPriceHtml
        if (!itemInfo.itemPriceHtml.isNullOrEmpty()
            && !itemInfo.itemPrice.isNullOrEmpty()
            && itemInfo.applyFirstLooper
            && MDUpsellManager.instance.orderType!=MDUpsellOrderType.NEW_ORDER
        ) {
            textPrice = itemInfo.itemPrice
        }

        if (!itemInfo.slug.isNullOrEmpty()) {
            // Titles of entries with a slug get a fixed height of 32dp, converted to pixels for
            // the device.
            titleLabel.layoutParams.height = DeviceUtil.dipToPixels(32f)
        }

        priceLabel.text = htmlTagFormatter.formatHtml(context, textPrice)
        priceLabel.setTextColor(ColorUtil.colorWithHexString(itemInfo.itemPriceColor, ColorUtil.getColor(R.color.clr_mydeals_textcolor_price)))

        if (!itemInfo.colors.isNullOrEmpty()) {
            colorPriceLayout.visibility = View.VISIBLE
            val params = ColorRoundButtonsView.ParamData()
            params.colorButtons = ArrayList<ColorButtonBean>().apply {
                itemInfo.colors!!.map {
                    add(ColorButtonBean(it))
                }
            }

            // Button sizes scale with the card width. For example, an itemWidth of 300 gives
            // btnSize 60 and buttonWidth (60 + 6.67).toInt() = 66.
            val btnSize = (itemWidth / 5f).toInt()
            params.buttonSize = btnSize
            params.buttonWidth = (btnSize + btnSize / 9f).toInt()
            params.hideSingleButton = false
            colorButtonView.renderButtons(context, params)

            val length: Int = params.colorButtons!!.size
            // Past four colors, the overflow count is shown as a label, so six colors give "+2".
            // Four or fewer leave the label empty.
            if (length>4) {
                addPriceLabel.text = "+" + (length - 4)
            } else {
                addPriceLabel.text = ""
            }
            // With no overflow label, the buttons are centered in their RelativeLayout parent.
            if (addPriceLabel.text.isNullOrEmpty()) {
                val params2 = colorButtonView.layoutParams as RelativeLayout.LayoutParams
                params2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
                colorButtonView.layoutParams = params2
            }
        } else {
            colorPriceLayout.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftsCornerItemViewHolder {
        // attachToRoot is false because the RecyclerView attaches the item view itself.
        val viewBinding = MdGiftsCornerItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        val viewHolder = GiftsCornerItemViewHolder(viewBinding)
        with(viewHolder.binding) {
            with(image) {
                // Setting the width and height to the same value keeps the picture square, one
                // itemWidth on each side.
                layoutParams.width = itemWidth
                layoutParams.height = itemWidth
            }
            with(title) {
                layoutParams.width = itemWidth
            }
            // After this cast, Kotlin smart-casts context, so the next line reads semiBoldTypeface
            // without casting again.
            title.typeface = (context as MyDealsListActivity).boldTypeface
            price.typeface = context.semiBoldTypeface;
        }
        return viewHolder
    }
}
