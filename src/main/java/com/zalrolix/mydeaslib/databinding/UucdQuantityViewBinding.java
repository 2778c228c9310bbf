/*
 * Binds the uucd_quantity_view layout, rooted at a LinearLayoutCompat, to typed fields. These
 * include price and discount TextViews, quantityMinus and quantityPlus TextViews, an EditText
 * quantity input, an AppCompatSpinner with its FrameLayout wrapper, and a bottom line View.
 * inflate builds the tree and calls bind, which looks up sixteen child ids in order. bind
 * constructs the binding only when all of them are present, and otherwise throws a
 * NullPointerException naming the first absent id. Fifteen of those views reach the constructor
 * along with the root, while et_cart_stuff_quantity is only required to exist.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class UucdQuantityViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final TextView compValue;

  @NonNull
  public final TextView discountDetail;

  @NonNull
  public final TextView itemIndexView;

  /** The line under the quantity row; it takes the focus when the quantity field gives it up. */
  @NonNull
  public final View lineBottom;

  @NonNull
  public final TextView originalDiscountPrice;

  @NonNull
  public final TextView priceStartAt;

  @NonNull
  public final TextView quantityMinus;

  @NonNull
  public final TextView quantityPlus;

  @NonNull
  public final LinearLayout quantityPriceLayout;

  @NonNull
  public final TextView tvDiscountDes;

  @NonNull
  public final TextView tvMinQtyRequired;

  /**
   * The field is typed as plain EditText, so any EditText subclass under ucdPdpQuantityInput binds
   * here, whereas bind requires et_cart_stuff_quantity to be an AppCompatEditText.
   */
  @NonNull
  public final EditText ucdPdpQuantityInput;

  /**
   * bind assigns into AppCompatSpinner, so the view with this id must be that class or a subclass,
   * or the assignment throws a ClassCastException.
   */
  @NonNull
  public final AppCompatSpinner ucdPdpQuantitySpinner;

  @NonNull
  public final TextView ucdPdpQuantityTitle;

  @NonNull
  public final FrameLayout ucdSpinnerWrapper;

  /**
   * Fifteen children follow the root positionally, ten of them TextViews; a swapped pair compiles
   * and silently binds the wrong view.
   */
  public UucdQuantityViewBinding(@NonNull LinearLayoutCompat rootView, @NonNull TextView compValue,
      @NonNull TextView discountDetail, @NonNull TextView itemIndexView, @NonNull View lineBottom,
      @NonNull TextView originalDiscountPrice, @NonNull TextView priceStartAt,
      @NonNull TextView quantityMinus, @NonNull TextView quantityPlus,
      @NonNull LinearLayout quantityPriceLayout, @NonNull TextView tvDiscountDes,
      @NonNull TextView tvMinQtyRequired, @NonNull EditText ucdPdpQuantityInput,
      @NonNull AppCompatSpinner ucdPdpQuantitySpinner, @NonNull TextView ucdPdpQuantityTitle,
      @NonNull FrameLayout ucdSpinnerWrapper) {
    // The constructor only assigns and checks nothing for null, so instances made outside bind
    // carry no guarantee that every child is present.
    this.rootView = rootView;
    this.compValue = compValue;
    this.discountDetail = discountDetail;
    this.itemIndexView = itemIndexView;
    this.lineBottom = lineBottom;
    this.originalDiscountPrice = originalDiscountPrice;
    this.priceStartAt = priceStartAt;
    this.quantityMinus = quantityMinus;
    this.quantityPlus = quantityPlus;
    this.quantityPriceLayout = quantityPriceLayout;
    this.tvDiscountDes = tvDiscountDes;
    this.tvMinQtyRequired = tvMinQtyRequired;
    this.ucdPdpQuantityInput = ucdPdpQuantityInput;
    this.ucdPdpQuantitySpinner = ucdPdpQuantitySpinner;
    this.ucdPdpQuantityTitle = ucdPdpQuantityTitle;
    this.ucdSpinnerWrapper = ucdSpinnerWrapper;
  }

  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static UucdQuantityViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to derive the root's layout params, and attaching is decided by the
    // flag below rather than by the inflater.
    View root = inflater.inflate(R.layout.uucd_quantity_view, parent, false);
    // A true flag with a null parent throws a NullPointerException at addView, and with a valid
    // parent the root is attached before bind has checked its children.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both entry points end in bind, so the missing-child error is the same whether the tree was
    // inflated here or elsewhere.
    return bind(root);
  }

  @NonNull
  public static UucdQuantityViewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one jumps to the error below with its id.
    int id;
    // After a break, id holds the lookup that failed, so with several children missing the
    // earliest in this order is reported; for example, with both discountDetail and line_bottom
    // absent, discountDetail is named.
    missingId: {
      id = R.id.compValue;
      TextView compValue = ViewBindings.findChildViewById(rootView, id);
      if (compValue == null) {
        break missingId;
      }

      id = R.id.discountDetail;
      TextView discountDetail = ViewBindings.findChildViewById(rootView, id);
      if (discountDetail == null) {
        break missingId;
      }

      // et_cart_stuff_quantity must exist and be an AppCompatEditText, but the view is dropped
      // after this check and has no field.
      id = R.id.et_cart_stuff_quantity;
      AppCompatEditText etCartStuffQuantity = ViewBindings.findChildViewById(rootView, id);
      if (etCartStuffQuantity == null) {
        break missingId;
      }

      id = R.id.itemIndexView;
      TextView itemIndexView = ViewBindings.findChildViewById(rootView, id);
      if (itemIndexView == null) {
        break missingId;
      }

      id = R.id.line_bottom;
      View lineBottom = ViewBindings.findChildViewById(rootView, id);
      if (lineBottom == null) {
        break missingId;
      }

      id = R.id.originalDiscountPrice;
      TextView originalDiscountPrice = ViewBindings.findChildViewById(rootView, id);
      if (originalDiscountPrice == null) {
        break missingId;
      }

      id = R.id.priceStartAt;
      TextView priceStartAt = ViewBindings.findChildViewById(rootView, id);
      if (priceStartAt == null) {
        break missingId;
      }

      id = R.id.quantityMinus;
      TextView quantityMinus = ViewBindings.findChildViewById(rootView, id);
      if (quantityMinus == null) {
        break missingId;
      }

      id = R.id.quantityPlus;
      TextView quantityPlus = ViewBindings.findChildViewById(rootView, id);
      if (quantityPlus == null) {
        break missingId;
      }

      id = R.id.quantityPriceLayout;
      LinearLayout quantityPriceLayout = ViewBindings.findChildViewById(rootView, id);
      if (quantityPriceLayout == null) {
        break missingId;
      }

      id = R.id.tvDiscountDes;
      TextView tvDiscountDes = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscountDes == null) {
        break missingId;
      }

      id = R.id.tvMinQtyRequired;
      TextView tvMinQtyRequired = ViewBindings.findChildViewById(rootView, id);
      if (tvMinQtyRequired == null) {
        break missingId;
      }

      // This is the view stored as the quantity input, and it is separate from the
      // et_cart_stuff_quantity view checked above.
      id = R.id.ucdPdpQuantityInput;
      EditText ucdPdpQuantityInput = ViewBindings.findChildViewById(rootView, id);
      if (ucdPdpQuantityInput == null) {
        break missingId;
      }

      id = R.id.ucdPdpQuantitySpinner;
      AppCompatSpinner ucdPdpQuantitySpinner = ViewBindings.findChildViewById(rootView, id);
      if (ucdPdpQuantitySpinner == null) {
        break missingId;
      }

      id = R.id.ucdPdpQuantityTitle;
      TextView ucdPdpQuantityTitle = ViewBindings.findChildViewById(rootView, id);
      if (ucdPdpQuantityTitle == null) {
        break missingId;
      }

      id = R.id.ucdSpinnerWrapper;
      FrameLayout ucdSpinnerWrapper = ViewBindings.findChildViewById(rootView, id);
      if (ucdSpinnerWrapper == null) {
        break missingId;
      }

      // The root is cast to LinearLayoutCompat, so a root of any other class throws a
      // ClassCastException here after all sixteen lookups have passed.
      return new UucdQuantityViewBinding((LinearLayoutCompat) rootView, compValue, discountDetail,
          itemIndexView, lineBottom, originalDiscountPrice, priceStartAt, quantityMinus, quantityPlus,
          quantityPriceLayout, tvDiscountDes, tvMinQtyRequired, ucdPdpQuantityInput,
          ucdPdpQuantitySpinner, ucdPdpQuantityTitle, ucdSpinnerWrapper);
    }
    // This is reached only through a break, and getResourceName turns the int id into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
