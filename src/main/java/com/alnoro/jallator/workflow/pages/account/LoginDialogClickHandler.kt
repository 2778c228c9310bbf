/*
 * Handles a dialog button by mode. Mode 0 marks the fragment's passkey UI state as cancelled, and
 * any other mode opens forget password and dismisses the dialog.
 */
package com.alnoro.jallator.workflow.pages.account

import android.content.DialogInterface
import com.zalrolix.fp.commonbusiness.passkey.PasskeyUiState
import kotlinx.coroutines.flow.update

/**
 * Dialog click listener for LoginFragment.
 * mode 0 = cancel the passkey flow, otherwise = open forget password
 */
class LoginDialogClickHandler(
    val fragment: LoginFragment,
    val mode: Int,
) : DialogInterface.OnClickListener {
    override fun onClick(
        dialog: DialogInterface?,
        which: Int,
    ) {
        when (mode) {
            0 -> {
                // If the fragment is not added, the cancel click leaves the passkey state
                // unchanged.
                if (fragment.isAdded()) {
                    fragment.passkeyViewModel.uiState.update { PasskeyUiState.Cancelled }
                }
            }

            else -> {
                fragment.openForgetPassword()
                // dialog is force-unwrapped here, so a null dialog throws after forget password
                // has already opened.
                dialog!!.dismiss()
            }
        }
    }
}
