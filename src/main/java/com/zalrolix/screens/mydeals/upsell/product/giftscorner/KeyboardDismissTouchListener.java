/*
 * One touch listener whose mode selects the fragment and behaviour. Mode 0 hides the soft keyboard
 * from the activity's focused view and never consumes the touch. Any other mode forwards the event
 * to the preview fragment's gesture detector and returns its result.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner;

import android.view.MotionEvent;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.screens.MDBaseFragment;

public final class KeyboardDismissTouchListener implements View.OnTouchListener {
    public final int mode;
    public final MDBaseFragment fragment;

    public KeyboardDismissTouchListener(MDBaseFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View view, final MotionEvent motionEvent) {
        switch (mode) {
            case 0:
                // The mode must match the fragment's type, or this cast, and the one in the
                // default branch, throws ClassCastException.
                PersonalizeProductFragment personalizeFragment = (PersonalizeProductFragment) fragment;
                if (personalizeFragment.getActivity() != null && personalizeFragment.getActivity().getCurrentFocus() != null) {
                    DeviceUtil.hideSoftKeyboard(personalizeFragment.getContext(), personalizeFragment.getActivity().getCurrentFocus());
                }
                return false;
            default:
                return ((PreviewFragment) fragment).gestureDetector.onTouchEvent(motionEvent);
        }
    }
}
