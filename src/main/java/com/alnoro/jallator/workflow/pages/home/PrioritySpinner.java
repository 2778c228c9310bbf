package com.alnoro.jallator.workflow.pages.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * 处理selection, 点的都还是同一个, 再点一次不会触发onChange
 */
public class PrioritySpinner extends AppCompatSpinner {

    /**
     * Gets onTouched once, on the first finger lift over this spinner.
     */
    public PrioritySpinner.MySpinnerEventsListener eventsListener;

    public boolean positionEnabled = true;
    public boolean touchNotifyPending = true;

    public PrioritySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getSelectedItemPosition() {
        // This returns 0 only while performClick is running. At all other times it returns the
        // real selection.
        if (!positionEnabled) return 0;

        return super.getSelectedItemPosition();
    }

    @Override
    final public boolean onTouchEvent(MotionEvent event) {
        // touchNotifyPending is cleared after the first ACTION_UP and never set back here. Later
        // touches notify only if something outside resets it to true.
        if (event.getAction() == MotionEvent.ACTION_UP)
            if (this.touchNotifyPending) {
                touchNotifyPending = false;
                PrioritySpinner.MySpinnerEventsListener listener = this.eventsListener;
                if (listener != null) {
                    listener.onTouched();
                }
            }
        return super.onTouchEvent(event);
    }

    @Override
    final public boolean performClick() {
        // The flag brackets super.performClick so that the 0 position is reported only during the
        // click. It must be restored afterwards, or every later read would return 0.
        positionEnabled = false;
        boolean ret = super.performClick();
        positionEnabled = true;
        return ret;
    }

    @Override
    final public void setSelection(int position, boolean animate) {
        // The comparison must run before super changes the selection. Afterwards it would always
        // be true.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        if (sameSelected) {
            // Even if a call was made to setSelection method, but the newly requested selected position is the same as the previous one, the callback will not be triggered.
            // So I made a hack experiment.
            OnItemSelectedListener listener = getOnItemSelectedListener();
            if (listener != null) {
                listener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
            }
        }
    }

    public void setSpinnerEventsListener(MySpinnerEventsListener onSpinnerEventsListener) {
        this.eventsListener = onSpinnerEventsListener;
    }

    @Override
    public void setSelection(int position) {
        // Same rule as the two-argument overload: compare first, then select, then notify by hand
        // when the position did not change.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);
        if (sameSelected) {
            // Even if a call was made to setSelection method, but the newly requested selected position is the same as the previous one, the callback will not be triggered.
            // So I made a hack experiment.
            OnItemSelectedListener listener = getOnItemSelectedListener();
            if (listener != null) {
                listener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
            }
        }
    }

    public interface MySpinnerEventsListener {
        void onTouched();
    }

}
