/*
 * A no-argument callback that pushes edited text into a Children and confirms it. On invoke it
 * copies the current string in additionState into the addition state of the captured Children. It
 * then passes that same Children to onConfirm with true. The write happens before the call, so
 * onConfirm already sees the new addition.
 */
package app.form.sheet;

import androidx.compose.runtime.MutableState;

import com.zalrolix.ucd.model.Children;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

// Action: copy additionState into children.addition and confirm children with true.
public final class ApplyAdditionAction implements Function0<Unit> {

    public final int variant;
    public final Children children;
    public final Function2<Children, Boolean, Unit> onConfirm;
    /**
     * Held as the state object, not its string, so each invoke copies whatever text it holds at
     * that moment.
     */
    public final MutableState<String> additionState;

    public ApplyAdditionAction(int variant, MutableState<String> additionState, Children children, Function2<Children, Boolean, Unit> onConfirm) {
        this.variant = variant;
        this.children = children;
        this.onConfirm = onConfirm;
        this.additionState = additionState;
    }

    @Override
    public Unit invoke() {
        Children children = this.children;
        children.getAddition().setValue(additionState.getValue());
        // If onConfirm is a SheetDismissHandler, TRUE also makes it set its sheet state to Hidden.
        onConfirm.invoke(children, Boolean.TRUE);
        return Unit.INSTANCE;
    }
}
