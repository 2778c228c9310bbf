/*
 * Wraps the month_size_date_picker layout so callers get its done button, two arrow containers,
 * months RecyclerView and two text views as typed fields instead of repeated ID lookups. Callers
 * either inflate the layout, optionally adding it to a parent, or pass an already inflated root to
 * bind. Both paths end in bind, which resolves every child and builds the binding through the
 * constructor. All fields are final and set once, so a binding describes one view tree for its
 * whole life.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class MonthSizeDatePickerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button doneButton;

  @NonNull
  public final RelativeLayout leftArrowLayout;

  @NonNull
  public final RelativeLayout rightArrowLayout;

  @NonNull
  public final RecyclerView monthsRecyclerView;

  @NonNull
  public final TextView startDateTextView;

  @NonNull
  public final TextView yearTextView;

  public MonthSizeDatePickerBinding(@NonNull LinearLayout rootView, @NonNull Button doneButton,
      @NonNull RelativeLayout leftArrowLayout, @NonNull RelativeLayout rightArrowLayout,
      @NonNull RecyclerView monthsRecyclerView, @NonNull TextView startDateTextView,
      @NonNull TextView yearTextView) {
    this.rootView = rootView;
    this.doneButton = doneButton;
    this.leftArrowLayout = leftArrowLayout;
    this.rightArrowLayout = rightArrowLayout;
    this.monthsRecyclerView = monthsRecyclerView;
    this.startDateTextView = startDateTextView;
    this.yearTextView = yearTextView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static MonthSizeDatePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and adding the view by hand keeps the inflated layout
    // itself as the result, so bind receives the layout root rather than the parent.
    View root = inflater.inflate(R.layout.month_size_date_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MonthSizeDatePickerBinding bind(@NonNull View rootView) {
    // id is declared outside the labelled block so that, after any break, it still holds the ID of
    // the first view that was not found.
    int id;
    missingId: {
      id = R.id.btn_done;
      Button doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.iv_left;
      RelativeLayout leftArrowLayout = ViewBindings.findChildViewById(rootView, id);
      if (leftArrowLayout == null) {
        break missingId;
      }

      id = R.id.iv_right;
      RelativeLayout rightArrowLayout = ViewBindings.findChildViewById(rootView, id);
      if (rightArrowLayout == null) {
        break missingId;
      }

      id = R.id.rv_months;
      RecyclerView monthsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (monthsRecyclerView == null) {
        break missingId;
      }

      id = R.id.tv_start_date;
      TextView startDateTextView = ViewBindings.findChildViewById(rootView, id);
      if (startDateTextView == null) {
        break missingId;
      }

      id = R.id.tv_year;
      TextView yearTextView = ViewBindings.findChildViewById(rootView, id);
      if (yearTextView == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed; the cast requires the layout root to be a
      // LinearLayout, otherwise a ClassCastException is thrown here instead of the missing-ID
      // error.
      return new MonthSizeDatePickerBinding((LinearLayout) rootView, doneButton, leftArrowLayout,
          rightArrowLayout, monthsRecyclerView, startDateTextView, yearTextView);
    }
    // Lookups run in field order, so if both arrow containers are missing the message names only
    // iv_left.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
