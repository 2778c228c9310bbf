/*
 * Wraps a call to AddAnotherUtil.proceedWithAddAnother as a Kotlin no-argument function, so it can
 * be handed wherever a Function0 is expected and run later. The constructor captures the activity,
 * designer fragment, dialog and animate flag, and invoke passes them on with a final false
 * argument.
 */
package com.zalrolix.screens.mydeals.upsell.product.utils;

import com.zalrolix.screens.mydeals.upsell.page.MDUUCDActivity;
import com.zalrolix.ucd.fragment.carousel.MDDesignerFragment;
import com.zalrolix.views.AddAnotherDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AddAnotherAction implements Function0 {
    public final boolean animate;

    public final AddAnotherDialog dialog;

    public final MDUUCDActivity activity;

    public final MDDesignerFragment designerFragment;

    public AddAnotherAction(
            MDUUCDActivity activity,
            MDDesignerFragment designerFragment,
            AddAnotherDialog dialog,
            boolean animate) {
        super();
        this.animate = animate;
        this.dialog = dialog;
        this.activity = activity;
        this.designerFragment = designerFragment;
    }

    @Override
    public Object invoke() {
        AddAnotherUtil.proceedWithAddAnother(
                this.animate,
                this.dialog,
                this.activity,
                this.designerFragment,
                false
        );
        // A Function0 must return a value, and Kotlin expects Unit.INSTANCE from a callback that
        // has no result.
        return Unit.INSTANCE;
    }
}
