/*
 * Click listener that dismisses a captured dialog when a view is clicked. The case id chosen at
 * construction picks a branch: ids 0 to 15 cast the dialog to AlertDialog before dismissing, while
 * any other id dismisses it through the plain Dialog type. The second constructor fixes the id at
 * 4.
 */
package com.zalrolix.ucd.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import com.zalrolix.gallerylib.onedrive.repository.ObjectFactory;

import kotlin.Unit;

public final class DialogDismissClickListener implements View.OnClickListener {
    // Selects the call site this listener was created for.
    public final int caseId;
    public final Dialog dialog;

    public DialogDismissClickListener(Dialog dialog, int caseId) {
        this.caseId = caseId;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // For ids 0 to 15 the dialog must really be an AlertDialog or the cast throws
        // ClassCastException; ids outside that range, such as 16 or -1, fall to default and accept
        // any Dialog subclass.
        switch (this.caseId) {
            case 0:
                ((AlertDialog) this.dialog).dismiss();
                return;
            case 1:
                // Case 1 alone tolerates a null dialog: casting null succeeds and the null check
                // then skips dismiss, whereas the other cast branches would throw
                // NullPointerException on a null dialog.
                AlertDialog alertDialog = (AlertDialog) this.dialog;
                if (alertDialog != null) {
                    alertDialog.dismiss();
                    return;
                }
                return;
            case 2:
                ((AlertDialog) this.dialog).dismiss();
                return;
            case 3:
                ((AlertDialog) this.dialog).dismiss();
                return;
            case 4:
                AlertDialog alertDialog2 = (AlertDialog) this.dialog;
                Unit unit = Unit.INSTANCE;
                alertDialog2.dismiss();
                return;
            case 5:
                ((AlertDialog) this.dialog).dismiss();
                return;
            case 6:
                ((AlertDialog) this.dialog).dismiss();
                return;
            case 7:
                ((AlertDialog) this.dialog).dismiss();
                return;
            case 8:
                ((AlertDialog) this.dialog).dismiss();
                return;
            case 9:
                ((AlertDialog) this.dialog).dismiss();
                return;
            case 10:
                ((AlertDialog) this.dialog).dismiss();
                return;
            case 11:
                ((AlertDialog) this.dialog).dismiss();
                return;
            case 12:
                ((AlertDialog) this.dialog).dismiss();
                return;
            case 13:
                ((AlertDialog) this.dialog).dismiss();
                return;
            case 14:
                ((AlertDialog) this.dialog).dismiss();
                return;
            case 15:
                ((AlertDialog) this.dialog).dismiss();
                return;
            default:
                this.dialog.dismiss();
                return;
        }
    }

    /**
     * Builds a listener bound to case 4, which casts and dismisses the given AlertDialog on click.
     */
    public DialogDismissClickListener(ObjectFactory objectFactory, AlertDialog alertDialog) {
        this.caseId = 4;
        this.dialog = alertDialog;
    }
}
