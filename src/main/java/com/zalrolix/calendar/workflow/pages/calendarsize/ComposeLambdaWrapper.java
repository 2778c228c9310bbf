/*
 * Turns a stored set of arguments into a two-argument function of a Composer and an int, so that
 * one composable call can be run again later. Mode 0 calls CustomEventListDialog with a list, a
 * set, a selection callback and three plain callbacks. Any other mode calls DesignerContent on the
 * MDDesignerFragment held in items. Every field is untyped and is cast in its branch, so a mode
 * paired with the wrong kinds of arguments throws ClassCastException when invoked.
 */
package com.zalrolix.calendar.workflow.pages.calendarsize;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.zalrolix.ucd.fragment.carousel.MDDesignerFragment;
import com.zalrolix.ucd.fragment.viewmodels.UucdViewModel;
import com.zalrolix.ucd.model.UCDFullData;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ComposeLambdaWrapper implements Function2 {
    public final int mode;
    /**
     * In the default mode this holds the fragment, and the next five fields hold DesignerContent's
     * arguments in order, so the field names fit only mode 0.
     */
    public final Object items;
    public final Object selection;
    public final Object onSelect;
    public final Object onClick;
    public final Object onDismiss;
    public final Function content;
    public final int flags;
    public ComposeLambdaWrapper(Object items, Object selection, Object onSelect, Object onClick, Object onDismiss, Function content, int flags, int mode) {
        this.items = items;
        this.selection = selection;
        this.onSelect = onSelect;
        this.onClick = onClick;
        this.onDismiss = onDismiss;
        this.content = content;
        this.flags = flags;
        this.mode = mode;
    }

    @Override
    public Unit invoke(Object obj, Object obj2) {
        switch (mode) {
            case 0:
                {
                    Composer composer = (Composer) obj;
                    ((Integer) obj2).intValue();
                    // flags | 1 sets the lowest bit before updateChangedFlags runs; for example,
                    // flags 4 becomes 5.
                    CustomEventDialogFragmentKt.CustomEventListDialog((List) items, (Set) selection, (Function1) onSelect, (Function0) onClick, (Function0) onDismiss, (Function0) content, composer, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                    return Unit.INSTANCE;
                }
            default:
                {
                    Composer composer = (Composer) obj;
                    ((Integer) obj2).intValue();
                    ((MDDesignerFragment) items).DesignerContent((String) selection, (Map) onSelect, (UCDFullData) onClick, (UucdViewModel) onDismiss, (Function2) content, composer, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                    return Unit.INSTANCE;
                }
        }
    }
}
