/*
 * Acts on the photo selection activity according to mode and returns Unit. Mode 0 tells its view
 * model to exit selection mode and keeps the screen open, while any other mode finishes the
 * activity.
 */
package com.alnoro.jallator.workflow.pages.bestphoto;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AIPhotoSelectionCallback implements Function0 {
    public final int mode;
    public final AIPhotoSelectionActivity activity;

    public AIPhotoSelectionCallback(AIPhotoSelectionActivity aIPhotoSelectionActivity, int mode) {
        this.mode = mode;
        this.activity = aIPhotoSelectionActivity;
    }

    @Override
    public final Object invoke() {
        int i = this.mode;
        AIPhotoSelectionActivity aIPhotoSelectionActivity = this.activity;
        switch (i) {
            case 0:
                aIPhotoSelectionActivity.getBestPhotoViewModel().exitSelectionMode();
                break;
            default:
                aIPhotoSelectionActivity.finish();
                break;
        }
        return Unit.INSTANCE;
    }
}
