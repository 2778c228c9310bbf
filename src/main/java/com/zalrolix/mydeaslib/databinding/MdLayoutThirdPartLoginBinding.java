package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

/**
 * Binding for md_layout_third_part_login: the container of the third-party sign-in buttons
 * (Facebook, Google).
 */
public final class MdLayoutThirdPartLoginBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout thirdPartContainer;

  @NonNull
  public final Button btnFacebook;

  @NonNull
  public final Button btnGoogle;

  public MdLayoutThirdPartLoginBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout thirdPartContainer, @NonNull Button btnFacebook, @NonNull Button btnGoogle) {
    this.rootView = rootView;
    this.thirdPartContainer = thirdPartContainer;
    this.btnFacebook = btnFacebook;
    this.btnGoogle = btnGoogle;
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
    missingId: {
      id = R.id.third_part_container;
      LinearLayout thirdPartContainer = ViewBindings.findChildViewById(rootView, id);
      if (thirdPartContainer == null) {
        break missingId;
      }

      id = R.id.btn_facebook;
      Button btnFacebook = ViewBindings.findChildViewById(rootView, id);
      if (btnFacebook == null) {
        break missingId;
      }

      id = R.id.btn_google;
      Button btnGoogle = ViewBindings.findChildViewById(rootView, id);
      if (btnGoogle == null) {
        break missingId;
      }

      return new MdLayoutThirdPartLoginBinding((LinearLayout) rootView, thirdPartContainer, btnFacebook, btnGoogle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
