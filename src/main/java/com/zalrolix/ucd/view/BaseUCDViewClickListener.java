/*
 * Click listener that relays clicks to callbacks held by a BaseUCDView: case 0 reports the raster
 * object of its border view to onPhotoClick, and any other id notifies onDataChanged.
 */
package com.zalrolix.ucd.view;

import android.view.View;

import kotlin.jvm.functions.Function2;

public final class BaseUCDViewClickListener implements View.OnClickListener {
    // Selects the call site this listener was created for.
    public final int caseId;
    public final BaseUCDView baseUCDView;

    public BaseUCDViewClickListener(BaseUCDView baseUCDView, int caseId) {
        this.caseId = caseId;
        this.baseUCDView = baseUCDView;
    }

    @Override
    public final void onClick(View view) {
        switch (this.caseId) {
            case 0:
                BaseUCDView baseUCDView = this.baseUCDView;
                // onPhotoClick is called without a null check, so it must be set before a case-0
                // click happens.
                baseUCDView.onPhotoClick.invoke(baseUCDView.rasterBorderView.getRasterObject());
                return;
            default:
                Function2 onDataChanged = this.baseUCDView.onDataChanged;
                if (onDataChanged != null) {
                    // Both arguments are passed as null; if no onDataChanged callback is set, the
                    // click does nothing.
                    onDataChanged.invoke(null, null);
                    return;
                }
                return;
        }
    }
}
