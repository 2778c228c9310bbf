/*
 * Binds the views of the R.layout.fragment_ucd_customize_option_sticky layout to typed, final
 * references, so code using the layout can reach its widgets without its own findViewById calls.
 * Callers either inflate the layout through one of the two inflate methods, which both end in
 * bind, or hand an already inflated root to bind directly. bind resolves the children one ID at a
 * time and fails with a NullPointerException that names the first ID it cannot find. Only when
 * every lookup succeeds does it pass the views to the constructor. The resulting object holds no
 * other state, and getRoot hands back the root ConstraintLayout.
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
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.zalrolix.fpie.R;
import com.zalrolix.ucd.fragment.ShareView;
import com.zalrolix.ucd.view.UucdQuantityLayout;
import com.zalrolix.views.pageindicator.GiftPagerIndicator;

/**
 * Implements ViewBinding so generic code can reach the root through getRoot. Instances are
 * normally built through bind rather than the public constructor, because only bind checks that
 * the views exist in the layout.
 */
public final class FragmentUcdCustomizeOptionStickyBinding implements ViewBinding {
  /**
   * The layout's own root. bind obtains it by casting the view it was given, so it is the same
   * object as that argument, and getRoot returns it.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final AppCompatTextView addAnotherStocking;

  @NonNull
  public final LinearLayout availableExchangeLayout;

  @NonNull
  public final FrameLayout bannerContainer;

  @NonNull
  public final LinearLayout bottomContainer;

  @NonNull
  public final FrameLayout bottomSpace;

  /**
   * Bound from the ID bt_sold_out_notify. The field name does not follow the ID, so search the
   * layout for the ID, not the field name, when tracing this view.
   */
  @NonNull
  public final Button soldOutNotifyButton;

  /**
   * Bound from the ID cb_order_a_sample. If the view under that ID is not a CheckBox or a subclass
   * of it, bind throws ClassCastException instead of its missing-view error.
   */
  @NonNull
  public final CheckBox orderASampleCheckBox;

  @NonNull
  public final FrameLayout ctaButtonContainer;

  @NonNull
  public final LinearLayout customOptionContainer;

  @NonNull
  public final TextView descriptionContent;

  @NonNull
  public final TextView descriptionTitle;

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

  @NonNull
  public final ImageFilterView favouriteImageFilterView;

  @NonNull
  public final ImageFilterView favouriteImagePcaRedesign;

  /**
   * Bound from the ID indicator_thumbnail, with the words in the ID in the other order from the
   * field name.
   */
  @NonNull
  public final GiftPagerIndicator thumbnailIndicator;

  @NonNull
  public final ImageFilterView isNewIcon;

  @NonNull
  public final TextView itemId;

  @NonNull
  public final TextView itemIndex;

  /**
   * Bound from the ID iv_order_a_sample, not from an ID matching the field name.
   */
  @NonNull
  public final ImageView orderASampleImage;

  @NonNull
  public final ImageView satisfactionImage;

  @NonNull
  public final ImageView soldOutImage;

  @NonNull
  public final ImageView lastThumbnail;

  @NonNull
  public final FrameLayout layout65Warning;

  @NonNull
  public final FrameLayout layout65WarningPc;

  /**
   * Found by ID like the other children, so it is a descendant of rootLayout and not the root.
   * Views nested inside it are still found from rootView, because the lookup in bind searches the
   * whole subtree.
   */
  @NonNull
  public final MotionLayout motionLayout;

  @NonNull
  public final ImageView nextThumbnail;

  @NonNull
  public final ConstraintLayout notifyMeContainer;

  @NonNull
  public final LinearLayoutCompat orderASampleLayout;

  @NonNull
  public final FrameLayout pageWrapper;

  /**
   * Typed as plain View, so any widget class under the ID preview_placeholder_bottom_line
   * satisfies bind without a cast failure.
   */
  @NonNull
  public final View previewPlaceholderBottomLine;

  @NonNull
  public final FrameLayout productInfoLayoutPc;

  @NonNull
  public final LinearLayout productPropList;

  @NonNull
  public final TextView productRatingsNumber;

  /**
   * A project view class. bind assigns the found view to this type, so a layout that declares
   * another class under the ID quantityLayout fails with ClassCastException during binding.
   */
  @NonNull
  public final UucdQuantityLayout quantityLayout;

  /**
   * Bound from the ID raisedFoilImageView. The field name drops the trailing word of the ID.
   */
  @NonNull
  public final ImageView raisedFoilImage;

