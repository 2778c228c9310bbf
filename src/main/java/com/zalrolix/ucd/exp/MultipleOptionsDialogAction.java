/*
 * No-argument action for the options dialog, with kind picking the path. Kind 0 closes the dialog
 * and then runs its cancel callback. Any other kind passes the dialog to its add-to-cart callback
 * without closing it.
 */
package com.zalrolix.ucd.exp;

import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.list.DispatchFunction;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class MultipleOptionsDialogAction implements Function0 {

    public final int kind;
    public final MultipleOptionsDialog dialog;

    public MultipleOptionsDialogAction(MultipleOptionsDialog optionsDialog, int kind) {
        this.kind = kind;
        this.dialog = optionsDialog;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                MultipleOptionsDialog multipleOptionsDialog = this.dialog;
                // Dismissal comes first, so the cancel callback runs after the dialog has closed.
                multipleOptionsDialog.dismiss();
                Function0 onDismiss = multipleOptionsDialog.onCancel;
                if (onDismiss != null) {
                    onDismiss.invoke();
                }
                return Unit.INSTANCE;
            default:
                MultipleOptionsDialog sourceDialog = this.dialog;
                Function1 dispatchFunction = sourceDialog.onAddToCart;
                // On either path, a missing callback is skipped without error.
                if (dispatchFunction != null) {
                    dispatchFunction.invoke(sourceDialog);
                }
                return Unit.INSTANCE;
        }
    }
}
