/*
 * Binds an email-app picker row whose root is a FrameLayout holding a name TextView and a line
 * view. inflate creates and optionally attaches the row before calling bind. bind requires both
 * children, in the order tvName then view_line, and throws a NullPointerException with the missing
 * id's resource name.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class MdItemEmailAppPickerBinding implements ViewBinding {
  public final FrameLayout rootView;
  public final TextView tvName;
  /**
   * Holds the child under lower-case R.id.view_line, a different id from the R.id.View_line used
   * by the shopping-cart binding.
   */
  public final View viewLine;

  public MdItemEmailAppPickerBinding(FrameLayout rootView, TextView tvName, View viewLine) {
    this.rootView = rootView;
    this.tvName = tvName;
    this.viewLine = viewLine;
  }

  @NonNull
  public static MdItemEmailAppPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.md_item_email_app_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdItemEmailAppPickerBinding bind(@NonNull View rootView) {
    // Every required child is checked in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.view_line;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // Unlike the other bindings here, this one casts the root to FrameLayout, so the layout's
      // top view must be that type.
      return new MdItemEmailAppPickerBinding((FrameLayout) rootView, tvName, viewLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  public final View getRoot() {
    return rootView;
  }
}
