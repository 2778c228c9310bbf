/*
 * Wraps a Toolbar root as a ViewBinding. bind is the only way in; there is no inflate here. bind
 * requires a home_subtitle child to be present but keeps only the toolbar itself.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class MdLayoutLoginSignupActionbarBinding implements ViewBinding {
  @NonNull
  public final Toolbar rootToolbar;

  public MdLayoutLoginSignupActionbarBinding(@NonNull Toolbar rootToolbar) {
    this.rootToolbar = rootToolbar;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootToolbar;
  }

  /**
   * Succeeds only if rootView is a Toolbar containing a home_subtitle view. A missing subtitle
   * throws a NullPointerException with its resource name, and a root of another type fails at the
   * cast with a ClassCastException.
   */
  @NonNull
  public static MdLayoutLoginSignupActionbarBinding bind(@NonNull View rootView) {
    // The subtitle child is required; a missing one is reported below.
    int id;
    missingId: {
      id = R.id.home_subtitle;
      AppCompatTextView homeSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (homeSubtitle == null) {
        break missingId;
      }

      return new MdLayoutLoginSignupActionbarBinding((Toolbar) rootView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
