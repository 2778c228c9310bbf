package com.zalrolix.calendar.view;

import android.view.View;

/**
 * type 0 sends 1 to onAction and any other type sends 2. In both cases the pending hide is
 * removed and reposted, so each click restarts the hideDelayMs countdown.
 */
public final class UndoRedoClickListener implements View.OnClickListener {
    public final int type;
    public final CALUndoRedoView undoRedoView;

    public UndoRedoClickListener(CALUndoRedoView undoRedoView, int type) {
        this.type = type;
        this.undoRedoView = undoRedoView;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                undoRedoView.getRedoUnoCallBack().onAction(1);
                undoRedoView.removeCallbacks(undoRedoView.hideRunnable);
                undoRedoView.postDelayed(undoRedoView.hideRunnable, undoRedoView.hideDelayMs);
                break;
            default:
                undoRedoView.getRedoUnoCallBack().onAction(2);
                undoRedoView.removeCallbacks(undoRedoView.hideRunnable);
                undoRedoView.postDelayed(undoRedoView.hideRunnable, undoRedoView.hideDelayMs);
                break;
        }

    }
}
