/*
 * Holds typed references to the views of the address validation warning layout. inflate loads the
 * layout and hands its root to bind, which looks up each required child by ID and builds the
 * binding, or throws if a child is missing. The fields are set once in the constructor, and
 * getRoot returns the ConstraintLayout root.
 */
package com.jallator.shippingaddress.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class LayoutAddressValidationWarningBinding implements ViewBinding {
  /**
   * 루트 레이아웃
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * ID: btn_cancel
   */
  @NonNull
  public final Button cancelButton;

  /**
   * ID: btn_confirm
   */
  @NonNull
  public final Button confirmButton;

  /**
   * ID: tv_content
   */
  @NonNull
  public final TextView contentView;

  /**
   * ID: tv_title
   */
  @NonNull
  public final TextView titleView;

  public LayoutAddressValidationWarningBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button cancelButton, @NonNull Button confirmButton, @NonNull TextView contentView,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.contentView = contentView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAddressValidationWarningBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAddressValidationWarningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means the inflater uses parent only for layout params, so the view is added
    // once, by the addView below. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.layout_address_validation_warning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAddressValidationWarningBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before the lookup. A break therefore reports the first missing
    // view, in the order btn_cancel, btn_confirm, guideline, tv_content, tv_title.
    missingId: {
      id = R.id.btn_cancel;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.guideline;
      // The guideline must be present, but it is not kept in the binding.
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout.
      return new LayoutAddressValidationWarningBinding((ConstraintLayout) rootView, cancelButton,
          confirmButton, contentView, titleView);
    }
    // Reached only through a break, with id holding the missing view's ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
