/*
 * Touch listener that logs and hides the status bar when a touch goes down on the background
 * image, then returns false so the touch is not consumed and other handlers still receive it.
 */
package com.alnoro.jallator.workflow.pages.upsell;

import android.view.MotionEvent;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;

class FPFullScreenImageActivity$1 implements View.OnTouchListener {
    public final FPFullScreenImageActivity activity;

    public FPFullScreenImageActivity$1(FPFullScreenImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Masking with 255 drops the pointer-index bits so only the action code is compared; every
        // action other than DOWN passes through with no effect.
        switch (event.getAction() & 255) {
            case MotionEvent.ACTION_DOWN /*0*/:
                Log.d("FBYActivity", "onBackground image touch DOWN");
                DeviceUtil.hideStatusBar(this.activity);
                break;
        }
        return false;
    }
}
