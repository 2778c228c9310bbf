/*
 * Handles the two buttons of a ColorSelectWindow. Kind 0 confirms selectedColor and any other kind
 * confirms pendingColor, and both end by dismissing the window.
 */
package com.zalrolix.ucd.view;

import android.view.View;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.APP_NAME;

import kotlin.jvm.functions.Function1;

public final class ColorSelectClickListener implements View.OnClickListener {
    public final int kind;
    public final ColorSelectWindow window;

    public ColorSelectClickListener(ColorSelectWindow window, int kind) {
        this.kind = kind;
        this.window = window;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int kind = this.kind;
        ColorSelectWindow colorSelectWindow = this.window;
        switch (kind) {
            // With selectedColor set, a non-null callback takes precedence and onColorSelect runs
            // only as the fallback, so exactly one of them receives the color. With no selection
            // neither runs, but the window still closes.
            case 0:
                ColorItem selectedColor = colorSelectWindow.selectedColor;
                if (selectedColor != null) {
                    Function1 callback = colorSelectWindow.callback;
                    if (callback != null) {
                        callback.invoke(selectedColor);
                    } else {
                        colorSelectWindow.onColorSelect.invoke(selectedColor);
                    }
                }
                colorSelectWindow.dismiss();
                return;
            default:
                // For pendingColor, onColorSelect is skipped when AppInfo reports
                // APP_NAME.PhotoArt, while onDismiss, when set, still receives the color. Nothing
                // is reported if pendingColor is null.
                ColorItem pendingColor = colorSelectWindow.pendingColor;
                if (pendingColor != null) {
                    if (AppInfo.getAppName() != APP_NAME.PhotoArt) {
                        colorSelectWindow.onColorSelect.invoke(pendingColor);
                    }
                    Function1 onDismiss = colorSelectWindow.onDismiss;
                    if (onDismiss != null) {
                        onDismiss.invoke(pendingColor);
                    }
                }
                colorSelectWindow.dismiss();
                return;
        }
    }
}
