/*
 * Compose content that draws one of two reprint screens for the captured view model and its three
 * actions: classId 0 composes NotReprintPage and any other value composes ReprintOptionsPage. Both
 * receive the same arguments in the same order, so either screen can be produced by changing only
 * the last constructor argument.
 */
package reprint;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.zalrolix.myorders.orderdetail.reprint.ReprintAddressViewModel;
import com.zalrolix.myorders.orderdetail.reprint.compose.NotReprintPageKt;
import com.zalrolix.myorders.orderdetail.reprint.compose.ReprintOptionsPageKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ReprintPageLambda implements Function2 {
    // 0 composes NotReprintPage, any other value composes ReprintOptionsPage
    public final int classId;
    public final Function0 cancelAction;
    public final int changed;
    public final Function0 confirmAction;
    public final Function0 creditAction;
    public final ReprintAddressViewModel viewModel;

    /**
     * The three Function0 parameters are stored as credit, confirm and cancel actions in that
     * order and passed to the page in the same positions; the fifth argument becomes changed and
     * the last selects the screen.
     */
    public ReprintPageLambda(ReprintAddressViewModel reprintAddressViewModel, Function0 function0, Function0 function02, Function0 function03, int i, int i2) {
        this.classId = i2;
        this.viewModel = reprintAddressViewModel;
        this.creditAction = function0;
        this.confirmAction = function02;
        this.cancelAction = function03;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        switch (this.classId) {
            case 0:
                NotReprintPageKt.NotReprintPage(this.viewModel, this.creditAction, this.confirmAction, this.cancelAction, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            default:
                ReprintOptionsPageKt.ReprintOptionsPage(this.viewModel, this.creditAction, this.confirmAction, this.cancelAction, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
        }
    }
}
