/*
 * Restarts one of two composables that take a text and a click action: FlashSalePO when
 * $r8$classId is 0, and SendCopyCompose for any other value. Both receive the same text, action,
 * changed mask with its low bit set, and default mask.
 */
package com.zalrolix.fpa.pages.fragment;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.alnoro.jallator.workflow.pages.sendcopy.SendCopyComposeKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SendCopyOrFlashSaleContent implements Function2 {
    // 0: FlashSalePO, otherwise: SendCopyCompose
    public final int $r8$classId;
    public final int $$changed;
    /**
     * The default-argument mask is forwarded unchanged as the last argument of either composable.
     */
    public final int $$default;
    public final Function0 $onClick;
    public final String $text;

    /**
     * text and onClick are forwarded exactly as given, so a null reaches the composable unchanged.
     */
    public SendCopyOrFlashSaleContent(String text, Function0 onClick, int changed, int defaultMask, int classId) {
        this.$r8$classId = classId;
        this.$text = text;
        this.$onClick = onClick;
        this.$$changed = changed;
        this.$$default = defaultMask;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        int classId = this.$r8$classId;
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        switch (classId) {
            case 0: {
                // A stored changed mask of 6 becomes 7 before updateChangedFlags; the Integer
                // argument of invoke is only cast and unboxed.
                int iUpdateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                FlashSalePOKt.FlashSalePO(this.$text, this.$onClick, composer, iUpdateChangedFlags, this.$$default);
                return Unit.INSTANCE;
            }
            default: {
                int iUpdateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                SendCopyComposeKt.SendCopyCompose(this.$text, this.$onClick, composer, iUpdateChangedFlags, this.$$default);
                return Unit.INSTANCE;
            }
        }
    }
}
