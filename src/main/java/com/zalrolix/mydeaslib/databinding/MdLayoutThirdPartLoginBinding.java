/*
 * Wraps the third-party sign-in layout and exposes the inner button row and its two
 * TextCapWordsButton views. The inflate overloads create the views from the layout resource and
 * hand the root to bind. bind can also be called directly on an inflated root. bind resolves the
 * row first and then the two buttons. It throws a NullPointerException naming the first one
 * missing, so a returned binding holds no null view.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.views.TextCapWordsButton;

import com.zalrolix.fpie.R;

/**
 * Binding for md_layout_third_part_login: the row that holds the third-party sign-in buttons
 * (Facebook, Google) in the order the sign-in settings give.
 */
public final class MdLayoutThirdPartLoginBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Found under the root by id, so it is a descendant of rootView and a different LinearLayout
   * from it.
   */
  @NonNull
  public final LinearLayout thirdPartLoginLayout;

  /**
   * The view under login_facebook_button must be a TextCapWordsButton or a subclass, or the cast
   * in bind fails.
   */
  @NonNull
  public final TextCapWordsButton loginFacebookButton;

  /**
   * Same type rule as the other button: any other view class under login_google_button throws
   * ClassCastException in bind.
   */
  @NonNull
  public final TextCapWordsButton loginGoogleButton;

  /**
   * Accepts the root, the row and both buttons as given, with no lookup or null check.
   */
  public MdLayoutThirdPartLoginBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout thirdPartLoginLayout, @NonNull TextCapWordsButton loginFacebookButton, @NonNull TextCapWordsButton loginGoogleButton) {
    this.rootView = rootView;
    this.thirdPartLoginLayout = thirdPartLoginLayout;
    this.loginFacebookButton = loginFacebookButton;
    this.loginGoogleButton = loginGoogleButton;
  }

  @Override
  @NonNull
  public final LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdLayoutThirdPartLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdLayoutThirdPartLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without letting the inflater attach; the addView below attaches the root only when
    // asked and requires a non-null parent then.
    View root = inflater.inflate(R.layout.md_layout_third_part_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdLayoutThirdPartLoginBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The lookup order is row, first button, second button; if the row exists but
    // login_facebook_button does not, id holds that button's id when the block is left.
    missingId: {
      id = R.id.third_part_login_layout;
      LinearLayout thirdPartLoginLayout = ViewBindings.findChildViewById(rootView, id);
      if (thirdPartLoginLayout == null) {
        break missingId;
      }

      id = R.id.login_facebook_button;
      TextCapWordsButton loginFacebookButton = ViewBindings.findChildViewById(rootView, id);
      if (loginFacebookButton == null) {
        break missingId;
      }

      id = R.id.login_google_button;
      TextCapWordsButton loginGoogleButton = ViewBindings.findChildViewById(rootView, id);
      if (loginGoogleButton == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout, or this cast throws ClassCastException even though
      // every child was found.
      return new MdLayoutThirdPartLoginBinding((LinearLayout) rootView, thirdPartLoginLayout, loginFacebookButton, loginGoogleButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
