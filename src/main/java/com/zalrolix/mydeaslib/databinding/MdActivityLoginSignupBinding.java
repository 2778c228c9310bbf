/*
 * Connects the login/signup layout's views to typed fields: inflate builds the view tree and hands
 * it to bind, which looks up each required child by id and throws if any is absent. bind also
 * requires an actionbar child and binds it through its own binding, whose checks run before the
 * view pager lookup. The root is cast to LinearLayout, so a layout with another root type fails
 * with ClassCastException.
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

import com.zalrolix.fpie.R;
import com.zalrolix.fplib.workflow.selectphoto.common.NonScrollViewPager;

public final class MdActivityLoginSignupBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final NonScrollViewPager loginSignupViewpager;

  public MdActivityLoginSignupBinding(@NonNull LinearLayout rootView,
      @NonNull NonScrollViewPager loginSignupViewpager) {
    this.rootView = rootView;
    this.loginSignupViewpager = loginSignupViewpager;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static MdActivityLoginSignupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdActivityLoginSignupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the parent only supplies layout parameters; attaching is left to the
    // next step.
    View root = inflater.inflate(R.layout.md_activity_login_signup, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here with NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdActivityLoginSignupBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      View actionbar;
      actionbar = ViewBindings.findChildViewById(rootView, R.id.actionbar);
      if (actionbar == null) {
        id = R.id.actionbar;
        break missingId;
      }
      // Any missing view inside the actionbar throws from that nested bind, before the pager is
      // checked.
      MdLayoutLoginSignupActionbarBinding binding_actionbar = MdLayoutLoginSignupActionbarBinding.bind(actionbar);

      NonScrollViewPager loginSignupViewpager = ViewBindings.findChildViewById(rootView, R.id.loginSignup_viewpager);
      if (loginSignupViewpager == null) {
        id = R.id.loginSignup_viewpager;
        break missingId;
      }

      return new MdActivityLoginSignupBinding((LinearLayout) rootView, loginSignupViewpager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
