package com.zalrolix.instantbook

import android.view.View

/**
 * "No thanks" under the instant book preview: the user declines the book and the screen closes.
 */
class NoThanksClickListener(private val fragment: InstantBookArrangePageFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.activity?.finish()
    }
}
