/*
 * Feeds quantity tiers to a spinner and replaces each row's text with a styled label built from
 * the item's minimum quantity and prices. buildLabel picks one of two string formats, depending on
 * whether a retail price exists, and colors the sale part red. getView also makes the collapsed
 * selection bold, while getDropDownView leaves the list rows at normal weight.
 */
package com.zalrolix.ucd.view.adapter

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.helper.ResHelper
import com.zalrolix.ucd.model.NextDiscountSelectItemItem

class UcdPdpQuantitySpinnerAdapter(
    context: Context, 
    resource: Int, 
    list: List<NextDiscountSelectItemItem>
) : ArrayAdapter<NextDiscountSelectItemItem>(context, resource, list) {
    
    private fun buildLabel(position: Int): SpannableString? {
        val item = getItem(position) ?: return null
        val minQty = item.minQty ?: 0
        // A null retailPrice gives an empty string, which selects the format without an original
        // price below.
        val withoutDiscount = item.retailPrice?.let { price -> "${item.symbol} $price ${item.tail}" } ?: ""
        val isDiscount = withoutDiscount.isNotEmpty()
        val priceStr = "${item.symbol} ${item.salePrice} ${item.tail}"
        
        return if (isDiscount) {
            val target = ResHelper.getString(R.string.quantity_item_with_original, minQty, withoutDiscount, priceStr)
            SpannableString(target).apply {
                // This needs the formatted string to contain parentheses around the original price
                // and the word SALE. The text between the first ( and the first ) is struck
                // through, and everything from SALE to the end is red.
                val fromIndex = target.indexOf("(")
                val toIndex = target.indexOf(")")
                setSpan(StrikethroughSpan(), fromIndex + 1, toIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                val colorSpan = ForegroundColorSpan(ResHelper.getColor(R.color.colorRed))
                val startIndex = target.indexOf("SALE")
                setSpan(colorSpan, startIndex, target.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        } else {
            val target = ResHelper.getString(R.string.quantity_item_no_original, minQty, priceStr)
            SpannableString(target).apply {
                val colorSpan = ForegroundColorSpan(ResHelper.getColor(R.color.colorRed))
                val startIndex = target.indexOf("SALE")
                setSpan(colorSpan, startIndex, target.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }
    
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getDropDownView(position, convertView, parent)
        // A null item leaves the row with the text the base adapter set.
        buildLabel(position)?.let {
            view.findViewById<TextView>(R.id.tv_quantity_spinner_item).text = it
        }
        return view
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)
        buildLabel(position)?.let {
            // buildLabel returns a new SpannableString on each call, so this bold span does not
            // carry over into the dropdown rows.
            it.setSpan(StyleSpan(Typeface.BOLD), 0, it.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            view.findViewById<TextView>(R.id.tv_quantity_spinner_item).text = it
        }
        return view
    }
}
