/*
 * Binds the activity_md_full_screen_po layout, a FrameLayout root, into fields for the root and
 * six child views. inflate builds the layout unattached, adds it to the parent if asked, and then
 * calls bind. bind finds each required child by id in order and throws a NullPointerException
 * naming the first one that is absent. Only the views passed to the constructor are kept.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alnoro.wrenda.commonlibrary.tools.LoopViewPager;
import com.zalrolix.fpie.R;
import com.viewpagerindicator.CirclePageIndicator;

public final class ActivityMdFullScreenPoBinding implements ViewBinding {
  public final FrameLayout rootView;

  public final AppCompatButton buttonAddToOrder;

  public final AppCompatTextView chooseQuantity;

  public final CirclePageIndicator framePoPagerIndicator;

  public final LoopViewPager framePoViewpager;

  public final LinearLayout qtyLayout;

  public final TextView textNoThanks;

  public ActivityMdFullScreenPoBinding(FrameLayout rootView, AppCompatButton buttonAddToOrder,
      AppCompatTextView chooseQuantity, CirclePageIndicator framePoPagerIndicator,
      LoopViewPager framePoViewpager, LinearLayout qtyLayout, TextView textNoThanks) {
    this.rootView = rootView;
    this.buttonAddToOrder = buttonAddToOrder;
    this.chooseQuantity = chooseQuantity;
    this.framePoPagerIndicator = framePoPagerIndicator;
    this.framePoViewpager = framePoViewpager;
    this.qtyLayout = qtyLayout;
    this.textNoThanks = textNoThanks;
  }

  @Override
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMdFullScreenPoBinding inflate(@NonNull LayoutInflater inflater) {
    // This shortcut passes no parent and no attaching, so the root gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMdFullScreenPoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only lends layout params; a true attachToParent with a
    // null parent fails at addView with a NullPointerException.
    View root = inflater.inflate(R.layout.activity_md_full_screen_po, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMdFullScreenPoBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be reported
    int id;
    // Lookups run in a fixed order, so an earlier absent view is reported even when later ones are
    // missing too.
    missingId: {
      id = R.id.button_add_to_order;
      AppCompatButton buttonAddToOrder = ViewBindings.findChildViewById(rootView, id);
      if (buttonAddToOrder == null) {
        break missingId;
      }

      id = R.id.choose_quantity;
      AppCompatTextView chooseQuantity = ViewBindings.findChildViewById(rootView, id);
      if (chooseQuantity == null) {
        break missingId;
      }

      // choose_quantity_layout is also required; a layout without it throws here, before the pager
      // views are checked.
      id = R.id.choose_quantity_layout;
      LinearLayout chooseQuantityLayout = ViewBindings.findChildViewById(rootView, id);
      if (chooseQuantityLayout == null) {
        break missingId;
      }

      id = R.id.frame_po_pager_indicator;
      CirclePageIndicator framePoPagerIndicator = ViewBindings.findChildViewById(rootView, id);
      if (framePoPagerIndicator == null) {
        break missingId;
      }

      // The cast sits between lookups: if the first four children exist but the root is not a
      // FrameLayout, ClassCastException is thrown before the later lookups run.
      FrameLayout root = (FrameLayout) rootView;

      id = R.id.frame_po_viewpager;
      LoopViewPager framePoViewpager = ViewBindings.findChildViewById(rootView, id);
      if (framePoViewpager == null) {
        break missingId;
      }

      id = R.id.qty_layout;
      LinearLayout qtyLayout = ViewBindings.findChildViewById(rootView, id);
      if (qtyLayout == null) {
        break missingId;
      }

      id = R.id.text_no_thanks;
      TextView textNoThanks = ViewBindings.findChildViewById(rootView, id);
      if (textNoThanks == null) {
        break missingId;
      }

      return new ActivityMdFullScreenPoBinding(root, buttonAddToOrder,
          chooseQuantity, framePoPagerIndicator, framePoViewpager, qtyLayout, textNoThanks);
    }
    // id still holds the failed lookup, so getResourceName gives its package:type/entry name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
