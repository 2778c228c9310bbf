/*
 * Replays a call to SizeSelectionIndividualQty as Compose content: the constructor captures the
 * items list, quantities map, modifier, enabled flag and both callbacks, and invoke hands them,
 * with the supplied Composer, straight to the composable. The constructor's last int is stored as
 * classId and the two before it become the changed and defaultMask flags, so argument order
 * matters when building one.
 */
package callbacks;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.zalrolix.ucd.fragment.view.composeView.SizeSelectionWithQtyKt;

import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SizeSelectionIndividualQtyContent implements Function2 {
    public final int classId;
    public final int changed;
    public final int defaultMask;
    public final boolean isEnabled;
    public final Modifier modifier;
    public final Function1 onQuantityChange;
    public final Function2 onToggle;
    public final Map quantities;
    public final List sizeSelectionItems;

    /**
     * Parameter order is items, quantities, modifier, enabled, toggle callback, quantity callback,
     * changed, defaultMask, classId; for example (items, qty, Modifier, true, t, q, 5, 0, 0)
     * stores changed 5, defaultMask 0 and classId 0.
     */
    public SizeSelectionIndividualQtyContent(List list, Map map, Modifier modifier, boolean z, Function2 function2, Function1 function1, int i, int i2, int i3) {
        this.classId = i3;
        this.sizeSelectionItems = list;
        this.quantities = map;
        this.modifier = modifier;
        this.isEnabled = z;
        this.onToggle = function2;
        this.onQuantityChange = function1;
        this.changed = i;
        this.defaultMask = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        switch (this.classId) {
            case 0:
                SizeSelectionWithQtyKt.SizeSelectionIndividualQty(this.sizeSelectionItems, this.quantities, this.modifier, this.isEnabled, this.onToggle, this.onQuantityChange, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaultMask);
                return Unit.INSTANCE;
            default:
                SizeSelectionWithQtyKt.SizeSelectionIndividualQty(this.sizeSelectionItems, this.quantities, this.modifier, this.isEnabled, this.onToggle, this.onQuantityChange, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaultMask);
                return Unit.INSTANCE;
        }
    }
}
