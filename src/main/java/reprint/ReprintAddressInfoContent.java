/*
 * Compose content that recomposes ReprintOptionsPageKt.AddressInfo with the captured view model
 * and changed flags, using the Composer passed to invoke.
 */
package reprint;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.zalrolix.myorders.orderdetail.reprint.ReprintAddressViewModel;
import com.zalrolix.myorders.orderdetail.reprint.compose.ReprintOptionsPageKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ReprintAddressInfoContent implements Function2 {
    public final int classId;
    public final ReprintAddressViewModel viewModel;
    public final int changed;

    public ReprintAddressInfoContent(ReprintAddressViewModel reprintAddressViewModel, int i, int i2) {
        this.classId = i2;
        this.viewModel = reprintAddressViewModel;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.classId;
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        switch (i) {
            case 0:
                ReprintOptionsPageKt.AddressInfo(this.viewModel, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            default:
                ReprintOptionsPageKt.AddressInfo(this.viewModel, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
        }
    }
}
