/*
 * Binds the dialog_pdp_inventory layout to typed view references, so callers can fill the dialog's
 * views without looking each one up again. inflate builds the view tree from the layout resource,
 * optionally adds it to a parent, then hands it to bind. bind looks up each required child by id
 * in a fixed order. It then either builds the binding or throws, naming the first id it could not
 * find. The sixteen view references, root included, are final and set once in the constructor.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;
import com.zalrolix.swbusiness.ui.RatingDataView;

public final class DialogPdpInventoryBinding implements ViewBinding {
  /**
   * Top-level view of the layout, returned by getRoot; bind supplies it by casting the view it was
   * given to ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnContinuePersonalizing;

  @NonNull
  public final AppCompatImageView imgClose;

  @NonNull
  public final AppCompatImageView imgProduct;

  @NonNull
  public final RatingDataView rbAverageRating;

  /**
   * Holds the same object as rootView, because bind passes the cast root view for both constructor
   * arguments.
   */
  @NonNull
  public final ConstraintLayout rootConstraint;

  @NonNull
  public final AppCompatTextView tvClose;

  @NonNull
  public final AppCompatTextView tvCompValue;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final AppCompatTextView tvPrice;

  @NonNull
  public final AppCompatTextView tvPriceMsrp;

  @NonNull
  public final AppCompatTextView tvProductName;

  @NonNull
  public final AppCompatTextView tvQuantity;

  @NonNull
  public final AppCompatTextView tvQuantityTitle;

  @NonNull
  public final AppCompatTextView tvStartingAt;

  @NonNull
  public final TextView tvTitle;

  /**
   * Stores the views exactly as passed; bind calls this only after every one of its lookups has
   * returned a non-null view.
   */
  public DialogPdpInventoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnContinuePersonalizing, @NonNull AppCompatImageView imgClose,
      @NonNull AppCompatImageView imgProduct, @NonNull RatingDataView rbAverageRating,
      @NonNull ConstraintLayout rootConstraint, @NonNull AppCompatTextView tvClose,
      @NonNull AppCompatTextView tvCompValue, @NonNull TextView tvDesc,
      @NonNull AppCompatTextView tvPrice, @NonNull AppCompatTextView tvPriceMsrp,
      @NonNull AppCompatTextView tvProductName, @NonNull AppCompatTextView tvQuantity,
      @NonNull AppCompatTextView tvQuantityTitle, @NonNull AppCompatTextView tvStartingAt,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnContinuePersonalizing = btnContinuePersonalizing;
    this.imgClose = imgClose;
    this.imgProduct = imgProduct;
    this.rbAverageRating = rbAverageRating;
    this.rootConstraint = rootConstraint;
    this.tvClose = tvClose;
    this.tvCompValue = tvCompValue;
    this.tvDesc = tvDesc;
    this.tvPrice = tvPrice;
    this.tvPriceMsrp = tvPriceMsrp;
    this.tvProductName = tvProductName;
    this.tvQuantity = tvQuantity;
    this.tvQuantityTitle = tvQuantityTitle;
    this.tvStartingAt = tvStartingAt;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToRoot false, so a given parent only supplies layout parameters for the
   * root. The view is then added by hand when attachToParent is true. A null parent with
   * attachToParent true makes parent.addView throw NullPointerException.
   */
  @NonNull
  public static DialogPdpInventoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_pdp_inventory, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Nineteen lookups run in order, and the first null breaks out of the labeled block, skipping
   * the return and landing on the throw. For example, if img_close and tv_title were both absent,
   * the break happens at img_close, so only img_close is reported.
   */
  @NonNull
  public static DialogPdpInventoryBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup so that, after a break, it still holds the id of the
    // view that was missing.
    missingId: {
      // barrier_price, barrier_quantity, cl_product, img_warninig and ll_price_container are
      // looked up only to require their presence; none is passed to the constructor, so the
      // binding has no field for them.
      id = R.id.barrier_price;
      Barrier barrierPrice = ViewBindings.findChildViewById(rootView, id);
      if (barrierPrice == null) {
        break missingId;
      }

      id = R.id.barrier_quantity;
      Barrier barrierQuantity = ViewBindings.findChildViewById(rootView, id);
      if (barrierQuantity == null) {
        break missingId;
      }

      id = R.id.btn_continue_personalizing;
      Button btnContinuePersonalizing = ViewBindings.findChildViewById(rootView, id);
      if (btnContinuePersonalizing == null) {
        break missingId;
      }

      id = R.id.cl_product;
      ConstraintLayout clProduct = ViewBindings.findChildViewById(rootView, id);
      if (clProduct == null) {
        break missingId;
      }

      id = R.id.img_close;
      AppCompatImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.img_product;
      AppCompatImageView imgProduct = ViewBindings.findChildViewById(rootView, id);
      if (imgProduct == null) {
        break missingId;
      }

      id = R.id.img_warninig;
      AppCompatImageView imgWarninig = ViewBindings.findChildViewById(rootView, id);
      if (imgWarninig == null) {
        break missingId;
      }

      id = R.id.ll_price_container;
      LinearLayout llPriceContainer = ViewBindings.findChildViewById(rootView, id);
      if (llPriceContainer == null) {
        break missingId;
      }

      id = R.id.rb_average_rating;
      RatingDataView rbAverageRating = ViewBindings.findChildViewById(rootView, id);
      if (rbAverageRating == null) {
        break missingId;
      }

      // Unchecked cast: a root that is not a ConstraintLayout throws ClassCastException here,
      // before tv_close and the later lookups run.
      ConstraintLayout rootConstraint = (ConstraintLayout) rootView;

      id = R.id.tv_close;
      AppCompatTextView tvClose = ViewBindings.findChildViewById(rootView, id);
      if (tvClose == null) {
        break missingId;
      }

      id = R.id.tv_comp_value;
      AppCompatTextView tvCompValue = ViewBindings.findChildViewById(rootView, id);
      if (tvCompValue == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_price;
      AppCompatTextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_price_msrp;
      AppCompatTextView tvPriceMsrp = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceMsrp == null) {
        break missingId;
      }

      id = R.id.tv_product_name;
      AppCompatTextView tvProductName = ViewBindings.findChildViewById(rootView, id);
      if (tvProductName == null) {
        break missingId;
      }

      id = R.id.tv_quantity;
      AppCompatTextView tvQuantity = ViewBindings.findChildViewById(rootView, id);
      if (tvQuantity == null) {
        break missingId;
      }

      id = R.id.tv_quantity_title;
      AppCompatTextView tvQuantityTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvQuantityTitle == null) {
        break missingId;
      }

      id = R.id.tv_starting_at;
      AppCompatTextView tvStartingAt = ViewBindings.findChildViewById(rootView, id);
      if (tvStartingAt == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups succeeded; the root is cast again here for the
      // rootView argument.
      return new DialogPdpInventoryBinding((ConstraintLayout) rootView, btnContinuePersonalizing,
          imgClose, imgProduct, rbAverageRating, rootConstraint, tvClose, tvCompValue, tvDesc,
          tvPrice, tvPriceMsrp, tvProductName, tvQuantity, tvQuantityTitle, tvStartingAt, tvTitle);
    }
    // Only the break path reaches this line. getResourceName turns the failed numeric id into its
    // full package:type/entry name, so the message points at the exact layout child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
