/*
 * Shows a quantity tile with a fixed title and a subtitle such as "3 pieces" built from a QtyInfo.
 * bindData2 must run before setQuantity, which rebinds a copy of the info with the new quantity.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.fpie.R
import com.zalrolix.mydeaslib.databinding.MdSizePickerSquareUnitBinding

class QtySquare(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

  val binding =
    MdSizePickerSquareUnitBinding.inflate(LayoutInflater.from(context), this, true)

  lateinit var info: QtyInfo

  fun bindData2(info: QtyInfo) {
    this.info = info
    binding.title.text = context.resources.getString(R.string.str_quality)
    binding.subtitle.apply {
      val qty = info.qty
      // With explicit labels, a quantity of 1 uses one and any other uses other; without them, the
      // plurals resource picks the word.
      info.plural.run {
        if (this != null) {
          (if (qty == 1) one else other) ?: AppInfo.getApplication().resources.getQuantityString(
            info.plurals, info.qty
          )
        } else {
          AppInfo.getApplication().resources.getQuantityString(info.plurals, info.qty)
        }
      }.let {
        // Example: qty 2 and other "pieces" gives "2 pieces".
        text = "$qty $it"
      }
    }
  }

  fun setQuantity(quantity: Int) {
    if (!::info.isInitialized) throw IllegalStateException("please call bindData(info:QtyInfo) before call this function")
    // Copying replaces the stored info instead of changing the QtyInfo object passed to bindData2.
    info = info.copy(qty = quantity)
    this.bindData2(info)
  }

  /**
   * Spreads the flag to the inflated root and its direct children only, one level deep.
   */
  override fun setEnabled(enabled: Boolean) {
    super.setEnabled(enabled)
    binding.rootView.isEnabled = enabled
    (0 until binding.rootView.childCount).forEach {
      binding.rootView.getChildAt(it).isEnabled = enabled
    }
  }
}
