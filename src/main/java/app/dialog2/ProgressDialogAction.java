/*
 * Defers one of three static ProgressDialog callbacks as a Runnable, so a single class can be
 * posted for each of them. The dialog and the action index are fixed at construction and only read
 * in run.
 */
package app.dialog2;

import com.solretix.shared.userinterfaces.ProgressDialog;

public final class ProgressDialogAction implements Runnable {

    public final int action;

    public final ProgressDialog dialog;

    public ProgressDialogAction(ProgressDialog progressDialog, int action) {
        this.action = action;
        this.dialog = progressDialog;
    }

    // Runs one of the dialog's static callbacks, chosen by the action index.
    @Override
    public final void run() {
        int action = this.action;
        ProgressDialog progressDialog = this.dialog;
        switch (action) {
            case 0:
                ProgressDialog.b(progressDialog);
                return;
            case 1:
                ProgressDialog.c(progressDialog);
                return;
            // Any index besides 0 and 1, negatives included, lands here.
            default:
                ProgressDialog.a(progressDialog);
                return;
        }
    }
}
