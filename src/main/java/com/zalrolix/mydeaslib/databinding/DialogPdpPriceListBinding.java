/*
 * Binds the dialog_pdp_price_list layout to typed references: an ImageView, two
 * AppCompatTextViews, two LinearLayouts, a WebView and a TextView under a ConstraintLayout root.
 * The one-argument inflate delegates to the three-argument form with no parent. That form inflates
 * the layout and passes the tree to bind, which checks each required child by id and either builds
 * the binding or throws, naming the first missing id.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class DialogPdpPriceListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView btClose;

  @NonNull
  public final AppCompatTextView btOk;

  @NonNull
  public final AppCompatTextView paperTypeDetailsTitle;

  @NonNull
  public final LinearLayout priceListContainer;

  @NonNull
  public final LinearLayout titleContainer;

  @NonNull
  public final WebView tvContent;

  @NonNull
  public final TextView tvDescription;

  public DialogPdpPriceListBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btClose,
      @NonNull AppCompatTextView btOk, @NonNull AppCompatTextView paperTypeDetailsTitle,
      @NonNull LinearLayout priceListContainer, @NonNull LinearLayout titleContainer,
      @NonNull WebView tvContent, @NonNull TextView tvDescription) {
    this.rootView = rootView;
    this.btClose = btClose;
    this.btOk = btOk;
    this.paperTypeDetailsTitle = paperTypeDetailsTitle;
    this.priceListContainer = priceListContainer;
    this.titleContainer = titleContainer;
    this.tvContent = tvContent;
    this.tvDescription = tvDescription;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the root gets no layout parameters from a container and is not attached
   * anywhere.
   */
  @NonNull
  public static DialogPdpPriceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes false to the inflater and attaches the view itself; attachToParent true needs a
   * non-null parent, since parent.addView is called directly.
   */
  @NonNull
  public static DialogPdpPriceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_pdp_price_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Nine lookups run in order, and a null result breaks to the throw with id still naming that
   * view. If bt_close is found but bt_ok is absent, the message carries bt_ok's resource name and
   * the remaining seven are never looked up.
   */
  @NonNull
  public static DialogPdpPriceListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bt_close;
      ImageView btClose = ViewBindings.findChildViewById(rootView, id);
      if (btClose == null) {
        break missingId;
      }

      id = R.id.bt_ok;
      AppCompatTextView btOk = ViewBindings.findChildViewById(rootView, id);
      if (btOk == null) {
        break missingId;
      }

      id = R.id.paper_type_details_title;
      AppCompatTextView paperTypeDetailsTitle = ViewBindings.findChildViewById(rootView, id);
      if (paperTypeDetailsTitle == null) {
        break missingId;
      }

      id = R.id.price_list_container;
      LinearLayout priceListContainer = ViewBindings.findChildViewById(rootView, id);
      if (priceListContainer == null) {
        break missingId;
      }

      // scroll_view_price_list and scrollView_top must both exist for bind to succeed, yet neither
      // is stored in the binding.
      id = R.id.scroll_view_price_list;
      NestedScrollView scrollViewPriceList = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewPriceList == null) {
        break missingId;
      }

      id = R.id.scrollView_top;
      Barrier scrollViewTop = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewTop == null) {
        break missingId;
      }

      id = R.id.title_container;
      LinearLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
        break missingId;
      }

      id = R.id.tv_content;
      WebView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout without a check; any other root type throws
      // ClassCastException after all lookups have passed.
      return new DialogPdpPriceListBinding((ConstraintLayout) rootView, btClose, btOk,
          paperTypeDetailsTitle, priceListContainer, titleContainer, tvContent, tvDescription);
    }
    // getResourceName converts the failed id into its full resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
