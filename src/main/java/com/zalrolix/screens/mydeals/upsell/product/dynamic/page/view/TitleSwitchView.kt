package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalrolix.fpie.R
import com.zalrolix.mydeaslib.databinding.MdViewTextSwitchBinding
import com.zalrolix.utils.createColorStateList
import com.zalrolix.utils.resourceToColor

/**
 * Row of a title and a switch where a tap on the row toggles the switch, and enabling or disabling
 * the row applies to both children.
 */
class TitleSwitchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {
    val binding = MdViewTextSwitchBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // The listener sits on the root, so tapping the title also toggles the switch.
        binding.rootView.setOnClickListener { binding.swi.toggle() }
        binding.title.setTextColor(createColorStateList(R.color.color_dz_subtitle.resourceToColor(), R.color.color_757575.resourceToColor()))
    }

    /**
     * The children's enabled state is set explicitly, because it is not pushed down from this
     * container to them.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        binding.swi.isEnabled = enabled
        binding.title.isEnabled = enabled
    }
}
