/*
 * When run, asks LoadingHandler to dismiss the progress indicator for the captured select photo
 * activity; it holds no other state.
 */
package com.zalrolix.fpa.pages.activity;

import com.zalrolix.utils.LoadingHandler;

public final class DismissProgressRunnable implements Runnable {

	public final SelectPhotoHolderActivity activity;

	public DismissProgressRunnable(final SelectPhotoHolderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		final SelectPhotoHolderActivity.Companion companion = SelectPhotoHolderActivity.Companion;
		LoadingHandler.dismissProgress(this.activity);
	}
}
