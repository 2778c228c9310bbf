/*
 * Defers one of two BaseSelectPhotoView actions until invoked and returns the handler's result
 * unchanged. Kind 0 starts the AI picker, and any other kind handles the AI-pick loading
 * dismissal.
 */
package com.zalrolix.fplib.workflow.selectphoto.v2;

import kotlin.jvm.functions.Function0;

/**
 * Runs the BaseSelectPhotoView action chosen by {@code kind}.
 */
public final class ViewAction implements Function0 {
    public final int kind;

    public final BaseSelectPhotoView view;

    public ViewAction(BaseSelectPhotoView view, int i) {
        this.kind = i;
        this.view = view;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0 -> {
                Object startResult = BaseSelectPhotoView.handleForwardStartAiPicker(this.view);
                return startResult;
            }
            // Negative kinds and every kind above 0 take this branch.
            default -> {
                BaseSelectPhotoView baseSelectPhotoView = this.view;
                Object dismissResult = BaseSelectPhotoView.handleAiPickLoadingDismiss(baseSelectPhotoView);
                return dismissResult;
            }
        }
    }
}
