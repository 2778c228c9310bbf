/*
 * Binds the calendar-holidays menu layout: inflate builds the view tree and bind looks up eight
 * required children by ID in a fixed order. The root and four of those children are kept in public
 * final fields. bind stops at the first ID it cannot find and throws a NullPointerException naming
 * it. The root is cast to LinearLayout only after every lookup succeeds.
 */
package com.zalrolix.mydeaslib.databinding;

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

public final class UcdSelectCalendarHolidaysMenuViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ExpandableListView expandList;

  @NonNull
  public final LinearLayout llMonthSelect;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvDone;

  public UcdSelectCalendarHolidaysMenuViewBinding(@NonNull LinearLayout rootView,
      @NonNull ExpandableListView expandList, @NonNull LinearLayout llMonthSelect,
      @NonNull TextView tvCancel, @NonNull TextView tvDone) {
    this.rootView = rootView;
    this.expandList = expandList;
    this.llMonthSelect = llMonthSelect;
    this.tvCancel = tvCancel;
    this.tvDone = tvDone;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static UcdSelectCalendarHolidaysMenuViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater derive LayoutParams from it without adding the
    // view; attaching is done on the next lines instead.
    View root = inflater.inflate(R.layout.ucd_select_calendar_holidays_menu_view, parent, false);
    // Parent is dereferenced here, so it must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcdSelectCalendarHolidaysMenuViewBinding bind(@NonNull View rootView) {
    int id;
    // A break out of this labeled block skips the return and reaches the throw, while id still
    // holds the ID being looked up. For example, if expand_list is found but ll_month_select is
    // not, the message ends with the resource name of ll_month_select.
    missingId: {
      id = R.id.expand_list;
      ExpandableListView expandList = ViewBindings.findChildViewById(rootView, id);
      if (expandList == null) {
        break missingId;
      }

      id = R.id.ll_month_select;
      LinearLayout llMonthSelect = ViewBindings.findChildViewById(rootView, id);
      if (llMonthSelect == null) {
        break missingId;
      }

      // This view and the next three are only checked for presence: bind fails without them, but
      // no field keeps them.
      id = R.id.month_size;
      AppCompatSpinner monthSizeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (monthSizeSpinner == null) {
        break missingId;
      }

      id = R.id.start_date;
      ItemArrowView startDateSpinner = ViewBindings.findChildViewById(rootView, id);
      if (startDateSpinner == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_done;
      TextView tvDone = ViewBindings.findChildViewById(rootView, id);
      if (tvDone == null) {
        break missingId;
      }

      id = R.id.tv_month_size;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.tv_start_date;
      textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the root is not a LinearLayout.
      return new UcdSelectCalendarHolidaysMenuViewBinding((LinearLayout) rootView, expandList,
          llMonthSelect, tvCancel, tvDone);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
