/*
 * Binds the md_layout_designer_guide layout, whose root is a ConstraintLayout, exposing its
 * banner, purchase button, background image, progress bar and "no thanks" text. inflate creates
 * the view and passes it to bind. bind requires nine children in a fixed order, including four
 * that it only checks for and does not store. It returns a binding only if all nine are found and
 * throws otherwise.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;
import com.zalrolix.views.BannerView;

public final class MdLayoutDesignerGuideBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final BannerView banner;

  @NonNull
  public final AppCompatButton purchaseButton;

  @NonNull
  public final ImageView guideBackground;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView noThanksText;

  public MdLayoutDesignerGuideBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull BannerView banner, @NonNull AppCompatButton purchaseButton,
      @NonNull ImageView guideBackground, @NonNull ProgressBar progressBar,
      @NonNull TextView noThanksText) {
    this.rootLayout = rootLayout;
    this.banner = banner;
    this.purchaseButton = purchaseButton;
    this.guideBackground = guideBackground;
    this.progressBar = progressBar;
    this.noThanksText = noThanksText;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootLayout;
  }

  /**
   * The layout is inflated with the parent for its layout params but not attached; attachToParent
   * true adds it afterwards and then requires a non-null parent.
   */
  @NonNull
  public static MdLayoutDesignerGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.md_layout_designer_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * On success, the binding holds five of the nine children looked up here; choose_quantity,
   * choose_quantity_layout, dynamic_control_layout and layout_ctrls only have to exist.
   */
  @NonNull
  public static MdLayoutDesignerGuideBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // Any break skips the return and lands on the throw with id set to the failing lookup. For
    // example, if guide_bg is missing, the first five checks pass, id is R.id.guide_bg, and later
    // children such as progress_bar are never searched.
    missingId: {
      id = R.id.banner;
      BannerView banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.button_purchase;
      AppCompatButton purchaseButton = ViewBindings.findChildViewById(rootView, id);
      if (purchaseButton == null) {
        break missingId;
      }

      // Checking order matters for the error: a layout missing both choose_quantity and
      // txt_nothanks reports only choose_quantity, because the search stops at the first gap.
      id = R.id.choose_quantity;
      AppCompatTextView chooseQuantity = ViewBindings.findChildViewById(rootView, id);
      if (chooseQuantity == null) {
        break missingId;
      }

      id = R.id.choose_quantity_layout;
      LinearLayout chooseQuantityLayout = ViewBindings.findChildViewById(rootView, id);
      if (chooseQuantityLayout == null) {
        break missingId;
      }

      id = R.id.dynamic_control_layout;
      LinearLayout dynamicControlLayout = ViewBindings.findChildViewById(rootView, id);
      if (dynamicControlLayout == null) {
        break missingId;
      }

      id = R.id.guide_bg;
      ImageView guideBackground = ViewBindings.findChildViewById(rootView, id);
      if (guideBackground == null) {
        break missingId;
      }

      id = R.id.layout_ctrls;
      LinearLayout layoutCtrls = ViewBindings.findChildViewById(rootView, id);
      if (layoutCtrls == null) {
        break missingId;
      }

      // This ID is read from the same R class that the import brings in, written out in full.
      id = com.zalrolix.fpie.R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.txt_nothanks;
      TextView noThanksText = ViewBindings.findChildViewById(rootView, id);
      if (noThanksText == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout for this cast to succeed. Otherwise a
      // ClassCastException is raised after all nine lookups pass.
      return new MdLayoutDesignerGuideBinding((ConstraintLayout) rootView, banner, purchaseButton,
          guideBackground, progressBar, noThanksText);
    }
    // Converts the failed integer ID into its full resource name so the exception message names
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
