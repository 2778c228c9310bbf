/*
 * Handles a click on the cancel-order control by flipping the select-all state, passing it to the
 * activity, enabling the next button to match, restoring the first chosen locale and refreshing
 * the title.
 */
package com.zalrolix.cancelorder

import android.view.View
import com.zalrolix.mydeaslib.databinding.ActivityCanceOrderBinding

class CancelOrderButtonListener(
    private val activity: CancelOrderActivity,
    private val binding: ActivityCanceOrderBinding,
    private val actionIndex: Int
) : View.OnClickListener {

    /**
     * Every actionIndex, zero or any other value, leads to the same select-all toggle.
     */
    override fun onClick(v: View) {
        when (actionIndex) {
            0 -> {
                handleSelectAll()
            }

            else -> {
                handleSelectAll()
            }
        }
    }

    private fun handleSelectAll() {
        // The new state is the inverse of the cancel-all view's current selection, so each click
        // toggles it, and the next button is enabled exactly when all are selected.
        val newState = !binding.cancelAllStatus.isSelected
        val enableButton = newState
        with(activity) {
            setSelectAll(newState)
            binding.btnNext.isEnabled =  enableButton
            CancelOrderTranslateHelp.initialLocaleKey?.let {
                CancelOrderTranslateHelp.setLanguage(it)
            }
            updateTitle(enableButton)
        }
    }
}
