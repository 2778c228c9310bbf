/*
 * Click handler for the select-size screen. Mode 0 advances through onUpgradeNext; any other mode
 * logs a no-thanks event, opens options and then finishes the host activity.
 */
package com.zalrolix.fpa.pages.fragment

import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.zalrolix.fpa.viewmodel.SelectSizeViewModel

class SelectSizeActionLambda(
    private val viewModel: SelectSizeViewModel,
    private val fragment: SelectSizeFragment,
    private val mode: Int,
) : () -> Unit {
    override fun invoke() {
        if (mode == 0) {
            viewModel.onUpgradeNext(fragment)
        } else {
            TrackRepository.trackEventWithResult("select_size_no_thanks_click", null)
            viewModel.openOptions(fragment)
            fragment.requireActivity().finish()
        }
    }
}
