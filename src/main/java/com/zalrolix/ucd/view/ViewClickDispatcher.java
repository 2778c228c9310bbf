/*
 * Routes clicks for many views and actions through one listener, with kind deciding how target is
 * cast and what runs. Kinds 0, 1 and 9 invoke a nullable callback on a UCDAssetsView,
 * UCDDesignView or UCDUniversalTextListView. Kind 2 logs a tracking event and opens the
 * add-holiday dialog. Kinds 3 to 8 invoke a UCDDesignFragmentAction and 10 to 15 a
 * UniversalDesignActionHandler. Every other value, negative ones included, hides a logo menu, and
 * a target whose class does not match its kind fails with ClassCastException on click.
 */
package com.zalrolix.ucd.view;

import android.view.View;

import com.zalrolix.tracklib.CalendarsAddCustomEventTappedEvent;
import com.zalrolix.tracklib.TrackEventManager;
import com.zalrolix.ucd.fragment.UCDDesignFragmentAction;
import com.zalrolix.ucd.fragment.UniversalDesignActionHandler;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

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
                UCDAssetsView assetsView = (UCDAssetsView) target;
                Function1 onAssetClick = assetsView.onAssetClick;
                if (onAssetClick != null) {
                    // The asset passed is the view's assetsObject field as read at click time, not
                    // at construction.
                    onAssetClick.invoke(assetsView.assetsObject);
                }
                return;
            case 1:
                Function0 onClickBlankArea = ((UCDDesignView) target).onClickBlankArea;
                if (onClickBlankArea != null) {
                    onClickBlankArea.invoke();
                    return;
                }
                return;
            case 2:
                UCDSelectCalendarHolidaysMenuView.ExpandableHolidaysAdapter expandableHolidaysAdapter = (UCDSelectCalendarHolidaysMenuView.ExpandableHolidaysAdapter) target;
                // The tracking event is dispatched before showAddHolidayDialog, so each tap is
                // recorded before the dialog opens.
                TrackEventManager.INSTANCE.dispatch(new CalendarsAddCustomEventTappedEvent());
                expandableHolidaysAdapter.showAddHolidayDialog();
                return;
            // Kinds 3 to 8 share one body. The action that runs is set by the
            // UCDDesignFragmentAction instance passed in, not by kind.
            case 3:
                ((UCDDesignFragmentAction) target).invoke();
                return;
            case 4:
                ((UCDDesignFragmentAction) target).invoke();
                return;
            case 5:
                ((UCDDesignFragmentAction) target).invoke();
                return;
            case 6:
                ((UCDDesignFragmentAction) target).invoke();
                return;
            case 7:
                ((UCDDesignFragmentAction) target).invoke();
                return;
            case 8:
                ((UCDDesignFragmentAction) target).invoke();
                return;
            case 9:
                Function0 onAction = ((UCDUniversalTextListView) target).onAction;
                if (onAction != null) {
                    onAction.invoke();
                    return;
                }
                return;
            case 10:
                ((UniversalDesignActionHandler) target).invoke();
                return;
            case 11:
                ((UniversalDesignActionHandler) target).invoke();
                return;
            case 12:
                ((UniversalDesignActionHandler) target).invoke();
                return;
            case 13:
                ((UniversalDesignActionHandler) target).invoke();
                return;
            case 14:
                ((UniversalDesignActionHandler) target).invoke();
                return;
            case 15:
                ((UniversalDesignActionHandler) target).invoke();
                return;
            default:
                // Any kind above 15 is treated as the logo menu. It is hidden with View.GONE, not
                // removed.
                ((UUCDEditLogoMenuView) target).setVisibility(View.GONE);
                return;
        }
    }
}
