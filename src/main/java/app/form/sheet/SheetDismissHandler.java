/*
 * Receives the confirm calls from the sheet actions and decides what to update. A non-null
 * Children has its addition copied into additionState and is then passed to onChildren.
 * Separately, a true flag sets sheetState to Hidden. The two steps are independent, so null with
 * true only hides the sheet, and a Children with false updates without closing it.
 */
package app.form.sheet;

import androidx.compose.material3.SheetValue;
import androidx.compose.runtime.MutableState;

import com.zalrolix.ucd.model.Children;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// Callback: a non-null Children syncs addition into additionState and notifies;
// a true flag resets sheetState to Hidden.
public final class SheetDismissHandler implements Function2<Children, Boolean, Unit> {

    public final int variant;
    public final Function1<Children, Unit> onChildren;
    public final MutableState<String> additionState;
    public final MutableState<SheetValue> sheetState;

    public SheetDismissHandler(Function1<Children, Unit> onChildren, MutableState<String> additionState, MutableState<SheetValue> sheetState, int variant) {
        this.variant = variant;
        this.onChildren = onChildren;
        this.additionState = additionState;
        this.sheetState = sheetState;
    }

    @Override
    public Unit invoke(Children children, Boolean flag) {
        // flag must not be null, because booleanValue() unboxes it before anything else runs.
        boolean hide = flag.booleanValue();
        if (children != null) {
            // additionState is set before onChildren runs, so a listener that reads additionState
            // sees the confirmed text.
            additionState.setValue(children.getAddition().getValue());
            onChildren.invoke(children);
        }
        // False leaves sheetState untouched, which keeps the sheet showing, for example after a
        // color pick from ItemSelectAction.
        if (hide) {
            sheetState.setValue(SheetValue.Hidden);
        }
        return Unit.INSTANCE;
    }
}
