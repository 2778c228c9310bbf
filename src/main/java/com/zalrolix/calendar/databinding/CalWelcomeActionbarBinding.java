/*
 * Checks that a view already inflated from the welcome action bar layout has its full set of
 * children, then wraps only its Toolbar root. There is no inflate method, so callers inflate the
 * layout themselves and pass the root to bind. bind checks twenty child ids in a fixed order and
 * throws on the first one missing. The progress bar, notice icons, cart views, subtitle, branding,
 * divider, drawer button and drawer layout are looked up but not kept. The returned binding
 * therefore gives access to the Toolbar alone.
 */
package com.zalrolix.calendar.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

/**
 * Only the root Toolbar is stored; the children that bind checks are not kept in fields and must
 * be looked up again by id if needed.
 */
public final class CalWelcomeActionbarBinding implements ViewBinding {
  @NonNull
  public final Toolbar root;

  public CalWelcomeActionbarBinding(@NonNull Toolbar root) {
    this.root = root;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return root;
  }

  /**
   * Precondition: rootView must be a Toolbar containing every id checked below; any gap throws
   * NullPointerException, and a root of another type throws ClassCastException.
   */
  @NonNull
  public static CalWelcomeActionbarBinding bind(@NonNull View rootView) {
    // id holds the first required view found missing, for the error message.
    int id;
    // Each check assigns id first and breaks on null, so the exception always names the earliest
    // missing view in this order, even if later ones are missing too.
    missingId: {
      // The found views live only in local variables; they serve as existence checks and are
      // dropped when the block ends.
      id = R.id.ab_pb_loading;
      ProgressBar abPbLoading = (ProgressBar) ViewBindings.findChildViewById(rootView,
          R.id.ab_pb_loading);
      if (abPbLoading == null) {
        break missingId;
      }

      id = R.id.account_notice;
      ImageView accountNotice = (ImageView) ViewBindings.findChildViewById(rootView,
          R.id.account_notice);
      if (accountNotice == null) {
        break missingId;
      }

      id = R.id.cart_container;
      FrameLayout cartContainer = (FrameLayout) ViewBindings.findChildViewById(rootView,
          R.id.cart_container);
      if (cartContainer == null) {
        break missingId;
      }

      id = R.id.cart_home;
      ImageView cartHome = (ImageView) ViewBindings.findChildViewById(rootView, R.id.cart_home);
      if (cartHome == null) {
        break missingId;
      }

      id = R.id.cart_number;
      TextView cartNumber = (TextView) ViewBindings.findChildViewById(rootView, R.id.cart_number);
      if (cartNumber == null) {
        break missingId;
      }

      id = R.id.drawer_icon;
      ImageView drawerIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.drawer_icon);
      if (drawerIcon == null) {
        break missingId;
      }

      id = R.id.freeprint_card_notice;
      ImageView freeprintCardNotice = (ImageView) ViewBindings.findChildViewById(rootView,
          R.id.freeprint_card_notice);
      if (freeprintCardNotice == null) {
        break missingId;
      }

      id = R.id.freeprint_gift_notice;
      ImageView freeprintGiftNotice = (ImageView) ViewBindings.findChildViewById(rootView,
          R.id.freeprint_gift_notice);
      if (freeprintGiftNotice == null) {
        break missingId;
      }

      id = R.id.freeprint_ink_notice;
      ImageView freeprintInkNotice = (ImageView) ViewBindings.findChildViewById(rootView,
          R.id.freeprint_ink_notice);
      if (freeprintInkNotice == null) {
        break missingId;
      }

      id = R.id.jallator_notice;
      ImageView jallatorNotice = (ImageView) ViewBindings.findChildViewById(rootView,
          R.id.jallator_notice);
      if (jallatorNotice == null) {
        break missingId;
      }

      id = R.id.holidaycard_notice;
      ImageView holidaycardNotice = (ImageView) ViewBindings.findChildViewById(rootView,
          R.id.holidaycard_notice);
      if (holidaycardNotice == null) {
        break missingId;
      }

      id = R.id.home_subtitle;
      AppCompatTextView homeSubtitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView,
          R.id.home_subtitle);
      if (homeSubtitle == null) {
        break missingId;
      }

      id = R.id.mugs_notice;
      ImageView mugsNotice = (ImageView) ViewBindings.findChildViewById(rootView, R.id.mugs_notice);
      if (mugsNotice == null) {
        break missingId;
      }

      id = R.id.mydeals_notice;
      ImageView mydealsNotice = (ImageView) ViewBindings.findChildViewById(rootView,
          R.id.mydeals_notice);
      if (mydealsNotice == null) {
        break missingId;
      }

      id = R.id.parter_app_notice;
      ImageView parterAppNotice = (ImageView) ViewBindings.findChildViewById(rootView,
          R.id.parter_app_notice);
      if (parterAppNotice == null) {
        break missingId;
      }

      id = R.id.photo_tiles_notice;
      ImageView photoTilesNotice = (ImageView) ViewBindings.findChildViewById(rootView,
          R.id.photo_tiles_notice);
      if (photoTilesNotice == null) {
        break missingId;
      }

      id = R.id.reward_notice;
      ImageView rewardNotice = (ImageView) ViewBindings.findChildViewById(rootView,
          R.id.reward_notice);
      if (rewardNotice == null) {
        break missingId;
      }

      id = R.id.server_kind_text;
      TextView serverKindText = (TextView) ViewBindings.findChildViewById(rootView,
          R.id.server_kind_text);
      if (serverKindText == null) {
        break missingId;
      }

      // The cast comes after the first eighteen checks, so a missing child in that group is
      // reported before a wrong root type. A root of another type raises ClassCastException only
      // once those checks pass, and before the last four ids are tested.
      Toolbar welcomeActionBar = (Toolbar) rootView;

      // The last four ids are still checked after the cast, so a Toolbar missing any of them is
      // rejected.
      id = R.id.welcome_action_bar_branding;
      ImageView welcomeActionBarBranding = (ImageView) ViewBindings.findChildViewById(rootView,
          R.id.welcome_action_bar_branding);
      if (welcomeActionBarBranding == null) {
        break missingId;
      }

      id = R.id.welcome_divider1;
      ImageView welcomeDivider1 = (ImageView) ViewBindings.findChildViewById(rootView,
          R.id.welcome_divider1);
      if (welcomeDivider1 == null) {
        break missingId;
      }

      id = R.id.welcome_drawer_button;
      Button welcomeDrawerButton = (Button) ViewBindings.findChildViewById(rootView,
          R.id.welcome_drawer_button);
      if (welcomeDrawerButton == null) {
        break missingId;
      }

      id = R.id.welcome_drawer_layout;
      RelativeLayout welcomeDrawerLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView,
          R.id.welcome_drawer_layout);
      if (welcomeDrawerLayout == null) {
        break missingId;
      }

      // Reached only when all twenty lookups returned non-null; the binding wraps the Toolbar and
      // nothing else.
      return new CalWelcomeActionbarBinding(welcomeActionBar);
    }
    // For example, if every id through server_kind_text resolves but welcome_divider1 does not, id
    // holds R.id.welcome_divider1 and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
