/*
 * Binds the pay_activity_sepa_payment layout to typed view references. inflate builds the view
 * tree from that layout, adds it to the parent only on request, and passes it to bind. bind looks
 * up ten child ids in a fixed order and keeps four views: the root, payLayout and the two EditText
 * fields. The other six lookups only check that the view exists, and their results are not stored.
 */
package com.zalrolix.pay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;
import com.zalrolix.views.TextCapWordsButton;

public final class PayActivitySepaPaymentBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final RelativeLayout payLayout;

  @NonNull
  public final EditText paymentIbanEdt;

  @NonNull
  public final EditText paymentNameEdt;

  /**
   * Only stores the views that bind found; it does no lookups or null checks of its own.
   */
  public PayActivitySepaPaymentBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout payLayout, @NonNull EditText paymentIbanEdt,
      @NonNull EditText paymentNameEdt) {
    this.root = rootView;
    this.payLayout = payLayout;
    this.paymentIbanEdt = paymentIbanEdt;
    this.paymentNameEdt = paymentNameEdt;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static PayActivitySepaPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflated tree is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PayActivitySepaPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout's own root rather than the parent, so
    // bind gets the right view; attaching is then done by hand below.
    View root = inflater.inflate(R.layout.pay_activity_sepa_payment, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PayActivitySepaPaymentBinding bind(@NonNull View rootView) {
    // Every required child view must be present; otherwise the missing id is reported.
    int id;
    // Each failed lookup leaves id holding the view just searched for and breaks out of this
    // labelled block, so the code after the block always reports the first missing view in this
    // order.
    missingId: {
      id = R.id.btnCVVHelp;
      ImageButton btnCVVHelp = ViewBindings.findChildViewById(rootView, id);
      if (btnCVVHelp == null) {
        break missingId;
      }

      id = R.id.btnCreditCardPayiv;
      ImageView btnCreditCardPayiv = ViewBindings.findChildViewById(rootView, id);
      if (btnCreditCardPayiv == null) {
        break missingId;
      }

      id = R.id.btnCreditCardPaytv;
      TextCapWordsButton btnCreditCardPaytv = ViewBindings.findChildViewById(rootView, id);
      if (btnCreditCardPaytv == null) {
        break missingId;
      }

      id = R.id.llSepaPayment;
      LinearLayout llSepaPayment = ViewBindings.findChildViewById(rootView, id);
      if (llSepaPayment == null) {
        break missingId;
      }

      id = R.id.payLayout;
      RelativeLayout payLayout = ViewBindings.findChildViewById(rootView, id);
      if (payLayout == null) {
        break missingId;
      }

      id = R.id.payment_iban_edt;
      EditText paymentIbanEdt = ViewBindings.findChildViewById(rootView, id);
      if (paymentIbanEdt == null) {
        break missingId;
      }

      id = R.id.payment_name_edt;
      EditText paymentNameEdt = ViewBindings.findChildViewById(rootView, id);
      if (paymentNameEdt == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      AppCompatTextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.tvSepaPayment;
      TextView tvSepaPayment = ViewBindings.findChildViewById(rootView, id);
      if (tvSepaPayment == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so a root of any other type throws ClassCastException.
      return new PayActivitySepaPaymentBinding((RelativeLayout) rootView, payLayout,
          paymentIbanEdt, paymentNameEdt);
    }
    // Only reached through a break; getResourceName turns the numeric id into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
