/*
 * On a tap, shows the overlay product info dialog with argument 1, but only while the fragment has
 * an activity that is not finishing.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart

import android.view.View
import com.alnoro.jallator.workflow.pages.home.OverlayStyleProductInfoDialog

class ProductInfoClickListener(private val fragment: ShoppingCartFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        val activity = fragment.activity
        if (activity != null && !activity.isFinishing) {
            OverlayStyleProductInfoDialog(activity, 1).show()
        }
    }
}
