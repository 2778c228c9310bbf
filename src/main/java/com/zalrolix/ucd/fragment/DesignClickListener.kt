/*
 * Runs the design fragment action chosen by the integer kind. Kinds 0 and 1 close one open panel
 * per click, checking the overlay panel, then the editor panel, then the QR code editor. Only when
 * none of these is visible do they set savePending and ask the view model to save (kind 0) or
 * discard (kind 1) calendar changes. Kind 2 adds a photo, kind 3 swipes back, and any other value
 * swipes forward.
 */
package com.zalrolix.ucd.fragment

import android.view.View

class DesignClickListener(private val fragment: UCDDesignFragment,
                          private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> if (fragment.binding.overlayPanel.visibility == View.VISIBLE) {
                fragment.binding.overlayPanel.close()
            } else if (fragment.binding.editorPanel.visibility == View.VISIBLE) {
                fragment.binding.editorPanel.dismiss()
            } else if (fragment.binding.editQrCode.visibility == View.VISIBLE) {
                fragment.hideQrCodeEditor()
            } else {
                fragment.savePending = true
                // The save reports back through UCDFragmentCallback2 kind 2, while the discard
                // below uses kind 0.
                fragment.viewModel.calendarSaveChanges(UCDFragmentCallback2(fragment, 2))
            }

            1 -> if (fragment.binding.overlayPanel.visibility == View.VISIBLE) {
                fragment.binding.overlayPanel.close()
            } else if (fragment.binding.editorPanel.visibility == View.VISIBLE) {
                fragment.binding.editorPanel.dismiss()
            } else if (fragment.binding.editQrCode.visibility == View.VISIBLE) {
                fragment.hideQrCodeEditor()
            } else {
                fragment.savePending = true
                fragment.viewModel.calendarDiscardChanges(UCDFragmentCallback2(fragment, 0))
            }
            2 -> fragment.onAddPhotoClick()

            3 -> fragment.onSwipePrevious()

            else -> fragment.onSwipeNext()
        }
    }
}
