/*
 * Connects the quantity view to the product fragment. It exposes the fragment's activity and child
 * fragment manager only while the fragment is added. It forwards design-choice clicks and overlay
 * display to tracking, and writes the quantity and the quantityDisabled flag into the view model.
 * Starting or stopping design editing sets isEdittingDesign before calling updateDesignState.
 */
package com.zalrolix.ucd.fragment

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.zalrolix.ucd.view.UucdQuantityViewCallback
import com.zalrolix.ucd.view.ViewType

class QuantityViewCallback(
    private val fragment: UcdPdpFragment
) : UucdQuantityViewCallback {

    override fun activity(): FragmentActivity? {
        // Returns null once the fragment is not added, so callers must handle a missing activity.
        return if (fragment.isAdded) {
            fragment.requireActivity()
        } else {
            null
        }
    }

    override fun onDifferentDesignClicked() {
        fragment.trackProductDifferentDesignClicked()
        fragment.updateDesignState()
        fragment.viewModel.quantityDisabled = true
    }

    override fun fragmentManager(): FragmentManager? {
        return if (fragment.isAdded) {
            fragment.childFragmentManager
        } else {
            null
        }
    }

    fun onStopEditingDesign() {
        fragment.isEdittingDesign = false
        fragment.updateDesignState()
    }

    override fun onPersonalizeDialogShown() {
        fragment.trackProductMultipleProductOverlayDisplay()
    }

    override fun onQtyChanged(viewType: ViewType, quantity: Int) {
        // Only positive quantities are recorded for five-star tracking; zero or negative ones keep
        // the last tracked value.
        if (fragment.shouldTrackViewFiveStar() && quantity > 0) {
            UcdPdpFragment.trackedQuantity = quantity
        }
    }

    override fun setQty(viewType: ViewType, quantity: Int, differentDesign: Boolean) {
        // quantityDisabled is set from differentDesign before updateQuantity runs.
        fragment.viewModel.quantityDisabled = differentDesign
        fragment.viewModel.updateQuantity(quantity)
    }

    override fun onSameDesignClicked() {
        fragment.trackProductSameDesignClicked()
    }

    fun onStartEditingDesign() {
        fragment.isEdittingDesign = true
        fragment.updateDesignState()
    }

    override fun setDifferentDesignEnabled(enabled: Boolean) {
        fragment.viewModel.quantityDisabled = enabled
    }

    fun shouldShowMultipleProductsOverlay(): Boolean {
        return fragment.shouldShowMultipleProductsOverlayDisplay()
    }

    fun onSameDesignSelected() {
        fragment.trackProductSameDesignClicked()
    }
}
