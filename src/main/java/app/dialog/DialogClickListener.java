/*
 * Routes a click on a bottom sheet dialog's view by the kind fixed at construction; any kind other
 * than 0 calls the dialog's onConfirm instead of dismissing it, so only kind 0 closes the dialog.
 */
package app.dialog;

import android.view.View;

import com.zalrolix.views.dialog.BaseBottomSheetDialog;

/** Click listener for a bottom sheet dialog; kind 0 dismisses it. */
public final class DialogClickListener implements View.OnClickListener {

    public final int kind;
    public final BaseBottomSheetDialog dialog;

    public DialogClickListener(BaseBottomSheetDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        switch (kind) {
            case 0:
                dialog.dismiss();
                return;
            default:
                dialog.onConfirm();
                return;
        }
    }
}
