/*
 * Binds the calendar-size screen layout, a LinearLayout root, to typed fields for its buttons,
 * month-select container, start-date row, the size12 and size18 items and four text views. Both
 * inflate overloads build the tree from one layout resource and end in bind, which resolves every
 * ID in a fixed order and only then calls the constructor. If any lookup returns null, bind stops
 * at that point and throws a NullPointerException naming that ID, so a caller gets either a
 * binding with all fields set or none at all. The fields are final and set once.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.calendar.workflow.pages.calendarsize.ItemArrowViewWithPadding;
import com.zalrolix.calendar.workflow.pages.calendarsize.MonthSizeItemView;
import com.zalrolix.fpie.R;

public final class CalCalendarSizeBinding implements ViewBinding {
  /**
   * Root of the layout, returned by getRoot; bind requires the given view to be a LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnDone;

  @NonNull
  public final Button btnNoThanks;

  @NonNull
  public final LinearLayout llMonthSelect;

  @NonNull
  public final ItemArrowViewWithPadding monthSizeStartDate;

  /**
   * size12 and size18 share the MonthSizeItemView type, so each one is told apart only by its own
   * ID; swapping the two lookups would still compile.
   */
  @NonNull
  public final MonthSizeItemView size12;

  @NonNull
  public final MonthSizeItemView size18;

  @NonNull
  public final TextView tvCustomPhotoCalendar;

  @NonNull
  public final TextView tvCustomPhotoCalendarDesc;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvSizeDesc;

  /**
   * Stores the views as given, with no lookup or null check of its own; bind is the path that
   * checks each view first.
   */
  public CalCalendarSizeBinding(@NonNull LinearLayout rootView, @NonNull Button btnDone,
      @NonNull Button btnNoThanks, @NonNull LinearLayout llMonthSelect,
      @NonNull ItemArrowViewWithPadding monthSizeStartDate, @NonNull MonthSizeItemView size12,
      @NonNull MonthSizeItemView size18, @NonNull TextView tvCustomPhotoCalendar,
      @NonNull TextView tvCustomPhotoCalendarDesc, @NonNull TextView tvPrice,
      @NonNull TextView tvSizeDesc) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.btnNoThanks = btnNoThanks;
    this.llMonthSelect = llMonthSelect;
    this.monthSizeStartDate = monthSizeStartDate;
    this.size12 = size12;
    this.size18 = size18;
    this.tvCustomPhotoCalendar = tvCustomPhotoCalendar;
    this.tvCustomPhotoCalendarDesc = tvCustomPhotoCalendarDesc;
    this.tvPrice = tvPrice;
    this.tvSizeDesc = tvSizeDesc;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static CalCalendarSizeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalCalendarSizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the returned view is the layout root, not parent; attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.cal_calendar_size, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalCalendarSizeBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID for the error below.
    int id;
    missingId: {
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar != null) {
        CalWelcomeActionbarBinding.bind(actionbar);
      }
      else {
        break missingId;
      }

      // Lookups run in this order and stop at the first null, so with both btn_done and tv_price
      // missing only btn_done is reported.
      id = R.id.btn_done;
      Button btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.btn_no_thanks;
      Button btnNoThanks = ViewBindings.findChildViewById(rootView, id);
      if (btnNoThanks == null) {
        break missingId;
      }

      id = R.id.iv_calendar;
      ImageView ivCalendar = ViewBindings.findChildViewById(rootView, id);
      if (ivCalendar == null) {
        break missingId;
      }

      id = R.id.ll_month_select;
      LinearLayout llMonthSelect = ViewBindings.findChildViewById(rootView, id);
      if (llMonthSelect == null) {
        break missingId;
      }

      id = R.id.month_size_start_date;
      ItemArrowViewWithPadding monthSizeStartDate = ViewBindings.findChildViewById(rootView, id);
      if (monthSizeStartDate == null) {
        break missingId;
      }

      id = R.id.size_12;
      MonthSizeItemView size12 = ViewBindings.findChildViewById(rootView, id);
      if (size12 == null) {
        break missingId;
      }

      id = R.id.size_18;
      MonthSizeItemView size18 = ViewBindings.findChildViewById(rootView, id);
      if (size18 == null) {
        break missingId;
      }

      id = R.id.sv_content;
      ScrollView svContent = ViewBindings.findChildViewById(rootView, id);
      if (svContent == null) {
        break missingId;
      }

      id = R.id.tv_custom_photo_calendar;
      TextView tvCustomPhotoCalendar = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomPhotoCalendar == null) {
        break missingId;
      }

      id = R.id.tv_custom_photo_calendar_desc;
      TextView tvCustomPhotoCalendarDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomPhotoCalendarDesc == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_size_desc;
      TextView tvSizeDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvSizeDesc == null) {
        break missingId;
      }

      id = R.id.tv_start_desc;
      TextView tvStartDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvStartDesc == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view; the cast to LinearLayout throws
      // ClassCastException if the root is of another type.
      return new CalCalendarSizeBinding((LinearLayout) rootView, btnDone, btnNoThanks,
          llMonthSelect, monthSizeStartDate, size12, size18, tvCustomPhotoCalendar,
          tvCustomPhotoCalendarDesc, tvPrice, tvSizeDesc);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name, so the message
    // names the view, e.g. a name ending in id/tv_price if that lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
