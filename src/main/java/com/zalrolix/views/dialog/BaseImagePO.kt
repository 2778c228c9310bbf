/*
 * Dialog base whose content is a LayoutImagePoBinding holding an image view and a close control.
 * The image is sized to the dimensions that BasePO computes, and the close control dismisses the
 * dialog.
 */
package com.zalrolix.views.dialog

import android.content.Context
import android.view.View
import com.alnoro.wrenda.commonlibrary.databinding.LayoutImagePoBinding
import com.zalrolix.fpie.R

abstract class BaseImagePO : BasePO {
    lateinit var binding: LayoutImagePoBinding

    constructor(context: Context) : super(context) {

    }

    override fun createContentView(): View {
        // Inflates only once. BasePO calls createContentView again on every configuration change,
        // and that call must get back the same root view.
        if (!this::binding.isInitialized)
            binding =
                LayoutImagePoBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun showLowResIcon() {
        binding.image.setImageResource(R.drawable.low_res_enhance)
    }

    override fun applyContentSize() {
        val layoutParams1 = binding.image.layoutParams
        layoutParams1.width = contentWidth
        layoutParams1.height = contentHeight
        binding.image.layoutParams = layoutParams1
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The binding exists by now because onCreate builds it through createContentView.
        binding.close.setOnClickListener { dismiss() }
    }
}
