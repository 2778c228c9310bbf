/*
 * Binds the dialog_add_frame_success layout, a FrameLayout root with an image and a text view.
 * Both inflate methods delegate to bind, which requires both ids, keeps only the text view, and
 * throws a NullPointerException naming any id it cannot find.
 */
package com.alnoro.jallator.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class DialogAddFrameSuccessBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView frameAppliedText;

  public DialogAddFrameSuccessBinding(@NonNull FrameLayout rootView,
      @NonNull TextView frameAppliedText) {
    this.rootView = rootView;
    this.frameAppliedText = frameAppliedText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddFrameSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddFrameSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the view to parent afterward only when asked; a null parent
    // then throws in addView.
    View root = inflater.inflate(R.layout.dialog_add_frame_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddFrameSuccessBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // image_frame_success must be present but is not kept as a field; it is checked first, so it
      // is named when both are missing.
      id = R.id.image_frame_success;
      ImageView imageFrameSuccess = ViewBindings.findChildViewById(rootView, id);
      if (imageFrameSuccess == null) {
        break missingId;
      }

      id = R.id.text_frame_applied;
      TextView textFrameApplied = ViewBindings.findChildViewById(rootView, id);
      if (textFrameApplied == null) {
        break missingId;
      }

      // The root is cast to FrameLayout here, only after both lookups succeed.
      return new DialogAddFrameSuccessBinding((FrameLayout) rootView, textFrameApplied);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
