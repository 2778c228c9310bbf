/*
 * Binds the add-holiday dialog layout, a LinearLayout root with add and cancel buttons and two
 * edit fields for the event date and name. Both inflate overloads end in bind, which looks up the
 * four views in order and returns a binding only if all of them exist, otherwise throwing a
 * NullPointerException that names the first missing ID.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class CalDialogAddHolidayBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnAdd;

  @NonNull
  public final Button btnCancel;

  /**
   * The binding holds the EditText only; it does no parsing or checking of what is typed into
   * either field.
   */
  @NonNull
  public final EditText edtEventDate;

  @NonNull
  public final EditText edtEventName;

  public CalDialogAddHolidayBinding(@NonNull LinearLayout rootView, @NonNull Button btnAdd,
      @NonNull Button btnCancel, @NonNull EditText edtEventDate, @NonNull EditText edtEventName) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.btnCancel = btnCancel;
    this.edtEventDate = edtEventDate;
    this.edtEventName = edtEventName;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static CalDialogAddHolidayBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root detached and without container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalDialogAddHolidayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cal_dialog_add_holiday, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalDialogAddHolidayBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID for the error below.
    int id;
    missingId: {
      id = R.id.btn_add;
      Button btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      // Both date and name lookups share the EditText type, so only the edt_event_date and
      // edt_event_name IDs decide which field gets which view.
      id = R.id.edt_event_date;
      EditText edtEventDate = ViewBindings.findChildViewById(rootView, id);
      if (edtEventDate == null) {
        break missingId;
      }

      id = R.id.edt_event_name;
      EditText edtEventName = ViewBindings.findChildViewById(rootView, id);
      if (edtEventName == null) {
        break missingId;
      }

      return new CalDialogAddHolidayBinding((LinearLayout) rootView, btnAdd, btnCancel,
          edtEventDate, edtEventName);
    }
    // Names the ID held when the block was left, e.g. one ending in id/btn_cancel if btn_add was
    // found but btn_cancel was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
