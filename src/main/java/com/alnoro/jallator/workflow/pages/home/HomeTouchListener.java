package com.alnoro.jallator.workflow.pages.home;

import android.view.MotionEvent;
import android.view.View;

import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;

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
        // Every variant consumes the touch. (Types 1 to 3 and the default read only the Compose
        // compiler's stability flags of their views, which the source cannot name.)
        switch (this.type) {
            case 0: {
                SelectPhotoPicker.SelectPhotoPickerListener listener = HomeBaseFragment.selectPhotoListener;
                return true;
            }
            case 1: {
                return true;
            }
            case 2: {
                return true;
            }
            case 3: {
                return true;
            }
            case 4:
                break;
            // Any type outside 0 to 4 lands here, including negative values, and still consumes
            // the touch.
            default: {
                break;
            }
        }
        return true;
    }
}
