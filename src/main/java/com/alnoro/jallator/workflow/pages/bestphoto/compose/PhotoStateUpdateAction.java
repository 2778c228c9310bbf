/*
 * Performs one write to a single MutableState, chosen by kind, and returns Unit. Kinds 0 to 2
 * write a fixed Boolean, and kind 3 flips a Boolean. Kind 4 swaps between the two PhotoSortMode
 * orders, kind 5 stores an empty set, and any other kind stores null. The state must hold the type
 * that kinds 3 and 4 cast to, or the read fails before anything is written.
 */
package com.alnoro.jallator.workflow.pages.bestphoto.compose;

import androidx.compose.runtime.MutableState;

import java.util.Collection;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;

/**
 * 单一 MutableState 更新动作。
 * 覆盖 setValue(true/false)、toggle、sortToggle、清空集合与置空等单状态更新。
 */
public final class PhotoStateUpdateAction implements Function0 {
    public final MutableState state;
    public final int kind;

    public PhotoStateUpdateAction(MutableState state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                state.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            }
            case 1: {
                // Kinds 1 and 2 both write FALSE.
                state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            }
            case 2: {
                state.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            }
            case 3: {
                MutableState arr = state;
                // A null or non-Boolean state fails at this cast or unboxing. Otherwise true
                // becomes false and false becomes true.
                boolean arg = ((Boolean) arr.getValue()).booleanValue();
                boolean _tmp = !arg;
                arr.setValue(Boolean.valueOf(_tmp));
                return Unit.INSTANCE;
            }
            case 4: {
                MutableState arr = state;
                // The state must hold a PhotoSortMode. Ordinal 0 (BY_TIME) switches to BY_SCORE and
                // ordinal 1 (BY_SCORE) to BY_TIME. Any further constant reaches the throw below.
                int ordinal = ((PhotoSortMode) arr.getValue()).ordinal();

                PhotoSortMode _tmpEnum2;
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        throw new NoWhenBranchMatchedException();
                    }
                    _tmpEnum2 = PhotoSortMode.BY_TIME;
                } else {
                    _tmpEnum2 = PhotoSortMode.BY_SCORE;
                }

                arr.setValue(_tmpEnum2);
                return Unit.INSTANCE;
            }
            case 5: {
                // SetsKt.emptySet returns a read-only set, so code holding this state must copy it
                // before adding elements.
                Collection collection = (Collection) SetsKt.emptySet();
                state.setValue(collection);
                return Unit.INSTANCE;
            }
            // Every kind above 5, and any negative kind, clears the state to null. Readers of the
            // state must accept null.
            default: {
                state.setValue(null);
                return Unit.INSTANCE;
            }
        }
    }
}
