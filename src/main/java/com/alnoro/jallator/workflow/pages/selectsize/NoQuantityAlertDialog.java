/*
 * Dialog fragment that builds an alert telling the user no prints are selected. It offers a review
 * button and a checkout button, both handled by NoQuantityAlertListener with this fragment.
 */
package com.alnoro.jallator.workflow.pages.selectsize;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zalrolix.fpie.R;

public class NoQuantityAlertDialog extends DialogFragment {
    public SelectSizeActivity activity;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );

        builder.setTitle ( R.string.DLG_TITLE_NO_PRINTS_SELECTED );
        builder.setMessage( R.string.DLG_TEXT_NO_PRINTS_SELECTED );
        // One listener class serves both buttons, told apart only by the integer passed: 0 for
        // review and 1 for checkout.
        builder.setNegativeButton(R.string.TXT_LOWRESOLUTION_WARNDLG_REVIEW, new NoQuantityAlertListener(this, 0));
        builder.setPositiveButton(R.string.common_checkout, new NoQuantityAlertListener(this, 1));
        return builder.create();
    }
}
