/*
 * Wraps an already-inflated action bar layout whose root is a Toolbar, checking its expected
 * children before handing it out. bind looks up each required child id in turn inside a labeled
 * block. The first lookup that returns null breaks out with that id still held, and the code after
 * the block turns it into an exception. Only the root is stored, and getRoot returns that same
 * Toolbar.
 */
package com.alnoro.jallator.main.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;
import com.zalrolix.views.TextCapWordsButton;

public final class WelcomeActionbarBinding implements ViewBinding {
  /**
   * The Toolbar given at construction, returned unchanged by getRoot; no child view is kept
   * alongside it.
   */
  @NonNull
  public final Toolbar rootView;

  /**
   * Stores the Toolbar without checking children; only bind performs the presence checks.
   */
  public WelcomeActionbarBinding(@NonNull Toolbar rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static WelcomeActionbarBinding bind(@NonNull View rootView) {
    // Every required child view must be present; otherwise report the first missing id.
    int id;
    // Any failed lookup jumps straight to the error code after this block with id naming the
    // failing view, while a full pass returns from inside, so that code runs only on failure.
    missingId: {
      id = R.id.account_notice;
      // Each found view is compared against null and then dropped, since the lookup only proves
      // presence. Checks run in this fixed order, so with both drawer_icon and mugs_notice absent,
      // drawer_icon is the one reported.
      if ((ImageView) ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = R.id.begin_button;
      if ((TextCapWordsButton) ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = R.id.drawer_icon;
      if ((ImageView) ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = R.id.freeprint_card_notice;
      if ((ImageView) ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = R.id.holidaycard_notice;
      if ((ImageView) ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = R.id.home_subtitle;
      if ((AppCompatTextView) ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = R.id.icon_fpa_notice;
      if ((ImageView) ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = R.id.icon_frame_notice;
      if ((ImageView) ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = R.id.icon_gift_notice;
      if ((ImageView) ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = R.id.icon_ink_notice;
      if ((ImageView) ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = R.id.icon_pc_notice;
      if ((ImageView) ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = R.id.mc_canvas_notice;
      if ((ImageView) ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = R.id.mc_mcmenu_notice;
      if ((ImageView) ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = R.id.mugs_notice;
      if ((ImageView) ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = R.id.mydeals_notice;
      if ((ImageView) ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = R.id.parter_app_notice;
      if ((ImageView) ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = R.id.photo_book_notice;
      if ((ImageView) ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = R.id.photo_tiles_notice;
      if ((ImageView) ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = R.id.reward_notice;
      if ((ImageView) ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = R.id.rl_red_notice;
      if ((RelativeLayout) ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = R.id.server_kind_text;
      if ((TextView) ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      // The root is cast only after the first group of checks, so a non-Toolbar root fails here
      // with a ClassCastException only if every earlier child was found.
      Toolbar toolbar = (Toolbar) rootView;

      id = R.id.welcome_action_bar_branding;
      if ((ImageView) ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = R.id.welcome_action_bar_branding_reward;
      if ((ImageView) ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = R.id.welcome_action_bar_branding_reward_fr;
      if ((ImageView) ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = R.id.welcome_action_bar_live_chat;
      if ((ImageButton) ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = R.id.welcome_divider1;
      if ((ImageView) ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = R.id.welcome_drawer_button;
      if ((Button) ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      id = R.id.welcome_drawer_layout;
      if ((RelativeLayout) ViewBindings.findChildViewById(rootView, id) == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded.
      return new WelcomeActionbarBinding(toolbar);
    }
    // id holds the last value assigned before the break; getResourceName renders it as a
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
