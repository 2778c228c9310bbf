package com.alnoro.jallator.workflow.pages.edit;

public final class EditorRunnable implements Runnable {

    public final int kind;
    public final Object target;

    /**
     * kind 0 needs an EditorActivity$6 target and any other kind an EditorActivity; a mismatch
     * throws ClassCastException.
     */
    public EditorRunnable(Object target, int i) {
        this.kind = i;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ((EditorActivity$6) target).activity.showOtherSizeDialog();
                break;
            default:
                ((EditorActivity) target).refreshLayout();
                break;
        }
    }
}
