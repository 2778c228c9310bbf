/*
 * Moves a value in 0..1 by one hundredth and reports the result to onValueChange. Kinds 0 and 2
 * add 0.01, while kind 3 and any other kind subtract it. Every result is clamped to 0..1 and then
 * passed to the single callback call after the switch.
 */
package com.alnoro.jallator.workflow.pages.bestphoto.compose;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.RangesKt;

/**
 * Slider 步进闭包集合。
 * 把当前值按 ±0.01 调整并限定在 0..1 后传给回调。
 */
public final class SliderStepAction implements Function0 {
    /**
     * Holds the current value that invoke offsets by 0.01. The offset itself is a constant.
     */
    public final float step;
    public final int kind;
    public final Function1 onValueChange;

    public SliderStepAction(float step, Function1 onValueChange, int kind) {
        this.kind = kind;
        this.step = step;
        this.onValueChange = onValueChange;
    }

    @Override
    public final Object invoke() {
        int currentKind = this.kind;

        float newValue;
        switch (currentKind) {
            case 0: {
                float _tmp_0_newValue = step + 0.01F;
                // For example, 0.995 plus 0.01 is clamped to 1.0. Float addition can also leave
                // results such as 0.51000005.
                newValue = RangesKt.coerceIn(_tmp_0_newValue, 0.0F, 1.0F);
                break;
            }
            case 1: {
                float _tmp_1_newValue = step - 0.01F;
                // For example, 0.005 minus 0.01 becomes 0.0 rather than a negative value.
                newValue = RangesKt.coerceIn(_tmp_1_newValue, 0.0F, 1.0F);
                break;
            }
            case 2: {
                float _tmp_2_newValue = step + 0.01F;
                newValue = RangesKt.coerceIn(_tmp_2_newValue, 0.0F, 1.0F);
                break;
            }
            case 3:
            default: {
                // Kind 3 and any unlisted kind subtract, like kind 1.
                float _tmp_3_newValue = step - 0.01F;
                newValue = RangesKt.coerceIn(_tmp_3_newValue, 0.0F, 1.0F);
                break;
            }
        }

        float _coerceIn = newValue;
        // The callback receives a boxed Float and is called exactly once per invoke, whatever the
        // kind.
        onValueChange.invoke(Float.valueOf(_coerceIn));
        return Unit.INSTANCE;
    }
}
