/*
 * Binds the layout_address_direction layout, rooted in a ConstraintLayout, to two Button and four
 * TextView fields. Either inflate overload builds the layout and hands its root to bind, which
 * requires each id below the root, throws naming the first absent one and casts the root last.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class LayoutAddressDirectionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button editAddress;

  @NonNull
  public final Button proceedAnyway;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvHeader;

  @NonNull
  public final TextView tvTitle;

  public LayoutAddressDirectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button editAddress, @NonNull Button proceedAnyway, @NonNull TextView tvAddress,
      @NonNull TextView tvContent, @NonNull TextView tvHeader, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.editAddress = editAddress;
    this.proceedAnyway = proceedAnyway;
    this.tvAddress = tvAddress;
    this.tvContent = tvContent;
    this.tvHeader = tvHeader;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Delegates with no parent and no attaching, so the inflater has no parent to build LayoutParams
   * from and the root's layout_ attributes are not applied; a later addView gives the view the
   * container's default LayoutParams.
   */
  @NonNull
  public static LayoutAddressDirectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAddressDirectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the layout root for bind; when attachToParent is true, parent
    // must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.layout_address_direction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups follow the order written, so with several ids absent only the earliest, edit_address
   * first, is named in the exception.
   */
  @NonNull
  public static LayoutAddressDirectionBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; leaves the block with the id of the first one missing.
    int id;
    missingId: {
      id = R.id.edit_address;
      Button editAddress = ViewBindings.findChildViewById(rootView, id);
      if (editAddress == null) {
        break missingId;
      }

      id = R.id.proceed_anyway;
      Button proceedAnyway = ViewBindings.findChildViewById(rootView, id);
      if (proceedAnyway == null) {
        break missingId;
      }

      id = R.id.tv_address;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_header;
      TextView tvHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvHeader == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The ConstraintLayout cast comes after all six lookups, so a wrong root type throws
      // ClassCastException only when every child was found.
      return new LayoutAddressDirectionBinding((ConstraintLayout) rootView, editAddress,
          proceedAnyway, tvAddress, tvContent, tvHeader, tvTitle);
    }
    // Example: with tv_content absent but the three earlier ids present, id holds R.id.tv_content
    // at the break and its package:id/tv_content name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
