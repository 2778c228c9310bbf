/*
 * Shows a small-photo warning dialog when a custom page's dismiss view is tapped, offering to
 * replace the photo or keep it with OK.
 */
package com.zalrolix.screens.mydeals.upsell.base;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.zalrolix.fpie.R;

class CustomePageDismissHolder implements View.OnClickListener {
    public final MDBaseUpsellFragment.CustomePage customePage;

    public CustomePageDismissHolder(MDBaseUpsellFragment.CustomePage customePage){
        this.customePage = customePage;
    }

    @Override
    public void onClick(View dismissView) {
        MDBaseUpsellFragment fragment = this.customePage.fragment;
        // The dialog uses the fragment's activity as its context, so the fragment must be attached
        // when the click arrives.
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        String titleString = fragment.getActivity().getResources().getString(R.string.DLG_TITLE_WARNING_SMALL_PHOTO);
        String msgString = fragment.getActivity().getResources().getString(R.string.low_resolution_message);
        // The replace button's listener gets this holder, which gives it access to the page and
        // its fragment; OK only dismisses.
        builder.setTitle(titleString)
                .setMessage(msgString)
                .setNegativeButton(R.string.TXT_REPLACE,new CustomePageDismissClickListener(this))
                .setPositiveButton(R.string.TXT_OK, new CustomePageDismissOkListener());
        AlertDialog alert = builder.create();
        alert.show();
        // Button colors are set after show(), once the dialog has built its button views.
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(fragment.getResources().getColor(R.color.colorPrimary));
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(fragment.getResources().getColor(R.color.colorPrimary));
    }
}
