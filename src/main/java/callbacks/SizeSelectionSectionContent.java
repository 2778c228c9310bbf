/*
 * Replays a SizeSelectionSection call for Compose: the captured items, quantities, modifier and
 * nested content lambda are passed back to the composable together with the Composer given to
 * invoke.
 */
package callbacks;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.zalrolix.ucd.fragment.view.composeView.SizeSelectionWithQtyKt;

import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SizeSelectionSectionContent implements Function2 {
    public final int classId;
    public final int changed;
    public final int defaultMask;
    public final Function2 content;
    public final Modifier modifier;
    public final Map quantities;
    public final List sizeSelectionItems;

    public SizeSelectionSectionContent(List list, Map map, Modifier modifier, Function2 function2, int i, int i2, int i3) {
        this.classId = i3;
        this.sizeSelectionItems = list;
        this.quantities = map;
        this.modifier = modifier;
        this.content = function2;
        this.changed = i;
        this.defaultMask = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        switch (this.classId) {
            case 0:
                // Both branches make the same call; changed is passed with bit 0 set through
                // updateChangedFlags to force this recomposition, while defaultMask tells the
                // callee which trailing arguments take their default values.
                SizeSelectionWithQtyKt.SizeSelectionSection(this.sizeSelectionItems, this.quantities, this.modifier, this.content, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaultMask);
                return Unit.INSTANCE;
            default:
                SizeSelectionWithQtyKt.SizeSelectionSection(this.sizeSelectionItems, this.quantities, this.modifier, this.content, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaultMask);
                return Unit.INSTANCE;
        }
    }
}
