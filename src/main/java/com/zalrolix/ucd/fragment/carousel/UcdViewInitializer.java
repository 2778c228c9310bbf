/*
 * Zero-argument callback that returns Unit for every kind. Most kinds return at once. Kind 14
 * reads UCDPageTitleView.STABILITY, 18 reads BaseUCDView, 21 to 26 read UCDCalendarTopEditMenu, 27
 * reads UCDCalendarView, and 28 reads UCDDesignView. Any kind outside 0 to 28 reads
 * UCDEditDesignView. None of these branches passes the value on, so callers get the same result
 * whatever kind they give.
 */
package com.zalrolix.ucd.fragment.carousel;

import com.zalrolix.ucd.view.BaseUCDView;
import com.zalrolix.ucd.view.PageTitleSource;
import com.zalrolix.ucd.view.UCDCalendarTopEditMenu;
import com.zalrolix.ucd.view.UCDCalendarView;
import com.zalrolix.ucd.view.UCDDesignView;
import com.zalrolix.ucd.view.UCDEditDesignView;
import com.zalrolix.ucd.view.UCDPageTitleView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class UcdViewInitializer implements Function0 {
    /**
     * Fixed at construction: the int passed in, or 14 when built from a PageTitleSource. Any value
     * is accepted, and unknown values take the default branch.
     */
    public final int kind;

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return Unit.INSTANCE;
            case 1:
                return Unit.INSTANCE;
            case 2:
                return Unit.INSTANCE;
            case 3:
                return Unit.INSTANCE;
            case 4:
                return Unit.INSTANCE;
            case 5:
                return Unit.INSTANCE;
            case 6:
                return Unit.INSTANCE;
            case 7:
                return Unit.INSTANCE;
            case 8:
                return Unit.INSTANCE;
            case 9:
                return Unit.INSTANCE;
            case 10:
                return Unit.INSTANCE;
            case 11:
                return Unit.INSTANCE;
            case 12:
                return Unit.INSTANCE;
            case 13:
                return Unit.INSTANCE;
            // Kind 14 is also the value the PageTitleSource constructor sets.
            case 14: {
                int stability = UCDPageTitleView.STABILITY;
                return Unit.INSTANCE;
            }
            case 15:
                return Unit.INSTANCE;
            case 16:
                return Unit.INSTANCE;
            case 17:
                return Unit.INSTANCE;
            case 18: {
                int stability = BaseUCDView.STABILITY;
                return Unit.INSTANCE;
            }
            case 19:
                return Unit.INSTANCE;
            case 20:
                return Unit.INSTANCE;
            // Kinds 21 to 26 all read the same field and behave identically.
            case 21: {
                int stability = UCDCalendarTopEditMenu.STABILITY;
                return Unit.INSTANCE;
            }
            case 22: {
                int stability = UCDCalendarTopEditMenu.STABILITY;
                return Unit.INSTANCE;
            }
            case 23: {
                int stability = UCDCalendarTopEditMenu.STABILITY;
                return Unit.INSTANCE;
            }
            case 24: {
                int stability = UCDCalendarTopEditMenu.STABILITY;
                return Unit.INSTANCE;
            }
            case 25: {
                int stability = UCDCalendarTopEditMenu.STABILITY;
                return Unit.INSTANCE;
            }
            case 26: {
                int stability = UCDCalendarTopEditMenu.STABILITY;
                return Unit.INSTANCE;
            }
            case 27: {
                int stability = UCDCalendarView.STABILITY;
                return Unit.INSTANCE;
            }
            case 28: {
                int stability = UCDDesignView.STABILITY;
                return Unit.INSTANCE;
            }
            // Reached by any kind above 28 or below 0.
            default: {
                int stability = UCDEditDesignView.STABILITY;
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * Stores the caller's kind without any range check.
     */
    public UcdViewInitializer(int kind) {
        this.kind = kind;
    }

    /**
     * Only kind is set here, always to 14, which selects the UCDPageTitleView branch.
     */
    public UcdViewInitializer(PageTitleSource source) {
        this.kind = 14;
    }
}
