/*
 * Inflates the designer welcome page and binds its banner, purchase button, background image and
 * no-thanks text into final fields, along with the ConstraintLayout root. The only inflate takes a
 * parent and an attach flag, so callers choose both, and it hands the new root to bind. bind also
 * checks for layout_ctrls, so a layout without that container fails even though no field holds it.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;
import com.zalrolix.views.BannerView;

public final class DesignerWelcomePageBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * The found view is cast to BannerView, so the banner id must name a view of that class or
   * binding throws ClassCastException.
   */
  @NonNull
  public final BannerView banner;

  @NonNull
  public final AppCompatButton buttonPurchase;

  @NonNull
  public final ImageView guideBg;

  @NonNull
  public final TextView txtNothanks;

  public DesignerWelcomePageBinding(@NonNull ConstraintLayout rootView,
      @NonNull BannerView banner, @NonNull AppCompatButton buttonPurchase,
      @NonNull ImageView guideBg, @NonNull TextView txtNothanks) {
    this.rootView = rootView;
    this.banner = banner;
    this.buttonPurchase = buttonPurchase;
    this.guideBg = guideBg;
    this.txtNothanks = txtNothanks;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static DesignerWelcomePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from returning the parent, while the parent still supplies
    // layout params; addView attaches the root afterwards only when attachToParent is true.
    View root = inflater.inflate(R.layout.designer_welcome_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DesignerWelcomePageBinding bind(@NonNull View rootView) {
    // Holds the id of the first missing view for the error message.
    int id;
    // Five ids are checked in order; the label lets any failed lookup skip the constructor and
    // reach the shared throw with id still set to that view's id.
    missingId: {
      id = R.id.banner;
      BannerView banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.button_purchase;
      AppCompatButton buttonPurchase = ViewBindings.findChildViewById(rootView, id);
      if (buttonPurchase == null) {
        break missingId;
      }

      id = R.id.guide_bg;
      ImageView guideBg = ViewBindings.findChildViewById(rootView, id);
      if (guideBg == null) {
        break missingId;
      }

      id = R.id.layout_ctrls;
      LinearLayout layoutCtrls = ViewBindings.findChildViewById(rootView, id);
      if (layoutCtrls == null) {
        break missingId;
      }

      id = R.id.txt_nothanks;
      TextView txtNothanks = ViewBindings.findChildViewById(rootView, id);
      if (txtNothanks == null) {
        break missingId;
      }

      return new DesignerWelcomePageBinding((ConstraintLayout) rootView, banner, buttonPurchase,
          guideBg, txtNothanks);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
