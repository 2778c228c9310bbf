/*
 * LinearLayout that inflates its generated layout binding into itself when it is built, attaching
 * the inflated views as its children and exposing the binding so callers can reach them.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.zalrolix.mydeaslib.databinding.FrontBackSegmentViewBinding

class FrontBackSegmentView(context: Context, attributeSet: AttributeSet?) : LinearLayout(context, attributeSet) {

    val binding = FrontBackSegmentViewBinding.inflate(LayoutInflater.from(context), this, true)

}
