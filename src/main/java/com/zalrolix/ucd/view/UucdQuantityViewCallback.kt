package com.zalrolix.ucd.view

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/**
 * What the quantity picker ([UucdQuantityLayout]) asks of its page: the host its dialogs show in,
 * and the page's answers to quantity and same/different design changes. The notices a page has no
 * use for do nothing.
 */
interface UucdQuantityViewCallback {
    /** The host activity, or null once the page is detached. */
    fun activity(): FragmentActivity?

    /** The manager the picker's dialogs show in, or null once the page is detached. */
    fun fragmentManager(): FragmentManager?

    /** The quantity is set; differentDesign tells whether each item gets its own design. */
    fun setQty(viewType: ViewType, quantity: Int, differentDesign: Boolean)

    fun onQtyChanged(viewType: ViewType, quantity: Int) {}

    /** The quantity picked from the list, after the picker's short wait. */
    fun onQtyChangedDebounce(viewType: ViewType, quantity: Int) {}

    /** Whether the picker shows the next discount's description under the quantity. */
    fun showDiscountDescription(): Boolean = false

    fun showPDDTip() {}

    fun showCOMPTips() {}

    /** The quantity field's text changed. */
    fun textChange() {}

    fun setDifferentPersonalizationOff(off: Boolean) {}

    fun setDifferentDesignEnabled(enabled: Boolean) {}

    /** The "how to personalize these items" dialog is shown. */
    fun onPersonalizeDialogShown() {}

    fun onSameDesignClicked() {}

    fun onDifferentDesignClicked() {}

    fun onCancelClicked() {}
}
