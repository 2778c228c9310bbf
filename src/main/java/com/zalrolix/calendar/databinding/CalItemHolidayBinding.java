/*
 * Binds a holiday row with a check icon, a content label and a title label under a LinearLayout
 * root, built by inflate or wrapped by bind.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class CalItemHolidayBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Taken from iv_check; the other two fields map tv_content and tv_title.
   */
  @NonNull
  public final ImageView checkIcon;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final TextView titleText;

  public CalItemHolidayBinding(@NonNull LinearLayout rootView, @NonNull ImageView checkIcon,
      @NonNull TextView contentText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.checkIcon = checkIcon;
    this.contentText = contentText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CalItemHolidayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the row the parent's layout params. inflate
    // then returns the row itself rather than the parent, which bind needs as its root.
    View root = inflater.inflate(R.layout.cal_item_holiday, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalItemHolidayBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run iv_check, tv_content, tv_title. For example, with iv_check found and tv_content
    // missing, id is left as tv_content and tv_title is never searched.
    missingId: {
      id = R.id.iv_check;
      ImageView checkIcon = ViewBindings.findChildViewById(rootView, id);
      if (checkIcon == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new CalItemHolidayBinding((LinearLayout) rootView, checkIcon, contentText, titleText);
    }
    // The same message format is used whichever view is missing, so the resource name is the only
    // clue to which one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
