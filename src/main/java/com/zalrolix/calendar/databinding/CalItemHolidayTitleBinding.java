/*
 * Binds the holiday title row, a LinearLayout holding a right arrow, an on/off switch, a title and
 * a dividing line. inflate creates the row and optionally adds it to parent. bind then collects
 * the four children into final fields, stopping at the first absent one with a
 * NullPointerException that names it.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class CalItemHolidayTitleBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView arrowIcon;

  /**
   * A platform Switch from android.widget, looked up under sw_holiday.
   */
  @NonNull
  public final Switch holidaySwitch;

  @NonNull
  public final TextView titleText;

  /**
   * Bound from view_line as a plain View, so any view class under that ID is accepted.
   */
  @NonNull
  public final View lineView;

  public CalItemHolidayTitleBinding(@NonNull LinearLayout rootView, @NonNull ImageView arrowIcon,
      @NonNull Switch holidaySwitch, @NonNull TextView titleText, @NonNull View lineView) {
    this.rootView = rootView;
    this.arrowIcon = arrowIcon;
    this.holidaySwitch = holidaySwitch;
    this.titleText = titleText;
    this.lineView = lineView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CalItemHolidayTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cal_item_holiday_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalItemHolidayTitleBinding bind(@NonNull View rootView) {
    int id;
    // Search order is iv_arrow_right, sw_holiday, tv_title, view_line. A miss at sw_holiday, for
    // instance, reports sw_holiday and skips the last two searches.
    missingId: {
      id = R.id.iv_arrow_right;
      ImageView arrowIcon = ViewBindings.findChildViewById(rootView, id);
      if (arrowIcon == null) {
        break missingId;
      }

      id = R.id.sw_holiday;
      Switch holidaySwitch = ViewBindings.findChildViewById(rootView, id);
      if (holidaySwitch == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.view_line;
      View lineView = ViewBindings.findChildViewById(rootView, id);
      if (lineView == null) {
        break missingId;
      }

      // Only the root cast can still fail here, with ClassCastException if the layout root is not
      // a LinearLayout.
      return new CalItemHolidayTitleBinding((LinearLayout) rootView, arrowIcon, holidaySwitch,
          titleText, lineView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
