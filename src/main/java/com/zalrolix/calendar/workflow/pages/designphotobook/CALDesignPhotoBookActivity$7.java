/*
 * Restores the rotation of the arrange fragment. While the tutorial is showing, it restores to 0
 * and stops. Otherwise it restores to the stored index and, if an edit fragment exists, recomputes
 * its layout values.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALEditPageFragment;

class CALDesignPhotoBookActivity$7 implements Runnable {
    public final CALDesignPhotoBookActivity activity;
    public final int restoreIndex;

    public CALDesignPhotoBookActivity$7(CALDesignPhotoBookActivity activity, int restoreIndex) {
        this.activity = activity;
        this.restoreIndex = restoreIndex;
    }

    @Override
    public void run() {
        CALDesignPhotoBookActivity designPhotoBookActivity = this.activity;
        // During the tutorial, the stored index is ignored and the edit fragment's layout is left
        // unchanged.
        if (designPhotoBookActivity.showTutorial) {
            designPhotoBookActivity.arrangePageFragment.rotateRestore(0);
            return;
        }
        designPhotoBookActivity.arrangePageFragment.rotateRestore(this.restoreIndex);
        CALEditPageFragment calEditPageFragment = designPhotoBookActivity.editPageFragment;
        if (calEditPageFragment != null) {
            calEditPageFragment.updateLayoutValues();
        }
    }
}
