/*
 * Animator end listener that, once the animation finishes, shows the container when visible is
 * true and otherwise sets it to GONE.
 */
package com.zalrolix.ucd.fragment

import android.view.View
import android.view.ViewGroup
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.util.AnimationUtil

class ShowProductInfoEndListener(
    val container: ViewGroup,
    val visible: Boolean
) : AnimationUtil.AnimatorEndListener() {
    override fun onEnd() {
        container.visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}
