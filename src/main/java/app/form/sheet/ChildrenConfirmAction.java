/*
 * A no-argument callback that hands the captured Children to onConfirm with true. It writes
 * nothing into addition first, unlike ApplyAdditionAction, so onConfirm receives whatever addition
 * already holds.
 */
package app.form.sheet;

import com.zalrolix.ucd.model.Children;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

// Action: confirm `children` unchanged with true.
public final class ChildrenConfirmAction implements Function0<Unit> {

    public final int variant;
    public final Function2<Children, Boolean, Unit> onConfirm;
    public final Children children;

    public ChildrenConfirmAction(Function2<Children, Boolean, Unit> onConfirm, Children children, int variant) {
        this.variant = variant;
        this.onConfirm = onConfirm;
        this.children = children;
    }

    @Override
    public Unit invoke() {
        // With a SheetDismissHandler as onConfirm, this copies addition back into its
        // additionState and hides the sheet.
        onConfirm.invoke(children, Boolean.TRUE);
        return Unit.INSTANCE;
    }
}