  @NonNull
  public final RatingBar ratingBar;

  @NonNull
  public final ConstraintLayout ratingItemLayout;

  /**
   * Bound from the ID rv_you_may_also_like. Any adapter or layout manager must be set by the code
   * that uses the binding, because bind only looks the view up.
   */
  @NonNull
  public final RecyclerView youMayAlsoLikeList;

  @NonNull
  public final TextView scOriginalDiscountPrice;

  /**
   * In bind its ID is written with the fully qualified R class. That is the same class as the
   * imported R, so it resolves like the other IDs.
   */
  @NonNull
  public final NestedScrollView scrollView;

  /**
   * Bound from shareViewPcGia, a separate ID from the ShareView below. Both must be present or
   * bind fails.
   */
  @NonNull
  public final ShareView shareViewPcGia;

  @NonNull
  public final ShareView shareViewSta;

  /**
   * Bound from the ID tv_footer, not from an ID matching the field name.
   */
  @NonNull
  public final AppCompatTextView footerText;

  @NonNull
  public final AppCompatTextView shipUsOnlyText;

  @NonNull
  public final AppCompatTextView thumbnailIndexText;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatTextView titleDividerText;

  @NonNull
  public final FrameLayout ucdPriceLayoutPc;

  /**
   * Typed as plain View and bound from view_thumbnail_touch. Any widget class under that ID is
   * accepted.
   */
  @NonNull
  public final View thumbnailTouchView;

  /**
   * Bound from the ID viewpager_thumbnail. bind only finds the pager, so its adapter must be
   * attached by the code that uses the binding.
   */
  @NonNull
  public final ViewPager thumbnailViewPager;

  @NonNull
  public final TextView youMayAlsoLikeTitle;

  public FragmentUcdCustomizeOptionStickyBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull AppCompatTextView addAnotherStocking, @NonNull LinearLayout availableExchangeLayout,
      @NonNull FrameLayout bannerContainer, @NonNull LinearLayout bottomContainer,
      @NonNull FrameLayout bottomSpace, @NonNull Button soldOutNotifyButton,
      @NonNull CheckBox orderASampleCheckBox, @NonNull ConstraintLayout containerPreview,
      @NonNull FrameLayout ctaButtonContainer,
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
      @NonNull GiftPagerIndicator thumbnailIndicator, @NonNull ImageFilterView isNewIcon,
      @NonNull TextView itemId, @NonNull TextView itemIndex, @NonNull ImageView orderASampleImage,
      @NonNull ImageView satisfactionImage, @NonNull ImageView soldOutImage,
      @NonNull ImageView lastThumbnail, @NonNull FrameLayout layout65Warning,
      @NonNull FrameLayout layout65WarningPc, @NonNull MotionLayout motionLayout,
      @NonNull ImageView nextThumbnail, @NonNull ConstraintLayout notifyMeContainer,
      @NonNull LinearLayoutCompat orderASampleLayout, @NonNull FrameLayout pageWrapper,
      @NonNull View previewPlaceholderBottomLine, @NonNull FrameLayout productInfoLayoutPc,
      @NonNull LinearLayout productPropList, @NonNull TextView productRatingsNumber,
      @NonNull UucdQuantityLayout quantityLayout, @NonNull ImageView raisedFoilImage,
      @NonNull RatingBar ratingBar, @NonNull ConstraintLayout ratingItemLayout,
      @NonNull RecyclerView youMayAlsoLikeList, @NonNull TextView scOriginalDiscountPrice,
      @NonNull NestedScrollView scrollView, @NonNull ShareView shareViewPcGia,
      @NonNull ShareView shareViewSta, @NonNull AppCompatTextView footerText,
      @NonNull AppCompatTextView shipUsOnlyText, @NonNull AppCompatTextView thumbnailIndexText,
      @NonNull AppCompatTextView titleText, @NonNull AppCompatTextView titleDividerText,
      @NonNull FrameLayout ucdPriceLayoutPc, @NonNull View thumbnailTouchView,
      @NonNull ViewPager thumbnailViewPager, @NonNull TextView youMayAlsoLikeTitle) {
    // Plain reference assignments. Because views point to their parents, holding this binding
    // keeps the whole inflated hierarchy reachable for as long as the binding object lives.
    this.rootLayout = rootLayout;
    this.addAnotherStocking = addAnotherStocking;
    this.availableExchangeLayout = availableExchangeLayout;
    this.bannerContainer = bannerContainer;
    this.bottomContainer = bottomContainer;
    this.bottomSpace = bottomSpace;
    this.soldOutNotifyButton = soldOutNotifyButton;
    this.orderASampleCheckBox = orderASampleCheckBox;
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
    this.thumbnailIndicator = thumbnailIndicator;
    this.isNewIcon = isNewIcon;
    this.itemId = itemId;
    this.itemIndex = itemIndex;
    this.orderASampleImage = orderASampleImage;
    this.satisfactionImage = satisfactionImage;
    this.soldOutImage = soldOutImage;
    this.lastThumbnail = lastThumbnail;
    this.layout65Warning = layout65Warning;
    this.layout65WarningPc = layout65WarningPc;
    this.motionLayout = motionLayout;
    this.nextThumbnail = nextThumbnail;
    this.notifyMeContainer = notifyMeContainer;
    this.orderASampleLayout = orderASampleLayout;
    this.pageWrapper = pageWrapper;
    this.previewPlaceholderBottomLine = previewPlaceholderBottomLine;
    this.productInfoLayoutPc = productInfoLayoutPc;
    this.productPropList = productPropList;
    this.productRatingsNumber = productRatingsNumber;
    this.quantityLayout = quantityLayout;
    this.raisedFoilImage = raisedFoilImage;
    this.ratingBar = ratingBar;
    this.ratingItemLayout = ratingItemLayout;
    this.youMayAlsoLikeList = youMayAlsoLikeList;
    this.scOriginalDiscountPrice = scOriginalDiscountPrice;
    this.scrollView = scrollView;
    this.shareViewPcGia = shareViewPcGia;
    this.shareViewSta = shareViewSta;
    this.footerText = footerText;
    this.shipUsOnlyText = shipUsOnlyText;
    this.thumbnailIndexText = thumbnailIndexText;
    this.titleText = titleText;
    this.titleDividerText = titleDividerText;
    this.ucdPriceLayoutPc = ucdPriceLayoutPc;
    this.thumbnailTouchView = thumbnailTouchView;
    this.thumbnailViewPager = thumbnailViewPager;
    this.youMayAlsoLikeTitle = youMayAlsoLikeTitle;
  }

  /**
   * Returns the root typed as View, as ViewBinding requires. It is the same instance as
   * rootLayout, so callers that need ConstraintLayout methods can use the field without a cast.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }

  /**
   * Inflates with no parent and no attachment. Without a parent, LayoutInflater does not turn the
   * root's layout width, height and margin attributes into LayoutParams, so whichever container
   * later adds the root decides them.
   */
  @NonNull
  public static FragmentUcdCustomizeOptionStickyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent is used only to build LayoutParams for the root from its layout attributes.
   * Attachment is done separately afterwards, so inflation always returns the layout's own root.
   */
  @NonNull
  public static FragmentUcdCustomizeOptionStickyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. With true, LayoutInflater would return parent instead of
    // the inflated root, and bind would then search and cast the wrong view.
    View root = inflater.inflate(R.layout.fragment_ucd_customize_option_sticky, parent, false);
    // attachToParent set to true requires a non-null parent, because addView is called on it
    // directly. With false, parent is never modified.
    if (attachToParent) {
      // Attaching happens before bind. If bind then throws because a view is missing, the root has
      // already been added to parent.
      parent.addView(root);
    }
    // A binding failure propagates as the NullPointerException from bind; nothing here catches it.
    return bind(root);
  }

  /**
   * Works on a root that has already been inflated. Each ID is searched with
   * ViewBindings.findChildViewById, which looks through the root's children and their subtrees but
   * does not match the root itself. The result is assigned to a variable of the expected type, so
   * a view of an unrelated class under that ID throws ClassCastException rather than the
   * missing-view error. If an ID appears twice, the view under the earliest child containing it
   * wins.
   */
  @NonNull
  public static FragmentUcdCustomizeOptionStickyBinding bind(@NonNull View rootView) {
    // Every required child is looked up in turn; the first one missing is reported by its ID.
    int id;
    // A labeled block used as a single exit for failures. Each break skips the remaining lookups
    // and the constructor call. Success returns from inside the block, so the code after it runs
    // only when some view was not found.
    missingId: {
      // The first lookup. If add_another_stocking is absent, nothing after it is searched, and the
      // error names this ID even if later views are also absent.
      id = R.id.add_another_stocking;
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

      // Lookup order decides which ID is reported. For example, if both bt_sold_out_notify and
      // tv_title are missing, only bt_sold_out_notify appears in the message, because it is
      // searched first.
      id = R.id.bt_sold_out_notify;
      Button soldOutNotifyButton = ViewBindings.findChildViewById(rootView, id);
      if (soldOutNotifyButton == null) {
        break missingId;
      }

      id = R.id.cb_order_a_sample;
      CheckBox orderASampleCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (orderASampleCheckBox == null) {
        break missingId;
      }

      id = R.id.cl_preview_placeholder_bottom_line;
      ConstraintLayout clPreviewPlaceholderBottomLine = ViewBindings.findChildViewById(rootView, id);
      if (clPreviewPlaceholderBottomLine == null) {
        break missingId;
      }

      id = R.id.container_banner;
      ConstraintLayout containerBanner = ViewBindings.findChildViewById(rootView, id);
      if (containerBanner == null) {
        break missingId;
      }

      id = R.id.container_options;
      LinearLayoutCompat containerOptions = ViewBindings.findChildViewById(rootView, id);
      if (containerOptions == null) {
        break missingId;
      }

      id = R.id.container_preview;
      ConstraintLayout containerPreview = ViewBindings.findChildViewById(rootView, id);
      if (containerPreview == null) {
        break missingId;
      }

      id = R.id.container_preview_placeholder;
      ConstraintLayout containerPreviewPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (containerPreviewPlaceholder == null) {
        break missingId;
      }

      id = R.id.container_top_placeholder;
      ConstraintLayout containerTopPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (containerTopPlaceholder == null) {
        break missingId;
      }

      id = R.id.cta_button_container;
      FrameLayout ctaButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (ctaButtonContainer == null) {
        break missingId;
      }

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

      // Barrier and Group are ConstraintLayout helper views, found by ID like any widget. A layout
      // without one of them makes bind fail just as a missing visible view would.
      id = R.id.divider_line_bottom;
      Barrier dividerLineBottom = ViewBindings.findChildViewById(rootView, id);
      if (dividerLineBottom == null) {
        break missingId;
      }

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

      // The field for this view is thumbnailIndicator, so the local name follows the field rather
      // than the ID.
      id = R.id.indicator_thumbnail;
      GiftPagerIndicator thumbnailIndicator = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailIndicator == null) {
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
      ImageView orderASampleImage = ViewBindings.findChildViewById(rootView, id);
      if (orderASampleImage == null) {
        break missingId;
      }

      id = R.id.iv_satisfaction;
      ImageView satisfactionImage = ViewBindings.findChildViewById(rootView, id);
      if (satisfactionImage == null) {
        break missingId;
      }

      id = R.id.iv_sold_out_image;
      ImageView soldOutImage = ViewBindings.findChildViewById(rootView, id);
      if (soldOutImage == null) {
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

      // Searched from rootView like the rest. This succeeds as long as the motion layout sits
      // anywhere below the root, not only as its direct child.
      id = R.id.motion_layout;
      MotionLayout motionLayout = ViewBindings.findChildViewById(rootView, id);
      if (motionLayout == null) {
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

      id = R.id.preview_placeholder_bottom_line;
      View previewPlaceholderBottomLine = ViewBindings.findChildViewById(rootView, id);
      if (previewPlaceholderBottomLine == null) {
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

      // The assignment to UucdQuantityLayout is where a class mismatch in the layout would surface
      // as ClassCastException.
      id = R.id.quantityLayout;
      UucdQuantityLayout quantityLayout = ViewBindings.findChildViewById(rootView, id);
      if (quantityLayout == null) {
        break missingId;
      }

      id = R.id.raisedFoilImageView;
      ImageView raisedFoilImage = ViewBindings.findChildViewById(rootView, id);
      if (raisedFoilImage == null) {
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

      // The local and field are named youMayAlsoLikeList while the ID keeps the rv prefix. Keep
      // both spellings in mind when renaming either one.
      id = R.id.rv_you_may_also_like;
      RecyclerView youMayAlsoLikeList = ViewBindings.findChildViewById(rootView, id);
      if (youMayAlsoLikeList == null) {
        break missingId;
      }

      id = R.id.sc_original_discount_price;
      TextView scOriginalDiscountPrice = ViewBindings.findChildViewById(rootView, id);
      if (scOriginalDiscountPrice == null) {
        break missingId;
      }

      // Written with the fully qualified R class, which is the same class as the imported R, so
      // the ID value is the one the layout uses.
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

      // The two ShareView lookups are independent. If both are absent, the error names
      // shareViewPcGia, because it is searched first.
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

      // Stored as footerText. Renaming the XML ID requires changing this lookup, since the field
      // name will not reveal the link.
      id = R.id.tv_footer;
      AppCompatTextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.tv_order_a_sample;
      AppCompatTextView tvOrderASample = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderASample == null) {
        break missingId;
      }

      id = R.id.tv_ship_us_only;
      AppCompatTextView shipUsOnlyText = ViewBindings.findChildViewById(rootView, id);
      if (shipUsOnlyText == null) {
        break missingId;
      }

      id = R.id.tv_thumbnail_index;
      AppCompatTextView thumbnailIndexText = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailIndexText == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.tv_title_divider;
      AppCompatTextView titleDividerText = ViewBindings.findChildViewById(rootView, id);
      if (titleDividerText == null) {
        break missingId;
      }

      id = R.id.ucd_price_layout_pc;
      FrameLayout ucdPriceLayoutPc = ViewBindings.findChildViewById(rootView, id);
      if (ucdPriceLayoutPc == null) {
        break missingId;
      }

      id = R.id.view_pager_bg;
      ImageView viewPagerBg = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerBg == null) {
        break missingId;
      }

      // Assigned to a plain View, so only the ID is checked here and never the widget class.
      id = R.id.view_thumbnail_touch;
      View thumbnailTouchView = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailTouchView == null) {
        break missingId;
      }

      // Stored as thumbnailViewPager. A view under this ID that is not a ViewPager or a subclass
      // of it throws ClassCastException at this assignment.
      id = R.id.viewpager_thumbnail;
      ViewPager thumbnailViewPager = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailViewPager == null) {
        break missingId;
      }

      // The last check. Reaching the return below means that every lookup in the block found its
      // view.
      id = R.id.you_may_also_like_title;
      TextView youMayAlsoLikeTitle = ViewBindings.findChildViewById(rootView, id);
      if (youMayAlsoLikeTitle == null) {
        break missingId;
      }

      // The cast requires the view passed to bind to be a ConstraintLayout; any other root type
      // throws ClassCastException here, after the children were already found. The arguments must
      // stay in the constructor's parameter order: many share a type, such as the runs of TextView
      // and FrameLayout, so a swap would compile but put the wrong views in the fields.
      return new FragmentUcdCustomizeOptionStickyBinding((ConstraintLayout) rootView,
          addAnotherStocking, availableExchangeLayout, bannerContainer, bottomContainer, bottomSpace,
          soldOutNotifyButton, orderASampleCheckBox, containerPreview, ctaButtonContainer,
          customOptionContainer,
          descriptionContent, descriptionTitle, emailNotifyMe, envShipDividerBottom,
          envShipDividerBottomSta, envShipDividerTop, envShipDividerTopSta, envelopAndShip,
          envelopAndShipLeft, envelopAndShipLeftSta, envelopAndShipLeftWrapper,
          envelopAndShipLeftWrapperSta, envelopAndShipRight, envelopAndShipRightSta,
          envelopAndShipRightWrapper, envelopAndShipRightWrapperSta, envelopAndShipSta,
          favouriteImageFilterView, favouriteImagePcaRedesign, thumbnailIndicator, isNewIcon, itemId,
          itemIndex, orderASampleImage, satisfactionImage, soldOutImage, lastThumbnail, layout65Warning,
          layout65WarningPc, motionLayout, nextThumbnail, notifyMeContainer, orderASampleLayout,
          pageWrapper, previewPlaceholderBottomLine, productInfoLayoutPc, productPropList,
          productRatingsNumber, quantityLayout, raisedFoilImage, ratingBar, ratingItemLayout,
          youMayAlsoLikeList, scOriginalDiscountPrice, scrollView, shareViewPcGia, shareViewSta,
          footerText, shipUsOnlyText, thumbnailIndexText, titleText, titleDividerText, ucdPriceLayoutPc,
          thumbnailTouchView, thumbnailViewPager, youMayAlsoLikeTitle);
    }
    // getResourceName gives the full name in package:type/entry form. For example, a missing
    // tv_title yields a message ending in id/tv_title, which points at the XML ID instead of a raw
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing with an exception instead of returning null means callers never receive a partly
    // filled binding. The views found before the failure are simply dropped with their local
    // variables.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
