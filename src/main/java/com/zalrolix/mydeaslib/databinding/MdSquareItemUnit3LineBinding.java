/*
 * Binds md_square_item_unit_3_line, a ConstraintLayout root with three text views: title, desc1
 * and desc2. inflate creates the tree and always routes it through bind. bind checks desc1, then
 * desc2, then title. It returns a binding only when all three exist, and otherwise throws with the
 * name of the first one missing.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class MdSquareItemUnit3LineBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView desc1;

  @NonNull
  public final AppCompatTextView desc2;

  @NonNull
  public final AppCompatTextView title;

  /**
   * All three text views share one type, so swapping desc1, desc2 or title in a call compiles but
   * binds the wrong view.
   */
  public MdSquareItemUnit3LineBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView desc1, @NonNull AppCompatTextView desc2,
      @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.desc1 = desc1;
    this.desc2 = desc2;
    this.title = title;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static MdSquareItemUnit3LineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the parent's layout params; with attachToParent true, a
    // null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.md_square_item_unit_3_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdSquareItemUnit3LineBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.desc1;
      // A view under desc1 that is not an AppCompatTextView fails with ClassCastException on this
      // assignment instead of the missing-view error.
      AppCompatTextView desc1 = ViewBindings.findChildViewById(rootView, id);
      if (desc1 == null) {
        break missingId;
      }

      id = R.id.desc2;
      AppCompatTextView desc2 = ViewBindings.findChildViewById(rootView, id);
      if (desc2 == null) {
        break missingId;
      }

      // This fully qualified name is the same R class the file imports, so it gives the same id as
      // R.id.title.
      id = com.zalrolix.fpie.R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The arguments follow the constructor's order of desc1, desc2, title; the cast throws
      // ClassCastException for a root that is not a ConstraintLayout.
      return new MdSquareItemUnit3LineBinding((ConstraintLayout) rootView, desc1, desc2, title);
    }
    // Runs only after a break, so id names the first of the three views not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
