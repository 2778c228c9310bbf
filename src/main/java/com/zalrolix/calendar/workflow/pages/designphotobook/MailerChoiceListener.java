/*
 * Click handler for the two choices in the gift mailer offer. Action 0 turns the gift mailer on,
 * and any other action turns it off.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.mode.CALPhotoBookManager;

public final class MailerChoiceListener implements View.OnClickListener {

    public final CALDesignPhotoBookActivity activity;
    public final int action;
    public final String bookId;
    public final CalAddAnotherDialog dialog;

    public MailerChoiceListener(CALDesignPhotoBookActivity activity, String bookId, CalAddAnotherDialog dialog, int action) {
        this.action = action;
        this.activity = activity;
        this.bookId = bookId;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Both branches store bookId as the upselling key, log the choice and dismiss the dialog
        // before calling checkoutBook, so checkout begins only after the manager already holds the
        // choice.
        switch (this.action) {
            case 0:
                CALPhotoBookManager.getInstance().setGiftMailerEnabled(true);
                CALPhotoBookManager.getInstance().setGiftMailerUpsellingKey(this.bookId);
                Log.i("CALMailerPOEventManager", "onAddMailerClicked");
                this.dialog.dismiss();
                this.activity.checkoutBook();
                break;
            default:
                CALPhotoBookManager.getInstance().setGiftMailerEnabled(false);
                CALPhotoBookManager.getInstance().setGiftMailerUpsellingKey(this.bookId);
                Log.i("CALMailerPOEventManager", "onNoThanksClicked");
                this.dialog.dismiss();
                this.activity.checkoutBook();
        }

    }
}
