/*
 * Re-runs one of seven composables with arguments captured from an earlier call when Compose
 * restarts its scope, with the variant choosing which one. Each target takes two objects and a
 * boolean, but their order and types differ, so first, second and flag are cast to whatever the
 * chosen target expects.
 */
package unnamed;

import androidx.compose.material3.internal.BasicEdgeToEdgeDialogKt;
import androidx.compose.material3.internal.PredictiveBackState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.zalrolix.fpa.common.PhotoArtAppKt;
import com.zalrolix.fpa.pages.fragment.CategoryFragmentKt;
import com.zalrolix.fpa.pages.fragment.ChooseYourDesignFragmentKt;
import com.zalrolix.myorders.orderdetail.reprint.ReprintItem;
import com.zalrolix.myorders.orderdetail.reprint.ReprintItemsFragmentKt;
import com.zalrolix.swbusiness.kt.CustomColorOptionsKt;
import com.zalrolix.swbusiness.kt.PhotoItem;

import java.util.List;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ComposableContent implements Function2 {
    public final int variant;
    public final Object first;
    public final Object second;
    public final boolean flag;
    public final int changed;
    public final int defaults;

    public ComposableContent(Object first, Object second, boolean z, int i, int i2, int i3) {
        this.variant = i3;
        this.first = first;
        this.second = second;
        this.flag = z;
        this.changed = i;
        this.defaults = i2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // Re-invokes the composable with the caller's flags marked as forced
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        // A variant whose stored objects do not match its casts fails with ClassCastException only
        // here, at recomposition, not at construction.
        switch (this.variant) {
            case 0:
                // Variants 0, 1, 2, 3 and 5 pass first, flag, second in that order.
                AICardsUIKt.PhotoItemView((PhotoItem) this.first, this.flag, (Function1) this.second, composer, updateChangedFlags, this.defaults);
                return Unit.INSTANCE;
            case 1:
                BasicEdgeToEdgeDialogKt.PredictiveBackStateHandler((PredictiveBackState) this.first, this.flag, (Function0) this.second, composer, updateChangedFlags, this.defaults);
                return Unit.INSTANCE;
            case 2:
                PhotoArtAppKt.PhotoArtApp((Function2) this.first, this.flag, (Function2) this.second, composer, updateChangedFlags, this.defaults);
                return Unit.INSTANCE;
            case 3:
                CategoryFragmentKt.FilterListViewHeader((MutableState) this.first, this.flag, (Function0) this.second, composer, updateChangedFlags, this.defaults);
                return Unit.INSTANCE;
            case 4:
                // Variant 4 and the default branch put flag after both objects; here both objects
                // must be Strings.
                ChooseYourDesignFragmentKt.TitleDescriptionView((String) this.first, (String) this.second, this.flag, composer, updateChangedFlags, this.defaults);
                return Unit.INSTANCE;
            case 5:
                ReprintItemsFragmentKt.ReprintItemRow((ReprintItem) this.first, this.flag, (Function1) this.second, composer, updateChangedFlags, this.defaults);
                return Unit.INSTANCE;
            default:
                // Every variant above 5, and any negative one, lands here and needs a Modifier and
                // a List.
                CustomColorOptionsKt.CustomColorOptionView((Modifier) this.first, (List) this.second, this.flag, composer, updateChangedFlags, this.defaults);
                return Unit.INSTANCE;
        }
    }

    /**
     * Sets the same fields as the first constructor; only the parameter order and the Function
     * type of the third argument differ, so the object behaves identically for a given variant.
     */
    public ComposableContent(Object first, boolean z, Function function, int i, int i2, int i3) {
        this.variant = i3;
        this.first = first;
        this.flag = z;
        this.second = function;
        this.changed = i;
        this.defaults = i2;
    }
}
