/*
 * A ViewGroup holding an integer space value, starting at 0, whose onLayout override positions no
 * children.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

class AutoSpaceLayout : ViewGroup {

    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {}

    var space = 0

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
    }
}
