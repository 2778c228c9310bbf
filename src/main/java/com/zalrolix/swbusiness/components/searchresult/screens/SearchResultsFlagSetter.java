/*
 * Zero-argument callback that writes a fixed Boolean into a shared MutableState, with the value
 * chosen by variant. Writing the state lets Compose readers of it recompose.
 */
package com.zalrolix.swbusiness.components.searchresult.screens;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SearchResultsFlagSetter implements Function0<Unit> {
    // 0 sets the flag, any other value clears it
    public final int variant;
    public final MutableState $flag;

    public SearchResultsFlagSetter(MutableState flag, int variant) {
        this.variant = variant;
        this.$flag = flag;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Unit invoke() {
        switch (this.variant) {
            case 0:
                int i = SearchResultsFragment.DEFAULT_STATE;
                // setValue stores TRUE even when it already holds TRUE; whether observers react to
                // an equal value depends on the state's equality policy.
                this.$flag.setValue(Boolean.TRUE);
                break;
            // Case 1 and the default case are identical, so variant 1 or 7 both store FALSE.
            case 1:
                int i2 = SearchResultsFragment.DEFAULT_STATE;
                this.$flag.setValue(Boolean.FALSE);
                break;
            default:
                int i3 = SearchResultsFragment.DEFAULT_STATE;
                this.$flag.setValue(Boolean.FALSE);
                break;
        }
        return Unit.INSTANCE;
    }
}
