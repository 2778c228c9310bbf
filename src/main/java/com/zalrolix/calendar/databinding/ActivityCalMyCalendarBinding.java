/*
 * Binds the activity_cal_my_calendar layout to typed fields for its list, month selector, spinner,
 * start date row and two text buttons. Both inflate overloads end in bind. bind resolves each
 * child by id in a fixed order and also checks two more text views it does not keep. It builds the
 * instance only when all eight lookups succeed.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.calendar.workflow.pages.calendarsize.ItemArrowView;
import com.zalrolix.fpie.R;

public final class ActivityCalMyCalendarBinding implements ViewBinding {
    public final ExpandableListView expandList;
    public final LinearLayout llMonthSelect;
    /**
     * Root of the inflated tree; bind casts it to LinearLayout, so a layout with another root type
     * fails with ClassCastException.
     */
    public final LinearLayout rootView;
    public final AppCompatSpinner spinnerMonthSize;
    public final ItemArrowView startDate;
    public final TextView tvCancel;
    public final TextView tvDone;

    public ActivityCalMyCalendarBinding(LinearLayout rootView, ExpandableListView expandList, LinearLayout llMonthSelect, AppCompatSpinner spinnerMonthSize, ItemArrowView startDate, TextView tvCancel, TextView tvDone) {
        this.rootView = rootView;
        this.expandList = expandList;
        this.llMonthSelect = llMonthSelect;
        this.spinnerMonthSize = spinnerMonthSize;
        this.startDate = startDate;
        this.tvCancel = tvCancel;
        this.tvDone = tvDone;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ActivityCalMyCalendarBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the caller must add getRoot to a container itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCalMyCalendarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches directly; the root is added only when attachToParent is true,
        // and a null parent with true throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.activity_cal_my_calendar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCalMyCalendarBinding bind(@NonNull View rootView) {
        // i holds the id being checked, so the final exception names the first missing view; if
        // expand_list and ll_month_select exist but month_size does not, i is R.id.month_size when
        // the chain falls through.
        int i = R.id.expand_list;
        ExpandableListView expandableListView = (ExpandableListView) ViewBindings.findChildViewById(rootView, R.id.expand_list);
        if (expandableListView != null) {
            i = R.id.ll_month_select;
            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.ll_month_select);
            if (linearLayout != null) {
                // The spinnerMonthSize field is filled from id month_size.
                i = R.id.month_size;
                AppCompatSpinner spinner = (AppCompatSpinner) ViewBindings.findChildViewById(rootView, R.id.month_size);
                if (spinner != null) {
                    i = R.id.start_date;
                    ItemArrowView itemArrowView = (ItemArrowView) ViewBindings.findChildViewById(rootView, R.id.start_date);
                    if (itemArrowView != null) {
                        i = R.id.tv_cancel;
                        TextView textView = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_cancel);
                        if (textView != null) {
                            i = R.id.tv_done;
                            TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_done);
                            if (textView2 != null) {
                                i = R.id.tv_month_size;
                                // tv_month_size and tv_start_date must be present but get no
                                // field.
                                if ((TextView) ViewBindings.findChildViewById(rootView, R.id.tv_month_size) != null) {
                                    i = R.id.tv_start_date;
                                    if ((TextView) ViewBindings.findChildViewById(rootView, R.id.tv_start_date) != null) {
                                        return new ActivityCalMyCalendarBinding((LinearLayout) rootView, expandableListView, linearLayout, spinner, itemArrowView, textView, textView2);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the integer id into its full resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
