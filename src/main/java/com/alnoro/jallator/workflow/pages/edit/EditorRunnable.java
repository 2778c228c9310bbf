package com.alnoro.jallator.workflow.pages.edit;

public final class EditorRunnable implements Runnable {

    public final int kind;
    public final Object target;

    /**
     * Every kind needs an EditorActivity target (kind 0 stands for the menu listener's call into
     * its activity); a mismatch throws ClassCastException.
     */
    public EditorRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ((EditorActivity) target).showOtherSizeDialog();
                break;
            default:
                ((EditorActivity) target).refreshLayout();
                break;
        }
    }
}
