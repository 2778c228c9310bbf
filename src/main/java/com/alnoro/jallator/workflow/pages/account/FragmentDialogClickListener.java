/*
 * Handles dialog button clicks for two fragments, chosen by actionType. 0 marks the passkey flow
 * of a ChangePasswordFragment as cancelled. Any other value tells an ErrorDialogFragment's
 * listener that the error was dismissed.
 */
package com.alnoro.jallator.workflow.pages.account;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import com.zalrolix.fp.commonbusiness.passkey.PasskeyUiState;
import com.zalrolix.fp.commonbusiness.passkey.PasskeyViewModel;

import kotlinx.coroutines.flow.MutableStateFlow;

public final class FragmentDialogClickListener implements DialogInterface.OnClickListener {
    public final int actionType;
    public final Fragment fragment;
    public FragmentDialogClickListener(Fragment fragment, int actionType) {
        this.actionType = actionType;
        this.fragment = fragment;
    }
    @Override
    public final void onClick(DialogInterface dialog, int position) {
        int actionTypeValue = actionType;
        Fragment fragment = this.fragment;
        // The fragment is cast inside each case, so actionType must agree with the fragment type
        // given to the constructor.
        switch (actionTypeValue) {
            case 0:
                ChangePasswordFragment changePasswordFragment = (ChangePasswordFragment)fragment;
                boolean defaultValue = ChangePasswordFragment.changingUserInfo;
                // A click that arrives after the fragment has been removed returns here and
                // changes no state.
                if (!changePasswordFragment.isAdded()) {
                    return;
                }
                MutableStateFlow uiState = changePasswordFragment.getPasskeyViewModel().uiState;
                Object value;
                // set the state to cancelled, retrying until no concurrent update interferes
                do {
                    value = uiState.getValue();
                } while (!uiState.compareAndSet(value, PasskeyUiState.Cancelled.INSTANCE));
                break;
            default:
                ErrorDialogFragment  dialogFragment = (ErrorDialogFragment) fragment;
                ErrorDialogFragment.ErrorDialogListener listener = dialogFragment.listener;
                // With no listener set, nobody is notified; this method does not dismiss the
                // dialog itself.
                if (listener != null) {
                    listener.onErrorDismissed(dialogFragment);
                }
                break;
        }
    }
}
