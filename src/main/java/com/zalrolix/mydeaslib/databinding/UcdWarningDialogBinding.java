/*
 * Binds the ucd_warning_dialog layout: a ConstraintLayout root with a close image, no-thanks and
 * yes text views, a checkbox, title and content texts and a spacer view. The inflate overloads
 * create the tree and hand it to bind, which checks ten ids in order and throws on the first
 * missing one. The divider, llayout and sl_dialog_content views must exist but are not stored, so
 * callers reach only the eight views kept as fields.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class UcdWarningDialogBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView btClose;

  @NonNull
  public final TextView btNoThanks;

  @NonNull
  public final TextView btnYes;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final TextView dialogContent;

  @NonNull
  public final AppCompatTextView dialogTitle;

  /**
   * Typed as a plain View, so any view class in the layout with this id satisfies it.
   */
  @NonNull
  public final View spaceMiddle;

  public UcdWarningDialogBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btClose,
      @NonNull TextView btNoThanks, @NonNull TextView btnYes, @NonNull CheckBox checkbox,
      @NonNull TextView dialogContent, @NonNull AppCompatTextView dialogTitle,
      @NonNull View spaceMiddle) {
    this.rootView = rootView;
    this.btClose = btClose;
    this.btNoThanks = btNoThanks;
    this.btnYes = btnYes;
    this.checkbox = checkbox;
    this.dialogContent = dialogContent;
    this.dialogTitle = dialogTitle;
    this.spaceMiddle = spaceMiddle;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static UcdWarningDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: no parent supplies layout parameters and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcdWarningDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ucd_warning_dialog, parent, false);
    // Attaching requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcdWarningDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.bt_close;
      ImageView btClose = ViewBindings.findChildViewById(rootView, id);
      if (btClose == null) {
        break missingId;
      }

      id = R.id.bt_no_thanks;
      TextView btNoThanks = ViewBindings.findChildViewById(rootView, id);
      if (btNoThanks == null) {
        break missingId;
      }

      id = R.id.btn_yes;
      TextView btnYes = ViewBindings.findChildViewById(rootView, id);
      if (btnYes == null) {
        break missingId;
      }

      // The checkbox id is written with the fully qualified R class, which names the same class as
      // the imported R.
      id = com.zalrolix.fpie.R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.dialog_content;
      TextView dialogContent = ViewBindings.findChildViewById(rootView, id);
      if (dialogContent == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      AppCompatTextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      // divider must be a TextView, or the assignment throws ClassCastException. It, llayout and
      // sl_dialog_content are checked only for presence and dropped afterwards.
      id = R.id.divider;
      TextView divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.llayout;
      LinearLayout llayout = ViewBindings.findChildViewById(rootView, id);
      if (llayout == null) {
        break missingId;
      }

      id = R.id.sl_dialog_content;
      ScrollView slDialogContent = ViewBindings.findChildViewById(rootView, id);
      if (slDialogContent == null) {
        break missingId;
      }

      id = R.id.space_middle;
      // space_middle is the last check, so a message naming it means all nine earlier views were
      // found.
      View spaceMiddle = ViewBindings.findChildViewById(rootView, id);
      if (spaceMiddle == null) {
        break missingId;
      }

      // Throws ClassCastException unless the root is a ConstraintLayout.
      return new UcdWarningDialogBinding((ConstraintLayout) rootView, btClose, btNoThanks, btnYes,
          checkbox, dialogContent, dialogTitle, spaceMiddle);
    }
    // The resource name, for example package:id/btn_yes, identifies the missing view in the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
