/*
 * Wraps one fragment operation as a no-argument function, chosen by the case fixed at
 * construction. Cases 0 and 3 run fragment checks, 1 and 2 both hide the holidays menu if it
 * exists, 4 shows upload progress, and any other case hides the bottom menu.
 */
package com.zalrolix.ucd.fragment

import android.view.View
import android.widget.FrameLayout

class UcdCalendarDesignAction(val fragment: UCDCalendarDesignFragment, val case: Int): () -> Unit {
    override fun invoke()
    {
        when(case) {
            0 -> {
                fragment.checkEmptyPages();
            }
            1 -> {
                fragment.holidaysMenuView?.hide()
            }
            2 -> {
                fragment.holidaysMenuView?.hide()
            }
            3 -> {
                fragment.checkEditTexts();
            }
            4 -> {
                fragment.viewModel.showUploadProgress(
                    fragment.requireContext(),
                    fragment.parentFragmentManager
                )
            }
            else -> {
                (fragment.binding.contentContainer.layoutParams as? FrameLayout.LayoutParams)?.let {
                    // Dropping the margin lets the content fill the space the hidden menu held.
                    it.bottomMargin = 0
                }
                fragment.binding.bottomMenu.visibility = View.GONE
            }
        }
    }
}
