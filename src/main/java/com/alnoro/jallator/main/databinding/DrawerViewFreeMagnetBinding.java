/*
 * Wraps the drawer's free product item so callers reach its icon and title without looking them
 * up. The layout has no root of its own, so inflate puts its children straight into the given
 * parent and bind then searches that parent. The binding's root is therefore the parent view, not
 * a new one.
 */
package com.alnoro.jallator.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

/** View binding of layout drawer_view_free_magnet (a merge layout): the drawer's free product item. */
public final class DrawerViewFreeMagnetBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  private DrawerViewFreeMagnetBinding(@NonNull View rootView, @NonNull ImageView icon, @NonNull TextView title) {
    this.rootView = rootView;
    this.icon = icon;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerViewFreeMagnetBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent,
      boolean attachToParent) {
    // A merge layout must be inflated into a parent and attached at once, so attachToParent is not
    // read and parent must not be null.
    inflater.inflate(R.layout.drawer_view_free_magnet, parent);
    return bind(parent);
  }

  @NonNull
  public static DrawerViewFreeMagnetBinding bind(@NonNull View rootView) {
    // id always holds the last id looked up, so the exception names the first missing view: title
    // when icon was found, icon otherwise.
    int id = R.id.icon;
    ImageView icon = ViewBindings.findChildViewById(rootView, id);
    if (icon != null) {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title != null) {
        return new DrawerViewFreeMagnetBinding(rootView, icon, title);
      }
    }
    throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
  }
}
