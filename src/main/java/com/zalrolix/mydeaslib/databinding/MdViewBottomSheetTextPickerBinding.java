/*
 * Binds md_view_bottom_sheet_text_picker, a ConstraintLayout root with cancel and select text
 * views and a RecyclerView. inflate builds the tree and passes it to bind. bind requires four
 * children, looked up in the order bt_cancel, bt_select, rv, textView, and stops at the first one
 * missing by throwing with its name. The binding keeps the root and three of those children.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class MdViewBottomSheetTextPickerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView btCancel;

  @NonNull
  public final TextView btSelect;

  @NonNull
  public final RecyclerView rv;

  /**
   * rootView comes third, not first; btCancel and btSelect share a type, so swapping them compiles
   * but reverses the two buttons.
   */
  public MdViewBottomSheetTextPickerBinding(@NonNull TextView btCancel,
      @NonNull TextView btSelect, @NonNull ConstraintLayout rootView, @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.btCancel = btCancel;
    this.btSelect = btSelect;
    this.rv = rv;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static MdViewBottomSheetTextPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; if attachToParent is true, a null parent makes addView
    // throw NullPointerException.
    View root = inflater.inflate(R.layout.md_view_bottom_sheet_text_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdViewBottomSheetTextPickerBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.bt_cancel;
      TextView btCancel = ViewBindings.findChildViewById(rootView, id);
      if (btCancel == null) {
        break missingId;
      }

      id = R.id.bt_select;
      TextView btSelect = ViewBindings.findChildViewById(rootView, id);
      if (btSelect == null) {
        break missingId;
      }

      id = R.id.rv;
      // A view under rv that is not a RecyclerView throws ClassCastException on this assignment,
      // not the missing-view error.
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      // Required to be present, but not kept.
      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The arguments match the constructor's own order, with the root cast third; a
      // non-ConstraintLayout root throws ClassCastException.
      return new MdViewBottomSheetTextPickerBinding(btCancel, btSelect, (ConstraintLayout) rootView,
          rv);
    }
    // id names the first of the four lookups that failed, for example textView if only that child
    // is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
