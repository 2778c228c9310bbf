/*
 * Click handler for the Save button; it forwards to continueWithSelection, which reports the
 * current selection to the listener.
 */
package com.zalrolix.fp.commonbusiness.pornidentify;

import android.view.View;

public final class SaveClickListener implements View.OnClickListener {

    public final PornIdentifyActivity activity;

    public SaveClickListener(PornIdentifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.continueWithSelection();
    }

}
