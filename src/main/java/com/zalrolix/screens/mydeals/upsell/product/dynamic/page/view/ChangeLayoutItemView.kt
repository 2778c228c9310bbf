/*
 * A LinearLayout that inflates the icon-with-border-rect layout into itself and exposes the
 * binding. It sets no content of its own, so callers fill the icon and text through binding.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.zalrolix.mydeaslib.databinding.MdViewIconBorderRectBinding

@SuppressLint("ViewConstructor")
class ChangeLayoutItemView(context: Context, attrs: AttributeSet?): LinearLayout(context,attrs) {

    var binding : MdViewIconBorderRectBinding

    init {

        binding = MdViewIconBorderRectBinding.inflate(LayoutInflater.from(context),this,true)

    }

}
