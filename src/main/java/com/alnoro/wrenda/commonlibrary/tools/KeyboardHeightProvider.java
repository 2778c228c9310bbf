package com.alnoro.wrenda.commonlibrary.tools;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Measures the soft keyboard: an invisible full-height popup resizes with the keyboard, and each
 * layout of it tells the observer the height the keyboard takes from the screen (0 when hidden).
 */
public class KeyboardHeightProvider extends PopupWindow {
    public KeyboardHeightObserver observer;
    /** Heights are reported only while running (from start until cleared). */
    public boolean running;
    private final Activity activity;
    private final View popupView;
    private final View parentView;

    public KeyboardHeightProvider(Activity activity) {
        super(activity);
        this.activity = activity;
        popupView = new View(activity);
        setContentView(popupView);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        parentView = activity.findViewById(android.R.id.content);
        popupView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (running) {
                reportHeight();
            }
        });
    }

    /** Shows the measuring popup once the activity's content is attached to a window. */
    public void start() {
        running = true;
        if (!isShowing() && parentView != null && parentView.getWindowToken() != null) {
            setBackgroundDrawable(new ColorDrawable(0));
            showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    private void reportHeight() {
        Point screen = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screen);
        Rect visible = new Rect();
        popupView.getWindowVisibleDisplayFrame(visible);
        if (observer != null) {
            observer.onKeyboardHeightChanged(Math.max(screen.y - visible.bottom, 0));
        }
    }
}
