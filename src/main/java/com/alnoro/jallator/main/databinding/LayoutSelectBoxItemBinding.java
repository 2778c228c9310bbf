/*
 * Binds the select-box item layout, rooted at a RelativeLayout, to typed fields for its add-order
 * button, thumbnail page indicator, burst image, pager RecyclerView, and price, subtitle and title
 * text. Both inflate overloads build the view tree from R.layout.layout_select_box_item and always
 * finish through bind. bind looks up the seven children once. Code that already holds an inflated
 * view can call bind directly and skip inflation.
 */
package com.alnoro.jallator.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;
import com.zalrolix.screens.changelayout.WithoutViewPagerCirclePageIndicator;
import com.zalrolix.views.TextCapWordsButton;

/**
 * The fields are final and set only by the constructor. bind calls that constructor only after
 * every lookup has succeeded.
 */
public final class LayoutSelectBoxItemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextCapWordsButton btAddOrder;

  @NonNull
  public final WithoutViewPagerCirclePageIndicator indicatorThumbnail;

  @NonNull
  public final ImageView ivBurst;

  @NonNull
  public final RecyclerView rvPager;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  public LayoutSelectBoxItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextCapWordsButton btAddOrder,
      @NonNull WithoutViewPagerCirclePageIndicator indicatorThumbnail, @NonNull ImageView ivBurst,
      @NonNull RecyclerView rvPager, @NonNull TextView tvPrice, @NonNull TextView tvSubTitle,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btAddOrder = btAddOrder;
    this.indicatorThumbnail = indicatorThumbnail;
    this.ivBurst = ivBurst;
    this.rvPager = rvPager;
    this.tvPrice = tvPrice;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Shortcut for a detached view. With no parent, the inflated root gets no parent-derived
   * LayoutParams and is not added to any ViewGroup.
   */
  @NonNull
  public static LayoutSelectBoxItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent with attachToParent false lets LayoutInflater build the root's LayoutParams
   * from the parent, while this method decides whether to add it. When attachToParent is true,
   * parent must be non-null because addView is called on it. The root is added before bind runs,
   * so if bind throws, the view stays in the parent.
   */
  @NonNull
  public static LayoutSelectBoxItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_select_box_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the seven children in declaration order and leaves at the first gap. For example, if
   * bt_add_order, indicator_thumbnail and iv_burst resolve but rv_pager does not, id equals
   * R.id.rv_pager when the labeled block is left, and the exception message names that resource.
   */
  @NonNull
  public static LayoutSelectBoxItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bt_add_order;
      TextCapWordsButton btAddOrder = ViewBindings.findChildViewById(rootView, id);
      if (btAddOrder == null) {
        break missingId;
      }

      id = R.id.indicator_thumbnail;
      WithoutViewPagerCirclePageIndicator indicatorThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (indicatorThumbnail == null) {
        break missingId;
      }

      id = R.id.iv_burst;
      ImageView ivBurst = ViewBindings.findChildViewById(rootView, id);
      if (ivBurst == null) {
        break missingId;
      }

      // The cast sits between lookups, so a root that is not a RelativeLayout throws
      // ClassCastException only after the first three children were found. If an earlier child is
      // missing, the missing-ID exception is reported instead.
      RelativeLayout rootView_ = (RelativeLayout) rootView;

      id = R.id.rv_pager;
      RecyclerView rvPager = ViewBindings.findChildViewById(rootView, id);
      if (rvPager == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_sub_title;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new LayoutSelectBoxItemBinding(rootView_, btAddOrder,
          indicatorThumbnail, ivBurst, rvPager, tvPrice, tvSubTitle, tvTitle);
    }
    // Converts the id that failed into its package:type/name resource string for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
