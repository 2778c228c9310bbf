/*
 * Wraps the inflated shopping-cart layout, whose root must be a LinearLayout, and checks that each
 * listed child view is present before returning a binding. Callers either use inflate, which
 * builds the view tree and then delegates to bind, or call bind directly on a tree they already
 * hold. bind searches for each child by resource id in a fixed order and throws at the first
 * absent one. When all are found, it keeps the root, the line view, three dividers and the logo
 * layout in public final fields, and getRoot exposes the root.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;
import com.zalrolix.views.TextCapWordsButton;

/**
 * A binding is only known to be complete when it comes from bind; the public constructor does no
 * lookups or checks of its own.
 */
public final class MdHolidaycardFragmentShoppingcartBinding implements ViewBinding {
  /**
   * Root of the inflated layout; bind casts the incoming view to LinearLayout, so a tree with any
   * other root type fails with ClassCastException after every lookup has succeeded.
   */
  public final LinearLayout rootView;
  /**
   * Holds the child found under R.id.View_line, with a capital V, which is a different id from the
   * lower-case R.id.view_line used by the email picker binding.
   */
  public final View viewLine;
  /**
   * This field and the next two hold the views under divier_select_matte_relative,
   * divier_upgreadingshipping and divier_upgreadingshipping_top, named as the ids are spelled.
   */
  public final View divierSelectMatteRelative;
  public final View divierUpgreadingshipping;
  public final View divierUpgreadingshippingTop;
  /**
   * The ConstraintLayout found under R.id.logo_layout.
   */
  public final ConstraintLayout logoLayout;

  /**
   * Stores the given references as they are; the four View parameters share a type, so passing
   * them in the wrong order compiles but puts each view in the wrong field.
   */
  public MdHolidaycardFragmentShoppingcartBinding(LinearLayout rootView, View viewLine,
      View divierSelectMatteRelative, View divierUpgreadingshipping,
      View divierUpgreadingshippingTop, ConstraintLayout logoLayout) {
    this.rootView = rootView;
    this.viewLine = viewLine;
    this.divierSelectMatteRelative = divierSelectMatteRelative;
    this.divierUpgreadingshipping = divierUpgreadingshipping;
    this.divierUpgreadingshippingTop = divierUpgreadingshippingTop;
    this.logoLayout = logoLayout;
  }

