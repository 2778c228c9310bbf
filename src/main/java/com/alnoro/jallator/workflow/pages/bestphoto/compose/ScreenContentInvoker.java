/*
 * Re-runs one Composable that takes a single String, chosen by kind, passing the stored mask with
 * bit 0 set through updateChangedFlags. Kind 0 calls ErrorContent and kind 1 calls
 * AIFilterBannerImage. Kind 2, kind 3 and any other kind call PdpProductDescription.
 */
package com.alnoro.jallator.workflow.pages.bestphoto.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.zalrolix.screens.mydeals.upsell.product.aifilter.AIFilterScreenKt;
import com.zalrolix.ucd.view.mduucd.MDUUCDComponentKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * 重组回调：按 kind 以字符串参数和 changed 标志重新调用对应的 Composable。
 */
public final class ScreenContentInvoker implements Function2 {
    public final int kind;
    public final String title;
    /**
     * Changed mask from the original call. It is not passed on raw, because bit 0 is set first.
     */
    public final int flags;

    public ScreenContentInvoker(String title, int flags, int kind) {
        this.kind = kind;
        this.title = title;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        int kind = this.kind;

        Composer consumer = (Composer) p1;

        switch (kind) {
            case 0: {
                // For example, a stored mask of 6 is passed on as updateChangedFlags(7).
                int _changed_ = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                AISmartAlbumScreenKt.ErrorContent(title, consumer, _changed_);
                return Unit.INSTANCE;
            }
            case 1: {
                int _changed_ = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                AIFilterScreenKt.AIFilterBannerImage(title, consumer, _changed_);
                return Unit.INSTANCE;
            }
            case 2: {
                int _changed_ = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                MDUUCDComponentKt.PdpProductDescription(title, consumer, _changed_);
                return Unit.INSTANCE;
            }
            case 3:
            // Reached by kind 3 and by every kind outside 0..2.
            default: {
                int _changed_ = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
                MDUUCDComponentKt.PdpProductDescription(title, consumer, _changed_);
                return Unit.INSTANCE;
            }
        }
    }
}
