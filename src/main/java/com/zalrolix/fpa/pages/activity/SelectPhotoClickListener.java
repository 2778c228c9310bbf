/*
 * Sends a button click to the captured select photo activity by variant, and the clicked view
 * itself is never read.
 */
package com.zalrolix.fpa.pages.activity;

import android.view.View;

import com.zalrolix.fp.commonbusiness.livechat.LiveChatManager;

/** Click listener shared by the confirm (0), back (1) and help buttons. */
public final class SelectPhotoClickListener implements View.OnClickListener {

	/**
	 * Any value other than 0 or 1 opens help, so an unexpected variant shows the help sheet rather
	 * than failing.
	 */
	public final int variant;
	public final SelectPhotoHolderActivity activity;

	public SelectPhotoClickListener(final SelectPhotoHolderActivity activity, final int variant) {
		this.variant = variant;
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
        switch (this.variant) {
            case 0: {
                final SelectPhotoHolderActivity.Companion companion = SelectPhotoHolderActivity.Companion;
                this.activity.onConfirmClick();
                return;
            }
            case 1: {
                final SelectPhotoHolderActivity.Companion companion = SelectPhotoHolderActivity.Companion;
                this.activity.onBackPressedV2();
                return;
            }
            default: {
                final SelectPhotoHolderActivity.Companion companion = SelectPhotoHolderActivity.Companion;
                // The live chat help bottom sheet uses the activity as its host and the chat
                // parameters fetched at click time, not those present when the listener was
                // created.
                LiveChatManager.showHelpBottomSheet(this.activity, this.activity.getChatParams());
                return;
            }
        }
	}
}
