/*
 * Binds a top bar layout with a ConstraintLayout root. bind requires eleven child IDs to be
 * present: four Guideline views, two LinearLayout lines, three text views, an image button and a
 * drag handle. Only the text views, the button and the handle are kept as fields. The guidelines
 * and line layouts are looked up solely so that a layout lacking them fails at bind time, and the
 * first missing ID is named in a NullPointerException.
 */
package com.zalrolix.fplib.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class FplibViewSelectphotoTopbarBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Field names are camel-cased, but the IDs keep their layout spelling, so textViewLeft is found
   * under R.id.TextView_left.
   */
  @NonNull
  public final AppCompatTextView textViewLeft;

  @NonNull
  public final AppCompatTextView textViewRight;

  @NonNull
  public final TextView textViewTitle;

  @NonNull
  public final ImageButton btnChatBot;

  /**
   * dragHandle is an ImageFilterView from the ConstraintLayout utils package, so the view under
   * R.id.dragHandle must be of that class or a subclass.
   */
  @NonNull
  public final ImageFilterView dragHandle;

  public FplibViewSelectphotoTopbarBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView textViewLeft, @NonNull AppCompatTextView textViewRight,
      @NonNull TextView textViewTitle, @NonNull ImageButton btnChatBot,
      @NonNull ImageFilterView dragHandle) {
    this.rootView = rootView;
    this.textViewLeft = textViewLeft;
    this.textViewRight = textViewRight;
    this.textViewTitle = textViewTitle;
    this.btnChatBot = btnChatBot;
    this.dragHandle = dragHandle;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FplibViewSelectphotoTopbarBinding bind(@NonNull View rootView) {
    // id is reassigned before every lookup, so when any branch breaks out of the labeled block it
    // holds the ID of the view that was not found.
    int id;
    missingId: {
      id = R.id.Guideline_0_horizontal;
      // The guideline is held only in this local and dropped after the check. Because the generic
      // lookup casts to the declared type, a non-Guideline view under this ID throws
      // ClassCastException instead.
      Guideline Guideline_0_horizontal = ViewBindings.findChildViewById(rootView, id);
      if (Guideline_0_horizontal == null) {
        break missingId;
      }

      id = R.id.Guideline_0_vertical;
      Guideline Guideline_0_vertical = ViewBindings.findChildViewById(rootView, id);
      if (Guideline_0_vertical == null) {
        break missingId;
      }

      id = R.id.Guideline_1_horizontal;
      Guideline Guideline_1_horizontal = ViewBindings.findChildViewById(rootView, id);
      if (Guideline_1_horizontal == null) {
        break missingId;
      }

      id = R.id.Guideline_1_vertical;
      Guideline Guideline_1_vertical = ViewBindings.findChildViewById(rootView, id);
      if (Guideline_1_vertical == null) {
        break missingId;
      }

      // The same presence-only check applies to the two line layouts, and each must be a
      // LinearLayout to pass the cast.
      id = R.id.LinearLayout_border_line;
      LinearLayout LinearLayout_border_line = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayout_border_line == null) {
        break missingId;
      }

      id = R.id.LinearLayout_seperator_line;
      LinearLayout LinearLayout_seperator_line = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayout_seperator_line == null) {
        break missingId;
      }

      // The checks run in the order shown, so a layout missing both a guideline and TextView_left
      // reports the guideline ID.
      id = R.id.TextView_left;
      AppCompatTextView textViewLeft = ViewBindings.findChildViewById(rootView, id);
      if (textViewLeft == null) {
        break missingId;
      }

      id = R.id.TextView_right;
      AppCompatTextView textViewRight = ViewBindings.findChildViewById(rootView, id);
      if (textViewRight == null) {
        break missingId;
      }

      id = R.id.TextView_title;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      id = R.id.btnChatBot;
      ImageButton btnChatBot = ViewBindings.findChildViewById(rootView, id);
      if (btnChatBot == null) {
        break missingId;
      }

      id = R.id.dragHandle;
      ImageFilterView dragHandle = ViewBindings.findChildViewById(rootView, id);
      if (dragHandle == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all eleven lookups succeed.
      return new FplibViewSelectphotoTopbarBinding((ConstraintLayout) rootView, textViewLeft,
          textViewRight, textViewTitle, btnChatBot, dragHandle);
    }
    // The message is built from the resource name of the failing ID, not its raw integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
