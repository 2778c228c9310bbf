/*
 * A no-argument callback for picking one list item in a sheet. The variant decides whether the
 * item's color or its name is taken. That string goes into the shared state, then into the
 * Children's addition, and then the Children is confirmed. The boolean sent with it differs by
 * branch, so a color pick and a name pick can be handled differently downstream.
 */
package app.form.sheet;

import androidx.compose.runtime.MutableState;

import com.zalrolix.ucd.model.Children;
import com.zalrolix.ucd.model.ListItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

// Action: set the shared state from the item (variant 0: its color, otherwise its name),
// mirror it into addition, and confirm `children` (false for color, true for name).
public final class ItemSelectAction implements Function0<Unit> {

    public final int variant;
    public final ListItem item;
    public final Children children;
    public final Function2<Children, Boolean, Unit> onConfirm;
    public final MutableState<String> state;

    public ItemSelectAction(ListItem item, Children children, Function2<Children, Boolean, Unit> onConfirm, MutableState<String> state, int variant) {
        this.variant = variant;
        this.item = item;
        this.children = children;
        this.onConfirm = onConfirm;
        this.state = state;
    }

    @Override
    public Unit invoke() {
        Children children = this.children;
        // Only 0 selects the color branch; every other value, negatives included, takes the name
        // branch.
        switch (variant) {
            case 0:
                state.setValue(item.getColor());
                // State is written first and then read back, so addition receives exactly the
                // value just stored in state.
                children.getAddition().setValue(state.getValue());
                // FALSE means that, with a SheetDismissHandler as receiver, the sheet stays open
                // after a color pick.
                onConfirm.invoke(children, Boolean.FALSE);
                return Unit.INSTANCE;
            default:
                state.setValue(item.getName());
                children.getAddition().setValue(state.getValue());
                // TRUE here lets a SheetDismissHandler hide the sheet once a name is chosen.
                onConfirm.invoke(children, Boolean.TRUE);
                return Unit.INSTANCE;
        }
    }
}
