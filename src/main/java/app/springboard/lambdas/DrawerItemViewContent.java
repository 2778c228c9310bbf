/*
 * Composable content for one drawer entry: when Compose invokes it with a Composer, it composes
 * either DrawerAppItemView or SpringBoardItemView for the captured item and view model, chosen by
 * classId. The captured changed and defaultMask values are replayed on each call instead of the
 * int that Compose passes in.
 */
package app.springboard.lambdas;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.zalrolix.fp.commonbusiness.springboard.DrawerAppItem;
import com.zalrolix.fp.commonbusiness.springboard.DrawerSpringBoardComposerKt;
import com.zalrolix.fp.commonbusiness.springboard.DrawerSpringBoardViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DrawerItemViewContent implements Function2 {
    // 0 composes DrawerAppItemView, any other value composes SpringBoardItemView
    public final int classId;
    public final int changed;
    public final int defaultMask;
    public final DrawerAppItem app;
    public final DrawerSpringBoardViewModel viewModel;

    public DrawerItemViewContent(DrawerAppItem drawerAppItem, DrawerSpringBoardViewModel drawerSpringBoardViewModel, int changed, int defaultMask, int classId) {
        this.classId = classId;
        this.app = drawerAppItem;
        this.viewModel = drawerSpringBoardViewModel;
        this.changed = changed;
        this.defaultMask = defaultMask;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int classId = this.classId;
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        switch (classId) {
            case 0:
                // Bit 0 is set on the stored flags before updateChangedFlags, so the callee is
                // forced to recompose on this call even if its arguments compare equal.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                DrawerAppItem drawerAppItem = this.app;
                int i2 = this.defaultMask;
                DrawerSpringBoardComposerKt.DrawerAppItemView(drawerAppItem, this.viewModel, composer, updateChangedFlags, i2);
                return Unit.INSTANCE;
            default:
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                DrawerAppItem drawerAppItem2 = this.app;
                int i3 = this.defaultMask;
                DrawerSpringBoardComposerKt.SpringBoardItemView(drawerAppItem2, this.viewModel, composer, updateChangedFlags2, i3);
                return Unit.INSTANCE;
        }
    }
}
