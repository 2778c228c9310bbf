/*
 * Holds picker child views, remembers a last picked position and listener, and selects a child by
 * simulating a click.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class PCUPicker @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

  var lastPickedPosition: Int = 0
  var pickChangedListener: OnPickChangedListener? = null

  /**
   * Throws when position has no child, because getChildAt then returns null.
   */
  fun setChecked(position: Int) {
    getChildAt(position).performClick()
  }
}
