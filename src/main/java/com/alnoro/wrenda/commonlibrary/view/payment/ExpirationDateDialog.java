/*
 * A bottom-aligned, full-width dialog with a transparent window background, whose show() is posted
 * after a short delay. onTouchEvent treats a press beyond the window edge plus the touch slop as a
 * touch outside. It dismisses the dialog and uses findViewAt to pass the touch on to the owner
 * activity's view under the finger: an EditText gets focus plus a delayed runnable, and a Button
 * gets its click.
 */
package com.alnoro.wrenda.commonlibrary.view.payment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.mlkit.vision.text.TwoArgDispatchingRunnable;
import com.zalrolix.fpie.R;

import java.util.Arrays;
import java.util.List;

/**
 * A bottom dialog for picking a card expiration date.
 */
public class ExpirationDateDialog extends Dialog implements DialogInterface.OnShowListener {
    public int animDuration;
    /**
     * Twelve zero-padded month labels in order, so index 0 is "01" and index 11 is "12".
     */
    public static final List MONTHS = Arrays.asList("01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12");

    protected ExpirationDateDialog(Context context) {
        super(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bt_expiration_date_sheet);

        // onCreate runs during the first show, so on that call animDuration is still 0 and show()
        // posts with no delay. Later calls wait the platform's short animation time.
        animDuration = getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOnShowListener(this);

        Integer.toString(0);
        throw null;
    }



    @Override
    public final void onShow(DialogInterface dialog) {
        throw null;
    }

    @Override
    public final void show() {
        // The new Handler uses the calling thread's looper, so show() must be called on a thread
        // that has one.
        new Handler().postDelayed(() -> ExpirationDateDialog.super.show(), (long) animDuration);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        boolean touchOutsideDialog = false;
        // Only a press can count as a touch outside.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // The slop widens the window for the test. For example, with a slop of 8, x = -5 still
            // counts as inside and x = -9 counts as outside.
            int slop = ViewConfiguration.get(getContext()).getScaledWindowTouchSlop();
            View decorView = ExpirationDateDialog.this.getWindow().getDecorView();
            if (x < -slop || y < -slop || x > decorView.getWidth() + slop || y > decorView.getHeight() + slop) {
                // An outside touch counts only once the window's decor view exists.
                touchOutsideDialog = ExpirationDateDialog.this.getWindow().peekDecorView() != null;
            }
        }
        if (ExpirationDateDialog.this.isShowing() && touchOutsideDialog) {
            View touchedView = null;
            View rootView = ExpirationDateDialog.this.getOwnerActivity().getWindow().getDecorView().getRootView();

            if (rootView instanceof ViewGroup) {
                // Raw screen coordinates are used because findViewAt compares them with each
                // view's on-screen location.
                touchedView = ExpirationDateDialog.findViewAt((ViewGroup) rootView, (int) event.getRawX(), (int) event.getRawY());
            }
            if (touchedView != null) {
                // The dialog is dismissed first. For an EditText the runnable is posted after
                // animDuration, so it runs once the dismiss animation has had time to finish.
                ExpirationDateDialog.this.dismiss();
                if (touchedView instanceof EditText) {
                    touchedView.requestFocus();
                    new Handler().postDelayed(new TwoArgDispatchingRunnable(15, ExpirationDateDialog.this, touchedView), (long) ExpirationDateDialog.this.animDuration);
                    return true;
                } else if (touchedView instanceof Button) {
                    touchedView.callOnClick();
                    return true;
                } else {
                    // Every branch returns true, so the outside touch is always consumed here and
                    // never reaches the dialog's default handling.
                    return true;
                }
            } else if (touchedView == null) {
                ExpirationDateDialog.this.dismiss();
            }
            return true;
        }
        return false;
    }

    /**
     * Searches depth-first in child order and returns the first leaf whose on-screen bounds
     * contain the point. A match inside a nested group is returned only if it is shown. A direct
     * leaf match is returned whatever its visibility, and a group's own bounds are never tested.
     */
    public static View findViewAt(ViewGroup viewGroup, int x, int y) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childAt = viewGroup.getChildAt(i);
            if (childAt instanceof ViewGroup) {
                childAt = findViewAt((ViewGroup) childAt, x, y);
                if (childAt != null && childAt.isShown()) {
                    return childAt;
                }
            } else {
                int[] location = new int[2];
                childAt.getLocationOnScreen(location);
                // Rect.contains excludes the right and bottom edges. A 50 by 40 leaf at (100, 200)
                // matches (149, 220) but not (150, 220).
                if (new Rect(location[0], location[1], location[0] + childAt.getWidth(), location[1] + childAt.getHeight()).contains(x, y)) {
                    return childAt;
                }
            }
        }
        return null;
    }

}
