/*
 * Binds md_view_icon_border_rect, a ConstraintLayout with an icon image view and a text view.
 * inflate builds the tree and passes it to bind. bind looks up icon and then text, or throws with
 * the first missing name. Its containerLayout and rootView fields always refer to the same root
 * object, so either can be used to change the outer layout.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class MdViewIconBorderRectBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView text;

  /**
   * The two ConstraintLayout arguments come last and share a type, so swapping rootView and
   * containerLayout compiles without error.
   */
  public MdViewIconBorderRectBinding(@NonNull ImageView icon, @NonNull TextView text,
      @NonNull ConstraintLayout rootView, @NonNull ConstraintLayout containerLayout) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.icon = icon;
    this.text = text;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static MdViewIconBorderRectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout comes from com.zalrolix.fpie.R, while the child ids resolve through the imported
    // com.facebook.R.
    View root = inflater.inflate(com.zalrolix.fpie.R.layout.md_view_icon_border_rect, parent,
        false);
    // parent supplies only layout params; with attachToParent true, parent must be non-null or
    // addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdViewIconBorderRectBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The root view doubles as the container layout.
      ConstraintLayout containerLayout = (ConstraintLayout) rootView;

      // The root was already cast above, so a root of another type throws ClassCastException
      // before any id is checked.
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The root is passed twice, cast again and as containerLayout, so both fields hold one
      // object.
      return new MdViewIconBorderRectBinding(icon, text, (ConstraintLayout) rootView,
          containerLayout);
    }
    // Reached only through a break; a missing icon is reported before text is even searched for.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