  /**
   * Inflates the layout, optionally attaches it, and then runs bind, so the result has passed the
   * same child checks as a direct bind call.
   */
  @NonNull
  public static MdHolidaycardFragmentShoppingcartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params suited to that parent
    // without attaching the root yet.
    View root = inflater.inflate(R.layout.md_holidaycard_fragment_shoppingcart, parent, false);
    // Attaching happens before bind, so if bind then throws, the root has already been added to
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // The inflated root goes through the same validation as any externally supplied tree.
    return bind(root);
  }

  /**
   * Accepts any view tree, such as one from inflate or from an include in another layout. It
   * searches only inside that tree through ViewBindings.findChildViewById and builds a new binding
   * on each call.
   */
  @NonNull
  public static MdHolidaycardFragmentShoppingcartBinding bind(@NonNull View rootView) {
    // Every required child is checked in turn; the first missing one is reported by its id.
    int id;
    // The label marks a plain block, not a loop, so break missingId jumps past the return to the
    // code after the closing brace. id is assigned before each lookup, so it always holds the id
    // just searched. For example, a null btnContinue leaves id at R.id.btnContinue and skips every
    // lookup after it.
    missingId: {
      id = R.id.LinearLayout_shipping_container;
      // The found view is assigned to its declared type, so a view of another class under this id
      // throws ClassCastException here instead of reaching the missing-id message.
      LinearLayout LinearLayoutShippingContainer = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayoutShippingContainer == null) {
        break missingId;
      }

      id = R.id.View_line;
      View ViewLine = ViewBindings.findChildViewById(rootView, id);
      if (ViewLine == null) {
        break missingId;
      }

      id = R.id.arrive_linearlayout;
      LinearLayout arriveLinearlayout = ViewBindings.findChildViewById(rootView, id);
      if (arriveLinearlayout == null) {
        break missingId;
      }

      id = R.id.btnContinue;
      // This id must resolve to a TextCapWordsButton or a subclass; a plain Button under the same
      // id would fail the assignment cast.
      TextCapWordsButton btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.button_change_google_wallet;
      View buttonChangeGoogleWallet = ViewBindings.findChildViewById(rootView, id);
      if (buttonChangeGoogleWallet == null) {
        break missingId;
      }
      // The included change-button view is also passed to MdChangeButtonBinding.bind, which
      // applies that layout's own checks. Any exception it throws propagates out of this bind
      // before the remaining lookups run.
      MdChangeButtonBinding.bind(buttonChangeGoogleWallet);

      id = R.id.button_change_shipping_address;
      View buttonChangeShippingAddress = ViewBindings.findChildViewById(rootView, id);
      if (buttonChangeShippingAddress == null) {
        break missingId;
      }
      // The shipping-address button is checked after the wallet button, so if both have problems,
      // the wallet button's failure is the one reported.
      MdChangeButtonBinding.bind(buttonChangeShippingAddress);

      id = R.id.cart_item_title;
      TextView cartItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (cartItemTitle == null) {
        break missingId;
      }

      id = R.id.cart_items_datail;
      LinearLayout cartItemsDatail = ViewBindings.findChildViewById(rootView, id);
      if (cartItemsDatail == null) {
        break missingId;
      }

      id = R.id.chkUpgradeShipping;
      // Both shipping switches must be SwitchCompat instances; a framework Switch under either id
      // would fail the cast.
      SwitchCompat chkUpgradeShipping = ViewBindings.findChildViewById(rootView, id);
      if (chkUpgradeShipping == null) {
        break missingId;
      }

      id = R.id.chkselectShipOvernightChk;
      SwitchCompat chkselectShipOvernightChk = ViewBindings.findChildViewById(rootView, id);
      if (chkselectShipOvernightChk == null) {
        break missingId;
      }

      id = R.id.container_promo_code;
      LinearLayout containerPromoCode = ViewBindings.findChildViewById(rootView, id);
      if (containerPromoCode == null) {
        break missingId;
      }

      // This divider and the two after it are among the five children passed to the constructor.
      // The other children in this block must exist, but afterwards they are reached only through
      // the view tree.
      id = R.id.divier_select_matte_relative;
      View divierSelectMatteRelative = ViewBindings.findChildViewById(rootView, id);
      if (divierSelectMatteRelative == null) {
        break missingId;
      }

      id = R.id.divier_upgreadingshipping;
      View divierUpgreadingshipping = ViewBindings.findChildViewById(rootView, id);
      if (divierUpgreadingshipping == null) {
        break missingId;
      }

      id = R.id.divier_upgreadingshipping_top;
      View divierUpgreadingshippingTop = ViewBindings.findChildViewById(rootView, id);
      if (divierUpgreadingshippingTop == null) {
        break missingId;
      }

      id = R.id.google_wallet_layout;
      LinearLayout googleWalletLayout = ViewBindings.findChildViewById(rootView, id);
      if (googleWalletLayout == null) {
        break missingId;
      }

      id = R.id.image_edit;
      ImageView imageEdit = ViewBindings.findChildViewById(rootView, id);
      if (imageEdit == null) {
        break missingId;
      }

      id = R.id.image_remove;
      ImageView imageRemove = ViewBindings.findChildViewById(rootView, id);
      if (imageRemove == null) {
        break missingId;
      }

      id = R.id.layout_discount;
      LinearLayout layoutDiscount = ViewBindings.findChildViewById(rootView, id);
      if (layoutDiscount == null) {
        break missingId;
      }

      id = R.id.lblDiscounttotal;
      TextView lblDiscounttotal = ViewBindings.findChildViewById(rootView, id);
      if (lblDiscounttotal == null) {
        break missingId;
      }

      id = R.id.lblGC;
      TextView lblGC = ViewBindings.findChildViewById(rootView, id);
      if (lblGC == null) {
        break missingId;
      }

      id = R.id.lblGCLinearLayout;
      LinearLayout lblGCLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (lblGCLinearLayout == null) {
        break missingId;
      }

      id = R.id.lblGrandtotal;
      // lblGrandtotal, like lblSubtotal below, is typed AppCompatTextView, which is narrower than
      // the TextView type used for the neighbouring labels.
      AppCompatTextView lblGrandtotal = ViewBindings.findChildViewById(rootView, id);
      if (lblGrandtotal == null) {
        break missingId;
      }

      id = R.id.lblShipping;
      TextView lblShipping = ViewBindings.findChildViewById(rootView, id);
      if (lblShipping == null) {
        break missingId;
      }

      id = R.id.lblSubtotal;
      AppCompatTextView lblSubtotal = ViewBindings.findChildViewById(rootView, id);
      if (lblSubtotal == null) {
        break missingId;
      }

      id = R.id.lblTax;
      TextView lblTax = ViewBindings.findChildViewById(rootView, id);
      if (lblTax == null) {
        break missingId;
      }

      id = R.id.lblTaxLinearLayout;
      LinearLayout lblTaxLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (lblTaxLinearLayout == null) {
        break missingId;
      }

      id = R.id.lblexceed;
      TextView lblexceed = ViewBindings.findChildViewById(rootView, id);
      if (lblexceed == null) {
        break missingId;
      }

      id = R.id.lblshippinghandle;
      TextView lblshippinghandle = ViewBindings.findChildViewById(rootView, id);
      if (lblshippinghandle == null) {
        break missingId;
      }

      // The logo layout is the last child kept for the constructor; every lookup after it is a
      // presence check only.
      id = R.id.logo_layout;
      ConstraintLayout logoLayout = ViewBindings.findChildViewById(rootView, id);
      if (logoLayout == null) {
        break missingId;
      }

      id = R.id.no_products_subtotal;
      TextView noProductsSubtotal = ViewBindings.findChildViewById(rootView, id);
      if (noProductsSubtotal == null) {
        break missingId;
      }

      id = R.id.payment_txtUpgrade;
      TextView paymentTxtUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (paymentTxtUpgrade == null) {
        break missingId;
      }

      id = R.id.select_shipovernight_linear;
      RelativeLayout selectShipovernightLinear = ViewBindings.findChildViewById(rootView, id);
      if (selectShipovernightLinear == null) {
        break missingId;
      }

      id = R.id.shoppingCartTitleImage;
      ImageView shoppingCartTitleImage = ViewBindings.findChildViewById(rootView, id);
      if (shoppingCartTitleImage == null) {
        break missingId;
      }

      id = R.id.shopping_cart_top_layout;
      LinearLayout shoppingCartTopLayout = ViewBindings.findChildViewById(rootView, id);
      if (shoppingCartTopLayout == null) {
        break missingId;
      }

      id = R.id.text_address;
      TextView textAddress = ViewBindings.findChildViewById(rootView, id);
      if (textAddress == null) {
        break missingId;
      }

      id = R.id.text_gift_card;
      TextView textGiftCard = ViewBindings.findChildViewById(rootView, id);
      if (textGiftCard == null) {
        break missingId;
      }

      id = R.id.text_name;
      TextView textName = ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      id = R.id.text_promo_code;
      TextView textPromoCode = ViewBindings.findChildViewById(rootView, id);
      if (textPromoCode == null) {
        break missingId;
      }

      id = R.id.text_promo_code_info;
      TextView textPromoCodeInfo = ViewBindings.findChildViewById(rootView, id);
      if (textPromoCodeInfo == null) {
        break missingId;
      }

      id = R.id.text_shipping_address;
      TextView textShippingAddress = ViewBindings.findChildViewById(rootView, id);
      if (textShippingAddress == null) {
        break missingId;
      }

      id = R.id.text_shipping_to;
      TextView textShippingTo = ViewBindings.findChildViewById(rootView, id);
      if (textShippingTo == null) {
        break missingId;
      }

      id = R.id.txtArrives;
      TextView txtArrives = ViewBindings.findChildViewById(rootView, id);
      if (txtArrives == null) {
        break missingId;
      }

      id = R.id.txtUpgrade;
      TextView txtUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (txtUpgrade == null) {
        break missingId;
      }

      id = R.id.txtshipdiff;
      TextView txtshipdiff = ViewBindings.findChildViewById(rootView, id);
      if (txtshipdiff == null) {
        break missingId;
      }

      id = R.id.txtshipovernight;
      TextView txtshipovernight = ViewBindings.findChildViewById(rootView, id);
      if (txtshipovernight == null) {
        break missingId;
      }

      id = R.id.txtshipovernight_info;
      TextView txtshipovernightInfo = ViewBindings.findChildViewById(rootView, id);
      if (txtshipovernightInfo == null) {
        break missingId;
      }

      id = R.id.txtshipovernightdiff;
      TextView txtshipovernightdiff = ViewBindings.findChildViewById(rootView, id);
      if (txtshipovernightdiff == null) {
        break missingId;
      }

      id = R.id.upgrade_shipping_relative;
      RelativeLayout upgradeShippingRelative = ViewBindings.findChildViewById(rootView, id);
      if (upgradeShippingRelative == null) {
        break missingId;
      }

      id = R.id.upsellLayout;
      LinearLayout upsellLayout = ViewBindings.findChildViewById(rootView, id);
      if (upsellLayout == null) {
        break missingId;
      }

      id = R.id.view_delegate_remove;
      TextView viewDelegateRemove = ViewBindings.findChildViewById(rootView, id);
      if (viewDelegateRemove == null) {
        break missingId;
      }

      id = R.id.vwTotal;
      LinearLayout vwTotal = ViewBindings.findChildViewById(rootView, id);
      if (vwTotal == null) {
        break missingId;
      }

      id = R.id.wallet_info;
      // wallet_info must be a TableLayout, the only table-typed child in this layout.
      TableLayout walletInfo = ViewBindings.findChildViewById(rootView, id);
      if (walletInfo == null) {
        break missingId;
      }

      id = R.id.wheelDiscounttotal;
      // The wheel lookups that close the block all expect ProgressBar views. Because they come
      // last, one of them is reported missing only when every earlier child exists.
      ProgressBar wheelDiscounttotal = ViewBindings.findChildViewById(rootView, id);
      if (wheelDiscounttotal == null) {
        break missingId;
      }

      id = R.id.wheelGC;
      ProgressBar wheelGC = ViewBindings.findChildViewById(rootView, id);
      if (wheelGC == null) {
        break missingId;
      }

      id = R.id.wheelGrandtotal;
      ProgressBar wheelGrandtotal = ViewBindings.findChildViewById(rootView, id);
      if (wheelGrandtotal == null) {
        break missingId;
      }

      id = R.id.wheelShipping;
      ProgressBar wheelShipping = ViewBindings.findChildViewById(rootView, id);
      if (wheelShipping == null) {
        break missingId;
      }

      id = R.id.wheelTax;
      ProgressBar wheelTax = ViewBindings.findChildViewById(rootView, id);
      if (wheelTax == null) {
        break missingId;
      }

      // Reached only when all lookups found a view. The local ViewLine, looked up from
      // R.id.View_line, fills the viewLine field.
      return new MdHolidaycardFragmentShoppingcartBinding((LinearLayout) rootView, ViewLine,
          divierSelectMatteRelative, divierUpgreadingshipping, divierUpgreadingshippingTop,
          logoLayout);
    }
    // Runs only after a break. getResourceName turns the int id back into its package:type/entry
    // form, and throws Resources.NotFoundException if those resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // Failure is signalled as a NullPointerException, so callers handling a bad layout must catch
    // that type. The message is the fixed prefix followed by the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Returns the LinearLayout stored by the constructor, typed as View as the ViewBinding interface
   * requires.
   */
  @Override
  public final View getRoot() {
    return rootView;
  }
}
