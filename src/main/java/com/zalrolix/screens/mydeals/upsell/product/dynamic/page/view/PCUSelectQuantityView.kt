/*
 * Inflates the select-quantity layout into itself at construction and switches its title and
 * subtitle between enabled and disabled together.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import com.zalrolix.mydeaslib.databinding.MdViewSelectQuantityBinding

class PCUSelectQuantityView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

  companion object {
    /**
     * One shared instance for the whole class that fills the parent width and wraps the content
     * height.
     */
    val params = ViewGroup.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
    )
  }

  var selectCallback: ((Int, String) -> Unit)? = null

  /**
   * Must be assigned before any code reads it, or access throws.
   */
  lateinit var lifecycleOwner: LifecycleOwner
  var binding: MdViewSelectQuantityBinding =
    MdViewSelectQuantityBinding.inflate(LayoutInflater.from(context), this, true)

  /**
   * Setting isSelected along with isEnabled lets selector drawables or colors keyed on either
   * state follow the same flag.
   */
  fun setEnable(enable: Boolean) {
    binding.title.apply {
      isEnabled = enable
      isSelected = enable
    }

    binding.subtitle.apply {
      isEnabled = enable
      isSelected = enable
    }
  }
}
