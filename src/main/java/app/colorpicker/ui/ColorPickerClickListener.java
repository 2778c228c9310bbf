/*
 * Handles clicks on a bottom-sheet color picker, with kind choosing the action: 0 reports the
 * picked color and any other value passes the click on. Each path closes the sheet afterwards,
 * whether or not a listener is set.
 */
package app.colorpicker.ui;

import android.view.View;

import com.zalrolix.views.colorwheel.BottomSheetColorPicker;
import com.skydoves.colorpickerview.listeners.ColorListener;

public final class ColorPickerClickListener implements View.OnClickListener {

    public final int kind;
    public final BottomSheetColorPicker picker;

    public ColorPickerClickListener(final BottomSheetColorPicker colorPicker, final int kind) {
        super();
        this.kind = kind;
        this.picker = colorPicker;
    }

    // Passes the currently picked color to the color listener, then closes the sheet.
    private void notifyColorSelected() {
        ColorListener colorListener = this.picker.colorListener;
        if (colorListener != null) {
            colorListener.a(this.picker.getBinding().colorPickerView.getColor());
        }

        this.picker.dismiss();
    }

    /**
     * The clicked view is passed through unchanged, and the sheet is closed even when no click
     * listener is set.
     */
    private void notifyClickListener(final View view) {
        View.OnClickListener clickListener = this.picker.clickListener;
        if (clickListener != null) {
            clickListener.onClick(view);
        }

        this.picker.dismiss();

    }

    @Override
    public final void onClick(final View view) {
        // For example, kind 1, or any nonzero kind, takes the default branch and goes to the click
        // listener instead of the color listener.
        switch (this.kind) {
            case 0:
                notifyColorSelected();
                break;
            default:
                notifyClickListener(view);
                break;
        }
    }
}
