/*
 * Passes an integer to a Function1 callback either as stored, one lower or one higher, depending
 * on the selector. Kinds 0 and 1 step down or up and clamp the result to 1..1000. Kinds 5 and 6
 * step without clamping, and kinds 2 to 4 pass the stored integer unchanged. Whichever constructor
 * is used, the field value holds the selector and delayMs holds the integer.
 */
package com.alnoro.jallator.workflow.pages.bestphoto.compose;

import com.zalrolix.fpa.composeview.PosterSizeGuideViewKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.RangesKt;

/**
 * 整数回调动作。
 * 按 kind 把当前整数（原值或 ±1，部分限定在 1..1000）传给回调。
 */
public final class DelayedViewAction implements Function0 {
    public final int value;
    public final int delayMs;
    public final Function1 callback;

    /**
     * Takes the integer first and the selector last. The other constructor takes the callback
     * first, so the two are told apart by argument types.
     */
    public DelayedViewAction(int delayMs, Function1 value, int kind) {
        this.value = kind;
        this.delayMs = delayMs;
        this.callback = value;
    }

    @Override
    public final Object invoke() {
        int currentKind = this.value;

        int current = delayMs;
        Object action = callback;

        switch (currentKind) {
            case 0: {
                // Clamping keeps the result in 1..1000. A current value of 1 yields 1 rather than
                // 0, and 1000 yields 999.
                int _intDec = current - 1;
                ((Function1) action).invoke(RangesKt.coerceIn(_intDec, 1, 1000));
                return Unit.INSTANCE;
            }
            case 1: {
                // A current value of 1000 stays 1000, and 0 becomes 1.
                int _intInc = current + 1;
                ((Function1) action).invoke(RangesKt.coerceIn(_intInc, 1, 1000));
                return Unit.INSTANCE;
            }
            case 2: {
                List list_slotsSize30 = PosterSizeGuideViewKt.getSlotsSize30();
                ((Function1) action).invoke(Integer.valueOf(current));
                return Unit.INSTANCE;
            }
            case 3: {
                ((Function1) action).invoke(Integer.valueOf(current));
                return Unit.INSTANCE;
            }
            case 4: {
                ((Function1) action).invoke(Integer.valueOf(current));
                return Unit.INSTANCE;
            }
            case 5: {
                // There is no clamp here, so a current value of 1 yields 0 and Integer.MIN_VALUE
                // wraps to Integer.MAX_VALUE.
                int _intDec = current - 1;
                ((Function1) action).invoke(Integer.valueOf(_intDec));
                return Unit.INSTANCE;
            }
            case 6:
            default: {
                // Kind 6 and any unlisted selector add one without a bound, so Integer.MAX_VALUE
                // wraps to Integer.MIN_VALUE.
                int _intInc = current + 1;
                ((Function1) action).invoke(Integer.valueOf(_intInc));
                return Unit.INSTANCE;
            }
        }
    }

    public DelayedViewAction(Function1 value, int delayMs, int kind) {
        this.value = kind;
        this.callback = value;
        this.delayMs = delayMs;
    }
}
