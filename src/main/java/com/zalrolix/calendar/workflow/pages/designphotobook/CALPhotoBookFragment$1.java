/*
 * Click handler that warns about low resolution. On each click it builds an AlertDialog from the
 * fragment's context, with its title and message taken from string resources, adds a single OK
 * button and shows it.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.zalrolix.fpie.R;

import unnamed.DialogClickListener;

class CALPhotoBookFragment$1 implements View.OnClickListener {
    public final CALPhotoBookFragment fragment;
    
    public CALPhotoBookFragment$1(final CALPhotoBookFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onClick(final View view) {
        // The text is read through the context's resources, so it follows the device locale at the
        // time of the click.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.getContext()).setTitle(this.fragment.getContext().getResources().getString(R.string.cal_low_resolution_title)).setMessage(this.fragment.getContext().getResources().getString(R.string.cal_low_resolution_message));
        // The OK button's listener is a DialogClickListener built with 0.
        builder.setPositiveButton(R.string.cal_TXT_OK, new DialogClickListener(0));
        builder.show();
    }

}
