/*
 * Binds the ucd_calendar_holiday_title_view layout, a LinearLayout root with an arrow image inside
 * a RelativeLayout container, a Switch, a title TextView and a plain View. inflate creates the
 * tree and passes it to bind, which searches the root's descendants for each id in turn. If all
 * five are found it returns a binding holding them; the first missing id ends the search and is
 * reported by name in a NullPointerException. Fields are final, so each binding stays tied to the
 * tree it was built from.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class UcdCalendarHolidayTitleViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivArrowRight;

  @NonNull
  public final RelativeLayout rlArrowContainer;

  /**
   * Typed as the platform android.widget.Switch, so the view under sw_holiday must be that class
   * or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final Switch swHoliday;

  @NonNull
  public final TextView tvTitle;

  /**
   * Typed as plain View, so any widget with the id view_line is accepted.
   */
  @NonNull
  public final View viewLine;

  /**
   * Assigns the arguments without checks; callers other than bind must ensure they are non-null
   * and come from rootView.
   */
  public UcdCalendarHolidayTitleViewBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivArrowRight, @NonNull RelativeLayout rlArrowContainer,
      @NonNull Switch swHoliday, @NonNull TextView tvTitle, @NonNull View viewLine) {
    this.rootView = rootView;
    this.ivArrowRight = ivArrowRight;
    this.rlArrowContainer = rlArrowContainer;
    this.swHoliday = swHoliday;
    this.tvTitle = tvTitle;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static UcdCalendarHolidayTitleViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the layout's own root for bind, while parent still lets its
    // layout_ attributes become layout params.
    View root = inflater.inflate(R.layout.ucd_calendar_holiday_title_view, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcdCalendarHolidayTitleViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      // Lookups run in this fixed order; if both iv_arrow_right and view_line are absent, only
      // iv_arrow_right is reported.
      id = R.id.iv_arrow_right;
      ImageView ivArrowRight = ViewBindings.findChildViewById(rootView, id);
      if (ivArrowRight == null) {
        break missingId;
      }

      id = R.id.rl_arrow_container;
      RelativeLayout rlArrowContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlArrowContainer == null) {
        break missingId;
      }

      id = R.id.sw_holiday;
      Switch swHoliday = ViewBindings.findChildViewById(rootView, id);
      if (swHoliday == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_line;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // A root that is not a LinearLayout makes this cast throw ClassCastException, after all five
      // lookups have passed.
      return new UcdCalendarHolidayTitleViewBinding((LinearLayout) rootView, ivArrowRight,
          rlArrowContainer, swHoliday, tvTitle, viewLine);
    }
    // id still holds the lookup that failed, and its full resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
