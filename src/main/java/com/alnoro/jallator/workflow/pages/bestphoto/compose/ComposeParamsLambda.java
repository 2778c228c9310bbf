/*
 * Re-runs one of three Composables, two input fields and a tab-row helper, with a captured float,
 * long, Modifier and changed mask, chosen by kind. The first constructor takes kind from its
 * caller and stores a Function1 as content. Kinds 0 and 1 cast content back and call
 * SimilarityThresholdInputField or FavoritePhotoBonusInputField. The second constructor fixes kind
 * at 2 and stores a TabRowDefaults, on which invoke calls b. The field named modifier holds the
 * float and the field named flags holds the Modifier.
 */
package com.alnoro.jallator.workflow.pages.bestphoto.compose;

import androidx.compose.material3.TabRowDefaults;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Compose 参数 lambda（3 类型）。
 * 封装 content/modifier/float/long/int，在 invoke 内转发给目标 Composable。
 */
public final class ComposeParamsLambda implements Function2 {
    /**
     * Holds a Function1 for kinds 0 and 1 and a TabRowDefaults for kind 2. invoke casts it by
     * kind, so a mismatched kind and content throws ClassCastException.
     */
    public final Object content;
    public final float modifier;
    public final long color;
    public final Modifier flags;
    public final int kind;
    public final int changedFlags;

    /**
     * Any kind other than 0 or 1 reaches the TabRowDefaults branch and fails its cast. Callers of
     * this constructor must therefore pass 0 or 1.
     */
    public ComposeParamsLambda(float arg, Function1 function1_content, long color,
                               Modifier modifier, int changedFlags, int kind) {
        this.kind = kind;
        this.modifier = arg;
        this.content = function1_content;
        this.color = color;
        this.flags = modifier;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        int currentKind = this.kind;
        int baseFlags = changedFlags;
        Object payload = content;

        Composer consumer = (Composer) p1;

        switch (currentKind) {
            case 0: {
                Function1 function1 = (Function1) payload;
                // Bit 0 is set before updateChangedFlags, so a stored 4 is passed on as
                // updateChangedFlags(5). The input-field branches pass the float, the callback,
                // the long and the Modifier in that order.
                int _changed_ = RecomposeScopeImplKt.updateChangedFlags(baseFlags | 1);

                CustomDateRangeScreenKt.SimilarityThresholdInputField(modifier, function1, color, flags, consumer, _changed_);

                return Unit.INSTANCE;
            }
            case 1: {
                Function1 function1 = (Function1) payload;
                int _changed_ = RecomposeScopeImplKt.updateChangedFlags(baseFlags | 1);

                CustomDateRangeScreenKt.FavoritePhotoBonusInputField(modifier, function1, color, flags, consumer, _changed_);

                return Unit.INSTANCE;
            }
            case 2:
            // Kind 2 and every unlisted kind land here.
            default: {
                TabRowDefaults tabRowDefaults = (TabRowDefaults) payload;
                TabRowDefaults defaultsInstance = TabRowDefaults.INSTANCE;
                int _changed_ = RecomposeScopeImplKt.updateChangedFlags(baseFlags | 1);

                tabRowDefaults.b(flags, modifier, color, consumer, _changed_);

                return Unit.INSTANCE;
            }
        }
    }

    /**
     * Used for the tab-row case, so kind is always 2 and content is always a TabRowDefaults.
     */
    public ComposeParamsLambda(TabRowDefaults tabRowDefaults, Modifier modifier, float arg, long color, int changedFlags) {
        this.kind = 2;
        this.content = tabRowDefaults;
        this.flags = modifier;
        this.modifier = arg;
        this.color = color;
        this.changedFlags = changedFlags;
    }
}
