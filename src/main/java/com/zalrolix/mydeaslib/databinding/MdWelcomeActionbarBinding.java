/*
 * Wraps the Toolbar root of the welcome action bar layout. It has no inflate method, so callers
 * pass in an already inflated view. bind checks five children for presence and throws naming the
 * first missing one. Only the Toolbar is kept: the child views it finds are local and are not
 * exposed as fields.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class MdWelcomeActionbarBinding implements ViewBinding {
  @NonNull
  public final Toolbar rootView;

  public MdWelcomeActionbarBinding(@NonNull Toolbar rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MdWelcomeActionbarBinding bind(@NonNull View rootView) {
    // The five lookups act purely as presence checks, in the order begin_button_container,
    // home_subtitle, welcome_action_bar_live_chat, welcome_divider1, welcome_drawer_layout; the
    // first missing one decides the id in the message.
    int id;
    missingId: {
      id = R.id.begin_button_container;
      LinearLayout beginButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (beginButtonContainer == null) {
        break missingId;
      }

      id = R.id.home_subtitle;
      AppCompatTextView homeSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (homeSubtitle == null) {
        break missingId;
      }

      // The root is cast after the first two lookups succeed, so a root that is not a Toolbar
      // throws ClassCastException only when both of those children exist.
      Toolbar rootToolbar = (Toolbar) rootView;

      id = R.id.welcome_action_bar_live_chat;
      ImageButton welcomeActionBarLiveChat = ViewBindings.findChildViewById(rootView, id);
      if (welcomeActionBarLiveChat == null) {
        break missingId;
      }

      id = R.id.welcome_divider1;
      ImageView welcomeDivider1 = ViewBindings.findChildViewById(rootView, id);
      if (welcomeDivider1 == null) {
        break missingId;
      }

      id = R.id.welcome_drawer_layout;
      RelativeLayout welcomeDrawerLayout = ViewBindings.findChildViewById(rootView, id);
      if (welcomeDrawerLayout == null) {
        break missingId;
      }

      return new MdWelcomeActionbarBinding(rootToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
