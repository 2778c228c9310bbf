/*
 * View.OnClickListener that routes a click to one of eight static BaseSelectPhotoView handlers,
 * passing the clicked View and the captured picker view. This lets one class serve many buttons,
 * with the target fixed by caseIndex at construction.
 */
package com.zalrolix.fplib.workflow.selectphoto.v2;

import android.view.View;

/**
 * Forwards a view click to the BaseSelectPhotoView handler chosen by caseIndex.
 */
public final class PhotoClickListener implements View.OnClickListener {

    public final int caseIndex;

    public final BaseSelectPhotoView view;

    public PhotoClickListener(BaseSelectPhotoView view, int caseIndex) {
        this.caseIndex = caseIndex;

        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        // Indexes 0 to 6 are explicit; 7 and any out-of-range value all reach onTopBarViewClick,
        // so an unexpected index still runs that handler instead of doing nothing.
        switch (caseIndex) {
            case 0:
                BaseSelectPhotoView.onGalleryGridClick(v, this.view);
                break;
            case 1:
                BaseSelectPhotoView.onPlusButtonClick(v, this.view);
                break;
            case 2:
                BaseSelectPhotoView.dispatchBestPhotoCancelClick(v, this.view);
                break;
            case 3:
                BaseSelectPhotoView.onPhotoCheckClick(v, this.view);
                break;
            case 4:
                BaseSelectPhotoView.onSimpleDialogButtonClick(v, this.view);
                break;
            case 5:
                BaseSelectPhotoView.dispatchTopBarClick(v, this.view);
                break;
            case 6:
                BaseSelectPhotoView.onTopBarClick(v, this.view);
                break;
            default:
                BaseSelectPhotoView.onTopBarViewClick(v, this.view);
                break;
        }
    }
}
