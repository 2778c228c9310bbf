/*
 * Handles a click on a holiday group header in one of three lists, chosen by mode. Mode 0, the
 * only mode the four-argument constructor sets, works on the calendar activity's expandable list
 * through the adapter's expand listener and leaves only the clicked group open. Mode 1 records a
 * manual expand on the UCDHolidayGroup and changes the menu view's list directly. Other modes
 * record the same flags and leave the list to the menu adapter's refresh.
 */
package com.zalrolix.calendar.workflow.pages.calendarsize;

import android.view.View;

import com.zalrolix.calendar.mode.CalendarHolidayData;
import com.zalrolix.ucd.model.UCDHolidayGroup;
import com.zalrolix.ucd.view.UCDSelectCalendarHolidaysMenuView;

public final class HolidayGroupClickListener implements View.OnClickListener {
    public final int mode;
    // Mode 0: the holidays adapter; other modes: the holiday group
    public final Object adapter;
    // Mode 0: the holidays title; mode 1: the menu view; other modes: the menu's adapter
    public final Object title;
    public final int position;
    /**
     * This holds the state captured at construction, not the state read from the list at click
     * time; a click requests the opposite state.
     */
    public final boolean expanded;

    public HolidayGroupClickListener(CALMyCalendarActivity.ExpandableHolidaysAdapter adapter, CalendarHolidayData.HolidaysTitle title, int position, boolean expanded) {
        this.mode = 0;
        this.adapter = adapter;
        this.title = title;
        this.position = position;
        this.expanded = expanded;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                {
                    CALMyCalendarActivity.ExpandableHolidaysAdapter holidaysAdapter = (CALMyCalendarActivity.ExpandableHolidaysAdapter) adapter;
                    CalendarHolidayData.HolidaysTitle holidaysTitle = (CalendarHolidayData.HolidaysTitle) title;
                    HolidayMonthMatcher listener = holidaysAdapter.getMExpandedListener();
                    // Does nothing when the adapter has no expand listener or the title is not
                    // enabled.
                    if (listener != null && holidaysTitle.enabled) {
                        CALMyCalendarActivity activity = listener.activity;
                        if (!expanded) {
                            // The second argument asks for an animated expand. For example, with
                            // groups 0 to 3 and group 1 open, clicking group 3 expands 3 and the
                            // loop then collapses 1.
                            activity.calendarBinding.expandList.expandGroup(position, true);
                            // Keep only the clicked group expanded
                            int groupCount = activity.holidaysAdapter.getGroupCount();
                            for (int i = 0; i < groupCount; i++) {
                                if (i != position && activity.calendarBinding.expandList.isGroupExpanded(i)) {
                                    activity.calendarBinding.expandList.collapseGroup(i);
                                }
                            }
                        } else {
                            activity.calendarBinding.expandList.collapseGroup(position);
                        }
                    }
                    return;
                }
            case 1:
                {
                    UCDHolidayGroup group = (UCDHolidayGroup) adapter;
                    UCDSelectCalendarHolidaysMenuView menuView = (UCDSelectCalendarHolidaysMenuView) title;
                    // The manual-click flag and the new expand state are set before the list
                    // changes, so the group model agrees with the list straight after the click.
                    group.setHasManualClickExpand(true);
                    group.setExpand(!expanded);
                    if (expanded) {
                        menuView.binding.expandList.collapseGroup(position);
                    } else {
                        menuView.binding.expandList.expandGroup(position);
                    }
                    return;
                }
            default:
                {
                    UCDHolidayGroup group = (UCDHolidayGroup) adapter;
                    UCDSelectCalendarHolidaysMenuView.ExpandableHolidaysAdapter menuAdapter = (UCDSelectCalendarHolidaysMenuView.ExpandableHolidaysAdapter) title;
                    group.setHasManualClickExpand(true);
                    // This mode does not touch the list itself: the adapter's refresh expands or
                    // collapses each group whose expansion was set by a click.
                    boolean expand = !expanded;
                    group.setExpand(expand);
                    menuAdapter.notifyDataSetChanged();
                    return;
                }
        }
    }

    /**
     * This constructor is used for mode 1 and the default mode: target is the menu view in mode 1
     * and the menu adapter otherwise. Passing mode 0 would fail at the first cast in onClick,
     * because adapter then holds a UCDHolidayGroup.
     */
    public HolidayGroupClickListener(UCDHolidayGroup group, boolean expanded, Object target, int position, int mode) {
        this.mode = mode;
        this.adapter = group;
        this.expanded = expanded;
        this.title = target;
        this.position = position;
    }
}
