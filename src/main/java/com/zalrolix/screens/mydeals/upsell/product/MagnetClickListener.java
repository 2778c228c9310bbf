/*
 * Click handler for a MagnetFragment photo slot. Mode 0 shows a low-resolution warning dialog. Its
 * Replace button runs DialogActionListener in mode 1, which dismisses the dialog and opens the
 * photo picker for the same position. Any other mode skips the warning and opens the picker
 * directly.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.DismissDialogListener;

public final class MagnetClickListener implements View.OnClickListener {

    public final int mode;
    public final MagnetFragment fragment;
    public final int position;

    public MagnetClickListener(MagnetFragment fragment, int position, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                showWarning();
                break;
            default:
                openPhotoPicker();
                break;
        }
    }

    private void openPhotoPicker() {
        float[] photoRotations = MagnetFragment.photoRotations;
        this.fragment.openPhotoPicker(this.fragment.getActivity(), this.position);
    }

    private void showWarning() {
        float[] photoRotations = MagnetFragment.photoRotations;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.fragment.getActivity());
        dialogBuilder.setTitle(R.string.DLG_TITLE_WARNING_SMALL_PHOTO);
        dialogBuilder.setMessage(R.string.low_resolution_message);

        // The position given here is the slot the picker reopens for when Replace is pressed. The
        // OK button is handed to DismissDialogListener instead.
        dialogBuilder.setNegativeButton(R.string.TXT_REPLACE, new DialogActionListener(fragment, position, 1));
        dialogBuilder.setPositiveButton(R.string.TXT_OK, new DismissDialogListener(9));

        AlertDialog dialog = dialogBuilder.create();
        dialog.show();

        // Dialog buttons exist only once the dialog has been created and shown, so the colour must
        // be set after show(). Before that, getButton can return null.
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextColor(this.fragment.getResources().getColor(R.color.colorPrimary));

        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextColor(this.fragment.getResources().getColor(R.color.colorPrimary));
    }
}
