/*
 * Binds the sign-in fragment layout. inflate builds it and calls bind, which looks up an image, a
 * LinearLayout and four text views under the root. bind then requires a v_loading view and passes
 * it to GLayoutLoadingBinding.bind before creating the holder. Lookups run in a fixed order, and
 * the first missing id ends bind with a NullPointerException naming that id. Only the root and the
 * six looked-up views become fields.
 */
package com.zalrolix.gallerylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class GFragmentSigninBinding implements ViewBinding {
  /**
   * This is the view given to bind, cast to ConstraintLayout, and getRoot returns it.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView imgSource;

  @NonNull
  public final LinearLayout signinLayout;

  @NonNull
  public final AppCompatTextView tvButtonSignin;

  @NonNull
  public final AppCompatTextView tvGoogleStatement;

  @NonNull
  public final AppCompatTextView tvSignin;

  @NonNull
  public final AppCompatTextView tvSigninDescription;

  /**
   * Assigns the seven references without checks. bind is the path that verifies each view exists
   * first.
   */
  public GFragmentSigninBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView imgSource, @NonNull LinearLayout signinLayout,
      @NonNull AppCompatTextView tvButtonSignin, @NonNull AppCompatTextView tvGoogleStatement,
      @NonNull AppCompatTextView tvSignin, @NonNull AppCompatTextView tvSigninDescription) {
    this.rootView = rootView;
    this.imgSource = imgSource;
    this.signinLayout = signinLayout;
    this.tvButtonSignin = tvButtonSignin;
    this.tvGoogleStatement = tvGoogleStatement;
    this.tvSignin = tvSignin;
    this.tvSigninDescription = tvSigninDescription;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static GFragmentSigninBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against parent without attaching, so parent only supplies layout
    // params and root is the layout itself. If attachToParent is true and parent is null, addView
    // throws.
    View root = inflater.inflate(R.layout.g_fragment_signin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GFragmentSigninBinding bind(@NonNull View rootView) {
    // Leaving the block keeps the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.img_source;
      AppCompatImageView imgSource = ViewBindings.findChildViewById(rootView, id);
      if (imgSource == null) {
        break missingId;
      }

      id = R.id.signinLayout;
      LinearLayout signinLayout = ViewBindings.findChildViewById(rootView, id);
      if (signinLayout == null) {
        break missingId;
      }

      id = R.id.tv_button_signin;
      AppCompatTextView tvButtonSignin = ViewBindings.findChildViewById(rootView, id);
      if (tvButtonSignin == null) {
        break missingId;
      }

      id = R.id.tvGoogleStatement;
      AppCompatTextView tvGoogleStatement = ViewBindings.findChildViewById(rootView, id);
      if (tvGoogleStatement == null) {
        break missingId;
      }

      id = R.id.tv_signin;
      AppCompatTextView tvSignin = ViewBindings.findChildViewById(rootView, id);
      if (tvSignin == null) {
        break missingId;
      }

      id = R.id.tv_signin_description;
      AppCompatTextView tvSigninDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvSigninDescription == null) {
        break missingId;
      }

      // v_loading is looked up last as a plain View, so a layout that lacks it fails only after
      // all six typed views were found.
      id = R.id.v_loading;
      View vLoading = ViewBindings.findChildViewById(rootView, id);
      if (vLoading == null) {
        break missingId;
      }
      // The binding this returns is not stored, and no field exposes v_loading. Any exception
      // thrown here propagates out of bind.
      GLayoutLoadingBinding.bind(vLoading);

      // The cast assumes the root is a ConstraintLayout and throws ClassCastException otherwise.
      return new GFragmentSigninBinding((ConstraintLayout) rootView, imgSource, signinLayout,
          tvButtonSignin, tvGoogleStatement, tvSignin, tvSigninDescription);
    }
    // Reached only by a break. For example, if tv_signin is absent, id still holds R.id.tv_signin
    // and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
