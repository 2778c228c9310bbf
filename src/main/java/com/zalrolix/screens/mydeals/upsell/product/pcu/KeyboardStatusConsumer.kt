/*
 * Toggles the fragment's call-to-action container from emitted booleans: true hides it with GONE
 * and false shows it, so ctaContainer must already be set.
 */
package com.zalrolix.screens.mydeals.upsell.product.pcu

import android.view.View

import io.reactivex.rxjava3.functions.Consumer

class KeyboardStatusConsumer(
    private val fragment: DynamicScrollableFragment
) : Consumer<Boolean> {
    override fun accept(t: Boolean) {
        if (t) {
            fragment.ctaContainer.visibility = View.GONE
        } else {
            fragment.ctaContainer.visibility = View.VISIBLE
        }
    }

}
