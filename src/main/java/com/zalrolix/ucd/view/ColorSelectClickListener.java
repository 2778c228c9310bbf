package com.zalrolix.ucd.view;

import android.view.View;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.APP_NAME;

import kotlin.jvm.functions.Function1;

public final class ColorSelectClickListener implements View.OnClickListener {
    public final int kind;
    public final ColorSelectWindow window;

    public ColorSelectClickListener(ColorSelectWindow colorSelectWindow, int kind) {
        this.kind = kind;
        this.window = colorSelectWindow;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int kind = this.kind;
        ColorSelectWindow colorSelectWindow = this.window;
        // Kind 0 confirms selectedColor. If a callback is set it takes the color instead of
        // onColorSelect.
        switch (kind) {
            case 0:
                ColorItem colorItem = colorSelectWindow.selectedColor;
                if (colorItem != null) {
                    Function1 function1 = colorSelectWindow.callback;
                    if (function1 != null) {
                        function1.invoke(colorItem);
                    } else {
                        colorSelectWindow.onColorSelect.invoke(colorItem);
                    }
                }
                // The window is dismissed in both branches, even when no color was chosen.
                colorSelectWindow.dismiss();
                return;
            default:
                ColorItem colorItem2 = colorSelectWindow.pendingColor;
                if (colorItem2 != null) {
                    // For the app named in this check, the pending color goes only to onDismiss
                    // and not to onColorSelect.
                    if (AppInfo.getAppName() != APP_NAME.PhotoArt) {
                        colorSelectWindow.onColorSelect.invoke(colorItem2);
                    }
                    Function1 function13 = colorSelectWindow.onDismiss;
                    if (function13 != null) {
                        function13.invoke(colorItem2);
                    }
                }
                colorSelectWindow.dismiss();
                return;
        }
    }
}
