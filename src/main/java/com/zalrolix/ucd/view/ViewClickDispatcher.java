package com.zalrolix.ucd.view;

import android.view.View;

import com.zalrolix.tracklib.CalendarsAddCustomEventTappedEvent;
import com.zalrolix.tracklib.TrackEventManager;
import com.zalrolix.ucd.fragment.UCDDesignFragmentAction;
import com.zalrolix.ucd.fragment.UniversalDesignActionHandler;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * One click listener shared by many views. Kind selects the branch, and target must have the type
 * that branch casts to, or the click throws ClassCastException.
 */
public final class ViewClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ViewClickDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                UCDAssetsView uCDAssetsView = (UCDAssetsView) target;
                // A missing callback is skipped, so with no handler set the click does nothing.
                Function1 function1 = uCDAssetsView.onAssetClick;
                if (function1 != null) {
                    function1.invoke(uCDAssetsView.assetsObject);
                }
                return;
            case 1:
                // Same rule as kind 0: with no blank-area handler the click is ignored.
                Function0 function0 = ((UCDDesignView) target).onClickBlankArea;
                if (function0 != null) {
                    function0.invoke();
                    return;
                }
                return;
            case 2:
                UCDSelectCalendarHolidaysMenuView.ExpandableHolidaysAdapter expandableHolidaysAdapter = (UCDSelectCalendarHolidaysMenuView.ExpandableHolidaysAdapter) target;
                // The tracking event is sent before the dialog opens, so it is recorded even if
                // showing the dialog fails.
                TrackEventManager.INSTANCE.dispatch(new CalendarsAddCustomEventTappedEvent());
                expandableHolidaysAdapter.showAddHolidayDialog();
                return;
            // Kinds 3 to 8 behave the same. Each target is its own UCDDesignFragmentAction, and
            // the kind only keeps the listeners apart.
            case 3:
                UCDDesignFragmentAction uCDDesignFragmentAction = (UCDDesignFragmentAction) target;
                uCDDesignFragmentAction.invoke();
                return;
            case 4:
                UCDDesignFragmentAction uCDDesignFragmentAction2 = (UCDDesignFragmentAction) target;
                uCDDesignFragmentAction2.invoke();
                return;
            case 5:
                UCDDesignFragmentAction uCDDesignFragmentAction3 = (UCDDesignFragmentAction) target;
                uCDDesignFragmentAction3.invoke();
                return;
            case 6:
                UCDDesignFragmentAction uCDDesignFragmentAction4 = (UCDDesignFragmentAction) target;
                uCDDesignFragmentAction4.invoke();
                return;
            case 7:
                UCDDesignFragmentAction uCDDesignFragmentAction5 = (UCDDesignFragmentAction) target;
                uCDDesignFragmentAction5.invoke();
                return;
            case 8:
                UCDDesignFragmentAction uCDDesignFragmentAction6 = (UCDDesignFragmentAction) target;
                uCDDesignFragmentAction6.invoke();
                return;
            case 9:
                Function0 function02 = ((UCDUniversalTextListView) target).onAction;
                if (function02 != null) {
                    function02.invoke();
                    return;
                }
                return;
            case 10:
                // Kinds 10 to 15 likewise only run the UniversalDesignActionHandler they were
                // built with.
                UniversalDesignActionHandler universalDesignActionHandler = (UniversalDesignActionHandler) target;
                universalDesignActionHandler.invoke();
                return;
            case 11:
                UniversalDesignActionHandler universalDesignActionHandler2 = (UniversalDesignActionHandler) target;
                universalDesignActionHandler2.invoke();
                return;
            case 12:
                UniversalDesignActionHandler universalDesignActionHandler3 = (UniversalDesignActionHandler) target;
                universalDesignActionHandler3.invoke();
                return;
            case 13:
                UniversalDesignActionHandler universalDesignActionHandler4 = (UniversalDesignActionHandler) target;
                universalDesignActionHandler4.invoke();
                return;
            case 14:
                UniversalDesignActionHandler universalDesignActionHandler5 = (UniversalDesignActionHandler) target;
                universalDesignActionHandler5.invoke();
                return;
            case 15:
                UniversalDesignActionHandler universalDesignActionHandler6 = (UniversalDesignActionHandler) target;
                universalDesignActionHandler6.invoke();
                return;
            default:
                // Any kind above 15 is treated as the logo menu. It is hidden with View.GONE (8),
                // not removed.
                UUCDEditLogoMenuView uUCDEditLogoMenuView = (UUCDEditLogoMenuView) target;
                uUCDEditLogoMenuView.setVisibility(8);
                return;
        }
    }
}
