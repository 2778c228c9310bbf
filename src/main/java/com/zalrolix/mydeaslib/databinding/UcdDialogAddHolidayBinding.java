/*
 * Wraps the add-event dialog layout and exposes the add, cancel and date text views and the title
 * EditText. The inflate overloads create the views from the layout resource and pass the root to
 * bind. bind resolves the four children in a fixed order. It throws a NullPointerException naming
 * the first one it cannot find.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

/**
 * Binding for ucd_dialog_add_holiday: the event title, its date and the Add and Cancel buttons.
 */
public final class UcdDialogAddHolidayBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView btnAdd;

  @NonNull
  public final TextView btnCancel;

  /**
   * Typed as TextView like the two buttons, so any TextView subclass, a Button included, satisfies
   * the lookup.
   */
  @NonNull
  public final TextView btnDate;

  @NonNull
  public final EditText edtEventTitle;

  /**
   * Stores the root and the four children as given, with no null check.
   */
  public UcdDialogAddHolidayBinding(@NonNull LinearLayout rootView, @NonNull TextView btnAdd, @NonNull TextView btnCancel, @NonNull TextView btnDate, @NonNull EditText edtEventTitle) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.btnCancel = btnCancel;
    this.btnDate = btnDate;
    this.edtEventTitle = edtEventTitle;
  }

  @Override
  @NonNull
  public final LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UcdDialogAddHolidayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcdDialogAddHolidayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only provides layout params; attaching is done below and requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.ucd_dialog_add_holiday, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcdDialogAddHolidayBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Ids are tried as btn_add, btn_cancel, btn_date, edt_event_title; with both buttons present
    // and btn_date missing, the exception names btn_date and the title field is never looked up.
    missingId: {
      id = R.id.btn_add;
      TextView btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_date;
      TextView btnDate = ViewBindings.findChildViewById(rootView, id);
      if (btnDate == null) {
        break missingId;
      }

      id = R.id.edt_event_title;
      // The assignment casts to EditText, so a plain TextView under edt_event_title throws
      // ClassCastException here.
      EditText edtEventTitle = ViewBindings.findChildViewById(rootView, id);
      if (edtEventTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new UcdDialogAddHolidayBinding((LinearLayout) rootView, btnAdd, btnCancel, btnDate, edtEventTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
