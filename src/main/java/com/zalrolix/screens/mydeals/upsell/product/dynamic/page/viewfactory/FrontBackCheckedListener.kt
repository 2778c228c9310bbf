/*
 * Shows or hides the fragment's overlay image as the front/back radio selection changes: front
 * makes it invisible and back makes it visible, while any other checked id or a null overlay
 * leaves it unchanged.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.view.View
import android.widget.RadioGroup
import com.zalrolix.fpie.R

class FrontBackCheckedListener(val factory: FrontBackSegmentFactory) :
    RadioGroup.OnCheckedChangeListener {

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        if (checkedId == R.id.front_radio_button) {
            if (factory.fragment.overlayImage != null) {
                factory.fragment.overlayImage?.visibility = View.INVISIBLE
            }
        } else if (checkedId == R.id.back_radio_button) {
            if (factory.fragment.overlayImage != null) {
                factory.fragment.overlayImage?.visibility = View.VISIBLE
            }
        }
    }
}
