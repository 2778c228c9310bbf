/*
 * Binds the tap-note layout, whose ConstraintLayout root must hold two Guidelines and two
 * ImageViews. inflate builds the tree and passes it to bind. bind checks all four IDs but stores
 * only the root. The first missing ID is reported in a NullPointerException.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class UcdTapNoteViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  public UcdTapNoteViewBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static UcdTapNoteViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation leaves the view unattached and uses parent only for LayoutParams; addView below
    // attaches it on request, which requires a non-null parent.
    View root = inflater.inflate(R.layout.ucd_tap_note_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcdTapNoteViewBinding bind(@NonNull View rootView) {
    int id;
    // The four lookups run in order h_guide_line, iv_tap_note, iv_tap_note_x, v_guide_line, and a
    // break leaves id on the first one not found. If iv_tap_note is missing, for example, the
    // message names iv_tap_note.
    missingId: {
      id = R.id.h_guide_line;
      Guideline hGuideLine = ViewBindings.findChildViewById(rootView, id);
      if (hGuideLine == null) {
        break missingId;
      }

      id = R.id.iv_tap_note;
      ImageView ivTapNote = ViewBindings.findChildViewById(rootView, id);
      if (ivTapNote == null) {
        break missingId;
      }

      id = R.id.iv_tap_note_x;
      ImageView ivTapNoteX = ViewBindings.findChildViewById(rootView, id);
      if (ivTapNoteX == null) {
        break missingId;
      }

      // The cast comes between lookups: a root that is not a ConstraintLayout throws
      // ClassCastException here, before v_guide_line is checked.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.v_guide_line;
      Guideline vGuideLine = ViewBindings.findChildViewById(rootView, id);
      if (vGuideLine == null) {
        break missingId;
      }

      // Only the root is passed on; the four children found above are checked for presence and not
      // kept.
      return new UcdTapNoteViewBinding(root);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
