/*
 * Handles taps on a card view's low-resolution indicator, choosing the action by the mode fixed at
 * construction. Mode 0 opens a warning dialog. Its Replace button hands off to
 * ReplacePhotoClickListener, and its OK button closes it. Any other mode opens the enhance prompt.
 * The owner supplies the card view whose context, resources and listeners are used.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.cardview;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.zalrolix.account.DialogDismissListener;
import com.zalrolix.fpie.R;
import com.zalrolix.views.dialog.LowResEnhancePO;

public final class LowResWarningClickListener implements View.OnClickListener {
    public final int mode;

    public final ItemPageLoadingListener owner;

    public LowResWarningClickListener(ItemPageLoadingListener parent, int i) {
        this.mode = i;
        this.owner = parent;
    }

    @Override
    public final void onClick(View view) {
        int i = this.mode;
        ItemPageLoadingListener parent = this.owner;

        // 0: low-resolution warning dialog; otherwise the enhance prompt
        switch (i) {
            case 0:
                CardView cardView = parent.getCardView();
                AlertDialog.Builder builder = new AlertDialog.Builder(parent.getCardView().getContext());
                builder.setTitle(R.string.DLG_TITLE_WARNING_SMALL_PHOTO);
                builder.setMessage(R.string.low_resolution_message);
                // Replace gets the same owner so it can reach the card view's replace-photo
                // listener.
                builder.setNegativeButton(R.string.TXT_REPLACE, new ReplacePhotoClickListener(parent)).setPositiveButton(R.string.TXT_OK, new DialogDismissListener(27));
                AlertDialog create = builder.create();
                create.show();
                // The buttons are recolored only after show(), because AlertDialog creates its
                // buttons when it is shown and getButton returns null before that.
                create.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(cardView.getResources().getColor(R.color.colorPrimary));
                create.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(cardView.getResources().getColor(R.color.colorPrimary));
                return;
            default:
                LowResEnhancePO.Companion.show(this.owner.getCardView().getContext());
                return;
        }
    }
}
