/*
 * Binds the views of the md_fragment_upsell_tiles_pcu_preview layout to typed fields so callers
 * can reach them without repeated lookups. inflate builds the view tree and hands it to bind. bind
 * checks fourteen child ids in a fixed order and either returns a binding holding the
 * RelativeLayout root plus seven child views, or throws naming the first missing id. Some ids,
 * such as choose_quantity, desc_layout and welcome_page, must be present for bind to succeed but
 * are not kept in fields. Every field is final and set once in the constructor.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;
import com.zalrolix.views.TextCapWordsButton;

public final class MdFragmentUpsellTilesPcuPreviewBinding implements ViewBinding {
  /**
   * Root of the inflated layout; bind casts the view it receives to RelativeLayout, so the
   * layout's top-level element must be that type.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout bannerLayout;

  @NonNull
  public final TextCapWordsButton buttonPurchase;

  @NonNull
  public final ImageView imageBanner;

  @NonNull
  public final RelativeLayout layoutContent;

  @NonNull
  public final View lineDivider;

  /**
   * Looked up by preview_recycler_view; the binding only finds this list and sets no adapter or
   * layout manager on it.
   */
  @NonNull
  public final RecyclerView previewRecyclerView;

  @NonNull
  public final TextView txtNothanks;

  /**
   * Stores the views exactly as given and checks none of them, so the non-null guarantee comes
   * from bind, not from this constructor.
   */
  public MdFragmentUpsellTilesPcuPreviewBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bannerLayout, @NonNull TextCapWordsButton buttonPurchase,
      @NonNull ImageView imageBanner, @NonNull RelativeLayout layoutContent,
      @NonNull View lineDivider, @NonNull RecyclerView previewRecyclerView,
      @NonNull TextView txtNothanks) {
    this.rootView = rootView;
    this.bannerLayout = bannerLayout;
    this.buttonPurchase = buttonPurchase;
    this.imageBanner = imageBanner;
    this.layoutContent = layoutContent;
    this.lineDivider = lineDivider;
    this.previewRecyclerView = previewRecyclerView;
    this.txtNothanks = txtNothanks;
  }

  /**
   * Returns the same view that bind received, which is also the view inflate may have added to the
   * parent.
   */
  @Override
  public final View getRoot() {
    return rootView;
  }

  @NonNull
  public static MdFragmentUpsellTilesPcuPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching lets the inflater derive the root's layout params from
    // parent; the addView below attaches it only when requested, and bind runs in both cases.
    View root = inflater.inflate(R.layout.md_fragment_upsell_tiles_pcu_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdFragmentUpsellTilesPcuPreviewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // Each break leaves id holding the id just tried, so the code after the block reports exactly
    // that view; e.g. if choose_quantity is absent the search stops there and the message names
    // it, even if later views are missing too.
    missingId: {
      id = R.id.banner_layout;
      RelativeLayout bannerLayout = ViewBindings.findChildViewById(rootView, id);
      if (bannerLayout == null) {
        break missingId;
      }

      id = R.id.button_purchase;
      TextCapWordsButton buttonPurchase = ViewBindings.findChildViewById(rootView, id);
      if (buttonPurchase == null) {
        break missingId;
      }

      id = R.id.choose_quantity;
      TextView chooseQuantity = ViewBindings.findChildViewById(rootView, id);
      if (chooseQuantity == null) {
        break missingId;
      }

      id = R.id.choose_quantity_layout;
      LinearLayout chooseQuantityLayout = ViewBindings.findChildViewById(rootView, id);
      if (chooseQuantityLayout == null) {
        break missingId;
      }

      id = R.id.desc_layout;
      LinearLayout descLayout = ViewBindings.findChildViewById(rootView, id);
      if (descLayout == null) {
        break missingId;
      }

      id = R.id.dynamic_control_layout;
      LinearLayout dynamicControlLayout = ViewBindings.findChildViewById(rootView, id);
      if (dynamicControlLayout == null) {
        break missingId;
      }

      id = R.id.image_banner;
      ImageView imageBanner = ViewBindings.findChildViewById(rootView, id);
      if (imageBanner == null) {
        break missingId;
      }

      id = R.id.image_banner_fake;
      ImageView imageBannerFake = ViewBindings.findChildViewById(rootView, id);
      if (imageBannerFake == null) {
        break missingId;
      }

      id = R.id.layout_content;
      RelativeLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.layout_ctrls;
      LinearLayout layoutCtrls = ViewBindings.findChildViewById(rootView, id);
      if (layoutCtrls == null) {
        break missingId;
      }

      id = R.id.line_divider;
      View lineDivider = ViewBindings.findChildViewById(rootView, id);
      if (lineDivider == null) {
        break missingId;
      }

      id = R.id.preview_recycler_view;
      RecyclerView previewRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (previewRecyclerView == null) {
        break missingId;
      }

      id = R.id.txt_nothanks;
      TextView txtNothanks = ViewBindings.findChildViewById(rootView, id);
      if (txtNothanks == null) {
        break missingId;
      }

      id = R.id.welcome_page;
      FrameLayout welcomePage = ViewBindings.findChildViewById(rootView, id);
      if (welcomePage == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups found a view; the cast throws ClassCastException if
      // the root is not a RelativeLayout.
      return new MdFragmentUpsellTilesPcuPreviewBinding((RelativeLayout) rootView, bannerLayout,
          buttonPurchase, imageBanner, layoutContent, lineDivider, previewRecyclerView,
          txtNothanks);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // is readable rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
