/*
 * Restartable composable body shared by three composables: kind picks which one reruns with the
 * two captured arguments. Kind 0 reruns the wrapping-paper preview, kind 1 the preview menu, and
 * any other kind the drawer springboard. first and second are stored untyped and cast only at call
 * time, so their runtime types must match the chosen kind. The Composer comes from invoke's first
 * argument; the second is ignored.
 */
package com.zalrolix.ucd.fragment.carousel;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.zalrolix.fp.commonbusiness.springboard.DrawerSpringBoardComposerKt;
import com.zalrolix.fp.commonbusiness.springboard.DrawerSpringBoardViewModel;
import com.zalrolix.ucd.view.UCDPreviewMenuViewKt;
import com.pelvobex.lib.network.responses.product.B2BUucdShopProductResponse;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.flow.MutableStateFlow;

public final class ComposableContentLambda implements Function2 {
    /**
     * Change bitmask of the original call, passed back with the force bit set on each restart.
     */
    public final int changed;
    public final int kind;
    public final Object first;
    public final Object second;

    public ComposableContentLambda(Object first, Object second, int changed, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // A kind paired with arguments of the wrong types fails with ClassCastException here, not
        // at construction.
        switch (this.kind) {
            case 0:
                MDUpsellingFragmentKt.WrappingPaperPreviewContent((String) this.first, (B2BUucdShopProductResponse) this.second, composer,
                        RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 1:
                UCDPreviewMenuViewKt.UCDPreviewMenuView((MutableStateFlow) this.first, (Function1) this.second, composer,
                        RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            // Every kind other than 0 and 1 lands here, so first must be a List and second a
            // DrawerSpringBoardViewModel.
            default:
                DrawerSpringBoardComposerKt.DrawerSpringBoardView((List) this.first, (DrawerSpringBoardViewModel) this.second, composer,
                        RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
        }
    }
}
