/*
 * Forwards a click to the owning PCUView's page listener, passing the stored page id. Both mode
 * branches do the same thing, so mode does not change the result.
 */
package com.zalrolix.views.pcuview;

import android.view.View;

public final class PageClickListener implements View.OnClickListener {
    public final int mode;
    public final PCUView$2 owner;
    public final String pageId;

    public PageClickListener(PCUView$2 owner, String pageId, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.pageId = pageId;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                PCUView pcu = owner.pcuView;
                // pageListener is read at click time, so a listener set or cleared after
                // construction takes effect. With no listener the click does nothing.
                PCUView.IPageListener iPageListener = pcu.pageListener;
                if (iPageListener != null) {
                    iPageListener.onPhotoSelected(pcu, this.pageId);
                }
                return;
            }
            default: {
                PCUView pcu = owner.pcuView;
                PCUView.IPageListener iPageListener = pcu.pageListener;
                if (iPageListener != null) {
                    iPageListener.onPhotoSelected(pcu, this.pageId);
                    return;
                }
                return;
            }
        }
    }
}
