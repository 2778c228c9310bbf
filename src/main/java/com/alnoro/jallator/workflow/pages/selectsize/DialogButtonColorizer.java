/*
 * Colors the positive and negative buttons of a dialog when it is shown, which is when the
 * dialog's buttons are in place. Types 0 to 5 expect the owner to be a SelectSizeActivity and the
 * extra to be an AlertDialog, and they paint both buttons with colorPrimary. Any other type
 * expects a QuantityPickerDialog owner and a FragmentActivity extra, and it paints the picker's
 * buttons with clr_text_discount.
 */
package com.alnoro.jallator.workflow.pages.selectsize;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.zalrolix.fpie.R;

public final class DialogButtonColorizer implements DialogInterface.OnShowListener {
    /**
     * Owner and extra are held as Object; their real types depend on type, and a mismatch surfaces
     * only in onShow as a ClassCastException.
     */
    public final Object extra;
    public final Object owner;
    public final int type;

    public DialogButtonColorizer(int type, Object objTarget, Object objExtra) {
        this.type = type;
        this.owner = objTarget;
        this.extra = objExtra;
    }

    @Override
    public final void onShow(DialogInterface di) {
        // Types 0 through 5 all run the same steps; only the variable names differ between those
        // branches.
        switch (this.type) {
            case 0:
                SelectSizeActivity selfShowDialog = (SelectSizeActivity) this.owner;
                AlertDialog positiveNegativeDialogShow = (AlertDialog) this.extra;
                // The color is read from the activity's resources each time the dialog is shown.
                int colorDialogShow = selfShowDialog.getResources().getColor(R.color.colorPrimary);
                // -1 is DialogInterface.BUTTON_POSITIVE and -2 is BUTTON_NEGATIVE; both are used
                // without a null check, so a dialog colored under types 0 to 5 needs both buttons.
                positiveNegativeDialogShow.getButton(-1).setTextColor(colorDialogShow);
                positiveNegativeDialogShow.getButton(-2).setTextColor(colorDialogShow);
                return;
            // Same steps as type 0.
            case 1:
                SelectSizeActivity selfShowDialog2 = (SelectSizeActivity) this.owner;
                AlertDialog positiveNegativeDialogShow2 = (AlertDialog) this.extra;
                int colorDialogShow2 = selfShowDialog2.getResources().getColor(R.color.colorPrimary);
                positiveNegativeDialogShow2.getButton(-1).setTextColor(colorDialogShow2);
                positiveNegativeDialogShow2.getButton(-2).setTextColor(colorDialogShow2);
                return;
            // Same steps as type 0.
            case 2:
                SelectSizeActivity selfShowDialog3 = (SelectSizeActivity) this.owner;
                AlertDialog positiveNegativeDialogShow3 = (AlertDialog) this.extra;
                int colorDialogShow3 = selfShowDialog3.getResources().getColor(R.color.colorPrimary);
                positiveNegativeDialogShow3.getButton(-1).setTextColor(colorDialogShow3);
                positiveNegativeDialogShow3.getButton(-2).setTextColor(colorDialogShow3);
                return;
            // Same steps as type 0.
            case 3:
                SelectSizeActivity selfShowDialog4 = (SelectSizeActivity) this.owner;
                AlertDialog positiveNegativeDialogShow4 = (AlertDialog) this.extra;
                int colorDialogShow4 = selfShowDialog4.getResources().getColor(R.color.colorPrimary);
                positiveNegativeDialogShow4.getButton(-1).setTextColor(colorDialogShow4);
                positiveNegativeDialogShow4.getButton(-2).setTextColor(colorDialogShow4);
                return;
            // Same steps as type 0.
            case 4:
                SelectSizeActivity selfShowDialog5 = (SelectSizeActivity) this.owner;
                AlertDialog positiveNegativeDialogShow5 = (AlertDialog) this.extra;
                int colorDialogShow5 = selfShowDialog5.getResources().getColor(R.color.colorPrimary);
                positiveNegativeDialogShow5.getButton(-1).setTextColor(colorDialogShow5);
                positiveNegativeDialogShow5.getButton(-2).setTextColor(colorDialogShow5);
                return;
            // Same steps as type 0, with differently named locals.
            case 5:
                SelectSizeActivity selfCallFacebook = (SelectSizeActivity) this.owner;
                AlertDialog dialogCallFacebook = (AlertDialog) this.extra;
                int colorCallFacebook = selfCallFacebook.getResources().getColor(R.color.colorPrimary);
                dialogCallFacebook.getButton(-1).setTextColor(colorCallFacebook);
                dialogCallFacebook.getButton(-2).setTextColor(colorCallFacebook);
                return;
            default:
                // The picker branch gets its AlertDialog from the picker at show time rather than
                // from the extra field, which here holds the context used for colors.
                QuantityPickerDialog selfShow = (QuantityPickerDialog) this.owner;
                FragmentActivity fragmentActivityShow = (FragmentActivity) this.extra;
                // Each button is null-checked, so a picker dialog with only one of the two buttons
                // is still colored without failing.
                TextView btnOk = selfShow.getAlertDialog().getButton(-1);
                if (btnOk != null) {
                    // ContextCompat.getColor resolves the color through the given activity as its
                    // context.
                    btnOk.setTextColor(ContextCompat.getColor(fragmentActivityShow, R.color.clr_text_discount));
                }
                TextView btnCancel = selfShow.getAlertDialog().getButton(-2);
                if (btnCancel != null) {
                    btnCancel.setTextColor(ContextCompat.getColor(fragmentActivityShow, R.color.clr_text_discount));
                    return;
                }
                return;
        }
    }
}
