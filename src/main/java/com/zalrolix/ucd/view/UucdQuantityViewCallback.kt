package com.zalrolix.ucd.view

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/**
 * What UucdQuantityLayout asks of the screen that hosts it. The host lookups return null once the
 * screen is detached.
 */
interface UucdQuantityViewCallback {
    fun getActivity(): FragmentActivity?

    fun getChildFragmentManager(): FragmentManager?

    fun onQuantityChanged(viewType: ViewType, quantity: Int)

    fun onQuantitySelected(viewType: ViewType, quantity: Int, isSelected: Boolean)

    fun onQuantityDisabledChanged(shouldKeepSelected: Boolean)

    fun onMultipleProductOverlayDisplayed()

    fun onSameDesignClicked()

    fun onSameDesignSelected()

    fun onDifferentDesignClicked()

    fun onStartEditingDesign()

    fun onStopEditingDesign()

    /** Whether the next-discount text is shown under the quantity; hosts show it unless they say otherwise. */
    fun showDiscountDescription(): Boolean = true

    /** The quantity now asks for different personalization; hosts without a tip for it do nothing. */
    fun showPDDTip() {}

    /** The typed quantity settled; hosts that show nothing for it do nothing. */
    fun textChange() {}

    /** The comp value was tapped; hosts without comp tips do nothing. */
    fun showCOMPTips() {}
}
