package com.zalrolix.ucd.view;

import androidx.core.content.res.ResourcesCompat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class EditDesignCallback implements Function0 {
    public final int kind;
    public final UCDEditDesignView editDesignView;

    public EditDesignCallback(UCDEditDesignView uCDEditDesignView, int kind) {
        this.kind = kind;
        this.editDesignView = uCDEditDesignView;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int kind = this.kind;
        UCDEditDesignView uCDEditDesignView = this.editDesignView;
        switch (kind) {
            case 0:
                // Kinds 0 to 3 each call one optional editor callback and do nothing when it is
                // null.
                Function0 function0 = uCDEditDesignView.onUndo;
                if (function0 != null) {
                    function0.invoke();
                }
                return Unit.INSTANCE;
            case 1:
                Function0 function02 = uCDEditDesignView.onRedo;
                if (function02 != null) {
                    function02.invoke();
                }
                return Unit.INSTANCE;
            case 2:
                Function0 function03 = uCDEditDesignView.onAddText;
                if (function03 != null) {
                    function03.invoke();
                }
                return Unit.INSTANCE;
            case 3:
                Function0 function04 = uCDEditDesignView.onPanelAction;
                if (function04 != null) {
                    function04.invoke();
                }
                return Unit.INSTANCE;
            default:
                // The default kind returns the sourcesanspro_regular font instead of Unit, so
                // callers of this kind get a typeface back.
                return ResourcesCompat.getFont(uCDEditDesignView.getContext(), com.zalrolix.fpie.R.font.sourcesanspro_regular);
        }
    }
}
