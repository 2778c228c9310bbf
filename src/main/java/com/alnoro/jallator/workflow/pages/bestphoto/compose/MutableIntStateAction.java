/*
 * Either writes a stored integer into a MutableState or compares the state's current integer with
 * it, depending on kind. Kind 0 writes the integer and returns Unit. Kinds 1 and 2 return a boxed
 * Boolean, so callers must read the result according to the kind they built.
 */
package com.alnoro.jallator.workflow.pages.bestphoto.compose;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * MutableState<Int> 闭包集合。
 * 持有 MutableState<Int> 与一个整数：写入该值，或与当前状态值比较大小。
 */
public final class MutableIntStateAction implements Function0 {
    public final MutableState state;
    public final int kind;
    public final int threshold;

    public MutableIntStateAction(int value, MutableState state, int kind) {
        this.kind = kind;
        this.threshold = value;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                int oldValue = threshold;
                state.setValue(Integer.valueOf(oldValue));
                return Unit.INSTANCE;
            }
            case 1: {
                // The state must hold a Number. With threshold 1, a state of 2 gives true and a
                // state of 1 gives false.
                int value = ((Number) state.getValue()).intValue();
                return value > threshold;
            }
            case 2:
            default: {
                int value = ((Number) state.getValue()).intValue();
                // The comparison is strict. With threshold 1000, a state of 999 gives true and a
                // state of 1000 gives false.
                return value < threshold;
            }
        }
    }
}
