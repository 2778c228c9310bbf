/*
 * Binds the activity_signin_signup layout, whose LinearLayout root holds an account bar include
 * and a pager. Both inflate methods delegate to bind, which requires both ids and throws a
 * NullPointerException naming the first one it cannot find.
 */
package com.alnoro.jallator.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;
import com.zalrolix.fplib.workflow.selectphoto.common.NonScrollViewPager;

public final class ActivitySigninSignupBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final NonScrollViewPager viewPager;

  public ActivitySigninSignupBinding(@NonNull LinearLayout rootView,
      @NonNull NonScrollViewPager viewPager) {
    this.rootView = rootView;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySigninSignupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySigninSignupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached; attachment, if requested, follows through addView, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_signin_signup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySigninSignupBinding bind(@NonNull View rootView) {
    int id;
    // The account bar is checked first, so when both ids are missing the message names accountbar.
    missingId: {
      id = R.id.accountbar;
      View accountbar = ViewBindings.findChildViewById(rootView, id);
      if (accountbar != null) {
        // The include's own binding is run but not stored; only the pager becomes a field.
        AccountSignInActionbarBinding.bind(accountbar);
      } else {
        break missingId;
      }
      id = R.id.viewpager;
      NonScrollViewPager viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a LinearLayout.
      return new ActivitySigninSignupBinding((LinearLayout) rootView, viewpager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
