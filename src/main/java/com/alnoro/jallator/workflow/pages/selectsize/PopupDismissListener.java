/*
 * Runs when the retro tip popup closes. It clears the static retroTipEnabled flag, which all
 * activity instances share, and the instance's retroTipPending flag, closes the popup if it is
 * still showing, and hides the sale icon on the visible sizes bar.
 */
package com.alnoro.jallator.workflow.pages.selectsize;

import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final SelectSizeActivity activity;

    public PopupDismissListener(SelectSizeActivity act) {
        this.activity = act;
    }

    @Override
    public final void onDismiss() {
        SelectSizeActivity.retroTipEnabled = false;
        SelectSizeActivity self = this.activity;
        self.retroTipPending = false;
        // The guard avoids calling dismiss on a null popup or on one that is already hidden.
        if (self.retroTipPopup != null && self.retroTipPopup.isShowing()) {
            self.retroTipPopup.dismiss();
        }
        ImageView saleIcon = self.sizesBarManager.getVisibleBar().saleIcon;
        // The sale icon may be absent from the visible bar, so it is hidden only when present.
        if (saleIcon != null) {
            saleIcon.setVisibility(View.GONE);
        }
    }
}
