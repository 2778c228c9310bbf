/*
 * Routes one of several UCDEditDesignView actions by kind: 0 is undo, 1 redo, 2 add text and 3 the
 * panel action. Each is invoked only when the view's callback is set, and these kinds return Unit
 * either way.
 */
package com.zalrolix.ucd.view;

import androidx.core.content.res.ResourcesCompat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class EditDesignCallback implements Function0 {
    public final int kind;
    public final UCDEditDesignView editDesignView;

    public EditDesignCallback(UCDEditDesignView editDesignView, int kind) {
        this.kind = kind;
        this.editDesignView = editDesignView;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int kind = this.kind;
        UCDEditDesignView editDesignView = this.editDesignView;
        switch (kind) {
            case 0:
                Function0 onUndo = editDesignView.onUndo;
                if (onUndo != null) {
                    onUndo.invoke();
                }
                return Unit.INSTANCE;
            case 1:
                Function0 onRedo = editDesignView.onRedo;
                if (onRedo != null) {
                    onRedo.invoke();
                }
                return Unit.INSTANCE;
            case 2:
                Function0 onAddText = editDesignView.onAddText;
                if (onAddText != null) {
                    onAddText.invoke();
                }
                return Unit.INSTANCE;
            case 3:
                Function0 onPanelAction = editDesignView.onPanelAction;
                if (onPanelAction != null) {
                    onPanelAction.invoke();
                }
                return Unit.INSTANCE;
            // Any other kind makes no callback. It returns the Typeface that
            // ResourcesCompat.getFont loads for R.font.sourcesanspro_regular from the view's
            // context, so the result's type depends on kind.
            default:
                return ResourcesCompat.getFont(editDesignView.getContext(), com.zalrolix.fpie.R.font.sourcesanspro_regular);
        }
    }
}
