package com.zalrolix.mydeaslib.series

import android.view.View

/**
 * DATA is not used by onClick. The item arrives as Any?, so callers cast it themselves.
 */
abstract class OnItemClick<DATA> {
  abstract fun onClick(view: View, position: Int, item: Any?)
}
