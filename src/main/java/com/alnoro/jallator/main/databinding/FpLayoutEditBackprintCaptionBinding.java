/*
 * Binds the backprint caption editor: a LinearLayout root holding a text field and cancel and save
 * buttons. inflate builds the layout detached, adds it to parent only when asked, then bind looks
 * up the three views in turn. If any of them is missing, bind throws and names that view.
 */
package com.alnoro.jallator.main.databinding;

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

/**
 * Binds fp_layout_edit_backprint_caption: the caption field and its cancel and save buttons.
 */
public final class FpLayoutEditBackprintCaptionBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final EditText editText;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button saveButton;

  public FpLayoutEditBackprintCaptionBinding(@NonNull LinearLayout rootView,
      @NonNull EditText editText, @NonNull Button cancelButton, @NonNull Button saveButton) {
    this.rootView = rootView;
    this.editText = editText;
    this.cancelButton = cancelButton;
    this.saveButton = saveButton;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static FpLayoutEditBackprintCaptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FpLayoutEditBackprintCaptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false here so that bind gets the layout's own root rather than the parent;
    // adding it afterwards with a null parent would throw.
    View root = inflater.inflate(R.layout.fp_layout_edit_backprint_caption, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FpLayoutEditBackprintCaptionBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id set to the view it could not find.
    // Success returns inside the block, so reaching the code after it always means a view was
    // missing. The views are checked as edit_text, cancel_button, save_button, and only the first
    // missing one is reported.
    missingId: {
      id = R.id.edit_text;
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.save_button;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless rootView is a LinearLayout.
      return new FpLayoutEditBackprintCaptionBinding((LinearLayout) rootView, editText,
          cancelButton, saveButton);
    }
    // getResourceName gives the full package:type/entry name, so the message shows which layout id
    // was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
