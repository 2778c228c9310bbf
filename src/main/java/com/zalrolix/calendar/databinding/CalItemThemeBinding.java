/*
 * Binds the theme item: a RelativeLayout root with a foreground image, an icon image, a top spacer
 * and a name label. A one-argument inflate forwards to the three-argument form, which inflates,
 * optionally attaches and calls bind. bind requires five children, fl_icon included, and throws on
 * the first one missing.
 */
package com.zalrolix.calendar.databinding;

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

public final class CalItemThemeBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView foregroundImage;

  @NonNull
  public final ImageView iconImage;

  /**
   * A Space from the androidx legacy widget package, not android.widget.Space, so the view under
   * space_top must be of that class or the lookup's cast fails.
   */
  @NonNull
  public final Space topSpace;

  @NonNull
  public final TextView themeName;

  public CalItemThemeBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView foregroundImage, @NonNull ImageView iconImage, @NonNull Space topSpace,
      @NonNull TextView themeName) {
    this.rootView = rootView;
    this.foregroundImage = foregroundImage;
    this.iconImage = iconImage;
    this.topSpace = topSpace;
    this.themeName = themeName;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CalItemThemeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalItemThemeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cal_item_theme, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalItemThemeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // fl_icon is checked first and must exist, though no field holds it afterwards.
      id = R.id.fl_icon;
      FrameLayout flIcon = ViewBindings.findChildViewById(rootView, id);
      if (flIcon == null) {
        break missingId;
      }

      id = R.id.iv_theme_foreground;
      ImageView foregroundImage = ViewBindings.findChildViewById(rootView, id);
      if (foregroundImage == null) {
        break missingId;
      }

      id = R.id.iv_theme_icon;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.space_top;
      Space topSpace = ViewBindings.findChildViewById(rootView, id);
      if (topSpace == null) {
        break missingId;
      }

      id = R.id.tv_theme_name;
      TextView themeName = ViewBindings.findChildViewById(rootView, id);
      if (themeName == null) {
        break missingId;
      }

      // Fields are passed in declaration order; the RelativeLayout cast throws ClassCastException
      // if the layout root has another type.
      return new CalItemThemeBinding((RelativeLayout) rootView, foregroundImage, iconImage, topSpace,
          themeName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
