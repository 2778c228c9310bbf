package com.zalrolix.mydeaslib.series

import android.view.View

/**
 * The item arrives as the adapter's item type DATA.
 */
abstract class OnItemClick<DATA> {
  abstract fun onClick(view: View, position: Int, item: DATA)
}
