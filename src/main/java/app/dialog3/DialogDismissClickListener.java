/*
 * Wraps an optional click listener so that a click first reaches that listener and then dismisses
 * the given dialog.
 */
package app.dialog3;

import android.app.AlertDialog;
import android.view.View;

public final class DialogDismissClickListener implements View.OnClickListener {
    public final int variant;
    /**
     * May be null, in which case a click only dismisses the dialog.
     */
    public final View.OnClickListener listener;
    /**
     * Must not be null, since dismiss is called on it after every click.
     */
    public final AlertDialog dialog;

    public DialogDismissClickListener(View.OnClickListener listener, AlertDialog dialog, int variant) {
        this.variant = variant;
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        View.OnClickListener listener = this.listener;
        AlertDialog dialog = this.dialog;
        // All six branches run the same steps, so the variant does not change behaviour; the
        // listener runs while the dialog is still showing, and if it throws, dismiss is skipped.
        switch (this.variant) {
            case 0:
                if (listener != null) {
                    listener.onClick(view);
                }
                dialog.dismiss();
                return;
            case 1:
                if (listener != null) {
                    listener.onClick(view);
                }
                dialog.dismiss();
                return;
            case 2:
                if (listener != null) {
                    listener.onClick(view);
                }
                dialog.dismiss();
                return;
            case 3:
                if (listener != null) {
                    listener.onClick(view);
                }
                dialog.dismiss();
                return;
            case 4:
                if (listener != null) {
                    listener.onClick(view);
                }
                dialog.dismiss();
                return;
            default:
                if (listener != null) {
                    listener.onClick(view);
                }
                dialog.dismiss();
                return;
        }
    }
}
