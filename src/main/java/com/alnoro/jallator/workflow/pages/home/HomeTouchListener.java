package com.alnoro.jallator.workflow.pages.home;

import android.view.MotionEvent;
import android.view.View;

import com.alnoro.jallator.workflow.pages.home.view.AppTrayView;
import com.alnoro.wrenda.commonlibrary.view.payment.FBYCreditCardForm;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.views.TypeWriterTextView;
import com.zalrolix.ucd.view.UCDEditTextView;

/**
 * Shared touch listener whose type picks a branch. Because onTouch always returns true, touches
 * never fall through to the attached view's own click or scroll handling.
 */
public final class HomeTouchListener implements View.OnTouchListener {
    public final int type;

    public HomeTouchListener(int type) {
        this.type = type;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Every variant consumes the touch; the static reads only load the owning class.
        switch (this.type) {
            case 0: {
                SelectPhotoPicker.SelectPhotoPickerListener listener = HomeBaseFragment.selectPhotoListener;
                return true;
            }
            case 1: {
                int flag = AppTrayView.stableFlag;
                return true;
            }
            case 2: {
                int flag = FBYCreditCardForm.stableFlag;
                return true;
            }
            case 3: {
                int flag = TypeWriterTextView.stableFlag;
                return true;
            }
            case 4:
                break;
            // Any type outside 0 to 4 lands here, including negative values, and still consumes
            // the touch.
            default: {
                int flag = UCDEditTextView.stableFlag;
                break;
            }
        }
        return true;
    }
}
