/*
 * Binds the ucd_calendar_item_theme layout, a RelativeLayout root with a theme icon, a top Space
 * and a name TextView. Both inflate overloads end in bind, which requires the ids fl_icon,
 * iv_theme_icon, space_top and tv_theme_name under the root and throws naming the first one it
 * can't find. The binding keeps the root and three of those children in final fields.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.legacy.widget.Space;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class UcdCalendarItemThemeBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView ivThemeIcon;

  /**
   * Typed as androidx.legacy.widget.Space, so the view under space_top must be that class; the
   * platform android.widget.Space would fail the assignment in bind with ClassCastException.
   */
  @NonNull
  public final Space spaceTop;

  @NonNull
  public final TextView tvThemeName;

  /**
   * Takes the views as given; only bind checks that they exist and belong to rootView.
   */
  public UcdCalendarItemThemeBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivThemeIcon, @NonNull Space spaceTop, @NonNull TextView tvThemeName) {
    this.rootView = rootView;
    this.ivThemeIcon = ivThemeIcon;
    this.spaceTop = spaceTop;
    this.tvThemeName = tvThemeName;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): with no parent the inflater does not build layout
   * params from the root's layout_ attributes, and nothing is attached.
   */
  @NonNull
  public static UcdCalendarItemThemeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcdCalendarItemThemeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root, which bind expects, rather than
    // parent.
    View root = inflater.inflate(R.layout.ucd_calendar_item_theme, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcdCalendarItemThemeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      // fl_icon is checked first, so if it is absent the error names it even when later ids are
      // missing too.
      id = R.id.fl_icon;
      FrameLayout flIcon = ViewBindings.findChildViewById(rootView, id);
      if (flIcon == null) {
        break missingId;
      }

      id = R.id.iv_theme_icon;
      ImageView ivThemeIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivThemeIcon == null) {
        break missingId;
      }

      id = R.id.space_top;
      Space spaceTop = ViewBindings.findChildViewById(rootView, id);
      if (spaceTop == null) {
        break missingId;
      }

      id = R.id.tv_theme_name;
      TextView tvThemeName = ViewBindings.findChildViewById(rootView, id);
      if (tvThemeName == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout; the arguments follow the
      // constructor's parameter order.
      return new UcdCalendarItemThemeBinding((RelativeLayout) rootView, ivThemeIcon, spaceTop,
          tvThemeName);
    }
    // Reached only through a break, with id set to the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
