/*
 * Click handling for the holidays selection menu: case 0 forwards to the menu's close callback,
 * and any other id builds the list of chosen holidays and passes it to the done callback. The done
 * path filters on two levels, first the groups marked selected and then the holidays marked
 * selected inside them. It logs an analytics event afterwards.
 */
package com.zalrolix.ucd.view;

import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.zalrolix.ucd.fragment.UcdCalendarDesignAction;
import com.zalrolix.ucd.fragment.UcdCalendarDesignCallback;
import com.zalrolix.ucd.model.UCDHoliday;
import com.zalrolix.ucd.model.UCDHolidayGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;

public final class HolidaysMenuClickListener implements View.OnClickListener {
    // Selects the call site this listener was created for.
    public final int caseId;
    public final UCDSelectCalendarHolidaysMenuView menuView;

    public HolidaysMenuClickListener(UCDSelectCalendarHolidaysMenuView menuView, int caseId) {
        this.caseId = caseId;
        this.menuView = menuView;
    }

    @Override
    public final void onClick(View view) {
        switch (this.caseId) {
            case 0:
                UcdCalendarDesignAction onCloseCallback = this.menuView.onCloseCallback;
                if (onCloseCallback != null) {
                    onCloseCallback.invoke();
                    return;
                }
                return;
            default:
                UCDSelectCalendarHolidaysMenuView menuView = this.menuView;
                UcdCalendarDesignCallback onDoneCallback = menuView.onDoneCallback;
                if (onDoneCallback != null) {
                    // Collect the selected holidays of all selected groups.
                    Map groupsByReligion = menuView.groupsByReligion;
                    // LinkedHashMap keeps the iteration order of groupsByReligion, so the result
                    // lists holidays group by group in that order.
                    LinkedHashMap selectedGroups = new LinkedHashMap();
                    for (Map.Entry entry : (Set<Map.Entry>) groupsByReligion.entrySet()) {
                        if (((UCDHolidayGroup) entry.getValue()).getSelected()) {
                            Object key = entry.getKey();
                            Object value = entry.getValue();
                            selectedGroups.put(key, value);
                        }
                    }
                    ArrayList allHolidays = new ArrayList();
                    for (Map.Entry entry : (Set<Map.Entry>) selectedGroups.entrySet()) {
                        List<UCDHoliday> holidays = ((UCDHolidayGroup) entry.getValue()).getHolidays();
                        // A selected group with no holiday list contributes nothing instead of
                        // failing.
                        if (holidays == null) {
                            holidays = new ArrayList<>();
                        }
                        CollectionsKt.addAll(allHolidays, (Iterable) holidays);
                    }
                    ArrayList selectedHolidays = new ArrayList();
                    // Example: group A is selected and holds x (selected) and y (not selected),
                    // and group B is not selected and holds z (selected); the result is [x],
                    // because z's group is off.
                    for (Object next : allHolidays) {
                        if (((UCDHoliday) next).isSelected()) {
                            selectedHolidays.add(next);
                        }
                    }
                    onDoneCallback.invoke(selectedHolidays);
                }
                // The event is logged even when no done callback is set, so every done click is
                // recorded.
                AmplitudeEventHelper.designCalendarOptionsPageDoneClick();
                return;
        }
    }
}
