/*
 * Binds the layout_cancel_form_dialog layout: a ScrollView root containing two buttons, a content
 * LinearLayout and a divider view. Both inflate overloads end in bind, which resolves the four
 * children by id in order and builds the instance, or throws with the resource name of the first
 * missing id.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class LayoutCancelFormDialogBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final LinearLayout contentContainer;

  /**
   * Typed as a plain View, so bind accepts any view class that carries the vertical_divider id.
   */
  @NonNull
  public final View verticalDivider;

  public LayoutCancelFormDialogBinding(@NonNull ScrollView rootView,
      @NonNull Button cancelButton, @NonNull Button continueButton,
      @NonNull LinearLayout contentContainer, @NonNull View verticalDivider) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.continueButton = continueButton;
    this.contentContainer = contentContainer;
    this.verticalDivider = verticalDivider;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCancelFormDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and never attaches, so no container supplies LayoutParams for the
    // ScrollView root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCancelFormDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the ScrollView root is returned for bind and is added to parent
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_cancel_form_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCancelFormDialogBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the id of the first missing one is reported.
    int id;
    missingId: {
      id = R.id.btn_cancel;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.btn_continue;
      Button continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.content_container;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.vertical_divider;
      View verticalDivider = ViewBindings.findChildViewById(rootView, id);
      if (verticalDivider == null) {
        break missingId;
      }

      // Reached only once all four lookups succeed; the root must be a ScrollView, or this cast
      // throws ClassCastException.
      return new LayoutCancelFormDialogBinding((ScrollView) rootView, cancelButton, continueButton,
          contentContainer, verticalDivider);
    }
    // For example, with btn_cancel present but btn_continue absent, id holds btn_continue here,
    // and the message ends with its full name, package:id/btn_continue.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
