/*
 * Two function objects that act as Boolean toggle callbacks. UpsellStateHandler keeps the four
 * upgrade flags on UpgradesViewModel exclusive, so at most one is switched on.
 * ShoppingCartUpsellToggle flips a checked state and reports the cart item and upsell to its
 * listener.
 */
package com.zalrolix.fpa.pages.fragment

import androidx.compose.runtime.MutableState
import com.zalrolix.fpa.model.CommonUpsellItem
import com.zalrolix.fpa.model.ShoppingCartItem
import com.zalrolix.fpa.model.ShoppingCartUpselling
import com.zalrolix.fpa.viewmodel.UpgradesViewModel

class UpsellStateHandler(
    private val viewModel: UpgradesViewModel,
    private val upsellItem: CommonUpsellItem,
    private val isActivated: MutableState<Boolean>,
    private val animationDone: MutableState<Boolean>
) : (Boolean) -> Unit {

    /**
     * Enabling clears all four flags before setting the matching one, while disabling clears only
     * the matching one; an unmatched upsellName with enabled true leaves all four off.
     */
    override fun invoke(enabled: Boolean) {
        // deactivate all other upsell activated state,
        // only one upsell item should be upgraded.
        if (enabled) {
            viewModel.addFrame.value = false
            viewModel.addMagFrame.value = false
            viewModel.upgradeToCanvas.value = false
            viewModel.upgradeFoamBoard.value = false
        }

        when (upsellItem.upsellName) {
            "upgrade_frames" -> {
                viewModel.addFrame.value = enabled
            }
            "upgrade_mag_frame" -> {
                viewModel.addMagFrame.value = enabled
            }
            "upgrade_canvas" -> {
                viewModel.upgradeToCanvas.value = enabled
            }
            "upgrade_foamboard" -> {
                viewModel.upgradeFoamBoard.value = enabled
            }
        }

        if (!viewModel.addFrame.value) {
            // Frame selection only applies while the frame upsell is active.
            viewModel.frameSelected.value = false
        }

        // reset selected frame
        viewModel.woodFrame.value = null

        // These two states are updated on every call, whether the upsell was enabled or disabled.
        isActivated.value = false
        animationDone.value = true
    }

}

class ShoppingCartUpsellToggle(
    private val isChecked: MutableState<Boolean>,
    private val cartItem: ShoppingCartItem,
    private val upselling: ShoppingCartUpselling,
    private val onUpsellChanged: (ShoppingCartItem, ShoppingCartUpselling) -> Unit
) : (Boolean) -> Unit {

    /**
     * The new value comes from inverting the current state; the checked argument is not read.
     */
    override fun invoke(checked: Boolean) {
        // flip the check state and report the changed upsell of the cart item
        isChecked.value = !isChecked.value
        onUpsellChanged(cartItem, upselling)
    }

}
