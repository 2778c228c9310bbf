/*
 * Handles a design-color pick on the product page. It sends an option-click tracking event, stores
 * the key as the selected color in the fragment's view model, resets the die-cut message and
 * refreshes the quantity layout. When the key is "own" and a non-empty value comes with it, it
 * first shows a dialog with a sample photo loaded through Glide; the dialog also closes on an
 * outside tap.
 */
package com.zalrolix.ucd.fragment

import android.app.AlertDialog
import com.bumptech.glide.Glide
import com.zalrolix.fpie.R
import com.zalrolix.mydeaslib.databinding.DialogCustomColorDesBinding
import com.zalrolix.tracklib.TrackEventManager
import com.zalrolix.tracklib.UCDPDPOptionClickedEvent
import com.zalrolix.ucd.model.DesignColor
import com.zalrolix.ucd.utils.DialogDismissClickListener
import com.zalrolix.ucd.view.RefreshReason
import com.zalrolix.ucd.view.adapter.OnSelectedConfigChangeListener

class DesignColorOptionListener(
    private val designColor: DesignColor,
    private val fragment: UcdPdpFragment
) : OnSelectedConfigChangeListener {

    override fun onSelectedConfigChange(key: String, value: String?) {
        designColor.title
        TrackEventManager.dispatch(UCDPDPOptionClickedEvent())

        // Both branches make the same two calls, so the color is stored whether or not a dialog
        // opens; the "own" branch differs only by the dialog shown first.
        if (key == "own") {
            // A null or empty value with key "own" skips the dialog but still selects the color.
            if (value != null && value.isNotEmpty()) {
                with(fragment) {
                    val dialogBinding =
                        DialogCustomColorDesBinding.inflate(requireActivity().layoutInflater)
                    val dialog = AlertDialog.Builder(requireActivity(), R.style.AlertDialogTheme)
                        .setView(dialogBinding.root)
                        .show()
                    dialog.setCanceledOnTouchOutside(true)
                    dialogBinding.btClose.setOnClickListener(DialogDismissClickListener(dialog, 8))
                    dialogBinding.done.setOnClickListener(DialogDismissClickListener(dialog, 9))
                    Glide.with(requireActivity())
                        .load(R.drawable.custom_color_des_photo)
                        .into(dialogBinding.ivPhoto)
                }
            }
            fragment.viewModel.updateSelectedColor(key)
            fragment.resetDieCutMessageVisibility()
        } else {
            fragment.viewModel.updateSelectedColor(key)
            fragment.resetDieCutMessageVisibility()
        }
        fragment.binding.quantityLayout.refreshForReason(RefreshReason.SELECTED_OPTION_CHANGED)
    }
}
