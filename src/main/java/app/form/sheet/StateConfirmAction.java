/*
 * A no-argument callback that reads the string in valueState when it is invoked and passes it with
 * true to onConfirm.
 */
package app.form.sheet;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

// Action: read the current value of state, call onConfirm(value, true).
public final class StateConfirmAction implements Function0<Unit> {

    public final int variant;
    public final Function2<String, Boolean, Unit> onConfirm;
    /**
     * The state object is kept rather than its string, so edits made after construction are what
     * onConfirm receives.
     */
    public final MutableState<String> valueState;

    public StateConfirmAction(Function2<String, Boolean, Unit> onConfirm, MutableState<String> valueState, int variant) {
        this.variant = variant;
        this.onConfirm = onConfirm;
        this.valueState = valueState;
    }

    @Override
    public Unit invoke() {
        onConfirm.invoke(valueState.getValue(), Boolean.TRUE);
        return Unit.INSTANCE;
    }
}
