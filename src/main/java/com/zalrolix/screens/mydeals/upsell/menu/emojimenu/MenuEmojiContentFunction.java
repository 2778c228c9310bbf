/*
 * Adapts the emoji menu composable to a two-argument Kotlin function that the Compose runtime can
 * call again. Each invoke calls WDTextEmojiMenuSubViewKtKt.MenuEmojiContent with the stored view
 * model, the content lambda and the composer it is handed.
 */
package com.zalrolix.screens.mydeals.upsell.menu.emojimenu;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class MenuEmojiContentFunction implements Function2 {
    public final int type;
    public final Function1 content;
    public final int flags;
    public final MenuEmojiViewModel viewModel;

    public MenuEmojiContentFunction(MenuEmojiViewModel viewModel, Function1 content, int flags, int type) {
        this.type = type;
        this.viewModel = viewModel;
        this.content = content;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        switch (this.type) {
            case 0:
                // The stored flags get their lowest bit set and go through updateChangedFlags
                // before being passed on as the changed mask. Both paths through invoke make this
                // same call, whatever the type code.
                WDTextEmojiMenuSubViewKtKt.MenuEmojiContent(this.viewModel, this.content, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
        }
        WDTextEmojiMenuSubViewKtKt.MenuEmojiContent(this.viewModel, this.content, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
        return Unit.INSTANCE;
    }
}
