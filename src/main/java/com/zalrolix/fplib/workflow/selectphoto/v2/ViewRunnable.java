/*
 * Runnable that runs a deferred step on a BaseSelectPhotoView: index 0 forwards a page-data
 * change, and every other index restores best-photo-only mode.
 */
package com.zalrolix.fplib.workflow.selectphoto.v2;

/**
 * Runs the BaseSelectPhotoView step chosen by caseIndex.
 */
public final class ViewRunnable implements java.lang.Runnable {

    /**
     * Fixed at construction, so a posted instance always runs the same step.
     */
    public final int caseIndex;

    public final BaseSelectPhotoView view;

    public ViewRunnable(BaseSelectPhotoView view, int caseIndex) {
        this.caseIndex = caseIndex;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (caseIndex) {
            case 0:
                BaseSelectPhotoView.forwardPageDataChanged(this.view);
                break;
            default:
                BaseSelectPhotoView.restoreBestPhotoOnlyMode(this.view);
                break;
        }
    }
}
