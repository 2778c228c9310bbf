/*
 * Holds direct references to the views of the fragment_ucd_customize_option layout, so callers
 * read them as typed fields instead of searching the view tree. Either inflate overload builds the
 * layout and hands its root to bind. bind looks up each required id below that root in a fixed
 * order and, only if every lookup succeeds, passes the found views to the constructor, which
 * stores them in final fields. The first id that cannot be found ends binding with a
 * NullPointerException naming that resource, so no partly filled binding is returned. Once built,
 * a binding holds no other state and its fields never change.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.zalrolix.fpie.R;
import com.zalrolix.ucd.fragment.ShareView;
import com.zalrolix.ucd.view.NestedScrollView;
import com.zalrolix.ucd.view.UucdQuantityLayout;
import com.zalrolix.views.pageindicator.GiftPagerIndicator;

public final class FragmentUcdCustomizeOptionBinding implements ViewBinding {
  /**
   * The layout root as handed to bind, cast there to ConstraintLayout. getRoot returns this same
   * object. Every other field's view was found by searching below it, so each one is a descendant
   * of this root.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView addAnotherStocking;

  @NonNull
  public final LinearLayout availableExchangeLayout;

  @NonNull
  public final FrameLayout bannerContainer;

  /**
   * Bound from R.id.bottomContainer, an id written in camel case like the envelopAndShip ids
   * rather than with underscores, so a search for bottom_container finds nothing.
   */
  @NonNull
  public final LinearLayout bottomContainer;

  @NonNull
  public final FrameLayout bottomSpace;

  @NonNull
  public final Button btSoldOutNotify;

  /**
   * Bound from R.id.cb_order_a_sample. bind also requires bg_order_a_sample and tv_order_a_sample
   * but keeps them in no field, so they can be reached only by a fresh lookup under rootView.
   */
  @NonNull
  public final CheckBox cbOrderASample;

  @NonNull
  public final FrameLayout ctaButtonContainer;

  @NonNull
  public final LinearLayout customOptionContainer;

  @NonNull
  public final TextView descriptionContent;

  @NonNull
  public final TextView descriptionTitle;

  /**
   * Typed as AppCompatEditText, so the view under R.id.email_notify_me must be that class or a
   * subclass. A different class there makes the assignment in bind throw ClassCastException.
   */
  @NonNull
  public final AppCompatEditText emailNotifyMe;

  @NonNull
  public final TextView envShipDividerBottom;

  @NonNull
  public final TextView envShipDividerBottomSta;

  @NonNull
  public final TextView envShipDividerTop;

  @NonNull
  public final TextView envShipDividerTopSta;

  /**
   * Each envShipDivider and envelopAndShip view comes in a plain form and a Sta-suffixed form,
   * each under its own id. bind looks them up separately and fails if either form is absent.
   */
  @NonNull
  public final LinearLayoutCompat envelopAndShip;

  @NonNull
  public final AppCompatTextView envelopAndShipLeft;

  @NonNull
  public final AppCompatTextView envelopAndShipLeftSta;

  @NonNull
  public final FrameLayout envelopAndShipLeftWrapper;

  @NonNull
  public final FrameLayout envelopAndShipLeftWrapperSta;

  @NonNull
  public final AppCompatTextView envelopAndShipRight;

  @NonNull
  public final AppCompatTextView envelopAndShipRightSta;

  @NonNull
  public final FrameLayout envelopAndShipRightWrapper;

  @NonNull
  public final FrameLayout envelopAndShipRightWrapperSta;

  @NonNull
  public final LinearLayoutCompat envelopAndShipSta;

  /**
   * Three fields use ImageFilterView: this one, favouriteImagePcaRedesign and isNewIcon. Each is
   * looked up under its own id and must be of that class.
   */
  @NonNull
  public final ImageFilterView favouriteImageFilterView;

  @NonNull
  public final ImageFilterView favouriteImagePcaRedesign;

  @NonNull
  public final GiftPagerIndicator indicatorThumbnail;

  @NonNull
  public final ImageFilterView isNewIcon;

  /**
   * Bound from R.id.item_id, while the neighbouring itemIndex comes from R.id.itemIndex. The two
   * ids are spelled in different styles, so each must be matched exactly.
   */
  @NonNull
  public final TextView itemId;

  @NonNull
  public final TextView itemIndex;

  @NonNull
  public final ImageView ivOrderASample;

  @NonNull
  public final ImageView ivSatisfaction;

  @NonNull
  public final ImageView ivSoldOutImage;

  @NonNull
  public final ImageView lastThumbnail;

  /**
   * Bound from R.id.layout_65_warning. The Pc-suffixed field below comes from the separate id
   * layout_65_warning_pc, which is also required.
   */
  @NonNull
  public final FrameLayout layout65Warning;

  @NonNull
  public final FrameLayout layout65WarningPc;

  @NonNull
  public final ImageView nextThumbnail;

  @NonNull
  public final ConstraintLayout notifyMeContainer;

  @NonNull
  public final LinearLayoutCompat orderASampleLayout;

  @NonNull
  public final FrameLayout pageWrapper;

  @NonNull
  public final FrameLayout productInfoLayoutPc;

  @NonNull
  public final LinearLayout productPropList;

  @NonNull
  public final TextView productRatingsNumber;

  /**
   * Must be a UucdQuantityLayout instance. The lookup in bind casts to that type, so a different
   * class under R.id.quantityLayout fails there with ClassCastException rather than through the
   * missing-view path.
   */
  @NonNull
  public final UucdQuantityLayout quantityLayout;

  @NonNull
  public final ImageView raisedFoilImageView;

  @NonNull
  public final RatingBar ratingBar;

  @NonNull
  public final ConstraintLayout ratingItemLayout;

  @NonNull
  public final RecyclerView rvYouMayAlsoLike;

  @NonNull
  public final TextView scOriginalDiscountPrice;

  /**
   * Typed as the NestedScrollView imported from com.zalrolix.ucd.view, not the androidx class of
   * the same simple name. The view under the scrollView id must be of that imported class.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final ShareView shareViewPcGia;

  @NonNull
  public final ShareView shareViewSta;

  @NonNull
  public final ConstraintLayout thumbnailContainer;

  @NonNull
  public final AppCompatTextView tvFooter;

  @NonNull
  public final AppCompatTextView tvShipUsOnly;

  @NonNull
  public final AppCompatTextView tvThumbnailIndex;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final AppCompatTextView tvTitleDivider;

  @NonNull
  public final FrameLayout ucdPriceLayoutPc;

  /**
   * Bound from R.id.viewpager_thumbnail. The view_pager_bg image looked up just before it in bind
   * is required but kept in no field.
   */
  @NonNull
  public final ViewPager viewpagerThumbnail;

  @NonNull
  public final TextView youMayAlsoLikeTitle;

  /**
   * Stores each argument in the field of the same name, with no checks. The argument order must
   * match the call at the end of bind. Many arguments share a type, so a swapped pair still
   * compiles and binds the wrong view to a field.
   */
  public FragmentUcdCustomizeOptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView addAnotherStocking, @NonNull LinearLayout availableExchangeLayout,
      @NonNull FrameLayout bannerContainer, @NonNull LinearLayout bottomContainer,
      @NonNull FrameLayout bottomSpace, @NonNull Button btSoldOutNotify,
      @NonNull CheckBox cbOrderASample, @NonNull FrameLayout ctaButtonContainer,
      @NonNull LinearLayout customOptionContainer, @NonNull TextView descriptionContent,
      @NonNull TextView descriptionTitle, @NonNull AppCompatEditText emailNotifyMe,
      @NonNull TextView envShipDividerBottom, @NonNull TextView envShipDividerBottomSta,
      @NonNull TextView envShipDividerTop, @NonNull TextView envShipDividerTopSta,
      @NonNull LinearLayoutCompat envelopAndShip, @NonNull AppCompatTextView envelopAndShipLeft,
      @NonNull AppCompatTextView envelopAndShipLeftSta,
      @NonNull FrameLayout envelopAndShipLeftWrapper,
      @NonNull FrameLayout envelopAndShipLeftWrapperSta,
      @NonNull AppCompatTextView envelopAndShipRight,
      @NonNull AppCompatTextView envelopAndShipRightSta,
      @NonNull FrameLayout envelopAndShipRightWrapper,
      @NonNull FrameLayout envelopAndShipRightWrapperSta,
      @NonNull LinearLayoutCompat envelopAndShipSta,
      @NonNull ImageFilterView favouriteImageFilterView,
      @NonNull ImageFilterView favouriteImagePcaRedesign,
      @NonNull GiftPagerIndicator indicatorThumbnail, @NonNull ImageFilterView isNewIcon,
      @NonNull TextView itemId, @NonNull TextView itemIndex, @NonNull ImageView ivOrderASample,
      @NonNull ImageView ivSatisfaction, @NonNull ImageView ivSoldOutImage,
      @NonNull ImageView lastThumbnail, @NonNull FrameLayout layout65Warning,
      @NonNull FrameLayout layout65WarningPc, @NonNull ImageView nextThumbnail,
      @NonNull ConstraintLayout notifyMeContainer, @NonNull LinearLayoutCompat orderASampleLayout,
      @NonNull FrameLayout pageWrapper, @NonNull FrameLayout productInfoLayoutPc,
      @NonNull LinearLayout productPropList, @NonNull TextView productRatingsNumber,
      @NonNull UucdQuantityLayout quantityLayout, @NonNull ImageView raisedFoilImageView,
      @NonNull RatingBar ratingBar, @NonNull ConstraintLayout ratingItemLayout,
      @NonNull RecyclerView rvYouMayAlsoLike, @NonNull TextView scOriginalDiscountPrice,
      @NonNull NestedScrollView scrollView, @NonNull ShareView shareViewPcGia,
      @NonNull ShareView shareViewSta, @NonNull ConstraintLayout thumbnailContainer,
      @NonNull AppCompatTextView tvFooter, @NonNull AppCompatTextView tvShipUsOnly,
      @NonNull AppCompatTextView tvThumbnailIndex, @NonNull AppCompatTextView tvTitle,
      @NonNull AppCompatTextView tvTitleDivider, @NonNull FrameLayout ucdPriceLayoutPc,
      @NonNull ViewPager viewpagerThumbnail, @NonNull TextView youMayAlsoLikeTitle) {
    // The assignments only store references and never read the views, so construction has no
    // effect on the view tree.
    this.rootView = rootView;
    this.addAnotherStocking = addAnotherStocking;
    this.availableExchangeLayout = availableExchangeLayout;
    this.bannerContainer = bannerContainer;
    this.bottomContainer = bottomContainer;
    this.bottomSpace = bottomSpace;
    this.btSoldOutNotify = btSoldOutNotify;
    this.cbOrderASample = cbOrderASample;
    this.ctaButtonContainer = ctaButtonContainer;
    this.customOptionContainer = customOptionContainer;
    this.descriptionContent = descriptionContent;
    this.descriptionTitle = descriptionTitle;
    this.emailNotifyMe = emailNotifyMe;
    this.envShipDividerBottom = envShipDividerBottom;
    this.envShipDividerBottomSta = envShipDividerBottomSta;
    this.envShipDividerTop = envShipDividerTop;
    this.envShipDividerTopSta = envShipDividerTopSta;
    this.envelopAndShip = envelopAndShip;
    this.envelopAndShipLeft = envelopAndShipLeft;
    this.envelopAndShipLeftSta = envelopAndShipLeftSta;
    this.envelopAndShipLeftWrapper = envelopAndShipLeftWrapper;
    this.envelopAndShipLeftWrapperSta = envelopAndShipLeftWrapperSta;
    this.envelopAndShipRight = envelopAndShipRight;
    this.envelopAndShipRightSta = envelopAndShipRightSta;
    this.envelopAndShipRightWrapper = envelopAndShipRightWrapper;
    this.envelopAndShipRightWrapperSta = envelopAndShipRightWrapperSta;
    this.envelopAndShipSta = envelopAndShipSta;
    this.favouriteImageFilterView = favouriteImageFilterView;
    this.favouriteImagePcaRedesign = favouriteImagePcaRedesign;
    this.indicatorThumbnail = indicatorThumbnail;
    this.isNewIcon = isNewIcon;
    this.itemId = itemId;
    this.itemIndex = itemIndex;
    this.ivOrderASample = ivOrderASample;
    this.ivSatisfaction = ivSatisfaction;
    this.ivSoldOutImage = ivSoldOutImage;
    this.lastThumbnail = lastThumbnail;
    this.layout65Warning = layout65Warning;
    this.layout65WarningPc = layout65WarningPc;
    this.nextThumbnail = nextThumbnail;
    this.notifyMeContainer = notifyMeContainer;
    this.orderASampleLayout = orderASampleLayout;
    this.pageWrapper = pageWrapper;
    this.productInfoLayoutPc = productInfoLayoutPc;
    this.productPropList = productPropList;
    this.productRatingsNumber = productRatingsNumber;
    this.quantityLayout = quantityLayout;
    this.raisedFoilImageView = raisedFoilImageView;
    this.ratingBar = ratingBar;
    this.ratingItemLayout = ratingItemLayout;
    this.rvYouMayAlsoLike = rvYouMayAlsoLike;
    this.scOriginalDiscountPrice = scOriginalDiscountPrice;
    this.scrollView = scrollView;
    this.shareViewPcGia = shareViewPcGia;
    this.shareViewSta = shareViewSta;
    this.thumbnailContainer = thumbnailContainer;
    this.tvFooter = tvFooter;
    this.tvShipUsOnly = tvShipUsOnly;
    this.tvThumbnailIndex = tvThumbnailIndex;
    this.tvTitle = tvTitle;
    this.tvTitleDivider = tvTitleDivider;
    this.ucdPriceLayoutPc = ucdPriceLayoutPc;
    this.viewpagerThumbnail = viewpagerThumbnail;
    this.youMayAlsoLikeTitle = youMayAlsoLikeTitle;
  }

  /**
   * Meets the ViewBinding contract by returning the stored root. The return type widens it to
   * View, while the rootView field keeps the ConstraintLayout type.
   */
  @Override
  @NonNull
  public final View getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout_ attributes of the layout's root element are not turned
   * into layout parameters, and the result is left unattached for the caller to place.
   */
  @NonNull
  public static FragmentUcdCustomizeOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because it is dereferenced to add the
   * view.
   */
  @NonNull
  public static FragmentUcdCustomizeOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent with attachToRoot false: the inflater then uses parent only to build layout
    // parameters for the root. It also returns the inflated root itself rather than parent, and
    // bind needs that root as its argument.
    View root = inflater.inflate(R.layout.fragment_ucd_customize_option, parent, false);
    // Adding the view by hand gives the same attachment as attaching through the inflater, while
    // root still refers to the layout's own root view.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after addView. If a lookup fails, the exception propagates, but the inflated
    // view stays attached to parent.
    return bind(root);
  }

  /**
   * Works on any view whose subtree holds every required id, not only one from inflate. rootView
   * itself must be a ConstraintLayout because of the cast in the final constructor call. Lookups
   * run one at a time in the order below, each result is kept in a local, and the constructor is
   * reached only when none was null.
   */
  @NonNull
  public static FragmentUcdCustomizeOptionBinding bind(@NonNull View rootView) {
    // On the first missing required view, leaves the block with that view's id.
    int id;
    // The labelled block lets any failed lookup jump straight past the constructor call to the
    // throw below, with no nested ifs or flag.
    missingId: {
      // Each step stores the id in id before the lookup. The store must come first so that a break
      // reports the id that just failed rather than the one before it.
      id = R.id.add_another_stocking;
      // findChildViewById searches rootView's descendants for the id. Its generic result is cast
      // to the local's declared type on assignment, so a view of the wrong class throws
      // ClassCastException here instead of breaking out.
      AppCompatTextView addAnotherStocking = ViewBindings.findChildViewById(rootView, id);
      if (addAnotherStocking == null) {
        break missingId;
      }

      id = R.id.available_exchange_layout;
      LinearLayout availableExchangeLayout = ViewBindings.findChildViewById(rootView, id);
      if (availableExchangeLayout == null) {
        break missingId;
      }

      id = R.id.banner_container;
      FrameLayout bannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerContainer == null) {
        break missingId;
      }

      // bg_order_a_sample must exist, but no field keeps it. The same holds for every other lookup
      // whose local is absent from the constructor call.
      id = R.id.bg_order_a_sample;
      ImageView bgOrderASample = ViewBindings.findChildViewById(rootView, id);
      if (bgOrderASample == null) {
        break missingId;
      }

      id = R.id.bottomContainer;
      LinearLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.bottom_space;
      FrameLayout bottomSpace = ViewBindings.findChildViewById(rootView, id);
      if (bottomSpace == null) {
        break missingId;
      }

      id = R.id.bt_sold_out_notify;
      Button btSoldOutNotify = ViewBindings.findChildViewById(rootView, id);
      if (btSoldOutNotify == null) {
        break missingId;
      }

      id = R.id.cb_order_a_sample;
      CheckBox cbOrderASample = ViewBindings.findChildViewById(rootView, id);
      if (cbOrderASample == null) {
        break missingId;
      }

      id = R.id.cta_button_container;
      FrameLayout ctaButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (ctaButtonContainer == null) {
        break missingId;
      }

      // cta_button_group is a ConstraintLayout Group, a helper view that draws nothing. It must
      // still be present under this id for bind to succeed.
      id = R.id.cta_button_group;
      Group ctaButtonGroup = ViewBindings.findChildViewById(rootView, id);
      if (ctaButtonGroup == null) {
        break missingId;
      }

      id = R.id.custom_option_container;
      LinearLayout customOptionContainer = ViewBindings.findChildViewById(rootView, id);
      if (customOptionContainer == null) {
        break missingId;
      }

      id = R.id.description_content;
      TextView descriptionContent = ViewBindings.findChildViewById(rootView, id);
      if (descriptionContent == null) {
        break missingId;
      }

      id = R.id.description_title;
      TextView descriptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTitle == null) {
        break missingId;
      }

      // This Barrier and the ones at scroll_view_bottom and share_view_end are required in the
      // same way, although no field exposes them.
      id = R.id.divider_line_bottom;
      Barrier dividerLineBottom = ViewBindings.findChildViewById(rootView, id);
      if (dividerLineBottom == null) {
        break missingId;
      }

      // earliest_arrival_date_layout is required as a FrameLayout but not stored. A layout that
      // drops it makes bind throw even though no field would hold it.
      id = R.id.earliest_arrival_date_layout;
      FrameLayout earliestArrivalDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (earliestArrivalDateLayout == null) {
        break missingId;
      }

      id = R.id.email_notify_me;
      AppCompatEditText emailNotifyMe = ViewBindings.findChildViewById(rootView, id);
      if (emailNotifyMe == null) {
        break missingId;
      }

      id = R.id.envShipDividerBottom;
      TextView envShipDividerBottom = ViewBindings.findChildViewById(rootView, id);
      if (envShipDividerBottom == null) {
        break missingId;
      }

      id = R.id.envShipDividerBottomSta;
      TextView envShipDividerBottomSta = ViewBindings.findChildViewById(rootView, id);
      if (envShipDividerBottomSta == null) {
        break missingId;
      }

      id = R.id.envShipDividerTop;
      TextView envShipDividerTop = ViewBindings.findChildViewById(rootView, id);
      if (envShipDividerTop == null) {
        break missingId;
      }

      id = R.id.envShipDividerTopSta;
      TextView envShipDividerTopSta = ViewBindings.findChildViewById(rootView, id);
      if (envShipDividerTopSta == null) {
        break missingId;
      }

      id = R.id.envelopAndShip;
      LinearLayoutCompat envelopAndShip = ViewBindings.findChildViewById(rootView, id);
      if (envelopAndShip == null) {
        break missingId;
      }

      id = R.id.envelopAndShipLeft;
      AppCompatTextView envelopAndShipLeft = ViewBindings.findChildViewById(rootView, id);
      if (envelopAndShipLeft == null) {
        break missingId;
      }

      id = R.id.envelopAndShipLeftSta;
      AppCompatTextView envelopAndShipLeftSta = ViewBindings.findChildViewById(rootView, id);
      if (envelopAndShipLeftSta == null) {
        break missingId;
      }

      id = R.id.envelopAndShipLeftWrapper;
      FrameLayout envelopAndShipLeftWrapper = ViewBindings.findChildViewById(rootView, id);
      if (envelopAndShipLeftWrapper == null) {
        break missingId;
      }

      id = R.id.envelopAndShipLeftWrapperSta;
      FrameLayout envelopAndShipLeftWrapperSta = ViewBindings.findChildViewById(rootView, id);
      if (envelopAndShipLeftWrapperSta == null) {
        break missingId;
      }

      id = R.id.envelopAndShipRight;
      AppCompatTextView envelopAndShipRight = ViewBindings.findChildViewById(rootView, id);
      if (envelopAndShipRight == null) {
        break missingId;
      }

      id = R.id.envelopAndShipRightSta;
      AppCompatTextView envelopAndShipRightSta = ViewBindings.findChildViewById(rootView, id);
      if (envelopAndShipRightSta == null) {
        break missingId;
      }

      id = R.id.envelopAndShipRightWrapper;
      FrameLayout envelopAndShipRightWrapper = ViewBindings.findChildViewById(rootView, id);
      if (envelopAndShipRightWrapper == null) {
        break missingId;
      }

      id = R.id.envelopAndShipRightWrapperSta;
      FrameLayout envelopAndShipRightWrapperSta = ViewBindings.findChildViewById(rootView, id);
      if (envelopAndShipRightWrapperSta == null) {
        break missingId;
      }

      id = R.id.envelopAndShipSta;
      LinearLayoutCompat envelopAndShipSta = ViewBindings.findChildViewById(rootView, id);
      if (envelopAndShipSta == null) {
        break missingId;
      }

      id = R.id.favouriteImageFilterView;
      ImageFilterView favouriteImageFilterView = ViewBindings.findChildViewById(rootView, id);
      if (favouriteImageFilterView == null) {
        break missingId;
      }

      id = R.id.favouriteImagePcaRedesign;
      ImageFilterView favouriteImagePcaRedesign = ViewBindings.findChildViewById(rootView, id);
      if (favouriteImagePcaRedesign == null) {
        break missingId;
      }

      id = R.id.indicator_thumbnail;
      GiftPagerIndicator indicatorThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (indicatorThumbnail == null) {
        break missingId;
      }

      id = R.id.is_new_icon;
      ImageFilterView isNewIcon = ViewBindings.findChildViewById(rootView, id);
      if (isNewIcon == null) {
        break missingId;
      }

      id = R.id.item_id;
      TextView itemId = ViewBindings.findChildViewById(rootView, id);
      if (itemId == null) {
        break missingId;
      }

      id = R.id.itemIndex;
      TextView itemIndex = ViewBindings.findChildViewById(rootView, id);
      if (itemIndex == null) {
        break missingId;
      }

      id = R.id.iv_order_a_sample;
      ImageView ivOrderASample = ViewBindings.findChildViewById(rootView, id);
      if (ivOrderASample == null) {
        break missingId;
      }

      id = R.id.iv_satisfaction;
      ImageView ivSatisfaction = ViewBindings.findChildViewById(rootView, id);
      if (ivSatisfaction == null) {
        break missingId;
      }

      id = R.id.iv_sold_out_image;
      ImageView ivSoldOutImage = ViewBindings.findChildViewById(rootView, id);
      if (ivSoldOutImage == null) {
        break missingId;
      }

      id = R.id.last_thumbnail;
      ImageView lastThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (lastThumbnail == null) {
        break missingId;
      }

      id = R.id.layout_65_warning;
      FrameLayout layout65Warning = ViewBindings.findChildViewById(rootView, id);
      if (layout65Warning == null) {
        break missingId;
      }

      id = R.id.layout_65_warning_pc;
      FrameLayout layout65WarningPc = ViewBindings.findChildViewById(rootView, id);
      if (layout65WarningPc == null) {
        break missingId;
      }

      id = R.id.next_thumbnail;
      ImageView nextThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (nextThumbnail == null) {
        break missingId;
      }

      id = R.id.notify_me_container;
      ConstraintLayout notifyMeContainer = ViewBindings.findChildViewById(rootView, id);
      if (notifyMeContainer == null) {
        break missingId;
      }

      // notify_me_vg_bottom must be a TextView and present, but only notifyMeContainer from this
      // group is kept in a field.
      id = R.id.notify_me_vg_bottom;
      TextView notifyMeVgBottom = ViewBindings.findChildViewById(rootView, id);
      if (notifyMeVgBottom == null) {
        break missingId;
      }

      id = R.id.orderASampleLayout;
      LinearLayoutCompat orderASampleLayout = ViewBindings.findChildViewById(rootView, id);
      if (orderASampleLayout == null) {
        break missingId;
      }

      id = R.id.page_wrapper;
      FrameLayout pageWrapper = ViewBindings.findChildViewById(rootView, id);
      if (pageWrapper == null) {
        break missingId;
      }

      id = R.id.product_info_layout_pc;
      FrameLayout productInfoLayoutPc = ViewBindings.findChildViewById(rootView, id);
      if (productInfoLayoutPc == null) {
        break missingId;
      }

      id = R.id.product_prop_list;
      LinearLayout productPropList = ViewBindings.findChildViewById(rootView, id);
      if (productPropList == null) {
        break missingId;
      }

      id = R.id.product_ratings_number;
      TextView productRatingsNumber = ViewBindings.findChildViewById(rootView, id);
      if (productRatingsNumber == null) {
        break missingId;
      }

      id = R.id.quantityLayout;
      UucdQuantityLayout quantityLayout = ViewBindings.findChildViewById(rootView, id);
      if (quantityLayout == null) {
        break missingId;
      }

      id = R.id.raisedFoilImageView;
      ImageView raisedFoilImageView = ViewBindings.findChildViewById(rootView, id);
      if (raisedFoilImageView == null) {
        break missingId;
      }

      id = R.id.rating_bar;
      RatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.rating_item_layout;
      ConstraintLayout ratingItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (ratingItemLayout == null) {
        break missingId;
      }

      id = R.id.rv_you_may_also_like;
      RecyclerView rvYouMayAlsoLike = ViewBindings.findChildViewById(rootView, id);
      if (rvYouMayAlsoLike == null) {
        break missingId;
      }

      id = R.id.sc_original_discount_price;
      TextView scOriginalDiscountPrice = ViewBindings.findChildViewById(rootView, id);
      if (scOriginalDiscountPrice == null) {
        break missingId;
      }

      // The id comes from the same R class imported at the top, written out in full. It is looked
      // up like every other id.
      id = com.zalrolix.fpie.R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.scroll_view_bottom;
      Barrier scrollViewBottom = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewBottom == null) {
        break missingId;
      }

      id = R.id.share_view_end;
      Barrier shareViewEnd = ViewBindings.findChildViewById(rootView, id);
      if (shareViewEnd == null) {
        break missingId;
      }

      id = R.id.shareViewPcGia;
      ShareView shareViewPcGia = ViewBindings.findChildViewById(rootView, id);
      if (shareViewPcGia == null) {
        break missingId;
      }

      id = R.id.shareViewSta;
      ShareView shareViewSta = ViewBindings.findChildViewById(rootView, id);
      if (shareViewSta == null) {
        break missingId;
      }

      // Both sold_out_des_line ids are required as AppCompatTextView and checked only for
      // presence.
      id = R.id.sold_out_des_line1;
      AppCompatTextView soldOutDesLine1 = ViewBindings.findChildViewById(rootView, id);
      if (soldOutDesLine1 == null) {
        break missingId;
      }

      id = R.id.sold_out_des_line2;
      AppCompatTextView soldOutDesLine2 = ViewBindings.findChildViewById(rootView, id);
      if (soldOutDesLine2 == null) {
        break missingId;
      }

      id = R.id.thumbnail_container;
      ConstraintLayout thumbnailContainer = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailContainer == null) {
        break missingId;
      }

      id = R.id.tv_footer;
      AppCompatTextView tvFooter = ViewBindings.findChildViewById(rootView, id);
      if (tvFooter == null) {
        break missingId;
      }

      // tv_order_a_sample is required here, while the order-a-sample fields kept are
      // cbOrderASample, ivOrderASample and orderASampleLayout.
      id = R.id.tv_order_a_sample;
      AppCompatTextView tvOrderASample = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderASample == null) {
        break missingId;
      }

      id = R.id.tv_ship_us_only;
      AppCompatTextView tvShipUsOnly = ViewBindings.findChildViewById(rootView, id);
      if (tvShipUsOnly == null) {
        break missingId;
      }

      id = R.id.tv_thumbnail_index;
      AppCompatTextView tvThumbnailIndex = ViewBindings.findChildViewById(rootView, id);
      if (tvThumbnailIndex == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_title_divider;
      AppCompatTextView tvTitleDivider = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleDivider == null) {
        break missingId;
      }

      id = R.id.ucd_price_layout_pc;
      FrameLayout ucdPriceLayoutPc = ViewBindings.findChildViewById(rootView, id);
      if (ucdPriceLayoutPc == null) {
        break missingId;
      }

      // view_pager_bg is required as an ImageView and checked only for presence before the pager
      // itself is looked up.
      id = R.id.view_pager_bg;
      ImageView viewPagerBg = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerBg == null) {
        break missingId;
      }

      id = R.id.viewpager_thumbnail;
      ViewPager viewpagerThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (viewpagerThumbnail == null) {
        break missingId;
      }

      // Last lookup. If it succeeds, every required view was found and control falls through to
      // the constructor without leaving the block.
      id = R.id.you_may_also_like_title;
      TextView youMayAlsoLikeTitle = ViewBindings.findChildViewById(rootView, id);
      if (youMayAlsoLikeTitle == null) {
        break missingId;
      }

      // The cast needs rootView to be a ConstraintLayout. Any other root class throws
      // ClassCastException here, after all lookups have passed, instead of the missing-view
      // exception. The arguments follow the constructor's parameter order and leave out the locals
      // that have no field.
      return new FragmentUcdCustomizeOptionBinding((ConstraintLayout) rootView, addAnotherStocking,
          availableExchangeLayout, bannerContainer, bottomContainer, bottomSpace, btSoldOutNotify,
          cbOrderASample, ctaButtonContainer, customOptionContainer, descriptionContent,
          descriptionTitle, emailNotifyMe, envShipDividerBottom, envShipDividerBottomSta,
          envShipDividerTop, envShipDividerTopSta, envelopAndShip, envelopAndShipLeft,
          envelopAndShipLeftSta, envelopAndShipLeftWrapper, envelopAndShipLeftWrapperSta,
          envelopAndShipRight, envelopAndShipRightSta, envelopAndShipRightWrapper,
          envelopAndShipRightWrapperSta, envelopAndShipSta, favouriteImageFilterView,
          favouriteImagePcaRedesign, indicatorThumbnail, isNewIcon, itemId, itemIndex,
          ivOrderASample, ivSatisfaction, ivSoldOutImage, lastThumbnail, layout65Warning,
          layout65WarningPc, nextThumbnail, notifyMeContainer, orderASampleLayout, pageWrapper,
          productInfoLayoutPc, productPropList, productRatingsNumber, quantityLayout,
          raisedFoilImageView, ratingBar, ratingItemLayout, rvYouMayAlsoLike,
          scOriginalDiscountPrice, scrollView, shareViewPcGia, shareViewSta, thumbnailContainer,
          tvFooter, tvShipUsOnly, tvThumbnailIndex, tvTitle, tvTitleDivider, ucdPriceLayoutPc,
          viewpagerThumbnail, youMayAlsoLikeTitle);
    }
    // Reached only through a break, with id holding the first failed lookup in the order above.
    // For example, if both bt_sold_out_notify and tv_footer are absent, the break happens at
    // bt_sold_out_notify, so only that name is reported. getResourceName returns the full
    // package:type/entry form, and it needs the id to exist in rootView's resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers receive a NullPointerException whose message is the fixed prefix followed by that
    // full name. In the example above, the message ends in id/bt_sold_out_notify.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
