/*
 * Runs one of three deferred actions, chosen by the type code stored with its target. Types 0 and
 * 1 cast the target to one of CALPageView's photo-status subtasks and mark that task's slot label
 * loaded on its page view. Any other type hides the target CALUndoRedoView. The target must be the
 * class its type expects, or run throws ClassCastException.
 */
package com.zalrolix.calendar.view;

import android.view.View;

public final class DeferredAction implements Runnable {
    public final int type;
    public final Object target;

    public DeferredAction(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                CALPageView.PhotoStatusTask.DeferredContentFitTask deferredContentFitTask = (CALPageView.PhotoStatusTask.DeferredContentFitTask) target;
                deferredContentFitTask.parentTask.pageView.markImageLoaded(deferredContentFitTask.parentTask.slot.label);
                break;
            case 1:
                CALPageView.PhotoStatusTask.DeferredImageViewTask deferredImageViewTask = (CALPageView.PhotoStatusTask.DeferredImageViewTask) target;
                deferredImageViewTask.parentTask.pageView.markImageLoaded(deferredImageViewTask.parentTask.slot.label);
                break;
            default:
                CALUndoRedoView calUndoRedoView = (CALUndoRedoView) target;
                calUndoRedoView.setVisibility(View.GONE);
                break;
        }

    }
}
