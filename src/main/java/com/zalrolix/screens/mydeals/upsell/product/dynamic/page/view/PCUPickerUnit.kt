/*
 * Image view used as one picker unit, carrying a checked flag and an optional thumbnail bitmap as
 * plain state.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class PCUPickerUnit @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

  var checked: Boolean = false
  var thumbNails: Bitmap? = null
}
