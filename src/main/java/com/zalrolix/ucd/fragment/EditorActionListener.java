/*
 * Handles keyboard action keys for text fields in one of two ways chosen when the listener is
 * built: moving focus to another field on Next, or closing the soft keyboard on Done. Any other
 * action returns false, so the framework's default handling still runs.
 */
package com.zalrolix.ucd.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    /**
     * A value of 0 treats target as the EditText to focus next; any other value treats it as a
     * UcdPdpFragment.
     */
    public final int classId;
    public final Object target;

    public EditorActionListener(Object target, int classId) {
        this.classId = classId;
        this.target = target;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        switch (this.classId) {
            case 0:
                EditText editText = (EditText) this.target;
                if (actionId != EditorInfo.IME_ACTION_NEXT) {
                    return false;
                }
                editText.requestFocus();
                return true;
            default:
                UcdPdpFragment ucdPdpFragment = (UcdPdpFragment) this.target;
                if (actionId != EditorInfo.IME_ACTION_DONE) {
                    return false;
                }
                DeviceUtil.hideSoftKeyboard(ucdPdpFragment.getActivity());
                return true;
        }
    }
}
